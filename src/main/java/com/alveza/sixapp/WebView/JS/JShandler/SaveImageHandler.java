/*
 * Saves an image from the web page to the device album and reports the outcome to a JS callback.
 * The callback form of call checks permission first, and a denied request is parked until
 * onRequestPermissionsResult replays it. A base64 data URL is decoded on a background task and
 * written to the web image cache; any other string is downloaded into the same directory. Each
 * path then copies the file to the album and sends a Result with code 200, 401 or 500 to the
 * callback. The call returns an async marker at once, while the two-argument call does nothing.
 */
package com.alveza.sixapp.WebView.JS.JShandler;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import bolts.Task;

import com.google.gson.annotations.SerializedName;
import com.alveza.base.download.DownloadTaskManager;
import com.alveza.base.util.FileUtils;
import com.alveza.base.util.SaveUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.AppManager;
import com.alveza.sixapp.WebView.JS.XRKJSBridge;
import com.alveza.sixapp.WebView.JS.XRKJSBridge.JSObject;
import com.alveza.sixapp.XRKApplicationLike;
import com.alveza.sixapp.bean.Permissions;
import com.alveza.sixapp.data.Cache;

public class SaveImageHandler extends XRKJSBridge.NativeHandler {

    /**
     * Only the variant with a callback does any work.
     */
    @Override
    public JSObject call(XRKJSBridge bridge, String params) {
        return null;
    }

    /**
     * Picks an extension by substring in the data URL header, e.g. "data:image/jpeg;base64" gives
     * "jpg". Unknown types fall back to "png", and null comes only from empty input.
     */
    private String getImageExtension(String type) {
        if (StringUtils.isEmpty(type)) {
            return null;
        }

        if (type.contains("png") || type.contains("PNG")) {              //png图片
            return "png";
        } else if (type.contains("jpg") || type.contains("jpeg")
                || type.contains("JPG") || type.contains("JPEG")) {     //jpg图片
            return "jpg";
        } else if (type.contains("gif") || type.contains("GIF")) {      //gif图片
            return "gif";
        }

        return "png";
    }

    @Override
    public JSObject call(XRKJSBridge bridge, String data, String callback) {
        Activity activity = AppManager.getInstance().getCurrentActivity();
        // Request code 100 ties this check to the one in onRequestPermissionsResult.
        if (!Permissions.checkPermission(activity, 100)) {
            // The bridge, data and callback are kept so the same call can be replayed once
            // permission is granted.
            XRKJSBridge.setPermissionRequest(this, new XRKJSBridge.Action(bridge, data, callback));
            return null;
        }
        // Empty data reports 401 when storage permission is missing on an older device, otherwise
        // 500.
        if (StringUtils.isEmpty(data)) {
            sendResult(bridge, callback,
                    needsStoragePermission(XRKApplicationLike.getInstance()) ?
                            Result.newNoPermission() : Result.newFail());
            return null;
        }

        // Both the data:image/ prefix and the ";base64," marker are required; anything else is
        // treated as a URL to download.
        if (data.startsWith("data:image/") && data.contains(";base64,")) {
            Task
                    .callInBackground(() -> {
                        // Splitting on commas makes the last piece the payload and the first the
                        // header, e.g. "data:image/png;base64,XYZ" gives header
                        // "data:image/png;base64" and payload "XYZ".
                        String[] imageData = data.split(",");
                        String base64Str = imageData != null && imageData.length > 0 ? imageData[imageData.length - 1] : null;
                        // A null return reaches the continuation as an empty path and is reported
                        // as failure.
                        if (base64Str == null || "".equals(base64Str)) {
                            return null;
                        }

                        String imageType = getImageExtension(imageData[0]);
                        if (StringUtils.isEmpty(imageType)) {
                            return null;
                        }

                        // The file name is the current time in milliseconds plus the extension,
                        // placed in the web image cache directory.
                        String base64ImagePath = Cache.getWebImageFileDirectory() +
                                System.currentTimeMillis() +
                                "." + imageType;
                        // Invalid base64 makes decode throw, which faults the task; the
                        // continuation then reports failure.
                        byte[] imageByte = Base64.decode(base64Str, Base64.NO_WRAP);
                        if (imageByte != null && imageByte.length > 0 && FileUtils.writeFile(imageByte, base64ImagePath)) {
                            return base64ImagePath;
                        }

                        return null;
                    })
                    .continueWith(task -> {
                        String path = task.getResult();
                        // Success needs both an unfaulted task and a non-empty path.
                        if (!task.isFaulted() && StringUtils.isNotEmpty(path)) {
                            saveToAlbum(bridge.getContext(), path);
                            sendResult(bridge, callback, Result.newSuccess());
                        } else {
                            sendResult(bridge, callback,
                                    needsStoragePermission(XRKApplicationLike.getInstance()) ?
                                            Result.newNoPermission() : Result.newFail());
                        }
                        return null;
                    }, Task.UI_THREAD_EXECUTOR);

        } else {
            // Downloads are always named with a .png suffix, whatever the image type.
            final String path = Cache.getWebImageFileDirectory();
            final String name = System.currentTimeMillis() + ".png";
            DownloadTaskManager.getInstance()
                    .addTask(data, path, name, new DownloadTaskManager.DownloadListener() {
                        @Override
                        public void prepare() {

                        }

                        @Override
                        public void completed(boolean isNew) {
                            // If the bridge lost its context before the download finished, nothing
                            // is saved or reported.
                            if (bridge == null || bridge.getContext() == null) {
                                return;
                            }
                            // path + name is the same target that was handed to addTask.
                            saveToAlbum(bridge.getContext(), path + name);
                            sendResult(bridge, callback, Result.newSuccess());
                        }

                        @Override
                        public void paused() {

                        }

                        @Override
                        public void error(Throwable e) {
                            // Same 401-or-500 rule as the other failure paths.
                            sendResult(bridge, callback,
                                    needsStoragePermission(XRKApplicationLike.getInstance()) ?
                                            Result.newNoPermission() : Result.newFail());
                        }

                        @Override
                        public void progress(int percent) {

                        }
                    });
        }


        // Returned at once; the real outcome reaches the page later through the callback.
        return JSObject.newCallbackAsycnJSObject();
    }

    private void sendResult(XRKJSBridge bridge, String callback, Result result) {
        // A result is dropped when there is no context or no callback name to call.
        if (bridge == null || bridge.getContext() == null || TextUtils.isEmpty(callback)) {
            return;
        }

        bridge.callHandler(callback, result);
    }

    @Override
    public void onRequestPermissionsResult(Object obj, int code, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(obj, code, permissions, grantResults);
        // Only actions parked by this handler with code 100 are handled.
        if (!(obj instanceof XRKJSBridge.Action)
                || code != 100) {
            return;
        }

        XRKJSBridge.Action action = (XRKJSBridge.Action)obj;
        if (action.bridge == null || action.bridge.getContext() == null
                || TextUtils.isEmpty(action.data)) {
            return;
        }

        boolean hasPermission = true;
        // Any denied entry counts as refusal; an empty grantResults array leaves hasPermission
        // true and replays the call.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                hasPermission = false;
                break;
            }
        }

        if (hasPermission) {
            // The replay goes back through call, which checks permission again before saving.
            call(action.bridge, action.data, action.callback);
        } else{
            if (!TextUtils.isEmpty(action.callback)) {
                // A refusal is reported as 401 when the page supplied a callback.
                action.bridge.callHandler(action.callback, Result.newNoPermission());
            }
        }
    }

    private void saveToAlbum(Context context, String picturePath) {
        SaveUtils.saveImgToAlbum(context, picturePath);
    }

    /**
     * True only with a non-null context, an API level below 29 and WRITE_EXTERNAL_STORAGE not
     * granted. It decides whether a failure is reported as 401 or 500.
     */
    public static boolean needsStoragePermission(Context context) {
        return context != null
                && android.os.Build.VERSION.SDK_INT < 29
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Sent to the callback as {code, msg}: 200 success, 401 no storage permission, 500 any other
     * failure.
     */
    static class Result extends JSObject {

        @SerializedName("code")
        public int code;

        @SerializedName("msg")
        public String msg;

        public static Result newNoPermission() {
            Result r = new Result();
            r.code = 401;
            r.msg = "无存储权限";

            return r;
        }

        public static Result newFail() {
            Result r = new Result();
            r.code = 500;
            r.msg = "失败";

            return r;
        }

        public static Result newSuccess() {
            Result r = new Result();
            r.code = 200;
            r.msg = "成功";

            return r;
        }
    }
}
