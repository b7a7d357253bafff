/*
 * Builds the payload of a set-OTDR-register request. The constructor packs its twelve arguments
 * into a 41-byte array at fixed offsets, most significant byte first, and hands the array to
 * setData. The two static helpers do the multi-byte packing.
 */
package com.brarero.sdkv1.command;

import com.brarero.sdk.service.command.Command;
import com.brarero.sdk.service.command.signal.BaseSignal;

public class SetOtdrRegSignal extends BaseSignal {

    private byte testMode;
    private byte resolution;
    private int wavelength;
    private int refractive;
    private int time;
    private byte testDistance;
    private byte pulseWidth;

    public SetOtdrRegSignal(int switchmode, int index, int range, int length,
                            int time, int distance2, int distance,
                            int eventThreshold, int fiberEndThreshold, int spliceThreshold, int connectThreshold,
                            int mode) {

        super(Command.OPERATIONTYPE_1, Command.setOtdrRegRequest);

        // Layout of the array: byte 0 is switchmode, 1 is index, 2–3 range, 4–7 length, 8–11 time,
        // 12 distance2, 13–16 distance, 17–32 the four thresholds in argument order, and 33–36
        // mode. Bytes 37–40 are never written, so they stay zero from array creation.
        byte[] value = new byte[41];
        // Single-byte slots keep only the low 8 bits; for example 300 (0x12C) is sent as 0x2C.
        value[0] = (byte) switchmode;
        value[1] = (byte) index;
        byte[] rangeByte = int2ToBytes(range);
        value[2] = rangeByte[0];
        value[3] = rangeByte[1];

        byte[] lengthByte = int4ToBytes(length);
        int pos = 4;
        for (int i = 0; i < 4; i++) {
            value[pos + i] = lengthByte[i];
        }

        byte[] timeByte = int4ToBytes(time);
        pos = 8;
        for (int i = 0; i < 4; i++) {
            value[pos + i] = timeByte[i];
        }

        value[12] = (byte) distance2;

        byte[] distanceByte = int4ToBytes(distance);
        pos = 13;
        for (int i = 0; i < 4; i++) {
            value[pos + i] = distanceByte[i];
        }

        byte[] eventThresholdByte = int4ToBytes(eventThreshold);
        pos = 17;
        for (int i = 0; i < 4; i++) {
            value[pos + i] = eventThresholdByte[i];
        }

        byte[] fiberEndThresholdByte = int4ToBytes(fiberEndThreshold);
        pos = 21;
        for (int i = 0; i < 4; i++) {
            value[pos + i] = fiberEndThresholdByte[i];
        }

        byte[] spliceThresholdByte = int4ToBytes(spliceThreshold);
        pos = 25;
        for (int i = 0; i < 4; i++) {
            value[pos + i] = spliceThresholdByte[i];
        }

        byte[] connectThresholdByte = int4ToBytes(connectThreshold);
        pos = 29;
        for (int i = 0; i < 4; i++) {
            value[pos + i] = connectThresholdByte[i];
        }
        byte[] modeByte = int4ToBytes(mode);
        pos = 33;
        for (int i = 0; i < 4; i++) {
            value[pos + i] = modeByte[i];
        }

        setData(value);
    }

    /**
     * Returns the low 16 bits as two bytes, high byte first, and drops higher bits; for example
     * 1000 (0x03E8) gives {0x03, 0xE8}.
     */
    public static byte[] int2ToBytes(int value) {
        byte[] src = new byte[2];
        src[0] = (byte) ((value >> 8) & 0xFF);
        src[1] = (byte) (value & 0xFF);
        return src;
    }

    /**
     * Returns four bytes, most significant first; for example 0x01020304 gives {1, 2, 3, 4}, and
     * -1 gives four 0xFF bytes.
     */
    public static byte[] int4ToBytes(int value) {
        byte[] src = new byte[4];
        src[0] = (byte) ((value >> 24) & 0xFF);
        src[1] = (byte) ((value >> 16) & 0xFF);
        src[2] = (byte) ((value >> 8) & 0xFF);
        src[3] = (byte) (value & 0xFF);
        return src;
    }

}
