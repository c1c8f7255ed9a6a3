/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, and carries the
 * ciphertext as Base64 without line breaks. A key set by setKey is used by every later call in the
 * process. Both directions fall back to returning their input when anything fails.
 */
package com.alveza.base.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES/CBC 加解密，结果为 Base64 文本。密钥由 setKey 设置（8 字节）。
 */
public class DESEncryptUtils {
    private static byte[] sKey = "xrk6app!".getBytes();

    public static void setKey(String key) {
        // The key must be at least 8 bytes. A shorter key makes every later encrypt and decrypt
        // fail and return its input.
        sKey = key.getBytes();
    }

    /** 失败时返回原文 */
    public static String encrypt(String text) {
        if (text == null) return null;
        try {
            Cipher cipher = cipher(Cipher.ENCRYPT_MODE);
            // The text is encrypted as UTF-8 bytes, and decrypt turns the plaintext back into text
            // as UTF-8 too.
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.print(e);
            return text;
        }
    }

    /** 失败时返回原文 */
    public static String decrypt(String text) {
        if (text == null) return null;
        try {
            Cipher cipher = cipher(Cipher.DECRYPT_MODE);
            // Input that is not valid Base64 or does not decrypt correctly makes this return the
            // input unchanged.
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            LogUtil.print(e);
            return text;
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        DESKeySpec spec = new DESKeySpec(sKey);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(spec), new IvParameterSpec(sKey, 0, 8));
        return cipher;
    }
}
