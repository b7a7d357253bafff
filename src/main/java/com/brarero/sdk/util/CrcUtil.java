/*
 * Computes the 16-bit frame checksum from a 256-entry table that the static block fills once at
 * class load; CRC16_Table then does one table lookup per byte.
 */
package com.brarero.sdk.util;

/**
 * CRC-16 of the device frames (CRC-16/MODBUS: reflected polynomial 0xA001, initial value 0xFFFF), table driven.
 */
public class CrcUtil {

    private static final int[] TABLE = new int[256];

    static {
        for (int i = 0; i < 256; i++) {
            int crc = i;
            for (int j = 0; j < 8; j++) {
                // Shifts right one bit and XORs the polynomial when the bit shifted out was 1, the
                // bitwise CRC step run eight times per entry.
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
            // TABLE[i] is the CRC after eight bit steps from byte value i, so the loop below does
            // one lookup instead of eight shifts per byte.
            TABLE[i] = crc;
        }
    }

    /** CRC of data[0 .. length-1]; the value fits in 16 bits. */
    public static int CRC16_Table(byte[] data, int length) {
        // A length of 0 returns 0xFFFF unchanged; a length above data.length throws
        // ArrayIndexOutOfBoundsException.
        int crc = 0xFFFF;
        for (int i = 0; i < length; i++) {
            // The & 0xFF cuts the sign extension of negative bytes so the index stays in 0..255,
            // and crc >>> 8 drops the byte just processed.
            crc = (crc >>> 8) ^ TABLE[(crc ^ data[i]) & 0xFF];
        }
        return crc;
    }
}
