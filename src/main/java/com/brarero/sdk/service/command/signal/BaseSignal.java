/*
 * Frames outgoing commands. A subclass fixes the operation type and command code through the
 * constructor and may set payload and header bytes; getSignal then assembles the frame with its
 * length and CRC.
 */
package com.brarero.sdk.service.command.signal;

import com.brarero.sdk.util.CrcUtil;

/**
 * Builds a command frame in the layout ByteManager reads the replies in:
 * <pre>
 * [0] 0x30  [1] 0x01  [2] operation type  [3] command code
 * [4..7] header bytes (0 unless a signal sets them)
 * [8] length, or [7..8] big-endian length when the code (unsigned) is above 0x1B
 * [9..] payload
 * CRC-16 of bytes [0 .. length-1], high byte first, then low byte
 * </pre>
 * length = 9 + payload size, so the frame is length + 2 bytes. For example GetCardInfoSignal gives
 * 30 01 00 09 00 00 00 00 09 crcH crcL. The frame is built anew on each getSignal() call, so the
 * same signal object can be sent many times.
 */
public abstract class BaseSignal implements IBaseSignal {

    /**
     * The nine fixed bytes before the payload. The length value counts them but not the two CRC
     * bytes.
     */
    private static final int HEADER_LENGTH = 9;

    private final byte operationType;
    private final byte messageType;
    /**
     * Frame bytes 4..7.
     */
    private final byte[] header = new byte[4];
    /**
     * Never null, because setData turns null into an empty array, and getSignal relies on that. It
     * holds a copy, so later changes to the caller's array do not alter frames.
     */
    private byte[] data = new byte[0];

    /**
     * @param operationType frame byte 2 (0..5, see Command.OPERATIONTYPE_*)
     * @param messageType   frame byte 3, the command code (see Command)
     */
    public BaseSignal(int operationType, byte messageType) {
        this.operationType = (byte) operationType;
        this.messageType = messageType;
    }

    /**
     * Sets the payload that goes from frame byte 9 on. null means no payload.
     */
    protected void setData(byte[] data) {
        this.data = data == null ? new byte[0] : data.clone();
    }

    /**
     * Sets one of the header bytes 4..7: index 0 is frame byte 4, index 3 frame byte 7. For codes
     * above 0x1B, byte 7 carries the high byte of the length and is overwritten.
     */
    protected void setHeader(int index, byte value) {
        header[index] = value;
    }

    public byte getOperationType() {
        return operationType;
    }

    public byte getMessageType() {
        return messageType;
    }

    @Override
    public byte[] getSignal() {
        int length = HEADER_LENGTH + data.length;
        byte[] frame = new byte[length + 2];
        frame[0] = 0x30;
        frame[1] = 0x01;
        frame[2] = operationType;
        frame[3] = messageType;
        System.arraycopy(header, 0, frame, 4, header.length);
        // Example: a 300-byte payload gives length 309 = 0x0135, so byte 7 is 0x01 and byte 8 is
        // 0x35. For codes up to 0x1B only byte 8 carries the length, so their payload must stay
        // within 246 bytes.
        if ((messageType & 0xFF) > 0x1B) {
            frame[7] = (byte) (length >> 8);
        }
        frame[8] = (byte) length;
        System.arraycopy(data, 0, frame, HEADER_LENGTH, data.length);
        int crc = CrcUtil.CRC16_Table(frame, length);
        // The shift keeps bits 8..15 and the byte cast keeps bits 0..7, so the high byte comes
        // first.
        frame[length] = (byte) (crc >> 8);
        frame[length + 1] = (byte) crc;
        return frame;
    }
}
