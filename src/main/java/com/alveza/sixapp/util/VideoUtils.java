/*
 * Launches a video picker and checks what comes back before handing a local file path to a
 * listener. pickVideo stores a size limit in static fields and starts the picker with request code
 * 25. The hosting Activity must then pass its result to handlePickResult, which copies the chosen
 * content to a cache path and accepts it only if the path names an MP4 and the file is within the
 * limit. substringBetween is a standalone string helper.
 */
package com.alveza.sixapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alveza.base.util.FileUtils;
import com.alveza.base.util.MediaPickerCompat;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.WebView.JS.JShandler.UploadFileHandler;

import java.util.List;

public class VideoUtils {
    /**
     * Set by pickVideo and kept statically across calls; handlePickResult reads maxFileSizeMb,
     * where 0 or less skips the size check.
     */
    private static float compressScale;
    private static int maxFileSizeMb;

    public static void pickVideo(Context context, float compressScale, int maxFileSizeMb) {
        VideoUtils.compressScale = compressScale;
        VideoUtils.maxFileSizeMb = maxFileSizeMb;
        startPick(context, 25);
    }

    /**
     * Only an Activity can host the picker; any other Context makes this a silent no-op.
     */
    public static void startPick(Context context, int requestCode) {
        if (context instanceof Activity) {
            MediaPickerCompat.pickVideo((Activity) context, requestCode);
        }
    }

    public static void handlePickResult(
            Context context,
            Intent result,
            int requestCode,
            int resultCode,
            UploadFileHandler.MyVideoCompressListener listener) {
        // Cancellation maps to onCancel and any other non-OK result to onError; both return before
        // the intent is read.
        if (resultCode == Activity.RESULT_CANCELED) {
            if (listener != null) {
                listener.onCancel();
            }
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            if (listener != null) {
                listener.onError(context.getString(R.string.pick_video_get_error));
            }
            return;
        }

        if (FileUtils.checkSaveLocationExists()) {
            // The URI comes from the intent data, otherwise from the first entry MediaPickerCompat
            // reads from the result.
            Uri mUri = result.getData();
            if (mUri == null) {
                List<Uri> selected = MediaPickerCompat.readResultUris(result);
                if (!selected.isEmpty()) {
                    mUri = selected.get(0);
                }
            }

            String videoPath = MediaPickerCompat.copyUriToCachePath(context, mUri, "video_pick");
            // An empty copied path is reported as a cancel, not as an error.
            if (StringUtils.isEmpty(videoPath)) {
                if (listener != null) {
                    listener.onCancel();
                }
            } else {
                // The MP4 check is a substring test on the cached path for .mp4 or .MP4.
                if (videoPath.contains(".mp4") || videoPath.contains(".MP4")) {
                    long fileSize = FileUtils.getFileSize(videoPath);
                    // The limit is in megabytes: with maxFileSizeMb 10 the cap is 10 × 1024 × 1024
                    // = 10485760 bytes, and the error text appends the actual size in bytes.
                    if (maxFileSizeMb > 0 && fileSize > maxFileSizeMb * 1024 * 1024) {
                        if (listener != null) {
                            listener.onError(
                                    context.getString(R.string.pick_video_too_big_error) + "文件大小:" + fileSize);
                        }
                        return;
                    }
                    if (listener != null) {
                        listener.onFinish(videoPath);
                    }
                } else {
                    if (listener != null) {
                        listener.onError(context.getString(R.string.pick_video_not_mp4_error));
                    }
                    ToastUtils.toastMessage(
                            context, context.getString(R.string.pick_video_not_mp4_error));
                }
            }
        } else {
            if (listener != null) {
                listener.onError(context.getString(R.string.pick_video_no_storage_error));
            }
        }
    }

    /**
     * Returns the text after the first open up to the next close after it. A null, empty or absent
     * open starts at 0, and an empty or absent close runs to the end: for abc with open x and
     * close c, start is 0 and end is 2, giving ab; for a[b]c with [ and ] it gives b.
     */
    public static String substringBetween(String str, String open, String close) {
        int start = 0;
        if (open != null && !open.isEmpty()) {
            int end = str.indexOf(open);
            if (end > -1) {
                start = end + open.length();
            }
        }

        int end = str.indexOf(close, start);
        if (end < 0 || close.isEmpty()) {
            end = str.length();
        }

        return str.substring(start, end);
    }
}
