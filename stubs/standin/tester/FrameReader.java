/*
 * Part of the stand-in tester (no real device here): gathers the bytes the app writes, which come
 * in packets of at most 20 bytes, into whole command frames.
 */
package standin.tester;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Byte buffer that hands out whole frame A commands (and the frame B of an upload, code 0xF7,
 * whose length is in bytes 5-6). Bytes that cannot start a frame (console text, leftovers) are
 * skipped and kept as text; a whole frame with a wrong CRC is dropped and counted.
 */
class FrameReader {

    private byte[] buffer = new byte[256];
    private int size;
    private int badFrames;
    private final ByteArrayOutputStream text = new ByteArrayOutputStream();

    void put(byte[] data) {
        if (size + data.length > buffer.length) {
            buffer = Arrays.copyOf(buffer, Math.max(buffer.length * 2, size + data.length));
        }
        System.arraycopy(data, 0, buffer, size, data.length);
        size += data.length;
    }

    void clear() {
        size = 0;
        text.reset();
    }

    /**
     * The bytes skipped since the last call, in order; with all, every byte not yet read as well.
     */
    byte[] takeText(boolean all) {
        if (all) {
            text.write(buffer, 0, size);
            size = 0;
        }
        byte[] bytes = text.toByteArray();
        text.reset();
        return bytes;
    }

    /**
     * Frames dropped for a wrong CRC since this reader was made.
     */
    int getBadFrames() {
        return badFrames;
    }

    /**
     * The next whole frame with a good CRC, or null until more bytes arrive.
     */
    CommandFrame next() {
        while (true) {
            // A frame starts 30 01 op with op 0..5.
            if (size == 0) {
                return null;
            }
            if (buffer[0] != 0x30
                    || (size > 1 && buffer[1] != 0x01)
                    || (size > 2 && (buffer[2] < 0 || buffer[2] > 5))) {
                text.write(buffer[0]);
                drop(1);
                continue;
            }
            if (size < Frames.HEADER_SIZE) {
                return null;
            }
            int code = buffer[3] & 0xFF;
            int length = code == UploadHandler.CODE ? ((buffer[5] & 0xFF) << 8) | (buffer[6] & 0xFF)
                    : Frames.hasLongLength(code)
                    ? ((buffer[7] & 0xFF) << 8) | (buffer[8] & 0xFF)
                    : buffer[8] & 0xFF;
            if (length < Frames.HEADER_SIZE) {
                drop(1);
                continue;
            }
            if (size < length + 2) {
                return null;
            }
            byte[] frame = Arrays.copyOf(buffer, length + 2);
            drop(length + 2);
            if (!Frames.crcMatches(frame, length)) {
                badFrames++;
                continue;
            }
            return new CommandFrame(frame, length);
        }
    }

    private void drop(int count) {
        System.arraycopy(buffer, count, buffer, 0, size - count);
        size -= count;
    }
}
