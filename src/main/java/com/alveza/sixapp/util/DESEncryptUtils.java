/*
 * Encrypts and decrypts bytes with DES through the JCE. Each call builds a SecretKey from the key
 * bytes via DESKeySpec and SecretKeyFactory, then runs a new Cipher in one doFinal, so no cipher
 * state is shared between calls. The String overloads use DEFAULT_KEY and the hex codec:
 * encryption output goes through toHex, and fromHex runs before decryption. DESKeySpec reads the
 * first 8 key bytes and throws InvalidKeyException if fewer are given.
 */
package com.alveza.sixapp.util;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 使用DES 加解密 密码串相当于key 因此一定要有。
 */
public class DESEncryptUtils {
    private static final String DEFAULT_KEY = "CHANGE_ME_DES_KEY";
    /**
     * Only the algorithm name is given, so mode and padding are the provider's defaults; encrypt
     * and decrypt must run under the same provider to round-trip.
     */
    private static final String ALGORITHM = "DES";
    /**
     * 加密方法
     * @param src 加密前的数据
     * @param key 加密密钥
     * @return 加密后的数据
     * @throws Exception
     */
    public static byte[] encrypt(byte[] src, byte[] key) throws Exception
    {
        // DES算法要求有一个可信任的随机数源
        SecureRandom random = new SecureRandom();
        // 创建一个DESKeySpec对象
        DESKeySpec desKey = new DESKeySpec(key);
        // 创建一个密匙工厂
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
        // 将DESKeySpec对象转换成SecretKey对象
        SecretKey securekey = keyFactory.generateSecret(desKey);
        // Cipher对象实际完成加密操作
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        // 用密匙初始化Cipher对象
        cipher.init(Cipher.ENCRYPT_MODE, securekey, random);
        // 执行加密操作
        return cipher.doFinal(src);
    }
    /**
     * 解密方法
     * @param src 加密后的数据
     * @param key 解密密钥
     * @return 解密后的数据
     * @throws Exception
     */
    public static byte[] decrypt(byte[] src, byte[] key) throws Exception
    {
        // DES算法要求有一个可信任的随机数源
        SecureRandom random = new SecureRandom();
        // 创建一个DESKeySpec对象
        DESKeySpec desKey = new DESKeySpec(key);
        // 创建一个密匙工厂
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
        // 将DESKeySpec对象转换成SecretKey对象
        SecretKey securekey = keyFactory.generateSecret(desKey);
        // Cipher对象实际完成解密操作
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        // 用密匙初始化Cipher对象
        cipher.init(Cipher.DECRYPT_MODE, securekey, random);
        // 执行解密操作
        return cipher.doFinal(src);
    }
    /**
     * 提供默认key的密码加密，失败时返回null
     */
    public static String encrypt(String src) {
        try {
            // getBytes uses the platform default charset for both text and key, so decrypt must
            // run with the same charset to recover the text.
            return toHex(encrypt(src.getBytes(), DEFAULT_KEY.getBytes()));
        } catch (Exception ex) {
            // Any failure, including a null src, yields null instead of an exception.
            return null;
        }
    }
    /**
     * 提供默认key的密码解密，失败时返回null
     */
    public static String decrypt(String src) {
        try {
            return new String(decrypt(fromHex(src.getBytes()), DEFAULT_KEY.getBytes()));
        } catch (Exception ex) {
            // Odd-length or non-hex input, or ciphertext that fails to decrypt, yields null.
            return null;
        }
    }
    /**
     * 字节数组转大写16进制字符串 *
     */
    public static String toHex(byte[] buff) {
        String hex = "";
        for (int i = 0; i < buff.length; i++) {
            // Masking with 0xff makes the byte unsigned, e.g. byte -1 becomes 255 and prints as
            // ff.
            String tmp = Integer.toHexString(buff[i] & 0xff);
            if (tmp.length() == 1) {
                hex += "0" + tmp;
            } else {
                hex += tmp;
            }

        }
        return hex.toUpperCase();
    }

    /**
     * 16进制字符转字节数组 *
     */
    public static byte[] fromHex(byte[] buff) {
        if ((buff.length % 2) != 0) {
            throw new IllegalArgumentException("长度不是偶数");
        }
        byte[] ret = new byte[buff.length / 2];
        for (int i = 0; i < buff.length; i += 2) {
            String tmp = new String(buff, i, 2);
            // parseInt gives 0 to 255 and the cast wraps it to a signed byte, e.g. FF gives 255
            // then -1; a non-hex pair throws NumberFormatException.
            ret[i / 2] = (byte)Integer.parseInt(tmp, 16);
        }
        return ret;
    }
    /**
     * 测试
     */
    public static void runDemo(String[] args) {
        // Round-trips a sample string through the default-key helpers and prints the hex
        // ciphertext and the recovered text.
        String data = encrypt("测试dasdfaaaaaaa");
        System.out.println("data=" + data);
        String pwd = decrypt(data);
        System.out.println("pwd=" + pwd);
    }

}
