/*
 * Computes MD5 digests of a string or of a file's contents and formats them with toHex. Every
 * failure is logged and returned as an empty string, the same value that null or missing input
 * gives.
 */
package com.alveza.base.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 工具类，结果为 32 位小写十六进制
 */
public class MD5Utils {

    public static String MD5(String str) {
        if (str == null) return "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The text is hashed as UTF-8 bytes, so the same string gives the same digest on every
            // device.
            return toHex(md.digest(str.getBytes("UTF-8")));
        } catch (Exception e) {
            LogUtil.print(e);
            return "";
        }
    }

    /** 文件内容的 MD5；文件不存在或读取失败时返回空串 */
    public static String md5File(File file) {
        if (file == null || !file.isFile()) return "";
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reads in 8 KB chunks, so the whole file is never held in memory.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            return toHex(md.digest());
        } catch (Exception e) {
            LogUtil.print(e);
            return "";
        } finally {
            IOUtils.closeCloseable(in);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Writes the high nibble and then the low one. The & 0xf removes sign extension, so
            // byte -85 (0xAB) gives 'a' then 'b'.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
