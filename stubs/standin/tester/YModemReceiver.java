/*
 * Part of the stand-in tester (no real device here): the receiving end of YModem, as its
 * bootloader runs it to take a firmware file.
 */
package standin.tester;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * YModem receiver (CRC mode), fed the sender's bytes one at a time; each call returns what it
 * answers. A block is {@code SOH|STX, number, 255 - number, 128|1024 bytes, CRC-16/XMODEM high,
 * low}. A good block is answered ACK, a block with a wrong complement or CRC NAK; the block just
 * taken, sent again, is acknowledged again; any other number gives up the batch (CAN CAN).
 * Block 0 carries the file name, a NUL and the size in decimal; it is answered ACK and 'C'. The
 * first EOT of a file is answered NAK, the second ACK and 'C', and then the file (cut to its size)
 * is written to the folder under its name. An empty block 0 ends the batch, and so do two CANs.
 */
final class YModemReceiver {

    static final int SOH = 0x01;
    static final int STX = 0x02;
    static final int EOT = 0x04;
    static final int ACK = 0x06;
    static final int NAK = 0x15;
    static final int CAN = 0x18;
    static final int CRC_REQUEST = 'C';

    private static final byte[] NOTHING = new byte[0];

    private final File folder;
    private final ByteArrayOutputStream block = new ByteArrayOutputStream();
    private final ByteArrayOutputStream content = new ByteArrayOutputStream();
    /** Data bytes of the block being gathered; 0 between blocks. */
    private int blockSize;
    /** Number of the next new block, 0..255. */
    private int next;
    private boolean inFile;
    private boolean started;
    private boolean eotSeen;
    private boolean canSeen;
    private boolean done;
    private String name;
    private long size;

    /**
     * @param folder where the received files go
     */
    YModemReceiver(File folder) {
        // Nothing in this class sends the opening 'C' that a YModem receiver sends unprompted to
        // start a batch; it only answers the bytes it is fed through put.
        this.folder = folder;
    }

    /** True once the first block began to arrive. */
    boolean isStarted() {
        return started;
    }

    /** True once the batch ended, taken whole or given up. */
    boolean isDone() {
        return done;
    }

    /**
     * One byte from the sender; returns the answer, often nothing.
     */
    byte[] put(int b) {
        // No timeout is kept here: a block cut short leaves blockSize set, so the next bytes, EOT
        // or CAN included, are taken as block data. A YModem receiver would instead time out and
        // answer NAK.
        if (blockSize > 0) {
            block.write(b);
            return block.size() == blockSize + 5 ? endBlock() : NOTHING;
        }
        boolean cancel = canSeen;
        canSeen = false;
        switch (b) {
            case SOH:
            case STX:
                started = true;
                blockSize = b == SOH ? 128 : 1024;
                block.reset();
                block.write(b);
                return NOTHING;
            case EOT:
                if (!inFile) {
                    return new byte[]{ACK};
                }
                if (!eotSeen) {
                    eotSeen = true;
                    return new byte[]{NAK};
                }
                inFile = false;
                next = 0;
                return store() ? new byte[]{ACK, CRC_REQUEST} : giveUp();
            case CAN:
                if (cancel) {
                    done = true;
                } else {
                    canSeen = true;
                }
                return NOTHING;
            default:
                // Line noise between blocks.
                return NOTHING;
        }
    }

    private byte[] endBlock() {
        byte[] packet = block.toByteArray();
        int length = blockSize;
        blockSize = 0;
        int number = packet[1] & 0xFF;
        int crc = ((packet[length + 3] & 0xFF) << 8) | (packet[length + 4] & 0xFF);
        if ((packet[2] & 0xFF) != (255 - number) || crc != crc16(packet, 3, length)) {
            return new byte[]{NAK};
        }
        if (!inFile) {
            return number == 0 ? fileInfo(packet, length) : new byte[]{NAK};
        }
        if (number == next) {
            content.write(packet, 3, length);
            next = (next + 1) & 0xFF;
            return new byte[]{ACK};
        }
        if (number == ((next - 1) & 0xFF)) {
            return number == 0 ? new byte[]{ACK, CRC_REQUEST} : new byte[]{ACK};
        }
        return giveUp();
    }

    /**
     * Block 0: "name NUL size ..." starts a file; an empty name ends the batch.
     */
    private byte[] fileInfo(byte[] packet, int length) {
        int end = 3;
        while (end < 3 + length && packet[end] != 0) {
            end++;
        }
        name = new String(packet, 3, end - 3, StandardCharsets.UTF_8);
        if (name.isEmpty()) {
            done = true;
            return new byte[]{ACK};
        }
        int digit = end + 1;
        size = 0;
        while (digit < 3 + length && packet[digit] >= '0' && packet[digit] <= '9') {
            size = size * 10 + (packet[digit++] - '0');
        }
        if (digit == end + 1) {
            size = -1;
        }
        inFile = true;
        eotSeen = false;
        next = 1;
        content.reset();
        return new byte[]{ACK, CRC_REQUEST};
    }

    private boolean store() {
        byte[] data = content.toByteArray();
        if (size >= 0 && size < data.length) {
            data = Arrays.copyOf(data, (int) size);
        }
        try {
            Files.createDirectories(folder.toPath());
            Files.write(new File(folder, new File(name).getName()).toPath(), data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private byte[] giveUp() {
        done = true;
        return new byte[]{CAN, CAN};
    }

    /**
     * CRC-16/XMODEM (polynomial 0x1021, start 0) of data[from .. from+length-1].
     */
    static int crc16(byte[] data, int from, int length) {
        int crc = 0;
        for (int i = from; i < from + length; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
            crc &= 0xFFFF;
        }
        return crc;
    }
}
