/*
 * Runs a YModem upload over the two Bluetooth-backed streams, with the whole exchange on the
 * calling thread of send. Every step that waits for the receiver goes through waitFor, which reads
 * the shared BleInputStream against a deadline. sendBlock frames a payload, and sendUntilAcked
 * repeats it until ACK; a timeout or too many refusals writes a CAN pair through abort before
 * onFail. Stale input is discarded before each write, so answers left from an earlier packet
 * cannot acknowledge a new one.
 */
package com.brarero.upgrade.ymodem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * YModem sender (CRC mode). send() blocks the calling thread until the transfer ends:
 * it waits for the receiver's 'C', sends block 0 with the file name and size, waits for ACK and
 * the next 'C', sends the file in 1024-byte STX blocks (a tail of 128 bytes or less goes in one
 * 128-byte SOH block, padded with 0x1A), ends with EOT and a final empty block 0. Each block
 * carries its number, the number's complement and a CRC-16/XMODEM, high byte first. Every outcome
 * reaches the callback; the texts of onFail are the ones DeviceUpgradeOperation maps to its error
 * codes.
 */
public class YModem {

    private static final int SOH = 0x01;
    private static final int STX = 0x02;
    private static final int EOT = 0x04;
    private static final int ACK = 0x06;
    private static final int NAK = 0x15;
    private static final int CAN = 0x18;
    private static final int CRC_REQUEST = 'C';
    private static final byte PAD = 0x1A;

    private static final int SMALL_BLOCK = 128;
    private static final int BIG_BLOCK = 1024;

    /**
     * Wait for the first 'C' of the bootloader.
     */
    private static final long BOOTLOADER_TIMEOUT = 30000;
    /**
     * Wait for the 'C' that follows the ACK of block 0 and the ACK of EOT.
     */
    private static final long RECEIVER_TIMEOUT = 10000;
    /**
     * Wait for the answer to a block or to EOT. Long, because the bytes of a block cross the
     * Bluetooth link one write at a time.
     */
    private static final long RESPONSE_TIMEOUT = 20000;
    /**
     * Wait for the second CAN of a cancel pair.
     */
    private static final long CAN_TIMEOUT = 1000;
    /**
     * NAKs tolerated for one block before the transfer is given up.
     */
    private static final int MAX_ERRORS = 10;

    /**
     * Outcomes of waitFor. When waitForCrcRequest is the caller, RESULT_ACK means the awaited 'C'
     * arrived.
     */
    private static final int RESULT_ACK = 0;
    private static final int RESULT_NAK = 1;
    private static final int RESULT_CANCEL = 2;
    private static final int RESULT_TIMEOUT = 3;

    private final BleInputStream inputStream;
    private final BleOutputStream outputStream;
    private final YModemUpgradeCallBack callBack;

    public YModem(BleInputStream inputStream, BleOutputStream outputStream, YModemUpgradeCallBack callBack) {
        this.inputStream = inputStream;
        this.outputStream = outputStream;
        this.callBack = callBack;
    }

    /**
     * 发送文件
     *
     * @throws IOException when the file cannot be read; onFail has been called by then
     */
    public void send(File file) throws IOException {
        callBack.startConnect();
        // A timeout here sends no CAN pair, since no block has gone out yet; only a double CAN
        // from the receiver changes the message.
        int result = waitForCrcRequest(BOOTLOADER_TIMEOUT);
        if (result != RESULT_ACK) {
            fail(result == RESULT_CANCEL ? "Transmission terminated by the receiver" : "Timeout waiting for bootload");
            return;
        }

        // For a file of 0 bytes the data loop is skipped and the transfer goes straight to EOT
        // with no progress report.
        long fileSize = file.length();
        byte[] info = fileInfo(file.getName(), fileSize);
        // A repeated 'C' here means the receiver missed block 0, so it counts as a refusal and the
        // block is sent again.
        if (!sendBlock(0, info, info.length, true)) {
            return;
        }
        if (!receiverAsks("Timeout waiting for receiver to start the data transfer")) {
            return;
        }

        callBack.startSend();
        InputStream fileStream = null;
        try {
            fileStream = new FileInputStream(file);
            // Reused for every block; the bytes after those read are overwritten with PAD each
            // time, so no data from the previous block stays in a short one.
            byte[] block = new byte[BIG_BLOCK];
            long sent = 0;
            int blockNumber = 1;
            int progress = -1;
            while (sent < fileSize) {
                // Example for 1100 bytes: on the first pass 1100 bytes remain, so a 1024-byte STX
                // block is sent; on the second 76 remain, so a 128-byte SOH block goes out with 76
                // file bytes and 52 PAD bytes. With 200 bytes left, a full 1024-byte block is
                // used, 824 bytes of it PAD.
                int blockSize = (fileSize - sent > SMALL_BLOCK) ? BIG_BLOCK : SMALL_BLOCK;
                int wanted = (int) Math.min(blockSize, fileSize - sent);
                int read = readFully(fileStream, block, wanted);
                // Zero means the file ended before fileSize bytes, for example when it shrank
                // after file.length() was taken.
                if (read <= 0) {
                    throw new IOException("Unexpected end of file " + file.getName());
                }
                for (int i = read; i < blockSize; i++) {
                    block[i] = PAD;
                }
                if (!sendBlock(blockNumber, block, blockSize, false)) {
                    return;
                }
                // sent counts file bytes, not padding, so it stops exactly at fileSize.
                sent += read;
                blockNumber++;
                // Reported only when the percentage changes.
                if ((int) (sent * 100 / fileSize) != progress) {
                    progress = (int) (sent * 100 / fileSize);
                    callBack.sendProgress(progress);
                }
            }
        } catch (IOException e) {
            // Both a read failure and a failed write inside the loop end here: the receiver gets a
            // CAN pair and the callback gets the exception text before it is rethrown.
            abort();
            fail(e.toString());
            throw e;
        } finally {
            // Runs on every exit, including the early return after a failed block; a close failure
            // is only printed.
            if (fileStream != null) {
                try {
                    fileStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // EOT is repeated until ACK, so a NAK for the first EOT costs only one resend.
        if (!sendEot()) {
            return;
        }
        if (!receiverAsks("Timeout waiting for receiver to accept the end of batch")) {
            return;
        }
        // An empty block 0 closes the batch.
        if (!sendBlock(0, new byte[SMALL_BLOCK], SMALL_BLOCK, true)) {
            return;
        }
        // Reached only when every step was acknowledged; every other path has already reported
        // through onFail.
        callBack.sendFinish();
    }

    /**
     * Waits for the receiver's 'C'. Otherwise reports a cancel by the receiver, or aborts and
     * reports the timeout with this message, and returns false.
     */
    private boolean receiverAsks(String timeoutMessage) {
        int result = waitForCrcRequest(RECEIVER_TIMEOUT);
        if (result == RESULT_ACK) {
            return true;
        }
        // The receiver has already given up, so no CAN pair is sent back.
        if (result == RESULT_CANCEL) {
            fail("Transmission terminated by the receiver");
        } else {
            abort();
            fail(timeoutMessage);
        }
        return false;
    }

    /**
     * Block 0: the file name, a NUL, the size as decimal text, a NUL, zero filled. It is a 128-byte
     * block unless name and size need more, then a 1024-byte one (a name too long even for that is
     * cut).
     */
    private byte[] fileInfo(String name, long fileSize) {
        byte[] nameBytes = name.getBytes(Charset.forName("UTF-8"));
        byte[] sizeBytes = String.valueOf(fileSize).getBytes(Charset.forName("US-ASCII"));
        // For the name "fw.bin" and a size of 1100, the block needs 6 + 4 + 2 = 12 bytes, so it is
        // a 128-byte block. The cut below leaves room for both NULs, so a 1024-byte block with a
        // 4-digit size holds at most 1018 name bytes.
        int blockSize = (nameBytes.length + sizeBytes.length + 2 <= SMALL_BLOCK) ? SMALL_BLOCK : BIG_BLOCK;
        int nameLength = Math.min(nameBytes.length, blockSize - sizeBytes.length - 2);
        byte[] block = new byte[blockSize];
        System.arraycopy(nameBytes, 0, block, 0, nameLength);
        // The size starts one byte past the name, which leaves the array's default zero as the NUL
        // between them; the byte after the size stays zero as well.
        System.arraycopy(sizeBytes, 0, block, nameLength + 1, sizeBytes.length);
        return block;
    }

    /**
     * Sends one block until it is acknowledged. A NAK (or, when crcRequestIsNak, a repeated 'C')
     * resends it. Returns false after reporting the failure.
     */
    private boolean sendBlock(int blockNumber, byte[] data, int size, boolean crcRequestIsNak) throws IOException {
        byte[] packet = new byte[size + 5];
        packet[0] = (byte) (size == BIG_BLOCK ? STX : SOH);
        // The cast keeps the low eight bits, so block 256 goes out as 0 with a complement of 0xFF.
        packet[1] = (byte) blockNumber;
        packet[2] = (byte) ~blockNumber;
        System.arraycopy(data, 0, packet, 3, size);
        // The CRC covers only the payload, not the header byte or the block numbers.
        int crc = crc16(data, size);
        // High byte first: a CRC of 0x31C3 goes out as 0x31 and then 0xC3.
        packet[size + 3] = (byte) (crc >> 8);
        packet[size + 4] = (byte) crc;

        return sendUntilAcked(packet, crcRequestIsNak);
    }

    /**
     * Sends EOT until the receiver acknowledges it; receivers usually NAK the first one.
     */
    private boolean sendEot() throws IOException {
        return sendUntilAcked(new byte[]{EOT}, false);
    }

    /**
     * Writes the bytes until the receiver acknowledges them; a NAK (or, where crcRequestIsNak, a 'C') asks
     * for them again, up to MAX_ERRORS times.
     */
    private boolean sendUntilAcked(byte[] bytes, boolean crcRequestIsNak) throws IOException {
        int errors = 0;
        while (true) {
            // Answers left from before this (re)send, such as repeated 'C's, must not count for it.
            discardInput();
            outputStream.write(bytes);
            outputStream.flush();
            int result = waitForResponse(crcRequestIsNak);
            if (result == RESULT_ACK) {
                return true;
            }
            if (result == RESULT_CANCEL) {
                fail("Transmission terminated by the receiver");
                return false;
            }
            if (result == RESULT_TIMEOUT) {
                abort();
                fail("Waiting for response timed out");
                return false;
            }
            // Only refusals count here. The counter starts again for each call, so one block is
            // written at most MAX_ERRORS times.
            errors++;
            if (errors >= MAX_ERRORS) {
                abort();
                fail("Too many errors caught, abandoning transfer");
                return false;
            }
        }
    }

    /**
     * Waits for ACK or NAK; other bytes are skipped. Two CANs in a row cancel.
     */
    private int waitForResponse(boolean crcRequestIsNak) {
        // For block 0 and the closing block, 'C' is a third refusal byte; otherwise NAK is passed
        // twice, so only NAK refuses.
        return waitFor(RESPONSE_TIMEOUT, ACK, NAK, crcRequestIsNak ? CRC_REQUEST : NAK);
    }

    /**
     * Waits for the receiver's 'C'; text and other bytes before it are skipped. Two CANs in a row
     * cancel.
     */
    private int waitForCrcRequest(long timeout) {
        // Passing -1 as both refusal bytes matches nothing, because a -1 from read is handled as a
        // timeout before those tests.
        return waitFor(timeout, CRC_REQUEST, -1, -1);
    }

    /**
     * Reads until the byte that acknowledges (RESULT_ACK), one of the two that refuse (RESULT_NAK; -1
     * for none), two CANs in a row (RESULT_CANCEL) or the timeout; other bytes are skipped.
     */
    private int waitFor(long timeout, int ack, int nak, int otherNak) {
        long deadline = System.currentTimeMillis() + timeout;
        while (true) {
            long left = deadline - System.currentTimeMillis();
            // One deadline covers the whole wait, so skipped bytes do not extend it; a timeout and
            // an interrupt both give -1 and end as RESULT_TIMEOUT.
            int b = left > 0 ? inputStream.read(left) : -1;
            if (b == -1) {
                return RESULT_TIMEOUT;
            }
            if (b == ack) {
                return RESULT_ACK;
            }
            if (b == nak || b == otherNak) {
                return RESULT_NAK;
            }
            // A CAN counts as a cancel only if a second CAN follows within CAN_TIMEOUT.
            if (b == CAN && inputStream.read(CAN_TIMEOUT) == CAN) {
                return RESULT_CANCEL;
            }
        }
    }

    private void discardInput() {
        // available never blocks, and read runs only while a byte is queued, so this returns as
        // soon as the queue is empty.
        while (inputStream.available() > 0) {
            inputStream.read();
        }
    }

    /**
     * Tells the receiver to give up the transfer.
     */
    private void abort() {
        try {
            // Two CANs in a row, the same pair that waitFor treats as a cancel. An IOException is
            // printed and swallowed, so the caller still reports its own failure.
            outputStream.write(CAN);
            outputStream.write(CAN);
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void fail(String msg) {
        callBack.onFail(msg);
    }

    /**
     * Loops because one read may return fewer bytes than asked. It returns less than length only
     * at end of stream, and 0 if the stream was already at its end.
     */
    private static int readFully(InputStream stream, byte[] buffer, int length) throws IOException {
        int total = 0;
        while (total < length) {
            int read = stream.read(buffer, total, length - total);
            if (read < 0) {
                break;
            }
            total += read;
        }
        return total;
    }

    /**
     * CRC-16/XMODEM: polynomial 0x1021, initial value 0, no reflection, no final xor.
     */
    static int crc16(byte[] data, int length) {
        // Check value: the nine ASCII digits 1 to 9 give 0x31C3.
        int crc = 0;
        for (int i = 0; i < length; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                if ((crc & 0x8000) != 0) {
                    crc = (crc << 1) ^ 0x1021;
                } else {
                    crc <<= 1;
                }
            }
            // Bits shifted above bit 15 never reach the 0x8000 test, so masking once per byte is
            // enough to keep a 16-bit result.
            crc &= 0xFFFF;
        }
        return crc;
    }
}
