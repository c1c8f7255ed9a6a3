/*
 * Saves a video that a web page hands over through the JS bridge to the device album, and reports
 * the outcome to the page's JS callback. call first checks permission with request code 100. When
 * the permission is missing, it parks the request, and onRequestPermissionsResult replays it once
 * the user answers. A base64 data URL is decoded and written on a Bolts background thread, then
 * saved and reported on the UI thread. An http or https address is fetched with OkDownload while a
 * DownloadDialog shows progress. Both paths write into the web video cache directory under a
 * millisecond-timestamp name.
 */
package com.alveza.sixapp.WebView.JS.JShandler;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.concurrent.Callable;

import bolts.Task;

import com.google.gson.annotations.SerializedName;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener3;
import com.alveza.base.util.FileUtils;
import com.alveza.base.util.SaveUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.AppManager;
import com.alveza.sixapp.WebView.JS.XRKJSBridge;
import com.alveza.sixapp.XRKApplicationLike;
import com.alveza.sixapp.bean.Permissions;
import com.alveza.sixapp.data.Cache;
import com.alveza.sixapp.ui.dialog.DownloadDialog;

public class SaveVideoHandler extends XRKJSBridge.NativeHandler {

    @Override
    public XRKJSBridge.JSObject call(final XRKJSBridge xrkjsBridge, final String data, final String callback) {
        // Request code 100 must match the one checked in onRequestPermissionsResult. The parked
        // Action keeps data and callback so the call can be replayed, and returning null gives the
        // page no immediate result.
        if(!Permissions.checkPermission(AppManager.getInstance().getCurrentActivity(), 100)) {
            //提示 权限申请弹起
            XRKJSBridge.setPermissionRequest(this, new XRKJSBridge.Action(xrkjsBridge, data, callback));
            return null;
        }

        if(StringUtils.isEmpty(data)){
            // Every error report makes the same choice: below Android Q with write-storage denied
            // the page gets code 401, otherwise it gets the specific failure code.
            sendResult(xrkjsBridge, callback, needsStoragePermission(XRKApplicationLike.getInstance()) ? Result.newNoPermission() : Result.newFail());
            return null;
        }
        // Unparsable JSON gives null here, which the next check reports as a parameter error, the
        // same as a missing url.
        final JSSaveInfo jsSaveInfo = XRKJSBridge.JSObject.fromJsonString(data, JSSaveInfo.class);
        if (jsSaveInfo == null || StringUtils.isEmpty(jsSaveInfo.url)) {
            sendResult(xrkjsBridge, callback, needsStoragePermission(XRKApplicationLike.getInstance()) ? Result.newNoPermission() : Result.paramFail());
            return null;
        }
        String url = jsSaveInfo.url;
        // Both markers are required; a data URL of another type, or one without the base64 marker,
        // falls to the final else branch as a parameter error.
        if (url.startsWith("data:video/") && url.contains(";base64,")) {
            // Decoding and writing run off the main thread; the continuation runs on the UI thread
            // executor, so the album save and the JS callback always happen on the main thread.
            Task.callInBackground(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    String filePath = null;
                    String baseStr = null;
                    // Example: "data:video/mp4;base64,<payload>" splits into the header
                    // "data:video/mp4;base64" and the payload; the last element is decoded and the
                    // first supplies the file type.
                    String[] base64 = url.split(",");
                    if (base64.length > 0) {
                        baseStr = base64[base64.length - 1];
                    }
                    if (baseStr != null && !"".equals(baseStr)) {
                        // getVideoSuffix yields only "mp4" or null, so a header without mp4 ends
                        // the task with null, which the continuation reports as code 500 or 401.
                        String suffix = getVideoSuffix(base64[0]);
                        if (StringUtils.isEmpty(suffix) && !"mp4".equals(suffix)) {
                            return null;
                        } else {
                            // The directory and timestamp are concatenated directly, giving the
                            // current epoch milliseconds plus ".mp4" as the name.
                            filePath = Cache.getWebVideoFileDirectory() + System.currentTimeMillis() + "." + suffix;
                            // Invalid base64 makes decode throw and faults the task. An empty byte
                            // array or a failed write clears filePath instead, and all three end
                            // in the failure report.
                            byte[] videoBytes = Base64.decode(baseStr, Base64.NO_WRAP);
                            if (videoBytes != null && videoBytes.length > 0) {
                                if (!FileUtils.writeFile(videoBytes, filePath)) {
                                    filePath = null;
                                }
                            } else {
                                filePath = null;
                            }
                        }
                    }
                    return filePath;
                }
            }).continueWith(task -> {
                // A faulted task yields no usable path, so the isFaulted check and the empty-path
                // check together route every failed decode to the failure report.
                String path = task.getResult();
                if (!task.isFaulted() && StringUtils.isNotEmpty(path)) {
                    saveVideoToAlbum(xrkjsBridge.getContext(), path);
                    sendResult(xrkjsBridge, callback, Result.newSuccess());
                } else {
                    sendResult(xrkjsBridge, callback, needsStoragePermission(XRKApplicationLike.getInstance()) ? Result.newNoPermission() : Result.newFail());
                }
                return null;
            }, Task.UI_THREAD_EXECUTOR);
            // The async marker tells the bridge that the real result arrives later through
            // callback.
            return XRKJSBridge.JSObject.newCallbackAsycnJSObject();
        } else if (url.startsWith("https://") || url.startsWith("http://")) {
            // The dialog is shown only when the download starts, and is closed, cancelled or
            // dismissed in the terminal callbacks below.
            final DownloadDialog downloadDialog = new DownloadDialog(xrkjsBridge.getContext())
                    .setProgress(0)
                    .setCancelText("取消保存");
            final String parentPath = Cache.getWebVideoFileDirectory();
            final String fileName = System.currentTimeMillis() + ".mp4";
            // The 150 ms minimum interval throttles progress callbacks, and false for
            // pass-if-already-completed makes OkDownload fetch again rather than reuse a completed
            // file; each call also gets a fresh timestamp name.
            DownloadTask task = new DownloadTask.Builder(url, parentPath, fileName)
                    .setMinIntervalMillisCallbackProcess(150)
                    .setPassIfAlreadyCompleted(false)
                    .build();

            task.enqueue(new DownloadListener3() {
                @Override
                protected void started(@NonNull DownloadTask task) {
                    downloadDialog.showSafely();
                }

                @Override
                public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
                    // Example: 30 of 120 bytes gives floor(0.25 * 100) = 25. A zero totalLength
                    // (length unknown) gives no rate.
                    if (totalLength <= 0) return;
                    int rate = (int) Math.floor(currentOffset / (totalLength * 1.0) * 100);
                    downloadDialog.setProgress(rate);
                }

                @Override
                public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {
                }

                @Override
                protected void completed(@NonNull DownloadTask task) {
                    // The album copy uses parentPath plus fileName, which must match the builder
                    // arguments. Without a context the file stays only in the cache directory, yet
                    // success is still reported.
                    downloadDialog.close();
                    if (xrkjsBridge.getContext() != null) {
                        saveVideoToAlbum(xrkjsBridge.getContext(), parentPath + fileName);
                    }
                    sendResult(xrkjsBridge, callback, Result.newSuccess());
                }

                @Override
                protected void canceled(@NonNull DownloadTask task) {
                    downloadDialog.cancel();
                    // Cancellation reports code 301, or 401 when needsStoragePermission holds.
                    sendResult(xrkjsBridge, callback, needsStoragePermission(XRKApplicationLike.getInstance()) ? Result.newNoPermission() : Result.newCancel());
                }

                @Override
                protected void error(@NonNull DownloadTask task, @NonNull Exception e) {
                    downloadDialog.dismissIfShowing();
                    // error here and warn below both dismiss the dialog and report code 500 with
                    // the download-failure message, or 401 when storage permission is missing.
                    sendResult(xrkjsBridge, callback, needsStoragePermission(XRKApplicationLike.getInstance()) ? Result.newNoPermission() : Result.downloadFail());
                }

                @Override
                protected void warn(@NonNull DownloadTask task) {
                    downloadDialog.dismissIfShowing();
                    sendResult(xrkjsBridge, callback, needsStoragePermission(XRKApplicationLike.getInstance()) ? Result.newNoPermission() : Result.downloadFail());
                }

                @Override
                public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {
                }
            });

        } else {
            sendResult(xrkjsBridge, callback, needsStoragePermission(XRKApplicationLike.getInstance()) ? Result.newNoPermission() : Result.paramFail());
            return null;
        }

        // Only the http and https branch reaches here, since the other branches return early.
        return XRKJSBridge.JSObject.newCallbackAsycnJSObject();
    }

    /**
     * Matches "mp4" in all-lower or all-upper case anywhere in the header; any other type, or a
     * null or empty header, gives null.
     */
    private String getVideoSuffix(String base64Head) {
        if (StringUtils.isEmpty(base64Head)) {
            return null;
        }
        if (base64Head.contains("mp4") || base64Head.contains("MP4")) {
            return "mp4";
        }
        return null;
    }

    @Override
    public void onRequestPermissionsResult(Object data, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(data, requestCode, permissions, grantResults);
        // Only request code 100, the one call uses, with an Action payload is handled here; other
        // requests reach the superclass alone.
        if (data instanceof XRKJSBridge.Action && requestCode == 100) {
            XRKJSBridge.Action action = (XRKJSBridge.Action) data;
            XRKJSBridge bridge = action.bridge;
            if (bridge == null || bridge.getContext() == null || TextUtils.isEmpty(action.data)) {
                return;
            }
            // Granted only when every entry is PERMISSION_GRANTED; an empty grantResults array
            // leaves it true and replays the call.
            boolean granted = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) granted = false;
            }
            if (granted) {
                // The replay runs the full call again, including the permission check, so a
                // still-missing permission parks the request once more.
                call(action.bridge, action.data, action.callback);
            } else {
                if (!TextUtils.isEmpty(action.callback)) {
                    // Denial is reported with code 401 directly, because the guard above has
                    // already checked the bridge and its context.
                    action.bridge.callHandler(action.callback, Result.newNoPermission());
                }
            }
        }
    }

    /**
     * Results are silently dropped when the bridge, its context or the callback name is missing,
     * so a page without a callback gets no reply.
     */
    private void sendResult(XRKJSBridge bridge, String callback, Result result) {
        if (bridge != null && bridge.getContext() != null && !TextUtils.isEmpty(callback)){
            bridge.callHandler(callback, result);
        }
    }

    private void saveVideoToAlbum(Context context, String path) {
        // 保存视频至相册
        SaveUtils.saveVideoToAlbum(context, path);
    }

    /**
     * True only for a non-null context, an SDK level below Android Q (API 29) and
     * WRITE_EXTERNAL_STORAGE not granted. From Q on it is always false, so error branches report
     * their specific code.
     */
    public static boolean needsStoragePermission(Context context) {
        return context != null && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * This overload returns nothing; the callback-aware three-argument overload above does all the
     * work.
     */
    @Override
    public XRKJSBridge.JSObject call(XRKJSBridge xrkjsBridge, String data) {
        return null;
    }

    /**
     * Sent to the page as msg and code. 200 is success, 401 means no storage permission and 301 a
     * user cancel; every failure is 500, told apart only by msg.
     */
    static class Result extends XRKJSBridge.JSObject {
        @SerializedName("msg")
        public String msg;
        @SerializedName("code")
        public int code;

        public static Result newSuccess() {
            Result result = new Result();
            result.code = 200;
            result.msg = "成功";
            return result;
        }

        public static Result newNoPermission() {
            Result result = new Result();
            result.code = 401;
            result.msg = "无存储权限";
            return result;
        }

        public static Result newFail() {
            Result result = new Result();
            result.code = 500;
            result.msg = "失败：二进制文件非MP4格式或内容为空";
            return result;
        }

        public static Result paramFail() {
            Result result = new Result();
            result.code = 500;
            result.msg = "失败: 参数异常";
            return result;
        }

        public static Result downloadFail() {
            Result result = new Result();
            result.code = 500;
            result.msg = "失败: 下载文件失败";
            return result;
        }

        public static Result newCancel() {
            Result result = new Result();
            result.code = 301;
            result.msg = "用户取消下载";
            return result;
        }
    }

    /**
     * url holds either a base64 video data URL or an http or https address; anything else is
     * rejected as a parameter error.
     */
    public class JSSaveInfo extends XRKJSBridge.JSObject {
        public String url;
    }

}
