/*
 * Computes lowercase hexadecimal MD5 digests of files, byte arrays and strings through one
 * MessageDigest that all methods share. Each digest() call returns the result and resets that
 * instance, so one computation has to finish before the next begins. bytesToHex turns every digest
 * byte into two characters, and verifyMd5 hashes its first argument and compares the result with a
 * given hex string.
 */
package com.alveza.update.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    /**
     * Lookup table of the sixteen lowercase hexadecimal digits, indexed by a 4-bit value in
     * appendHexByte.
     */
    protected static char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * Created once in the static block below and reused by every method in the class.
     */
    protected static MessageDigest digest = null;
    static {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    public static String getFileMd5(File file) {
        // A null, a missing path or a directory gives null instead of a digest.
        if (file == null || !file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // Bytes read through this stream are fed into the shared digest as they pass, so the
            // buffer only serves as scratch space.
            DigestInputStream digestInputStream = new DigestInputStream(in, digest);
            byte[] buffer = new byte[1024 * 8];
            while (digestInputStream.available() > 0) {
                digestInputStream.read(buffer, 0, 1024 * 8);
            }
            digestInputStream.close();
            byte[] resultByteArray = digest.digest();
            return bytesToHex(resultByteArray);
        } catch (Exception e) {
            // Clears any partially fed input so the next computation starts from an empty digest.
            digest.reset();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            return null;
        }
    }

    public static String getBytesMd5(byte[] data) {
        try {
            digest.update(data);
            byte[] resultByteArray = digest.digest();
            return bytesToHex(resultByteArray);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getStringMd5(String str) {
        // String bytes come from the platform default charset, so non-ASCII text is hashed in that
        // encoding.
        return getBytesMd5(str.getBytes());
    }

    private static String bytesToHex(byte[] bytes) {
        return bytesToHexRange(bytes, 0, bytes.length);
    }

    private static String bytesToHexRange(byte[] bytes, int offset, int length) {
        try {
            StringBuffer buf = new StringBuffer(length * 2);
            int end = offset + length;
            for (int i = offset; i < end; i++) {
                appendHexByte(bytes[i], buf);
            }
            return buf.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static void appendHexByte(byte b, StringBuffer buf) {
        // Masking with 0xf0 before the shift keeps a negative byte's sign bits out of the index;
        // e.g. byte -1 (0xff) gives index 15 for both digits, written "ff".
        char c0 = HEX_DIGITS[(b & 0xf0) >> 4];
        char c1 = HEX_DIGITS[b & 0xf];
        buf.append(c0);
        buf.append(c1);
    }

    public static boolean verifyMd5(String md5CheckStr,String fileMD5Str){
        String cachedFileMD5Str=getStringMd5(md5CheckStr);

        // The comparison is case-sensitive, so fileMD5Str has to be lowercase hex to match.
        return cachedFileMD5Str.equals(fileMD5Str);
    }
}
