// Stand-in for ShanYan's com.chuanglan.shanyan_sdk.utils.RandomUtils: a fresh random string.
package com.chuanglan.shanyan_sdk.utils;

import java.util.UUID;

public class RandomUtils {
    public static String generateRandom() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
