package com.alveza.sixapp.util;

import android.app.Activity;

import com.alveza.sixapp.entity.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Uploads a batch of photos to an attachments url (through UploadPhotosUtil) and reports to one
 * callback.
 */
public class PhotoUploadUtil {

    /**
     * Callers override the callbacks they need.
     */
    public interface UploadCallback {
        /**
         * The upload has started.
         */
        default void onUploadStart() {
        }

        /**
         * failCount photos failed; then failed holds the batch's photos, to be offered again.
         */
        default void onUploadResult(List<PhotoInfo> success, List<PhotoInfo> failed, int failCount) {
        }

        /**
         * Every photo was uploaded (also for an empty batch).
         */
        default void onUploadSuccess() {
        }

        default void onUploadFinished(List<PhotoInfo> pendingPhotos, List<PhotoInfo> uploaded, int errorCount) {
        }
    }

    public static void upload(Activity activity, String url, final List<PhotoInfo> photos,
                              final UploadCallback callback) {
        callback.onUploadStart();
        UploadPhotosUtil.uploadPhotos(activity, url, photos, new UploadPhotosUtil.UploadPhotosListener() {
            @Override
            public void onInvalid() {
                List<PhotoInfo> none = new ArrayList<PhotoInfo>();
                callback.onUploadResult(none, none, 0);
                callback.onUploadSuccess();
                callback.onUploadFinished(photos == null ? none : photos, none, 0);
            }

            @Override
            public void onComplete(List<PhotoInfo> pathList, List<PhotoInfo> successPathList, int errorCount) {
                List<PhotoInfo> failed = new ArrayList<PhotoInfo>();
                if (errorCount > 0) {
                    failed.addAll(pathList);
                }
                callback.onUploadResult(successPathList, failed, errorCount);
                if (errorCount == 0) {
                    callback.onUploadSuccess();
                }
                callback.onUploadFinished(pathList, successPathList, errorCount);
            }
        });
    }
}
