package com.alveza.sixapp.util;

import com.alveza.base.util.DESEncryptUtils;

/**
 * The password is sent encrypted the same way as in sign-in and password change.
 */
public class PasswordUtil {

    public static String encrypt(String password) {
        return DESEncryptUtils.encrypt(password);
    }
}
