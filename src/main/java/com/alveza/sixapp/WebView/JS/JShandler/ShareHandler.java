/*
 * Turns a page's share request into a native share. call parses the JSON parameter into a
 * JSShareInfo and wraps it with the handler's default type. handleShareEvent then routes it. The
 * file type decodes or downloads a file into the app's PDF folder and hands it to ShareProxy.
 * Other types go through shareToPlatforms, which either shares straight to one platform or opens a
 * ShareDialog. Results reach the page as onShareStart, onShareSuccess, onShareFail and
 * onShareCancel bridge events; an optional OnShareHandlerLister can replace the link, and an
 * optional SharedListener sees platform-share outcomes.
 */
package com.alveza.sixapp.WebView.JS.JShandler;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import bolts.Task;

import com.google.gson.annotations.SerializedName;
import com.alveza.base.download.DownloadTaskManager;
import com.alveza.base.util.FileUtils;
import com.alveza.base.util.SharePlatForm;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.base.util.URLUtil;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.ShareProxy;
import com.alveza.sixapp.WebView.JS.XRKJSBridge;
import com.alveza.sixapp.bean.Permissions;
import com.alveza.sixapp.data.Cache;
import com.alveza.sixapp.data.net.dto.FileDownloadDTO;
import com.alveza.sixapp.ui.dialog.DownloadDialog;
import com.alveza.sixapp.ui.dialog.ShareDialog;
import com.alveza.sixapp.ui.interfaces.SharedListener;
import com.alveza.sixapp.ui.interfaces.abs.abs.AbsSharedListener;
import com.alveza.sixapp.util.WeChatUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

public class ShareHandler extends XRKJSBridge.NativeHandler
{
    /**
     * Filled from the page's JSON. sharePlatforms also accepts the keys platforms and platform,
     * and holds one or more platform names joined by '|', which shareToPlatforms splits.
     */
    public class JSShareInfo extends XRKJSBridge.JSObject
    {
        public String title;
        public String desc;
        public String link;
        public String imgUrl;
        @SerializedName(value = "sharePlatforms", alternate = { "platforms", "platform" })
        public String sharePlatforms;
        public String url;
        public String name;
        public String shareType;
        public String notifyUrl;
        public String path;
        public String userName;
        public String tipsImgUrl;
        public String tipsLinkUrl;
        public String tipsPageTitle;
    }

    /**
     * Pairs a request with its type. A null type or TypeFail makes handleShareEvent report failure
     * at once. TypeFile takes the file path, and the other types pick the branch in
     * shareToPlatforms.
     */
    public class JSShareEvent
    {
        public static final String TypeFile = "file";
        public static final String TypeOption = "option";
        public static final String TypeMin = "min";
        public static final String TypeQuick = "quick";
        public static final String TypeFail = "fail";

        public String type;
        public JSShareInfo info;
    }

    /**
     * Sent with onShareStart when the listener knows the chosen platform, so the page receives an
     * object whose data.platform names it.
     */
    private static class ShareStartResult extends XRKJSBridge.JSObject
    {
        private ShareStartData data;

        private ShareStartResult(String share)
        {
            this.data = new ShareStartData(share);
        }
    }

    private static class ShareStartData
    {
        private String platform;

        private ShareStartData(String share)
        {
            this.platform = share;
        }
    }

    /**
     * When set, its return value replaces info.link outright, even if it returns null.
     */
    public interface OnShareHandlerLister
    {
        String getLink(JSShareEvent shareEvent);
    }

    /**
     * Type given to every request parsed in call. The no-argument constructor uses TypeOption,
     * which in shareToPlatforms always leads to the share dialog.
     */
    private String defaultType;

    private OnShareHandlerLister shareHandlerLister;

    public ShareHandler()
    {
        this(JSShareEvent.TypeOption);
    }

    public ShareHandler(String defaultType)
    {
        this.defaultType = defaultType;
    }

    public void setShareHandlerLister(OnShareHandlerLister shareHandlerLister)
    {
        this.shareHandlerLister = shareHandlerLister;
    }

    /**
     * A null type, TypeFail or an invalid WebView sends onShareFail with no message. The file type
     * then needs a URL and a name (info.name, else the last URL segment) that is non-empty and
     * resolves inside the PDF folder, plus storage permission, and each check fails with its own
     * message before shareFile runs. Any other type assumes event.info is non-null, which call
     * guarantees whenever the type is not TypeFail.
     */
    public void handleShareEvent(XRKJSBridge bridge, JSShareEvent event)
    {
        if (event.type == null || event.type.equals(JSShareEvent.TypeFail) || !bridge.isWebViewValid())
        {
            bridge.callHandler("onShareFail", null);
            return;
        }

        if (JSShareEvent.TypeFile.equals(event.type))
        {

            JSShareInfo info = event.info;
            if (StringUtils.isEmpty(info.url))
            {
                bridge.callHandler("onShareFail", "参数异常！文件链接为空");
                return;
            }

            String name;
            if (StringUtils.isNotEmpty(info.name))
                name = info.name;
            else
                name = getFileName(info.url);

            if (StringUtils.isEmpty(name))
            {
                bridge.callHandler("onShareFail", "参数异常！文件名为空");
                return;
            }

            if (!isInPdfFolder(name))
            {
                bridge.callHandler("onShareFail", "参数异常！文件名无效");
                return;
            }

            if (!Permissions
                    .checkPermission((Activity) bridge.getContext(), 100))
            {
                bridge.callHandler("onShareFail", "无存储权限！");
                return;
            }

            shareFile(bridge, name, info.url);

        }
        else
        {

            // Permission is demanded only when no link is given; a request that carries a link
            // goes ahead without it.
            if (StringUtils.isEmpty(event.info.link) && !Permissions
                    .checkPermission((Activity) bridge.getContext(), 100))
            {
                bridge.callHandler("onShareFail", "无存储权限！");
                return;
            }

            JSShareInfo info = event.info;
            String shareLinkUrl = info.link;
            // The host's link wins over the page's link whenever a lister is set.
            if (shareHandlerLister != null)
            {
                shareLinkUrl = shareHandlerLister.getLink(event);
            }

            shareToPlatforms(bridge, event.type, bridge.getWebView().getUrl(),
                    info.imgUrl, shareLinkUrl, info.desc, info.title, info.sharePlatforms,
                    info.shareType, info.notifyUrl, info.path, info.userName,
                    info.tipsImgUrl, info.tipsLinkUrl, info.tipsPageTitle);

        }
    }

    /**
     * Resolves the folder and the folder-plus-name path to canonical form and accepts only a
     * target under the folder. For example, a name of ../x.pdf resolves to the folder's parent and
     * is rejected. Appending the separator to the base stops a sibling folder whose name merely
     * starts with the same text from passing. An IOException during resolution counts as outside.
     */
    private boolean isInPdfFolder(String name)
    {
        String pdfPath = Cache.getAppPDFPath();
        try
        {
            String base = new File(pdfPath).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            String target = new File(pdfPath + name).getCanonicalPath();
            return target.startsWith(prefix);
        }
        catch (IOException e)
        {
            return false;
        }
    }

    private String getFileName(String url)
    {
        String fileName=null;
        String[] split = url.split("/");
        if (split.length<1){
            return fileName;
        }
        fileName = split[split.length-1];
        return fileName;
    }

    /**
     * Both paths put the file in the PDF folder and then open the native share. A
     * data:application/...;base64, URL is decoded and written on a background thread; anything
     * else is downloaded through DownloadTaskManager behind a progress dialog. Each path sends
     * onShareStart once ShareProxy.shareFile is called, and onShareFail on failure. The method
     * returns silently if the bridge is null or its context is not a live Activity.
     */
    private void shareFile(XRKJSBridge bridge, final String name, final String url)
    {
        if (bridge == null || isContextFinished(bridge.getContext()))
        {
            return;
        }

        final Context context = bridge.getContext();

        if (url.startsWith("data:application/") && url.contains(";base64,"))
        {
            //解析base64文件
            Task.callInBackground(new Callable<String>()
            {
                @Override
                public String call() throws Exception
                {
                    // Takes the text after the last comma as the payload, so
                    // data:application/pdf;base64,AAAA gives AAAA. A URL that ends at the comma
                    // has no trailing piece after splitting, so the header text before the comma
                    // is decoded instead.
                    String base64String = url.split(",")[url.split(",").length - 1];
                    if (base64String == null || "".equals(base64String))
                    {
                        return null;
                    }

                    String filePath = null;
                    byte[] fileBytes = null;
                    // Malformed Base64 makes decode throw IllegalArgumentException. That faults
                    // the task and ends in the failure branch below.
                    fileBytes = Base64.decode(base64String, Base64.NO_WRAP);
                    if (fileBytes != null && fileBytes.length > 0)
                    {
                        // Writes to folder plus name, the same path isInPdfFolder approved. A
                        // failed write returns null, which the continuation treats as failure.
                        filePath = Cache.getAppPDFPath() + name;
                        if (!FileUtils.writeFile(fileBytes, filePath))
                        {
                            filePath = null;
                        }
                    }

                    return filePath;
                }
            }).continueWith(task ->
            {
                // Runs on the UI thread through Task.UI_THREAD_EXECUTOR. A faulted task or an
                // empty path reports failure; otherwise the share sheet opens for the written
                // file.
                String filePath = task.getResult();
                if (task.isFaulted() || !StringUtils.isNotEmpty(filePath))
                {
                    bridge.callHandler("onShareFail", "文件解析失败！");
                }
                else
                {
                    ShareProxy shareProxy = new ShareProxy((Activity) context);
                    shareProxy.shareFile(context, filePath, null, null);
                    bridge.callHandler("onShareStart", "弹出分享弹窗");
                }

                return null;
            }, Task.UI_THREAD_EXECUTOR);

        }
        else
        {
            final String pdfPath = Cache.getAppPDFPath();
            // Records the name, URL and destination with FileDownloadDTO before the download
            // starts; completed later calls setFileDownloadDTO for the same name and URL.
            FileDownloadDTO.refreshData(name, url, pdfPath + name);

            // The dialog starts at 0 percent. prepare shows it, progress updates it, completed
            // closes it and error switches it to the failure view.
            final DownloadDialog downloadDialog =
                    new DownloadDialog(context).setProgress(0).setContentText("正在准备文件");
            DownloadTaskManager.getInstance()
                    .addTask(url, pdfPath, name, new DownloadTaskManager.DownloadListener()
                    {
                        @Override
                        public void progress(int progress)
                        {
                            downloadDialog.setProgress(progress);
                        }

                        @Override
                        public void prepare()
                        {
                            downloadDialog.showSafely();
                        }

                        @Override
                        public void completed(boolean richFileFormat)
                        {

                            // The download can finish after the Activity has started finishing,
                            // and then both the dialog update and the share are skipped.
                            if (isContextFinished(context))
                            {
                                return;
                            }

                            downloadDialog.close();
                            FileDownloadDTO.setFileDownloadDTO(name, url);

                            ShareProxy shareProxy = new ShareProxy((Activity) context);
                            shareProxy.shareFile(context, pdfPath + name, null, null);
                            bridge.callHandler("onShareStart", "弹出分享弹窗");
                        }

                        @Override
                        public void paused()
                        {
                        }

                        @Override
                        public void error(Throwable e)
                        {
                            // Same guard as completed. When the context is gone, the page gets no
                            // onShareFail either.
                            if (isContextFinished(context))
                            {
                                return;
                            }
                            downloadDialog.showShareFailure();
                            bridge.callHandler("onShareFail", null);
                        }

                    });
            // Cancelling the dialog clears the download task keyed by the same url that was given
            // to addTask.
            downloadDialog.setCancelCallback(() -> DownloadTaskManager.getInstance().clearTask(url));
        }
    }

    /**
     * Any context that is not an Activity counts as finished, so the share paths act only when the
     * bridge sits in an Activity that is not finishing.
     */
    private boolean isContextFinished(Context context)
    {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing())
        {
            return true;
        }
        return false;
    }

    /**
     * Builds a platform list and a share type, then one listener that forwards every outcome to
     * the page and then to sharedListener. With a non-empty type other than option and a parsed
     * platform list, the min and quick types share directly through ShareProxy, and any other type
     * does nothing. Every other request opens ShareDialog. The method returns silently when the
     * bridge is null or its context is not a live Activity.
     */
    public void shareToPlatforms(final XRKJSBridge bridge, String type, String url,
                                 String desc, String ico, String link, String title, String platforms,
                                 String shareType, String notifyUrl, String path, String userName,
                                 String tipsImgUrl, String tipsLinkUrl, String tipsPageTitle)
    {
        if (bridge == null || isContextFinished(bridge.getContext()))
        {
            return;
        }

        SharePlatForm[] sharePlatForms = null;
        // Names joined by '|' split into an array, so a|b gives two entries. An empty value or the
        // literal text undefined leaves the array null, which later routes to the dialog.
        if (!android.text.TextUtils.isEmpty(platforms) && !"undefined".equals(platforms))
        {
            String[] sharePlatArr = platforms.split("\\|");
            sharePlatForms = new SharePlatForm[sharePlatArr.length];
            for (int i = 0; i < sharePlatArr.length; i++)
            {
                sharePlatForms[i] = SharePlatForm.convertToEmun(sharePlatArr[i]);
                // For the min type, every listed platform must support it. The first one that does
                // not aborts the whole share with a failure message before any UI opens.
                if (JSShareEvent.TypeMin.equals(type) && !SharePlatForm
                        .isSupportMin(sharePlatForms[i]))
                {
                    bridge.callHandler("onShareFail", "小程序当前仅支持分享至微信！");
                    return;
                }
            }
        }

        // COMMON by default, IMAGE when desc is non-empty and shareType is image, and MIN for the
        // min type, which overrides both.
        ShareProxy.ShareType _shareType = ShareProxy.ShareType.COMMON;
        if (!android.text.TextUtils.isEmpty(desc) && shareType != null && shareType
                .equals("image"))
        {
            _shareType = ShareProxy.ShareType.IMAGE;
        }

        if (JSShareEvent.TypeMin.equals(type))
        {
            _shareType = ShareProxy.ShareType.MIN;
        }

        // Each callback notifies the page first and then the optional sharedListener. The field is
        // read when the callback fires, so a listener set later still sees a share in progress.
        final AbsSharedListener listener = new AbsSharedListener()
        {
            @Override
            public void onStart()
            {
                // getPlatform comes from AbsSharedListener; when it is empty, onShareStart goes
                // out with no payload.
                String share = getPlatform();
                if (StringUtils.isNotEmpty(share))
                {
                    bridge.callHandler("onShareStart", new ShareStartResult(share));
                }
                else
                {
                    bridge.callHandler("onShareStart", null);
                }
                if (sharedListener != null)
                    sharedListener.onStart();
            }

            @Override
            public void onSuccess()
            {
                bridge.callHandler("onShareSuccess", null);
                if (sharedListener != null)
                    sharedListener.onSuccess();
            }

            @Override
            public void onFail()
            {
                bridge.callHandler("onShareFail", null);
                if (sharedListener != null)
                    sharedListener.onFail();
            }

            @Override
            public void onCancel()
            {
                bridge.callHandler("onShareCancel", null);
                if (sharedListener != null)
                    sharedListener.onCancel();
            }
        };

        // With no parsed platforms, even a min or quick request falls through to the dialog.
        if (!TextUtils.isEmpty(type) && sharePlatForms != null && !JSShareEvent.TypeOption.equals(type))
        {
            // 直接分享到指定平台
            if (JSShareEvent.TypeMin.equals(type))
            {
                // Without WeChat, the min share stops with a toast and sends no bridge event.
                if (!WeChatUtils.isWeChatInstalled(bridge.getContext()))
                {
                    ToastUtils.toastMessage(bridge.getContext(), "未安装微信或微信版本过低！");
                    return;
                }

                ShareProxy shareProxy = new ShareProxy((Activity) bridge.getContext());
                shareProxy
                        .setContent(null, desc, ico, link, title, null, url, notifyUrl, null, path, userName, null, _shareType, null, true, false);
                shareProxy.setListener(listener);
                shareProxy.share();

            }
            else if (JSShareEvent.TypeQuick.equals(type))
            {
                String encodeLink;
                if (StringUtils.isEmpty(url))
                {
                    encodeLink = "ShareDialog";
                }
                else
                {
                    encodeLink = url;
                }
                encodeLink += "&share=express_share";

                ShareProxy shareProxy = new ShareProxy((Activity) bridge.getContext());
                shareProxy
                        .setContent(null, desc, ico, link, title, null, encodeLink, notifyUrl, null, null, null, null, _shareType, null, false, true);

                // Only the first platform is used. The check matters because a value of only '|'
                // splits to an empty array.
                if (sharePlatForms.length > 0)
                {
                    shareProxy.setPlatform2(sharePlatForms[0]);
                }
                shareProxy.setListener(listener);
                shareProxy.share();
            }
        }
        else
        {
            // The dialog's page title falls back to the Activity's title when tipsPageTitle is
            // empty.
            String pageTitle = tipsPageTitle;
            if (!StringUtils.isNotEmpty(pageTitle))
            {
                pageTitle = (String) ((Activity) bridge.getContext()).getTitle();
            }

            ShareDialog shareDialog = new ShareDialog.Builder()
                    .setImagePath(ico)
                    .setContent(desc)
                    .setPageName(url)
                    .setQrCodeUrl(link)
                    .setLink(title)
                    .setShareType(_shareType)
                    .setPlatforms(sharePlatForms)
                    .setPosterUrl(notifyUrl)
                    .setEvent(tipsImgUrl, tipsLinkUrl)
                    .setSensorsData(null, null, title, pageTitle, ico, null, URLUtil
                            .getParamValue(ico, "outer_channel"), 1)
                    .build((Activity) bridge.getContext());
            shareDialog.setSharedListener(listener);
            shareDialog.showIfPermitted();
            // Fires the share_click tracking event with share_type 1 whenever the dialog path
            // runs, whether or not showIfPermitted actually shows it. outer_channel is read from
            // the query of the value passed as ico.
            analyShare(ico, title, URLUtil.getParamValue(ico, "outer_channel"), 1);
        }
    }

    /**
     * Input that fails to parse becomes a TypeFail event, so the page gets onShareFail; otherwise
     * the event uses defaultType. The method always returns null, so results reach the page only
     * through bridge events.
     */
    @Override
    public XRKJSBridge.JSObject call(final XRKJSBridge bridge, String param)
    {
        JSShareInfo info = XRKJSBridge.JSObject.fromJsonString(param, JSShareInfo.class);
        JSShareEvent shareEvent = new JSShareEvent();

        shareEvent.type = defaultType;
        if (info == null)
        {
            shareEvent.type = JSShareEvent.TypeFail;
        }

        if (info != null)
        {
            shareEvent.info = info;
        }

        handleShareEvent(bridge, shareEvent);

        return null;
    }

    // 埋点由 @SensorsTrace 切面织入
    @SensorsTrace("share_click")
    public void analyShare(@SensorsTraceParam("url") String url,
                           @SensorsTraceParam("title") String title,
                           @SensorsTraceParam("outer_channel") String outer_channel,
                           @SensorsTraceParam("share_type") int share_type) {
    }

    public void setSharedListener(SharedListener sharedListener)
    {
        this.sharedListener = sharedListener;
    }

    /**
     * Optional observer of platform-share outcomes, notified after the page for each callback.
     */
    private SharedListener sharedListener;

}
