/*
 * Computes an MD5 digest of a string and renders it as lowercase hex, two characters per byte, so
 * a successful digest gives 32 characters; if the digest or the encoding step throws, the input
 * text is returned unchanged.
 */
package com.alveza.pay.weixin;

import java.security.MessageDigest;

public class MD5Util {
    private final static String[] hexDigits = {"0", "1", "2", "3", "4", "5",
            "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    public static String digestMd5(String inStr, String charset) {
        MessageDigest md5;
        String outStr = null;
        try {
            outStr = new String(inStr);
            md5 = MessageDigest.getInstance("MD5");
            // A null or empty charset falls back to the platform default encoding.
            if (charset == null || "".equals(charset)) {
                outStr = bytesToHex(md5.digest(outStr.getBytes()));
            } else {
                outStr = bytesToHex(md5.digest(outStr.getBytes(charset)));
            }
        } catch (Exception e) {
        }
        return outStr;
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            md5str.append(byteToHex(bytes[i]));
        }
        return md5str.toString();
    }

    private static String byteToHex(byte bByte) {
        int iRet = bByte;
        // Java bytes are signed, so 256 is added to bring them into 0..255; for example, 0xAB
        // arrives as -85, becomes 171, and 171/16=10 and 171%16=11 give "ab".
        if (iRet < 0) {
            iRet += 256;
        }
        int iD1 = iRet / 16;
        int iD2 = iRet % 16;
        return hexDigits[iD1] + hexDigits[iD2];
    }
}
