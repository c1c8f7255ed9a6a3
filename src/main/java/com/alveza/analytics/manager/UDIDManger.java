/*
 * Supplies a device identity record through a lazily created singleton. getUDID loads the record
 * from a JSON file in the app data directory, else from the same-named file in private storage,
 * else builds a new one from AndroidUtil values and an MD5 hash. It then writes the record to both
 * places. Version and model fields are filled from Build on every return and are not part of the
 * stored JSON.
 */
package com.alveza.analytics.manager;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alveza.analytics.model.UDID;
import com.alveza.analytics.utils.AndroidUtil;
import com.alveza.analytics.utils.FileUtil;
import com.alveza.analytics.utils.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class UDIDManger {
    private static UDIDManger _instance;

    private UDID udid;

    private boolean canMakeSmores() {
        return (Build.VERSION.SDK_INT > 22);
    }

    private static UDID createUDID(Context context) {
        String deviceID = AndroidUtil.getDeviceId(context);
        String androidId = AndroidUtil.getAndroidId(context);
        // The hash input joins the device id, the Android id and the current milliseconds, so two
        // creations on the same device still yield different udid values.
        String udidId = MD5Util.md5(deviceID + androidId + System.currentTimeMillis());
        String macAddr = AndroidUtil.getMacAddr(context);
        String sericalNum = AndroidUtil.getSericalNum();
        return new UDID()
                .setAndroidId(androidId)
                .setDeviceId(deviceID)
                .setUDID(udidId)
                .setMacAddr(macAddr)
                .setSerialNum(sericalNum);
    }

    private UDID getAndroidVersion(UDID udid) {
        try {
            udid.androidVersion = Build.VERSION.RELEASE;
            udid.sdkInt = Build.VERSION.SDK_INT;
            udid.androidModel = Build.MODEL;
            udid.androidManufacturer = Build.MANUFACTURER;
        } catch (Throwable e) {
        }

        return udid;
    }

    public static UDIDManger getInstance() {
        if (_instance == null) {
            _instance = new UDIDManger();
        }
        return _instance;
    }

    private static UDID readUDIDFile(File udidFile) throws IOException {
        RandomAccessFile f = new RandomAccessFile(udidFile, "r");
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return UDID.createByJson(new String(bytes));
    }

    private static void writeUDIDFile(File udidFile, UDID udid) throws IOException {
        FileOutputStream out = new FileOutputStream(udidFile);
        try {
            out.write(UDID.objectToJson(udid).getBytes());
        } finally {
            out.close();
        }
    }

    /**
     * The file name depends on appId, and "kkyd_app" gets its own file. Only the first successful
     * call reads a file: once udid is cached, later calls return that record whatever appId they
     * pass.
     */
    public synchronized UDID getUDID(Context context, String appId) {
        final String UDID_FILE_NAME;
        if ("kkyd_app".equals(appId)) {
             UDID_FILE_NAME = "UDID_KKYD";
        } else {
             UDID_FILE_NAME = "UDID";
        }

        // Look in the data directory file first, then private app storage, else create a new one
        if (udid == null) {
            File udidFile = new File(FileUtil.getAppDataPath(context), UDID_FILE_NAME);
            try {
                if (udidFile.exists()) {
                    // readUDIDFile yields null for text that is not valid JSON, which lets the
                    // private-storage copy be tried next.
                    udid = readUDIDFile(udidFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (udid == null && !TextUtils.isEmpty(FileUtil.read(context, UDID_FILE_NAME))) {
                    udid = UDID.createByJson(FileUtil.read(context, UDID_FILE_NAME));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If saving throws, the exception is dropped but udid stays cached, so this process
            // keeps using the same record.
            try {
                if (udid == null) {
                    udid = createUDID(context);
                }
                FileUtil.write(context, UDID_FILE_NAME, UDID.objectToJson(udid));
                writeUDIDFile(udidFile, udid);

            } catch (Exception e) {

            }
        }

        // udid can only still be null here if createUDID threw above, in which case an unsaved
        // record is built. getAndroidVersion writes into the object it receives, so the cached
        // record's Build fields are refreshed on each call.
        return getAndroidVersion(udid == null ? createUDID(context) : udid);
    }
}
