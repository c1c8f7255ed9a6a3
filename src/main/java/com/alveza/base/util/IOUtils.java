/*
 * Closes a Closeable if it is non-null and discards any exception thrown while closing.
 */
package com.alveza.base.util;

import java.io.Closeable;

public class IOUtils {
    /** 关闭并忽略关闭时的异常 */
    public static void closeCloseable(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
