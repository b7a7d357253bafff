/*
 * Part of the stand-in tester (no real device here): builds the frames it answers with and the
 * fields inside them, in the layout the app's reply parsers read.
 */
package standin.tester;

import com.brarero.sdk.util.CrcUtil;

import java.nio.charset.StandardCharsets;

/**
 * Frame layouts (the CRC is CrcUtil.CRC16_Table over every byte before it, high byte first):
 * <ul>
 * <li>frame A (commands and most answers): {@code 30 01 op code h4 h5 h6 h7 len payload crc crc};
 * length = 9 + payload, in byte 8, or in bytes 7-8 big-endian when the code is above 0x1B.</li>
 * <li>frame B (file content): {@code 30 01 op code index lenHi lenLo count payload crc crc};
 * length = 8 + payload, always in bytes 5-6.</li>
 * </ul>
 */
public final class Frames {

    /** Bytes before the payload in frame A. */
    public static final int HEADER_SIZE = 9;
    /** Bytes before the payload in frame B. */
    public static final int FILE_HEADER_SIZE = 8;

    private Frames() {
    }

    /**
     * True when the code carries a two-byte length in bytes 7-8.
     */
    public static boolean hasLongLength(int code) {
        return (code & 0xFF) > 0x1B;
    }

    /**
     * Frame A with header bytes 4..7 all zero.
     */
    public static byte[] frameA(int op, int code, byte[] payload) {
        return frameA(op, code, new byte[4], payload);
    }

    /**
     * Frame A. header holds bytes 4..7; for a code above 0x1B byte 7 is the length's high byte
     * instead.
     */
    public static byte[] frameA(int op, int code, byte[] header, byte[] payload) {
        int length = HEADER_SIZE + payload.length;
        if (!hasLongLength(code) && length > 0xFF) {
            throw new IllegalArgumentException("code 0x" + Integer.toHexString(code & 0xFF)
                    + " has a one-byte length, frame is " + length);
        }
        byte[] frame = new byte[length + 2];
        frame[0] = 0x30;
        frame[1] = 0x01;
        frame[2] = (byte) op;
        frame[3] = (byte) code;
        System.arraycopy(header, 0, frame, 4, 4);
        if (hasLongLength(code)) {
            frame[7] = (byte) (length >> 8);
        }
        frame[8] = (byte) length;
        System.arraycopy(payload, 0, frame, HEADER_SIZE, payload.length);
        putCrc(frame, length);
        return frame;
    }

    /**
     * Frame B: chunk index of count chunks of one file.
     */
    public static byte[] frameB(int op, int code, int index, int count, byte[] payload) {
        int length = FILE_HEADER_SIZE + payload.length;
        byte[] frame = new byte[length + 2];
        frame[0] = 0x30;
        frame[1] = 0x01;
        frame[2] = (byte) op;
        frame[3] = (byte) code;
        frame[4] = (byte) index;
        frame[5] = (byte) (length >> 8);
        frame[6] = (byte) length;
        frame[7] = (byte) count;
        System.arraycopy(payload, 0, frame, FILE_HEADER_SIZE, payload.length);
        putCrc(frame, length);
        return frame;
    }

    /**
     * Writes the CRC of frame[0 .. length-1] at frame[length] (high) and frame[length+1] (low).
     */
    public static void putCrc(byte[] frame, int length) {
        int crc = CrcUtil.CRC16_Table(frame, length);
        frame[length] = (byte) (crc >> 8);
        frame[length + 1] = (byte) crc;
    }

    /**
     * True when frame[length], frame[length+1] hold the CRC of frame[0 .. length-1].
     */
    public static boolean crcMatches(byte[] frame, int length) {
        int crc = CrcUtil.CRC16_Table(frame, length);
        return frame[length] == (byte) (crc >> 8) && frame[length + 1] == (byte) crc;
    }

    /**
     * Text as UTF-8 into a fixed field: cut to size, the rest left zero.
     */
    public static void putText(byte[] dst, int offset, int size, String text) {
        if (text == null) {
            return;
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(bytes, 0, dst, offset, Math.min(size, bytes.length));
    }

    /**
     * Raw bytes into a fixed field: cut to size, the rest left zero.
     */
    public static void putBytes(byte[] dst, int offset, int size, byte[] bytes) {
        System.arraycopy(bytes, 0, dst, offset, Math.min(size, bytes.length));
    }

    /** Signed 32-bit, big-endian. */
    public static void putInt32(byte[] dst, int offset, int value) {
        dst[offset] = (byte) (value >> 24);
        dst[offset + 1] = (byte) (value >> 16);
        dst[offset + 2] = (byte) (value >> 8);
        dst[offset + 3] = (byte) value;
    }

    /** 16-bit, big-endian. */
    public static void putInt16(byte[] dst, int offset, int value) {
        dst[offset] = (byte) (value >> 8);
        dst[offset + 1] = (byte) value;
    }

    /**
     * Text that starts with "0x" is read as hex digits (two per byte); anything else is UTF-8
     * text. Empty or null gives no bytes.
     */
    public static byte[] textOrHex(String value) {
        if (value == null || value.isEmpty()) {
            return new byte[0];
        }
        if (value.startsWith("0x") || value.startsWith("0X")) {
            return fromHex(value.substring(2));
        }
        return value.getBytes(StandardCharsets.UTF_8);
    }

    /** "1a2B" gives {0x1A, 0x2B}; the digit count must be even. */
    public static byte[] fromHex(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd number of hex digits: " + hex);
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** Lower-case hex, two digits per byte. */
    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }
}
