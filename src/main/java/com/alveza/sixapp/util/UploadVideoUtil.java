/*
 * Uploads one video file through CommonController.uploadFile as a multipart part named file,
 * together with the user's token and any query parameters moved out of the upload URL. A loading
 * dialog that cannot be cancelled stays up until the task's UI-thread callback dismisses it, after
 * which the UploadListener gets onSuccess with the server's data or onFailure.
 */
package com.alveza.sixapp.util;

import android.app.Activity;
import android.content.Context;

import bolts.Task;

import com.alveza.base.util.ToastUtils;
import com.alveza.base.util.URLUtil;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.CommonController;
import com.alveza.sixapp.controller.event.DataEvent;
import com.alveza.sixapp.controller.event.UploadResultEvent;
import com.alveza.sixapp.ui.dialog.LoadingDialog;

import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UploadVideoUtil {
    /**
     * Shorthand that passes isShowToast as true.
     */
    public static void uploadVideo(
            Context context, String path, String url, UploadListener listener) {
        uploadVideo(context, path, url, true, listener);
    }

    public static void uploadVideo(
            Context context,
            String path,
            String url,
            boolean isShowToast,
            UploadListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        // Query parameters become form fields and the URL is cut at the first ?, so host/path?a=1
        // posts to host/path with whatever URLUtil.getParams returns for a=1. Because file and
        // token are put afterwards, they replace any query keys of the same name.
        if (url.contains("?")) {
            params.putAll(URLUtil.getParams(url));
            String[] tempArray = url.split("\\?");
            if (tempArray.length > 0) {
                url = tempArray[0];
            }
        }

        File video = new File(path);
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("multipart/form-data"), video);
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file", video.getName(), requestBody);
        params.put("file", body);
        params.put("token", AccountManager.getInstance().getUser().token);
        LoadingDialog.showUncancelableLoading(context, context.getString(R.string.uploading_wait));
        CommonController.uploadFile(url, params)
                .continueWith(
                        task -> {
                            // Nothing runs, not even the dialog dismissal, when the context is
                            // null, its activity is finishing, or the task is not completed;
                            // context is cast to Activity here. A non-null event with state 1 is
                            // success, anything else fails, and a toast appears only when
                            // isShowToast is false.
                            if (context != null
                                    && !((Activity) context).isFinishing()
                                    && task.isCompleted()) {
                                DataEvent event = task.getResult();
                                if (event != null && event.state == 1) {
                                    LoadingDialog.dismissLoading();
                                    if (!isShowToast) {
                                        ToastUtils.toastMessage(
                                                context, context.getString(R.string.upload_succ));
                                    }
                                    if (listener != null) {
                                        listener.onSuccess((String) event.data);
                                    }
                                } else {
                                    LoadingDialog.dismissLoading();
                                    if (!isShowToast) {
                                        ToastUtils.toastMessage(
                                                context, context.getString(R.string.upload_fail));
                                    }
                                    if (listener != null) {
                                        listener.onFailure();
                                    }
                                }
                            }
                            return null;
                        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Callbacks for uploadVideo; onSuccess receives the server's data as a String.
     */
    public interface UploadListener {

        void onFailure();

        void onSuccess(String data);
    }
}
