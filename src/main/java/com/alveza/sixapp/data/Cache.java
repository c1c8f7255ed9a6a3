/*
 * Builds the app's storage directory paths, each ending in a separator, and creates each directory
 * when it is asked for. Durable data sits under the app-specific external files directory for the
 * data folder, or under the internal files directory when external storage is not mounted or gives
 * no directory. Temporary data sits under the external or internal cache directory chosen the same
 * way. Each getter builds on a parent getter, so one call creates every level down its chain and
 * logs the base path. All paths come from the application instance, which must exist before any
 * getter runs.
 */
package com.alveza.sixapp.data;

import android.content.Context;
import android.os.Environment;

import com.alveza.base.util.LogUtil;
import com.alveza.sixapp.XRKApplicationLike;

import java.io.File;

public class Cache {
    public static final String TAG = "Cache";

    // 文件夹
    public static final String APP_DATA_PATH = "alveza";
    /**
     * Subfolder names: images, video and pdf are joined below the data root, temp below the cache
     * root.
     */
    public static final String APP_IMAGES_PATH = "images";
    public static final String APP_VIDEO_PATH = "video";
    public static final String APP_TEMP_PATH = "temp";
    public static final String APP_PDF_PATH = "pdf";

    public static String getAppDataPath() {
        // On the internal fallback the folder name is not used, so the data root is the files
        // directory itself.
        return getPrivateFilePath(XRKApplicationLike.getInstance(), APP_DATA_PATH);
    }

    public static String getAppImagesPath() {
        // Example: with external storage mounted this gives the external files directory's alveza
        // folder followed by images/.
        String imagePath = getAppDataPath() + APP_IMAGES_PATH + File.separator;
        makeDir(imagePath);
        return imagePath;
    }

    public static String getAppPDFPath() {
        String path = getAppDataPath() + APP_PDF_PATH + File.separator;
        makeDir(path);
        return path;
    }

    public static String getAppTempPath() {
        // Temp goes under the cache root, where the platform treats files as cache, not under the
        // data root.
        String tempPath = getPrivateCachePath(XRKApplicationLike.getInstance()) + APP_TEMP_PATH + File.separator;
        makeDir(tempPath);
        LogUtil.i(TAG, "tempPath = " + tempPath);
        return tempPath;
    }

    public static String getAppVideoPath() {
        String videoPath = getAppDataPath() + APP_VIDEO_PATH + File.separator;
        makeDir(videoPath);
        return videoPath;
    }

    public static String getBrowserImageFileDirectory() {
        String imagePath = getAppImagesPath() + "browserImage" + File.separator;
        makeDir(imagePath);
        return imagePath;
    }

    public static String getCameraImageFileDictory() {
        // Only the temp parent is created here; callers must create cameraImage/ themselves, and
        // the same holds for cropImage/ below.
        String shotImageFilePath = getAppTempPath() + "cameraImage/";
        return shotImageFilePath;
    }

    public static String getCropImageFileDictory() {
        String cropImageFilePath = getAppTempPath() + "cropImage/";
        return cropImageFilePath;
    }

    public static String getExoMusicCachePath() {
        String musicCacheFilePath = getAppDataPath() + "exo_music" + File.separator;
        makeDir(musicCacheFilePath);
        return musicCacheFilePath;
    }

    public static String getPosterConfigFileDirectory() {
        String posterConfigFilePath = getAppDataPath() + "posterConfig" + File.separator;
        makeDir(posterConfigFilePath);
        return posterConfigFilePath;
    }

    public static String getPosterImageFileDirectory() {
        String posterFilePath = getAppImagesPath() + "poster" + File.separator;
        makeDir(posterFilePath);
        return posterFilePath;
    }

    public static String getPrivateCachePath(Context context) {
        File cacheDir = context.getExternalCacheDir();
        String cachePath;
        // The external cache is used only when storage is mounted and the platform returned a
        // directory, since getExternalCacheDir can return null.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) &&
                cacheDir != null) {
            cachePath = cacheDir.getAbsolutePath() + File.separator;
        } else {
            cachePath = context.getCacheDir().getAbsolutePath() + File.separator;
        }
        makeDir(cachePath);
        LogUtil.i(TAG, "cachePath = " + cachePath);
        return cachePath;
    }

    /**
     * 获取本地私有路径
     * 注意：同一类数据或功能使用同一个文件夹
     *
     * @param folder 需要使用的目录
     * @return 私有目录全路径
     */
    public static String getPrivateFilePath(Context context, String folder) {
        // Looked up before the mounted check, so it may be null; the condition below covers that
        // case.
        File dataDir = context.getExternalFilesDir(folder);
        String dataPath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) &&
                dataDir != null) {
            dataPath = dataDir.getAbsolutePath() + File.separator;
        } else {
            dataPath = context.getFilesDir().getAbsolutePath() + File.separator;
        }
        makeDir(dataPath);
        LogUtil.i(TAG, "dataPath = " + dataPath);
        return dataPath;
    }

    /**
     * 推广图片文件夹路径
     */
    public static String getPromotionImageFileDirectory() {
        String promotionImageFilePath = getAppImagesPath() + "promotion" + File.separator;
        makeDir(promotionImageFilePath);
        return promotionImageFilePath;
    }

    /**
     * 屏幕录制路径
     */
    public static String getScreenRecordFileDirectory() {
        // Recordings go to video/plan/ under the data root, and getScreenRecordTempFileDirectory
        // uses temp/plan/ under the cache root.
        String screenRecordFilePath = getAppVideoPath() + "plan" + File.separator;
        makeDir(screenRecordFilePath);
        return screenRecordFilePath;
    }

    public static String getScreenRecordTempFileDirectory() {
        String screenRecordTempFilePath = getAppTempPath() + "plan" + File.separator;
        makeDir(screenRecordTempFilePath);
        return screenRecordTempFilePath;
    }

    /**
     * 截屏保存的路径
     */
    public static String getScreenShotImageFileDirectory() {
        String screenShotImageFilePath = getAppImagesPath() + "XRKShot" + File.separator;
        makeDir(screenShotImageFilePath);
        return screenShotImageFilePath;
    }

    public static String getUploadImageFileDirectory() {
        // Uploads share the images root itself, with no subfolder.
        String shotImageFilePath = getAppImagesPath();
        makeDir(shotImageFilePath);
        return shotImageFilePath;
    }

    /**
     * 视频文件夹路径
     */
    public static String getVideoFileDirectory() {
        String videoPath = getAppVideoPath() + "promotion" + File.separator;
        makeDir(videoPath);

        return videoPath;
    }

    public static String getWebImageFileDirectory() {
        // browser/ here and browserImage/ from getBrowserImageFileDirectory are two different
        // directories.
        String imagePath = getAppImagesPath() + "browser" + File.separator;
        makeDir(imagePath);
        return imagePath;
    }

    public static String getWebVideoFileDirectory() {
        String videoPath = getAppVideoPath() + "browser" + File.separator;
        makeDir(videoPath);
        return videoPath;
    }

    /**
     * 创建文件夹
     *
     * @param dirs 需要创建的目录
     */
    private static void makeDir(String dirs) {
        File folder = new File(dirs);
        if (!folder.exists()) {
            // mkdirs also creates missing parent folders, which the chained getters depend on.
            folder.mkdirs();
        }
    }

}
