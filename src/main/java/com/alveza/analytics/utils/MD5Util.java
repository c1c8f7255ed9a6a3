/*
 * Returns the MD5 digest of a string's UTF-8 bytes as 32 lower-case hex digits, or an empty string
 * for null input or on any error.
 */
package com.alveza.analytics.utils;

import java.security.MessageDigest;

public class MD5Util {
    /** 32 lower-case hex digits; "" for null. */
    public static String md5(String str) {
        if (str == null) return "";
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each byte gives two hex digits, high half first. Masking with 0xf drops the sign
                // bits, so a byte of -93 (0xA3) gives "a3".
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
