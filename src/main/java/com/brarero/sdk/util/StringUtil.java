/*
 * Static converters that turn raw reply byte fields into hex, text, MAC, IP forms or printable
 * bytes, plus is0, which tests for an empty reading; MAC forms share joinHex, which reuses
 * byteToHexString.
 */
package com.brarero.sdk.util;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Text forms of the byte fields of the device replies. Every method accepts null and then returns
 * "" (false for is0).
 */
public class StringUtil {

    /**
     * Two lower-case hex digits per byte, no separators: {0x0A, (byte) 0xFF} gives "0aff".
     */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(byteToHexString(b));
        }
        return sb.toString();
    }

    /**
     * Two lower-case hex digits: (byte) -1 gives "ff".
     */
    public static String byteToHexString(byte b) {
        int v = b & 0xFF;
        // Integer.toHexString gives one digit below 16, so a leading "0" pads 0x0A to "0a".
        return (v < 16 ? "0" : "") + Integer.toHexString(v);
    }

    /**
     * The bytes as text (UTF-8, ASCII from the device). NUL padding is kept; callers trim().
     */
    public static String bytesToString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        // UTF-8 decoding replaces invalid sequences, such as a lone byte in 0x80..0xFF, with
        // U+FFFD.
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Keeps only the printable ASCII bytes (0x20..0x7E), dropping NUL padding and 0xFF fill.
     */
    public static byte[] bytesToClear(byte[] bytes) {
        if (bytes == null) {
            return new byte[0];
        }
        // A full-size buffer is filled first because the kept count is known only after the scan.
        byte[] tmp = new byte[bytes.length];
        int len = 0;
        for (byte b : bytes) {
            // Java bytes are signed, so 0x80..0xFF are negative and fail the lower bound, which
            // drops them with the control bytes.
            if (b >= 0x20 && b <= 0x7E) {
                tmp[len++] = b;
            }
        }
        // The result is cut to the count kept: {0x41, 0x00, 0x42} gives {0x41, 0x42}.
        byte[] result = new byte[len];
        System.arraycopy(tmp, 0, result, 0, len);
        return result;
    }

    /**
     * MAC as upper-case hex pairs joined by ':', e.g. "00:1A:2B:3C:4D:5E".
     */
    public static String bytesToMac(byte[] bytes) {
        return joinHex(bytes, ":");
    }

    /**
     * MAC as upper-case hex pairs joined by '-', e.g. "00-1A-2B-3C-4D-5E".
     */
    public static String bytesToMac2(byte[] bytes) {
        return joinHex(bytes, "-");
    }

    /**
     * Dotted quad of the unsigned bytes, e.g. {(byte) 192, (byte) 168, 1, 10} gives "192.168.1.10".
     */
    public static String bytesToIP(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append('.');
            }
            // The & 0xFF prints (byte) 192 as 192 instead of -64; any array length is accepted.
            sb.append(bytes[i] & 0xFF);
        }
        return sb.toString();
    }

    /**
     * True when the text holds no reading: null, blank, or a number equal to 0 ("0", "0.00").
     */
    public static boolean is0(String value) {
        if (value == null || value.trim().isEmpty()) {
            return true;
        }
        try {
            // Parsed as a double, so "-0", "0.000" and "0e5" also count as 0, while "NaN" does
            // not.
            return Double.parseDouble(value.trim()) == 0;
        } catch (NumberFormatException e) {
            // Non-numeric text such as "N/A" counts as holding a reading.
            return false;
        }
    }

    private static String joinHex(byte[] bytes, String separator) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            // Locale.ROOT gives the same upper-case result on every device locale.
            sb.append(byteToHexString(bytes[i]).toUpperCase(Locale.ROOT));
        }
        return sb.toString();
    }
}
