/*
 * File helpers for the analytics records: locating a directory for data files, and reading and
 * writing whole text files in private app storage. getAppDataPath picks external app storage when
 * it is mounted, else a subdirectory of internal files, and creates it. read and write never
 * throw: failures are printed and become an empty or null result, or a skipped write.
 */
package com.alveza.analytics.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    /**
     * Returns true only for a writable mount. A read-only mount gives false, which sends
     * getAppDataPath to internal storage.
     */
    public static boolean checkSaveLocationExists() {
        String sDCardStatus = Environment.getExternalStorageState();
        boolean status;
        if (sDCardStatus.equals(Environment.MEDIA_MOUNTED)) {
            status = true;
        } else {
            status = false;
        }
        return status;
    }

    public static String getAppDataPath(Context context) {
        String appDataPath;
        File externalFilesDir = context.getExternalFilesDir("alveza/analytic/");
        // getExternalFilesDir can return null when shared storage is unavailable, so the external
        // path is used only when the state is mounted and the directory is non-null.
        if (checkSaveLocationExists() && (null != externalFilesDir)) {
            appDataPath = externalFilesDir.getAbsolutePath() + File.separator;
        } else {
            appDataPath = context.getFilesDir().getAbsolutePath() + File.separator+ "alveza/analytic/" + File.separator;
        }

        makeRootDirectory(appDataPath);
        return appDataPath;
    }


    public static void makeRootDirectory(String path) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing file makes openFileInput throw, which yields "". An IOException during reading
     * yields null from readInStream. The callers shown test with TextUtils.isEmpty, which covers
     * both cases.
     */
    public static String read(Context context, String name) {
        try {
            return readInStream(context.openFileInput(name));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Copies the stream in 512-byte chunks and decodes it with the platform default charset. The
     * stream is closed on every path; after success, the finally block closes it a second time.
     */
    public static String readInStream(InputStream inputStream) {
        try {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            int length = -1;
            while ((length = inputStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, length);
            }

            outStream.close();
            inputStream.close();

            return outStream.toString();
        } catch (IOException e) {
            Log.i("FileTest", e.getMessage());
        } finally {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
        return null;
    }

    public static void write(Context context, String fileName, String content) {
        try {
            if (content == null)
                content = "";

            // MODE_PRIVATE replaces any existing file, so the file ends up holding exactly
            // content, and a null content leaves an empty file.
            FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            try {
                fos.write(content.getBytes());
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
