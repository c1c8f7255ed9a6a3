/*
 * Builds and manages the local location of a downloaded update APK, named after its version code
 * inside an app-specific storage folder. The folder path is resolved lazily and cached in the
 * static apkDirPath, so every helper that needs it calls ensureApkDirPath first. clearApkDir
 * empties that folder, and isApkDownloaded checks only whether the expected file exists.
 */
package com.alveza.update.utils;

import android.content.Context;
import android.os.Environment;

import com.alveza.update.bean.XrkUpdateInfo;
import com.alveza.update.module.XrkUpdateManager;

import java.io.File;

public class FileUtil {

    /**
     * Cached folder path ending in a separator; null or empty until ensureApkDirPath first fills
     * it.
     */
    public static String apkDirPath;

    /**
     * Gives e.g. "57.apk" for version code 57, or an empty string for a null record; unlike
     * getApkFilePath it carries no folder.
     */
    public static String getApkFileName(XrkUpdateInfo updateInfo){
        String apkFileName="";
        if(updateInfo!=null){
            apkFileName=updateInfo.getVersion_code()+".apk";
        }

        return apkFileName;
    }

    public static String getApkFilePath(XrkUpdateInfo updateInfo){
        String apkFilePath="";
        if(updateInfo!=null) {
            ensureApkDirPath();
            // Plain concatenation works because the cached folder path always ends with a
            // separator.
            apkFilePath=apkDirPath+updateInfo.getVersion_code()+".apk";
        }

        return apkFilePath;
    }

    /**
     * Existence is the only test here; the file's size and checksum are not examined.
     */
    public static boolean isApkDownloaded(XrkUpdateInfo updateInfo){
        boolean isDownloaded=false;
        File apkFile=getApkFile(updateInfo);

        if(apkFile!=null && apkFile.exists()){
            isDownloaded=true;
        }

        return isDownloaded;
    }

    public static File getApkFile(XrkUpdateInfo updateInfo){
        if(updateInfo!=null) {
            File apkFile = new File(getApkFilePath(updateInfo));

            return apkFile;
        }

        return null;
    }

    private static void ensureApkDirPath(){
        if(apkDirPath==null || apkDirPath.isEmpty()){
            // Resolves the folder through the application object held by XrkUpdateManager, under a
            // fixed two-level subfolder name.
            apkDirPath=getStorageDirPath(XrkUpdateManager.getApplication(), "alveza"+ File.separator+"apk"+File.separator);
        }
    }

    public static void clearApkDir(){
        try {
            ensureApkDirPath();

            File apkDir=new File(apkDirPath);
            if(apkDir.exists() && apkDir.isDirectory()){
                File[] files=apkDir.listFiles();
                // Deletes only the folder's direct entries; any exception, including one from a
                // null listing, is caught and ignored.
                for(File file:files){
                    file.delete();
                }
            }
        }catch (Exception e){
        }
    }

    public static String getStorageDirPath(Context context, String dirName) {
        File externalFileDir = context.getExternalFilesDir(dirName);
        String dirPath = null;
        //如果存储卡没有挂载，返回内部存储的文件路径
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && null != externalFileDir) {
            dirPath = externalFileDir.getAbsolutePath() + File.separator;
        } else {
            dirPath = context.getFilesDir().getAbsolutePath() + File.separator;
        }

        File dirFile = new File(dirPath);
        // Creates the folder if absent; the returned path ends with a separator in both branches.
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        return dirPath;
    }
}
