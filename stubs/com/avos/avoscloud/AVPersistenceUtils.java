// Stand-in for LeanCloud's com.avos.avoscloud.AVPersistenceUtils (closeQuietly).
package com.avos.avoscloud;

import java.io.Closeable;
import java.io.IOException;

public class AVPersistenceUtils {
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
