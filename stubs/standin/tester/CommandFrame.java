/*
 * Part of the stand-in tester (no real device here): one command frame (frame A) the app wrote,
 * taken apart.
 */
package standin.tester;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A frame A the tester received whole with a good CRC:
 * {@code 30 01 op code h4 h5 h6 h7 len payload... crcHi crcLo}, where the length (header plus
 * payload, without the CRC) is byte 8, or bytes 7-8 big-endian when the code is above 0x1B.
 */
public class CommandFrame {

    private final byte[] bytes;
    private final int length;

    /**
     * @param bytes  the whole frame, CRC included
     * @param length the frame's length field (bytes before the CRC)
     */
    CommandFrame(byte[] bytes, int length) {
        this.bytes = bytes;
        this.length = length;
    }

    /** Operation type, byte 2. */
    public int getOp() {
        return bytes[2] & 0xFF;
    }

    /** Command code, byte 3, 0..255. */
    public int getCode() {
        return bytes[3] & 0xFF;
    }

    /**
     * Header byte 4..7 (unsigned). For codes above 0x1B byte 7 is the high byte of the length.
     */
    public int getHeader(int index) {
        if (index < 4 || index > 7) {
            throw new IllegalArgumentException("header bytes are 4..7: " + index);
        }
        return bytes[index] & 0xFF;
    }

    /** Bytes 9 up to the CRC. */
    public byte[] getPayload() {
        return Arrays.copyOfRange(bytes, Frames.HEADER_SIZE, length);
    }

    /** The payload as UTF-8 text (paths are sent this way). */
    public String getPayloadText() {
        return new String(getPayload(), StandardCharsets.UTF_8);
    }

    /** The whole frame as received, CRC included. */
    public byte[] getBytes() {
        return bytes.clone();
    }

    @Override
    public String toString() {
        return "CommandFrame{op=" + getOp() + ", code=0x" + Integer.toHexString(getCode())
                + ", payload=" + Frames.toHex(getPayload()) + "}";
    }
}
