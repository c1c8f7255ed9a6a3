/*
 * Returns a new random UUID as a 36-character hyphenated string.
 */
package com.alveza.sixapp.util;

import java.util.UUID;

public class UniqueIdUtil {
    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }
}
