/*
 * Static helpers that decode fixed-width reply fields into numbers and format optical power as
 * text; calculation chains bytesToShort and format.
 */
package com.brarero.sdk.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number decoding of the reply fields. Multi-byte values are big-endian (first byte most
 * significant), like every decoder written out in the replies.
 */
public class CalculationUtil {

    /**
     * Signed 32-bit value of 4 bytes: {0xFF, 0xFF, 0xFF, 0x29} gives -215.
     */
    public static int byteArrayToInt(byte[] b) {
        // Each byte is masked with 0xFF before shifting so a negative byte's sign extension cannot
        // set the upper bits; only b[0..3] are read, and a shorter array throws
        // ArrayIndexOutOfBoundsException.
        return (b[0] & 0xFF) << 24 | (b[1] & 0xFF) << 16 | (b[2] & 0xFF) << 8 | (b[3] & 0xFF);
    }

    /**
     * The transmit optical level of a PON-ID: the upper 11 bits of the 2 bytes, in 0.1 dB with
     * -30 dBm offset (callers compute value / 10 - 30). {0x25, 0x80} gives 300, i.e. 0.0 dBm.
     * This is the same decoding CardInfo.getPonid8Msg and PonIdUtil.XGPonidParse write out.
     */
    public static int byteArrayToInt2(byte[] b) {
        // The 16-bit value is built unsigned, so the >> 5 acts on a non-negative int, drops the
        // low 5 bits and leaves 0..2047: 0x2580 is 9600, and 9600 >> 5 is 300.
        return ((b[0] & 0xFF) << 8 | (b[1] & 0xFF)) >> 5;
    }

    /**
     * Signed 16-bit value: (0xFF, 0xFE) gives -2.
     */
    public static short bytesToShort(byte high, byte low) {
        // The cast to short makes 0x8000 and above negative, which turns 0xFFFE into -2.
        return (short) ((high & 0xFF) << 8 | (low & 0xFF));
    }

    /**
     * Unsigned 16-bit value: (0x27, 0x10) gives 10000.
     */
    public static int bytesToInt(byte high, byte low) {
        return (high & 0xFF) << 8 | (low & 0xFF);
    }

    /**
     * IEEE-754 single precision float of 4 bytes: {0x3F, 0x80, 0, 0} gives 1.0.
     */
    public static float byteTofloat(byte[] b) {
        // The int built by byteArrayToInt is taken as raw float bits, not converted numerically.
        return Float.intBitsToFloat(byteArrayToInt(b));
    }

    /**
     * Two decimals, rounded half up, '.' as separator whatever the locale: 45.2 gives "45.20".
     */
    public static String format(double value) {
        // BigDecimal.valueOf goes through the double's shortest decimal text, so 1.005 rounds to
        // "1.01" rather than the lower value its binary form would give.
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Optical power of an ONU reading: a signed 16-bit value in 0.002 dB steps (dBm), the unit of
     * the OMCI optical levels. {0xD8, 0xF0} (-10000) gives "-20.00".
     */
    public static String calculation(byte[] b) {
        // Only b[0] and b[1] are read; {0x00, 0x00} gives "0.00" and {0x00, 0x01} gives "0.00"
        // too, as 0.002 rounds away.
        return format(bytesToShort(b[0], b[1]) * 0.002);
    }
}
