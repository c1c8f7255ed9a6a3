/*
 * Handles a page request to upload an image or a video. call parses a JSUploadInfo into the shared
 * uploadInfo field and passes it to handleUploadInfo, which sets uploadUrl and opens either the
 * photo dialog or the video picker. Picked results come back through onActivityResult, which
 * resolves the file and hands it to uploadImage or uploadVideoFile; these post to uploadUrl and
 * report to the page by running uploadImgResult or uploadVideoResult in the web view.
 * onRequestPermissionsResult either reports a denial or reruns handleUploadInfo with the stored
 * request. Since uploadUrl, hasCrop and uploadInfo are instance fields, each new call replaces the
 * state of the one before.
 */
package com.alveza.sixapp.WebView.JS.JShandler;

import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.AppManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.WebView.JS.XRKJSBridge;
import com.alveza.sixapp.bean.Permissions;
import com.alveza.sixapp.ui.dialog.SelectDialog;
import com.alveza.sixapp.ui.widget.WebView.MyWebView;
import com.alveza.sixapp.util.PhotoUtils;
import com.alveza.sixapp.util.ToastUtil;
import com.alveza.sixapp.util.UploadPhotosUtil;
import com.alveza.sixapp.util.UploadVideoUtil;
import com.alveza.sixapp.util.VideoUtils;

public class UploadFileHandler extends XRKJSBridge.NativeHandler {

    @Override
    public void onRequestPermissionsResult(Object arg, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request codes 100 and 105 are handled; arg must be the Action that carries the
        // bridge and the name of the page callback to run.
        if (requestCode == 100 || requestCode == 105) {
            XRKJSBridge.Action action = (XRKJSBridge.Action) arg;
            XRKJSBridge jsBridge = action.bridge;
            if (jsBridge == null || jsBridge.getContext() == null) {
                return;
            }
            boolean isAllGranted = true;
            //判断是否所有的权限都已经授予了
            for (int grant : grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                }
            }
            if (!isAllGranted) {
                MyWebView webView = action.bridge.getWebView();
                // Builds a javascript: URL that calls the page function named in action.callback
                // with deal set to error.
                String jsStr = "javascript:" + action.callback + "({data:{deal:\"error\", msg:\"用户拒绝权限\"}})";
                JSHookAop.loadUrl(webView, jsStr);
                webView.loadUrl(jsStr);
                return;
            }
            //有权限后，继续请求接口
            if (uploadInfo != null && uploadInfo.type != 0) {
                handleUploadInfo(action.bridge, uploadInfo);
            }
        }
    }


    /**
     * Target of the current upload; cleared at the start of each handleUploadInfo and checked
     * before any file is sent.
     */
    String uploadUrl = null;

    /**
     * True when the last image request had cropRate above 0; decides whether an empty pick on
     * codes 15 and 16 is reported to the page.
     */
    private boolean hasCrop;

    /**
     * Last request parsed in call; also read for tipsHide during uploads and reused after
     * permissions are granted.
     */
    JSUploadInfo            uploadInfo;

    @Override
    public void onActivityResult(final XRKJSBridge jsBridge, int requestCode, int resultCode, Intent intent) {
        // With no web view there is nowhere to deliver a result, so the activity result is
        // dropped.
        if (jsBridge == null || jsBridge.getWebView() == null) {
            return;
        }
        final MyWebView webView = jsBridge.getWebView();
        switch (requestCode) {
            // photo picked from the crop dialog
            case 15:
            case 16: {
                // An empty path is treated as no photo picked.
                String photoPath = PhotoUtils.handlePickResult(jsBridge.getContext(), intent, requestCode, resultCode);
                if (StringUtils.isEmpty(photoPath)) {
                    // With cropping on, an empty path returns without telling the page; without
                    // cropping the page gets a cancel result.
                    if (!hasCrop) {
                        //不裁剪的时候，选取和拍照某一个取消，就会取消掉
                        String jsStr = "javascript:uploadImgResult({data:{deal:\"cancel\", msg:\"用户取消选择\"}})";
                        JSHookAop.loadUrl(webView, jsStr);
                        webView.loadUrl(jsStr);
                    }
                    return;
                }
                uploadImage(jsBridge, photoPath);
                break;
            }
            // Code 19 reports a cancel on an empty path whether or not cropping is on.
            case 19:
                String photoPath = PhotoUtils.handlePickResult(jsBridge.getContext(), intent, requestCode, resultCode);
                if (StringUtils.isEmpty(photoPath)) {
                    String jsStr = "javascript:uploadImgResult({data:{deal:\"cancel\", msg:\"用户取消选择\"}})";
                    JSHookAop.loadUrl(webView, jsStr);
                    webView.loadUrl(jsStr);
                    return;
                }
                uploadImage(jsBridge, photoPath);
                break;
            // video picked
            case 25:
                // The loading indicator stays up until the listener ends the flow: onCancel and
                // onError hide it, and onFinish hides it only when the web view is gone, otherwise
                // handing off to uploadVideoFile.
                ToastUtil.showLoading(jsBridge.getContext(),jsBridge.getContext().getString(R.string.pick_video_loading));
                VideoUtils.handlePickResult(jsBridge.getContext(), intent, resultCode, resultCode, new MyVideoCompressListener() {
                    @Override
                    public void onCancel() {
                        if (jsBridge.isWebViewValid()) {
                            String jsStr = "javascript:uploadVideoResult({data:{deal:\"cancel\"}})";
                            JSHookAop.loadUrl(webView,jsStr);
                            webView.loadUrl(jsStr);
                        }
                        ToastUtil.hideLoading();
                    }

                    @Override
                    public void onError(String errorDes) {
                        if (jsBridge.isWebViewValid()) {
                            String jsStr = "javascript:uploadVideoResult({data:{deal:\"error\", msg:\"" + errorDes + "\"}})";
                            JSHookAop.loadUrl(webView, jsStr);
                            webView.loadUrl(jsStr);
                        }
                        ToastUtil.hideLoading();
                    }

                    @Override
                    public void onFinish(String videoId) {
                        if (jsBridge.isWebViewValid()) {
                            // The videoId from the listener is passed on as the file to upload.
                            uploadVideoFile(jsBridge, videoId);
                        }else {
                            ToastUtil.hideLoading();
                        }
                    }
                });
                break;
        }
    }

    /**
     * Outcomes of the video pick step; each one either ends the loading indicator or hands the
     * result to the upload.
     */
    public static interface MyVideoCompressListener {

        void onCancel();

        void onError(String errorDes);

        void onFinish(String videoId);
    }

    /**
     * Filled from the page's JSON; type selects image (1) or video (2), and any other value does
     * nothing in handleUploadInfo.
     */
    public class JSUploadInfo extends XRKJSBridge.JSObject
    {
        public final static  int uploadAlbumAndCamera = 1;
        public final static  int uploadVideo = 2;

        public String url;
        public int    width;
        public int    height;
        public float  rate;
        public int    limit;
        /**
         * A value of exactly 1 is passed to the upload utilities as hideTips true; any other value
         * passes false.
         */
        public int    tipsHide;
        public int    type; //1:上传图片  2:上传视频
        /**
         * Above 0 turns cropping on, and the dialog receives the reciprocal, for example 0.5
         * becomes 2; otherwise it receives 0.
         */
        public float  cropRate;
    }

    /**
     * Starts the pick step for one request; uploadUrl is cleared first so an unmatched type leaves
     * no old target behind.
     */
    public void handleUploadInfo(final XRKJSBridge jsBridge,JSUploadInfo uploadInfo) {
        uploadUrl = null;
        switch (uploadInfo.type) {
            case JSUploadInfo.uploadAlbumAndCamera:
                // When the check fails, an Action with callback uploadImgResult is registered with
                // the bridge so the permission result can be reported to the page; the dialog
                // below is shown in either case.
                if (!Permissions.checkPermission(AppManager.getInstance().getCurrentActivity(),106,false)) {
                    XRKJSBridge.setPermissionRequest(this, new XRKJSBridge.Action(jsBridge,null,"uploadImgResult"));
                }
                uploadUrl = uploadInfo.url;
                hasCrop = uploadInfo.cropRate>0;
                // The page title is read once and attached to each button-click event; it is empty
                // when there is no web view.
                String title = jsBridge.getWebView() != null ? jsBridge.getWebView().getTitle() : "";
                PhotoUtils.showCropDialog(
                        jsBridge.getContext(),
                        uploadInfo.rate,
                        uploadInfo.width,
                        uploadInfo.height,
                        hasCrop ? 1/uploadInfo.cropRate: 0,
                        false,
                        new SelectDialog.onActionListener(){
                    @Override
                    public void onBottomClick() {
                        // Cancel logs the click and sends a cancel result to the page; the album
                        // and camera buttons below only log their clicks here.
                        analyButtonClick(title,"取消");
                        if (jsBridge.isWebViewValid()) {
                            MyWebView webView = jsBridge.getWebView();
                            String jsStr = "javascript:uploadImgResult({data:{deal:\"cancel\", msg:\"用户点击取消按钮\"}})";
                            JSHookAop.loadUrl(webView, jsStr);
                            webView.loadUrl(jsStr);
                        }
                    }

                    @Override
                    public void onMiddleClick() {
                        analyButtonClick(title,"从手机相册选择");
                    }

                    @Override
                    public void onTopClick() {
                        analyButtonClick(title,"拍照");
                    }
                });
                break;
            case JSUploadInfo.uploadVideo:
                uploadUrl = uploadInfo.url;
                // The video picker gets the request's rate and limit; the upload target is already
                // stored in uploadUrl for when the video comes back.
                VideoUtils.pickVideo(jsBridge.getContext(), uploadInfo.rate, uploadInfo.limit);
                break;
        }
    }

    /**
     * Empty body; the annotations mark title and button name as the parameters of a traced
     * button_click event.
     */
    @SensorsTrace("button_click")
    private void analyButtonClick(@SensorsTraceParam("title")String title, @SensorsTraceParam("object_name")String buttonName){

    }

    /**
     * Checks run in order: an invalid web view returns silently, an empty file path reports
     * cancel, an empty uploadUrl reports an error, and only then is the file sent.
     */
    private void uploadImage(final XRKJSBridge jsBridge,final String fileUrl) {
        MyWebView webView = jsBridge.getWebView();
        if (!jsBridge.isWebViewValid()) {
            return;
        }
        if (StringUtils.isEmpty(fileUrl)) {
            String jsStr = "javascript:uploadImgResult({data:{deal:\"cancel\"}})";
            JSHookAop.loadUrl(webView, jsStr); webView.loadUrl(jsStr);
            return;
        }
        if (StringUtils.isEmpty(uploadUrl)) {
            String jsStr = "javascript:uploadImgResult({data:{deal:\"error\", msg:\"上传地址不能为空！\"}})";
            JSHookAop.loadUrl(webView, jsStr);
            webView.loadUrl(jsStr);
            return;
        }

        // With no stored request, tips are not hidden.
        boolean hideTips = uploadInfo != null ? (uploadInfo.tipsHide == 1) : false;
        UploadPhotosUtil.uploadImage(jsBridge.getContext(), fileUrl, uploadUrl, hideTips, new UploadPhotosUtil.uploadListener() {

            @Override
            public void onSuccess(String response) {
                if ( jsBridge.isWebViewValid()) {
                    // The server response is placed unchanged as the call argument, so it has to
                    // be a valid JS expression such as a JSON object.
                    String jsStr = "javascript:uploadImgResult(" + response + ")";
                    JSHookAop.loadUrl(webView, jsStr);
                    webView.loadUrl(jsStr);
                }
            }

            @Override
            public void onFailure() {
                if ( jsBridge.isWebViewValid()) {
                    String jsStr = "javascript:uploadImgResult({data:{deal:\"error\", msg:\"上传服务器失败！\"}})";
                    JSHookAop.loadUrl(webView, jsStr);
                    webView.loadUrl(jsStr);
                }
            }
        });
        return;
    }

    /**
     * Follows uploadImage, except that each early return also hides the loading indicator started
     * in onActivityResult.
     */
    private void uploadVideoFile(final XRKJSBridge jsBridge,String fileUrl) {
        MyWebView webView = jsBridge.getWebView();
        if (!jsBridge.isWebViewValid()) {
            ToastUtil.hideLoading();
            return;
        }
        if (StringUtils.isEmpty(uploadUrl)) {
            String jsStr = "javascript:uploadVideoResult({data:{deal:\"error\", msg:\"上传地址不能为空！\"}})";
            JSHookAop.loadUrl(webView, jsStr);
            webView.loadUrl(jsStr);
            ToastUtil.hideLoading();
            return;
        }
        boolean hideTips = uploadInfo != null ? (uploadInfo.tipsHide == 1) : false;
        UploadVideoUtil.uploadVideo(jsBridge.getContext(), fileUrl, uploadUrl, hideTips, new UploadVideoUtil.UploadListener() {
            @Override
            public void onSuccess(String response) {
                if (jsBridge.isWebViewValid()) {
                    String jsStr = "javascript:uploadVideoResult(" + response + ")";
                    JSHookAop.loadUrl(webView, jsStr);
                    webView.loadUrl(jsStr);
                }
            }

            @Override
            public void onFailure() {
                if (jsBridge.isWebViewValid()) {
                    String jsStr = "javascript:uploadVideoResult({data:{deal:\"error\", msg:\"上传服务器失败！\"}})";
                    JSHookAop.loadUrl(webView, jsStr);
                    webView.loadUrl(jsStr);
                }

            }
        });
    }


    /**
     * The url argument holds the JSON request; its parse result replaces uploadInfo even when it
     * is null or has type 0. Returns null in every case, because results reach the page through
     * the JS callbacks.
     */
    @Override
    public XRKJSBridge.JSObject call(XRKJSBridge jsBridge, String url) {

        uploadInfo = XRKJSBridge.JSObject.fromJsonString(url,JSUploadInfo.class);
        if (null == uploadInfo || uploadInfo.type == 0) {
            return null;
        }

        handleUploadInfo(jsBridge,uploadInfo);

        return null;
    }
}
