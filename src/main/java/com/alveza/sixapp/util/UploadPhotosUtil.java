/*
 * Uploads images to a server through CommonController.uploadFile and reports results on the UI
 * thread. uploadImage sends one file as a multipart part with the user's ssoid and an optional
 * name, shows a loading dialog and calls an uploadListener. uploadPhotos shrinks and recompresses
 * each PhotoInfo via uploadPhoto and starts every upload at once. It tallies outcomes into two
 * shared lists guarded by LOCK while updating a progress dialog, and reports once through
 * UploadPhotosListener after all tasks end.
 */
package com.alveza.sixapp.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import bolts.Continuation;
import bolts.Task;

import com.alveza.base.util.GsonUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.CommonController;
import com.alveza.sixapp.controller.event.DataEvent;
import com.alveza.sixapp.controller.event.UploadResultEvent;
import com.alveza.sixapp.entity.PhotoInfo;
import com.alveza.sixapp.entity.PhotoList;
import com.alveza.sixapp.ui.dialog.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UploadPhotosUtil {
    /**
     * Width and height bounds passed to BitmapUtils.decodeSampledFile for every photo in
     * uploadPhotos.
     */
    private static final int MAX_WIDTH = 1920;
    private static final int MAX_HEIGHT = 1920;
    /**
     * Guards additions to the success and error lists in uploadPhotos, whose per-photo
     * continuations can finish in any order.
     */
    private static final Object LOCK = new Object();

    /**
     * Decodes the photo within MAX_WIDTH by MAX_HEIGHT, writes it out via compressToFile with 70
     * as its second argument, and uploads that file under the key file0. Decoding and compressing
     * run on the calling thread before the upload task is returned.
     */
    private static Task<UploadResultEvent> uploadPhoto(String url, PhotoInfo photoInfo) {
        String compressPath = photoInfo.getAbsolutePath();
        String uploadPath =
                BitmapUtils.compressToFile(
                        BitmapUtils.decodeSampledFile(compressPath, MAX_WIDTH, MAX_HEIGHT), 70);
        HashMap<String, Object> params = new HashMap<>();
        params.put("file0", new File(uploadPath));
        return CommonController.uploadFile(url, params);
    }

    /**
     * Overloads fill in defaults: an empty name, which the full overload then leaves out of the
     * request, and isShowToast true unless given.
     */
    public static void uploadImage(
            Context context, String path, String url, boolean isShowToast, uploadListener listener) {
        uploadImage(context, path, url, "", isShowToast, listener);
    }

    public static void uploadImage(
            Context context, String path, String url, uploadListener listener) {
        uploadImage(context, path, url, "", true, listener);
    }

    public static void uploadImage(
            Context context, String path, String url, String name, uploadListener listener) {
        uploadImage(context, path, url, name, true, listener);
    }

    /**
     * Sends the current user's ssoid, the file as a multipart part named file that carries its
     * file name, and name only when it is non-empty. The UI-thread callback does nothing, leaving
     * the dialog up and the listener uncalled, when the context is null, its activity is
     * finishing, or the task is not completed; context is cast to Activity for that check.
     */
    public static void uploadImage(
            Context context,
            String path,
            String url,
            String name,
            boolean isShowToast,
            uploadListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("ssoid", AccountManager.getInstance().getUser().ssoid);
        File image = new File(path);
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("multipart/form-data"), image);
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file", image.getName(), requestBody);
        params.put("file", body);
        if (!TextUtils.isEmpty(name)) {
            params.put("name", name);
        }
        LoadingDialog.showLoading(context, context.getString(R.string.uploading_wait));
        CommonController.uploadFile(url, params)
                .continueWith(
                        task -> {
                            if (context != null
                                    && !((Activity) context).isFinishing()
                                    && task.isCompleted()) {
                                DataEvent event = task.getResult();
                                // A non-null event with state 1 is success and its data, cast to
                                // String, goes to onSuccess; anything else fails. Either way the
                                // dialog is dismissed first, and a toast is shown only when
                                // isShowToast is false.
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

    public static void uploadPhotos(
            Context context,
            String url,
            List<PhotoInfo> photoInfoList,
            UploadPhotosListener listener) {
        // Rejects an empty url or a null or empty list through onInvalid before any dialog
        // appears; listener is called here without a null check.
        if (StringUtils.isEmpty(url) || photoInfoList == null || photoInfoList.isEmpty()) {
            listener.onInvalid();
            return;
        }
        int totalNum = photoInfoList.size();
        List<PhotoInfo> successPathList = new ArrayList<>();
        List<PhotoInfo> errorPathList = new ArrayList<>();
        LoadingDialog.updateOrShowLoading(context, "正在上传图片(0/" + totalNum + ")");
        Task.forResult(photoInfoList).continueWithTask(new Continuation<List<PhotoInfo>, Task<Void>>() {
            @Override
            public Task<Void> then(Task<List<PhotoInfo>> task) throws Exception {
                List<PhotoInfo> photos = task.getResult();
                final List<Task<UploadResultEvent>> tasks = new ArrayList<>();
                if (photos != null && photos.size() > 0) {
                    LoadingDialog.updateOrShowLoading(context, "正在上传图片(0/" + totalNum + ")");
                    // Each upload is started without waiting for the previous one, so uploads
                    // overlap and their continuations complete in any order.
                    for (final PhotoInfo photoInfo : photos) {
                        Task<UploadResultEvent> t = uploadPhoto(url, photoInfo).continueWith(
                                new Continuation<UploadResultEvent, UploadResultEvent>() {
                                    @Override
                                    public UploadResultEvent then(Task<UploadResultEvent> t) throws Exception {
                                        UploadResultEvent event = t.getResult();
                                        // State 1 parses the JSON reply into a PhotoList and adds
                                        // all its attachments to the success list; state 3 records
                                        // the original PhotoInfo as an error; any other state adds
                                        // to neither list.
                                        if (event.state == 1) {
                                            PhotoList photoList =
                                                    GsonUtils.fromJson((String) event.data, PhotoList.class);
                                            if (photoList != null) {
                                                synchronized (LOCK) {
                                                    successPathList.addAll(photoList.getAttachements());
                                                }
                                            }
                                        }
                                        if (event.state == 3) {
                                            synchronized (LOCK) {
                                                errorPathList.add(photoInfo);
                                            }
                                        }
                                        // The numerator is the success list size plus the error
                                        // list size: with 3 photos, one returning a single
                                        // attachment and one with state 3, it reads 2/3.
                                        LoadingDialog.updateOrShowLoading(context, "正在上传图片("
                                                + (successPathList.size() + errorPathList.size()) + "/" + totalNum
                                                + ")");
                                        return null;
                                    }
                                }, Task.UI_THREAD_EXECUTOR);
                        tasks.add(t);
                    }
                }
                // whenAll completes once every per-photo task has completed, whether it succeeded
                // or faulted.
                return Task.whenAll(tasks);
            }
        }).continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> t) throws Exception {
                LoadingDialog.dismissLoading();
                if (listener != null) {
                    listener.onComplete(photoInfoList, successPathList, errorPathList.size());
                }
                return null;
            }
        });
    }

    /**
     * Callbacks for uploadPhotos: onInvalid for rejected input, onComplete once every upload has
     * ended.
     */
    public interface UploadPhotosListener {

        void onInvalid();

        void onComplete(List<PhotoInfo> pathList, List<PhotoInfo> successPathList, int errorCount);
    }

    /**
     * Callbacks for uploadImage; onSuccess receives the server's data as a String.
     */
    public interface uploadListener {

        void onFailure();

        void onSuccess(String data);
    }
}
