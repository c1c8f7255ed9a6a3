/*
 * Gives the app a stable installation id, cached in a static field and kept in two copies: one in
 * private app storage and one in the FileUtil.getAppDataPath directory. The first call tries
 * private storage, then the data-directory file, and only then generates a new id. Each time the
 * cache is filled, both copies are rewritten.
 */
package com.alveza.analytics.manager;

import android.content.Context;
import android.text.TextUtils;

import com.alveza.analytics.utils.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class InstallationIdManager {

    private static String installationId = "";


    /**
     * The value is longer than a bare UUID: 36 UUID characters followed by the digits of the
     * current millisecond time.
     */
    private static String createInstallationId() {
        String uuid = UUID.randomUUID().toString();
        return uuid + System.currentTimeMillis();
    }

    public synchronized static String getInstallationId(final Context context) {
        // Only an empty cache triggers file access, so later calls just return the field. The
        // class-level lock makes concurrent first calls settle on one id.
        if (TextUtils.isEmpty(installationId)) {
            File installation = new File(FileUtil.getAppDataPath(context), "xrkInstallationId");
            try {
                installationId = FileUtil.read(context, "xrkInstallationId");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (TextUtils.isEmpty(installationId) && installation.exists()) {
                    installationId = readInstallationFile(installation);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(installationId)) {
                installationId = createInstallationId();
            }
            // Both copies are rewritten even when the id was just read, so a copy missing from one
            // place is restored from the other.
            FileUtil.write(context, "xrkInstallationId", installationId);
            writeInstallationFile(installation, installationId);
        }

        return installationId;
    }

    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    private static void writeInstallationFile(File installation, String uuid) {
        try {
            FileOutputStream out = new FileOutputStream(installation);
            out.write(uuid.getBytes());
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
