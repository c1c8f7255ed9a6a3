/*
 * Computes a file's MD5 as a lowercase 32-character hex string by reading the whole file into
 * memory, digesting it and hex-encoding the 16 result bytes.
 */
package com.alveza.sixapp.util;

import com.alveza.base.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;

public class MD5Utils {
    private static final char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String fileMd5(File file) {
        // Stays empty if reading the file throws an IOException.
        String checksum = "";
        byte[] data = null;
        try {
            data = FileUtils.readBytes(file);
            checksum = toHexString(digest2(data));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return checksum;
    }

    private static byte[] digest2(byte[] input) {
        byte[] result = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            result = md.digest(input);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String toHexString(byte[] src) {
        return (new String(encodeHex(src, hexDigits)));
    }

    private static char[] encodeHex(byte[] bytes, char[] toDigits) {
        int len = bytes.length;
        // Two characters per byte, so 16 digest bytes give 32 characters.
        char[] out = new char[len << 1];

        for (int i = 0, j = 0; i < len; i++) {
            // High nibble first: byte 0x3C gives indexes 3 then 12, which is "3c". Masking keeps
            // negative bytes in range, so -1 gives "ff".
            out[j++] = toDigits[(0xF0 & bytes[i]) >>> 4];
            out[j++] = toDigits[0x0F & bytes[i]];
        }

        return out;
    }

}
