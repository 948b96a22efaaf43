/*
 * Static conversions between hex text, UTF-8 strings and Base64 strings, using Android's Base64
 * without line wrapping.
 */
package com.syviria.myTools.Convert;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 编码转换: hex, UTF-8 and Base64.
 */
public class ConvertUtils {
    /**
     * "0aFF" gives {0x0a, 0xff}; throws IllegalArgumentException on an odd length or a non-hex digit.
     */
    public static byte[] hexString2Bytes(String hexString) {
        if (hexString.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length: " + hexString);
        }
        byte[] bytes = new byte[hexString.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Character.digit returns -1 for a character that is not hex, and it accepts both
            // letter cases, so "aF" and "Af" are both valid.
            int high = Character.digit(hexString.charAt(2 * i), 16);
            int low = Character.digit(hexString.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("not hex: " + hexString);
            }
            // The high nibble is shifted four bits left and or-ed with the low one. For example,
            // "aF" gives 10 << 4 | 15 = 175, which is stored as the signed byte -81.
            bytes[i] = (byte) (high << 4 | low);
        }
        return bytes;
    }

    public static byte[] string2Bytes(String string) {
        return string.getBytes(StandardCharsets.UTF_8);
    }

    public static String bytes2String(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static String base64Encode2String(byte[] input) {
        // NO_WRAP keeps the output on one line with no trailing newline.
        return Base64.encodeToString(input, Base64.NO_WRAP);
    }

    public static byte[] base64Decode(String input) {
        return Base64.decode(input, Base64.NO_WRAP);
    }
}
