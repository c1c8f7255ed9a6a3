// Stand-in for LeanCloud's com.avos.avoscloud.AVFile: a file kept on this device; its url is the
// file's address, and getDataInBackground reads it on a worker thread and answers on the main
// thread.
package com.avos.avoscloud;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;

public class AVFile {
    private final File file;

    public AVFile(File file) {
        this.file = file;
    }

    public String getName() {
        return file.getName();
    }

    public String getUrl() {
        return Uri.fromFile(file).toString();
    }

    public void getDataInBackground(final GetDataCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                final byte[] data = Files.readAllBytes(file.toPath());
                main.post(() -> callback.done(data, null));
            } catch (final Exception e) {
                main.post(() -> callback.done(null, new AVException(AVException.FILE_NOT_FOUND, e.getMessage())));
            }
        }).start();
    }
}
