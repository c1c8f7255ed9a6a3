/*
 * Wraps third-party social sharing for one activity. A caller fills the fields through setContent
 * or setMediaContent (plus setPlatform2, setExtras, setListener and the other setters) and then
 * calls share(), which branches on ShareType. ARTICLE shares register with EventBus and ask
 * CommonController for the article record, then continue in onShareXrkEvent. COMMON, IMAGE,
 * ZDBPRODUCT, MUSIC, SCREENSHOT and VIDEO shares go through prepareShareContent and doShare into a
 * Umeng ShareAction; SYSTEM shares hand a local file to an ACTION_SEND chooser; MIN shares load a
 * thumbnail and then send a mini-program card. Both share callbacks funnel into onShareResult,
 * which notifies the listener, fires the annotated analytics hooks and, when a notifyId is set,
 * posts the state to the server.
 */
package com.alveza.sixapp;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;
import com.alveza.base.Task.TaskExecutor;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.ClipBoardUtils;
import com.alveza.base.util.FileUtils;
import com.alveza.base.util.ImageUtils;
import com.alveza.base.util.LogUtil;
import com.alveza.base.util.Scheme;
import com.alveza.base.util.SettingsCompat;
import com.alveza.base.util.SharePlatForm;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.base.util.URLUtil;
import com.alveza.base.util.UniqueIdUtil;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.analy.AnalyManager;
import com.alveza.sixapp.controller.CommonController;
import com.alveza.sixapp.controller.event.ShareXrkEvent;
import com.alveza.sixapp.data.net.API;
import com.alveza.sixapp.data.net.ReaderService;
import com.alveza.sixapp.entity.Account;
import com.alveza.sixapp.entity.Article;
import com.alveza.sixapp.entity.SensorsShareData;
import com.alveza.sixapp.entity.ShareMsg;
import com.alveza.sixapp.entity.SharedRecord;
import com.alveza.sixapp.entity.WebRedirectEvent;
import com.alveza.sixapp.ui.interfaces.SharedListener;
import com.alveza.sixapp.ui.interfaces.abs.abs.AbsSharedListener;
import com.alveza.sixapp.util.BitmapUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 分享封装类
 */
public class ShareProxy {

    /**
     * Passed with contentId to share2Xrk for ARTICLE shares; set through setShareSource.
     */
    private String shareSource;
    /**
     * Context for every ShareAction, UMImage, resource lookup and toast; fixed by the constructor.
     */
    private Activity activity;
    private String shareUrl;
    private String description;
    private String imageUrl;

    /**
     * Compressed to ICON_SIZE by loadThumbBytes; once this and thumbBytes are both non-null,
     * loadThumbBytes returns without reloading.
     */
    private byte[] iconBytes;
    /**
     * Compressed to THUMB_SIZE by loadThumbBytes from the same source bitmap as iconBytes.
     */
    private byte[] thumbBytes;
    private String musicUrl;
    /**
     * Local file handed to shareFile for SYSTEM shares; the empty default makes shareFile log and
     * return.
     */
    private String filePath = "";

    /**
     * The image used as web thumbnail or, for IMAGE and SCREENSHOT, as the shared media itself.
     * loadUMImage does nothing while it is non-null, so the first image loaded stays unless
     * applyArticle or shareWithImage assigns a new one.
     */
    private UMImage thumbImage;
    /**
     * Must be set through setPlatform2 before share() or doShare(), because the switch statements
     * on it throw NullPointerException on a null enum.
     */
    private SharePlatForm platform;
    private String title;
    private String from;
    private String contentId;
    private Bundle extras;
    /**
     * Mini-program page path; MIN shares stop silently when it is empty.
     */
    private String miniPath = "";
    /**
     * Mini-program user name; MIN shares stop silently when it is empty.
     */
    private String userName = "";
    /**
     * For ARTICLE shares holds one of the CODE_ values, for SYSTEM shares the target activity
     * class name; applyArticle compares it against the WEIXIN codes.
     */
    private String platformCode = "";

    /**
     * True while loadThumbBytes waits for a download; doShare re-polls every 500 ms for WEIXIN
     * targets until the callback clears it.
     */
    private boolean downloading;

    private final int codeOne = 1;
    private final int codeTwo = 2;
    private final int codeThree = 3;
    private final int codeFour = 4;
    /**
     * Selects the branch in share(), the media built in buildShareContent and the label from
     * getMediaType.
     */
    private ShareType shareType;
    private SensorsShareData sensorsData;


    private static final String TAG = "ShareProxy";

    /**
     * The values double as indexes into the shareTypes array in onShareResult (0 fail, 1 success,
     * 2 start, 3 cancel), so their order must match that array.
     */
    class ShareState {
        public static final int FAIL = 0;
        public static final int SUCCESS = 1;
        public static final int START = 2;
        public static final int CANCEL = 3;
    }

    /**
     * Chooses how share() dispatches: ARTICLE goes through the server lookup, SYSTEM through
     * shareFile, MIN through shareWithImage, and the rest through doShare.
     */
    public enum ShareType {
        COMMON,//普通
        ARTICLE,//文章
        ZDBPRODUCT,//产品
        IMAGE,//图片分享
        MUSIC,//音乐分享
        SCREENSHOT,//截图分享
        SYSTEM,//系统分享,微信qq
        MIN,//微信小程序分享
        VIDEO,//视频分享
    }

    ;

    //匿名标识
    private String anonymousFlag = "1";


    /**
     * These codes are sent as platformCode to share2Xrk; COPYLINK and unlisted platforms send an
     * empty code.
     */
    private static final String CODE_WEIXIN_CIRCLE = "0";
    private static final String CODE_WEIXIN = "1";
    private static final String CODE_QQ = "2";
    private static final String CODE_QZONE = "3";
    /**
     * Reset on every SYSTEM share; left empty, shareFile sets no component, so the chooser lists
     * all matching apps.
     */
    private String targetPackage = "";
    private static final String WEIXIN_PACKAGE = "com.tencent.mm";
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String WEIXIN_SHARE_ACTIVITY = "com.tencent.mm.ui.tools.ShareImgUI";
    private static final String QQ_JUMP_ACTIVITY = "com.tencent.mobileqq.activity.JumpActivity";
    /**
     * ICON_SIZE and THUMB_SIZE are the limits passed to BitmapUtils.compressToKbLimit for
     * iconBytes and thumbBytes.
     */
    private static final int ICON_SIZE = 32;
    private static final int THUMB_SIZE = 10000;
    /**
     * Server notification key; when empty, reportShareState skips the network post entirely.
     */
    private String notifyId;
    /**
     * Echoed in each ShareMsg and replaced by the rollback value in the server's reply, so each
     * report carries the value from the previous response.
     */
    private String rollback = "";

    /**
     * Local video file, set by setMediaContent and read by attachVideo for BYTEDANCE targets.
     */
    private String videoPath;

    public ShareType getShareType() {
        return this.shareType;
    }

    /**
     * Feeds the "to" analytics field: "image" for IMAGE, "video" for VIDEO, and otherwise the
     * share URL itself, which may be null.
     */
    public String getMediaType() {
        if (shareType == ShareType.IMAGE) {
            return "image";
        } else if (shareType == ShareType.VIDEO) {
            return "video";
        } else {
            return shareUrl;
        }
    }


    /**
     * Only stores the activity; content, platform and type must be set before share().
     */
    public ShareProxy(Activity activity) {
        this.activity = activity;
    }


    /**
     * Resets platformCode so a code from a previous share never reaches share2Xrk or shareFile.
     */
    public void share() {
        platformCode = "";
        if (shareType == ShareType.ARTICLE) {
            // Without a content id an ARTICLE share does nothing at all, with no callback or
            // toast.
            if (StringUtils.isNotEmpty(contentId)) {
                // Registered before the request so the reply event cannot be missed; at most one
                // ARTICLE share may be pending per proxy, because EventBus throws when the same
                // subscriber registers twice.
                EventBus.getDefault().register(this);
                // Only the four listed targets get a code; COPYLINK and any other platform send an
                // empty platformCode.
                switch (platform) {
                    case WEIXIN:
                        platformCode = CODE_WEIXIN;
                        break;
                    case WEIXIN_CIRCLE://朋友圈
                        platformCode = CODE_WEIXIN_CIRCLE;
                        break;
                    case QQ://qq
                        platformCode = CODE_QQ;
                        break;
                    case QZONE://qq空间
                        platformCode = CODE_QZONE;
                        break;
                    case COPYLINK://复制
                        break;
                }
                // The answer comes back as a ShareXrkEvent handled by onShareXrkEvent.
                CommonController.share2Xrk(contentId, shareSource, anonymousFlag, platformCode);
            }
        } else if (shareType == ShareType.COMMON
                || shareType == ShareType.IMAGE
                || shareType == ShareType.ZDBPRODUCT
                || shareType == ShareType.MUSIC
                || shareType == ShareType.SCREENSHOT
                || shareType == ShareType.VIDEO
        ) {

            // Runs before doShare so the title limit, description fallback and the ZDBPRODUCT URL
            // rewrite are in place.
            prepareShareContent();
            doShare();

        } else if (shareType == ShareType.SYSTEM) {
            targetPackage = "";
            // Only WEIXIN and QQ get an explicit package and activity; the other platforms fall
            // through to a generic chooser.
            switch (platform) {
                case WEIXIN:
                    targetPackage = WEIXIN_PACKAGE;
                    platformCode = WEIXIN_SHARE_ACTIVITY;
                    break;
                case WEIXIN_CIRCLE:
                    break;
                case QQ:
                    targetPackage = QQ_PACKAGE;
                    platformCode = QQ_JUMP_ACTIVITY;
                    break;
                case QZONE:
                    break;
                case COPYLINK:
                    break;
            }
            shareFile(activity, filePath, targetPackage, platformCode);
        } else if (shareType == ShareType.MIN) {
            // All six fields are required for a mini-program card; any empty one returns without a
            // toast or callback.
            if (StringUtils.isEmpty(shareUrl)
                    || StringUtils.isEmpty(imageUrl)
                    || StringUtils.isEmpty(title)
                    || StringUtils.isEmpty(description)
                    || StringUtils.isEmpty(miniPath)
                    || StringUtils.isEmpty(userName)
            ) return;
            shareWithImage();
        }
    }

    /**
     * Delivered on the main thread. State 1 carries the article to share, state 3 shows an error
     * toast, and any other state is dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareXrkEvent(ShareXrkEvent event) {
        switch (event.state) {
            case 1:
                shareArticle(event.data);
                break;
            case 3:
                ToastUtils.toastMessage(activity, R.string.share_error);
                break;
        }
        // Unregisters after any state, so one reply ends the pending ARTICLE share.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Copies title, description, cover and a derived link from the article's shared record into
     * this proxy; later steps read only these fields.
     */
    private void applyArticle(Article article) {
        SharedRecord sharedRecord = article.getShared_record();
        String ab = sharedRecord.getAbstracts();
        String url;

        // Logged-in WEIXIN and WEIXIN_CIRCLE shares use the oauth URL; all other cases build the
        // link from base_url.
        if (AccountManager.getInstance().isLogin() && (platformCode.equals(CODE_WEIXIN) || platformCode.equals(CODE_WEIXIN_CIRCLE))) {
            String oauth = article.getShared_record().getOauth_url();
            if (StringUtils.isEmpty(oauth)) {
                // With no oauth URL the method returns before setting any field, so the share
                // continues with whatever content was set earlier.
                return;
            }
            // The redirect_uri query value gets xrk_is_share=0, is encoded again and written back
            // into the oauth parameters; without a redirect_uri the flag is added to the oauth URL
            // directly.
            Map<String, String> params = URLUtil.getParams(oauth);
            String redirectUri = params.get("redirect_uri");
            if (StringUtils.isNotEmpty(redirectUri)) {
                redirectUri = URLUtil.appendParam(redirectUri, "xrk_is_share", "0");
                params.put("redirect_uri", URLUtil.encode(redirectUri));
                url = URLUtil.appendParamDecode(oauth, params, true, false);
            } else {
                url = URLUtil.appendParam(oauth, "xrk_is_share", "0");
            }
        } else {
            // Base link plus anonymous, channel_id=1 and xrk_is_share=0, then sso_id for logged-in
            // users or the device uuid otherwise.
            url = URLUtil.appendParam(article.getShared_record().getBase_url(), "anonymous", "" + article.getShared_record().getIsAnonymous());
            url = URLUtil.appendParam(url, "channel_id", "1");
            url = URLUtil.appendParam(url, "xrk_is_share", "0");
            // The account may be null when not logged in, which is why the anonymous branch checks
            // it; the logged-in branch reads ssoid directly.
            Account user = AccountManager.getInstance().getAccount();
            if (AccountManager.getInstance().isLogin()) {
                url = URLUtil.appendParam(url, "sso_id", user.ssoid);
            } else if (!URLUtil.findParams("anonymous_id")) {
                if (user != null && StringUtils.isNotEmpty(user.uuid)) {
                    url = URLUtil.appendParam(url, "anonymous_id", user.uuid);
                }
            }
        }

        this.imageUrl = sharedRecord.getCover_url();
        // An empty abstract makes the description fall back to the article title.
        this.description = TextUtils.isEmpty(ab) ? sharedRecord.getTitle() : ab;
        this.shareUrl = url;
        this.title = sharedRecord.getTitle();

        // Without a cover URL the previous thumbImage is kept.
        if (imageUrl == null || TextUtils.isEmpty(imageUrl)) {
            return;
        }
        thumbImage = new UMImage(activity, imageUrl);
    }

    /**
     * prepareShareContent then caps the article title at 30 characters before doShare sends it.
     */
    private void shareArticle(Article article) {
        applyArticle(article);
        prepareShareContent();
        doShare();
    }

    /**
     * Picks the media per type: IMAGE and SCREENSHOT send the image itself, MUSIC sends a web card
     * to WEIXIN and a UMusic with its own thumbnail elsewhere, and every other type sends a web
     * card.
     */
    private ShareContent buildShareContent(SHARE_MEDIA share_media) {
        // Normally a no-op because thumbImage is already set; otherwise it loads without
        // downloading and falls back to the logo.
        loadUMImage(null, imageUrl, true, false);
        ShareContent shareContent = new ShareContent();
        if (shareType == ShareType.IMAGE || shareType == ShareType.SCREENSHOT) {
            shareContent.mMedia = thumbImage;
        } else if (shareType == ShareType.MUSIC) {
            if (share_media == SHARE_MEDIA.WEIXIN) {
                UMWeb web = new UMWeb(shareUrl, title, description, thumbImage);
                shareContent.mMedia = web;
            } else {
                UMusic uMusic = new UMusic(musicUrl);
                uMusic.setTitle(title);
                uMusic.setDescription(description);
                uMusic.setmTargetUrl(shareUrl);
                if (StringUtils.isNotEmpty(imageUrl)) {
                    uMusic.setThumb(new UMImage(activity, imageUrl));
                }
                shareContent.mMedia = uMusic;
            }
        } else {
            UMWeb web = new UMWeb(shareUrl, title, description, thumbImage);
            shareContent.mMedia = web;
        }
        return shareContent;
    }

    /**
     * Rewrites ZDBPRODUCT links and then fills defaults for the title and description used by
     * doShare.
     */
    private void prepareShareContent() {
        if (shareType == ShareType.ZDBPRODUCT) {
            if (shareUrl != null) {
                // Reads the account's ssoid directly, so a ZDBPRODUCT share expects an account to
                // exist.
                shareUrl = URLUtil.appendParam(shareUrl, "sso_id", AccountManager.getInstance().getAccount().ssoid);
                //转一下地址
                Uri uri = Uri.parse(shareUrl);
                String path = uri.getPath();
                // Matches the whole path, so "/b/goods/123" or "b/goods/123" match but
                // "/b/goods/123/x" does not.
                Pattern pattern = Pattern.compile("^[/]?b/goods/\\d+");
                Matcher matcher = pattern.matcher(path);
                if (matcher.matches()) {
                    // The first "b" in a matching path is the leading segment, so "/b/goods/123"
                    // becomes "/c/goods/123".
                    String newPath = path.replaceFirst("b", "c");
                    // The rebuilt URL keeps only scheme, host, new path and query.
                    shareUrl = uri.getScheme() + "://" + uri.getHost() + newPath + "?" + uri.getQuery();
                }
            }
        }
        loadUMImage(null, imageUrl, true, false);
        // An empty title becomes the app name; a 45-character title becomes its first 30
        // characters plus "...", 33 in all.
        if (StringUtils.isEmpty(title)) {
            title = activity.getResources().getString(R.string.app_name);
        } else {
            title = title.length() > 30 ? (title.substring(0, 30) + "...") : title;
        }
        // An empty description reuses the final, possibly shortened, title.
        if (TextUtils.isEmpty(description)) {
            description = title;
        }
    }

    /**
     * Attaches the file at videoPath and the description only for VIDEO shares on BYTEDANCE
     * targets; any other case leaves the action without media.
     */
    private void attachVideo(SHARE_MEDIA platform, ShareAction shareAction) {
        if (shareType != ShareType.VIDEO) return;
        if (platform == SHARE_MEDIA.BYTEDANCE_PUBLISH || platform == SHARE_MEDIA.BYTEDANCE) {
            File videoFile = new File(videoPath);
            UMVideo umVideo = new UMVideo(videoFile);
            shareAction.withMedia(umVideo).withText(description);
        }
    }

    /**
     * Builds and launches one share: waits for a thumbnail download on WEIXIN targets, stores a
     * fresh share id, fires the confirm event, maps the platform to SHARE_MEDIA and sets the
     * callbacks.
     */
    public void doShare() {
        if (downloading) {
            // Other platforms go ahead at once even while a download runs.
            if (platform.equals(SharePlatForm.WEIXIN) || platform.equals(SharePlatForm.WEIXIN_CIRCLE)) {
                // The retry returns before a share id is created, so each completed share still
                // stores exactly one id.
                TaskExecutor.scheduleTask(500, () -> {
                    doShare();
                });
                return;
            }
        }
        // Stored before the confirm event and callbacks, which read it back through
        // PreferenceManager.
        String shareId = UniqueIdUtil.createUniqueId();
        PreferenceManager.setData("share_id", shareId);
        // Scene 1 forces type "new_detail" into extras, creating a Bundle if needed, so later
        // calls of getSceneType still return 1.
        if (getSceneType() == 1) {
            if (extras == null) extras = new Bundle();
            extras.putString("type", "new_detail");
        }
        String type = "";
        if (extras != null && extras.containsKey("type")) {
            type = extras.getString("type");
        }
        // A product_id in extras marks a poster share and selects the poster confirm event.
        if (extras != null && extras.containsKey("product_id")) {
            //海报分享打点
            onAnalysePoster(platform.toString(), PreferenceManager.getStringData("share_id"), getFrom(), getMediaType(),
                    extras.getString("status_value"), extras.getString("product_id"), type);
        } else {
            // Screenshot shares report "screenshot" instead of the URL given by getMediaType.
            onAnalyse(platform.toString(), PreferenceManager.getStringData("share_id"), getFrom(),
                    shareType == ShareType.SCREENSHOT ? "screenshot" : getMediaType(), type);
        }
        ShareAction shareAction = new ShareAction(activity);
        SHARE_MEDIA share_media;
        switch (platform) {
            case WEIXIN_CIRCLE:
                share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case WEIXIN:
                share_media = SHARE_MEDIA.WEIXIN;
                break;
            // Copy-link returns here, so no ShareAction, callback or postShareRecord runs for it.
            case COPYLINK:
                ClipBoardUtils.copy(shareUrl);
                ToastUtils.toastMessage(activity, R.string.share_copy);
                return;
            case QQ:
                share_media = SHARE_MEDIA.QQ;
                break;
            case QZONE:
                share_media = SHARE_MEDIA.QZONE;
                break;
            case SMS:
                share_media = SHARE_MEDIA.SMS;
                break;
            case DOU_YIN_PUBLISH:
                share_media = SHARE_MEDIA.BYTEDANCE_PUBLISH;
                break;
            // Platforms without a mapping return silently after the confirm event has fired.
            default:
                return;
        }

        shareAction.setPlatform(share_media);
        // BYTEDANCE_PUBLISH gets only the video from attachVideo; all other targets get the
        // content from buildShareContent.
        if (share_media == SHARE_MEDIA.BYTEDANCE_PUBLISH) {
            attachVideo(share_media, shareAction);
        } else {
            shareAction.setShareContent(buildShareContent(share_media));
        }
        // Each outcome reports the id stored in preferences, not a local copy.
        shareAction.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                onShareResult(getStoredShareId(), ShareState.START, getFrom(), getMediaType(), getPlatformId());
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                onShareResult(getStoredShareId(), ShareState.SUCCESS, getFrom(), getMediaType(), getPlatformId());
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                onShareResult(getStoredShareId(), ShareState.FAIL, getFrom(), getMediaType(), getPlatformId());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                onShareResult(getStoredShareId(), ShareState.CANCEL, getFrom(), getMediaType(), getPlatformId());
            }
        });
        shareAction.share();
        // Runs as soon as the share is launched, whatever its outcome, and reads the account's
        // ssoid directly.
        CommonController.postShareRecord(AccountManager.getInstance().getAccount().ssoid, shareUrl, platform.name());
    }

    @EventTrace("app-share_confirm")
    private void onAnalyse(@EventTraceParam("id") String id,
                           @EventTraceParam("position") String position,
                           @EventTraceParam("from") String from,
                           @EventTraceParam("to") String url,
                           @EventTraceParam("type") String type) {
        //做埋点
    }

    /**
     * Same event name as onAnalyse but with status_value and product_id added for poster shares.
     */
    @EventTrace("app-share_confirm")
    private void onAnalysePoster(@EventTraceParam("id") String id,
                                 @EventTraceParam("position") String position,
                                 @EventTraceParam("from") String from,
                                 @EventTraceParam("to") String url,
                                 @EventTraceParam("status_value") String statusValue,
                                 @EventTraceParam("product_id") String productId,
                                 @EventTraceParam("type") String type) {

    }

    public String getFrom() {
        return this.from;
    }

    /**
     * Tries sources in order: a live bitmap, the logo when no URL is given, an HTTP(S) download,
     * an existing absolute file path, and finally the text after the last comma as Base64, such as
     * "prefix,payload".
     */
    private void loadThumbBytes(Bitmap bitmap, String imageUrl, boolean isUseLocalImage, boolean isDownload) {
        // Both arrays present means the work is done; one missing reloads both.
        if (thumbBytes != null && iconBytes != null) {
            return;
        }
        Bitmap temp = null;
        try {
            // The caller's bitmap is compressed but not recycled here.
            if (bitmap != null && !bitmap.isRecycled()) {
                thumbBytes = BitmapUtils.compressToKbLimit(bitmap, THUMB_SIZE);
                iconBytes = BitmapUtils.compressToKbLimit(bitmap, ICON_SIZE);
            } else if (StringUtils.isEmpty(imageUrl) && isUseLocalImage) {
                temp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo);
            } else {
                // A null imageUrl with isUseLocalImage false throws here, is swallowed by the
                // catch, and leaves the arrays unchanged.
                if (imageUrl.startsWith(Scheme.HTTP) || imageUrl.startsWith(Scheme.HTTPS)) {
                    // Without isDownload a remote URL yields nothing here, and the finally block
                    // falls back to the logo only if isUseLocalImage.
                    if (isDownload) {
                        downloading = true;
                        // Asynchronous: the arrays are filled later, from the downloaded bitmap or
                        // from the logo when code is not 0.
                        ImageUtils.downloadImage(activity, imageUrl, (code, message, bitmap1) -> {
                            if (code == 0) {
                                if (bitmap1 != null && !bitmap1.isRecycled()) {
                                    thumbBytes = BitmapUtils.compressToKbLimit(bitmap1, THUMB_SIZE);
                                    iconBytes = BitmapUtils.compressToKbLimit(bitmap1, ICON_SIZE);
                                }
                            } else {
                                Bitmap temp2 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo);
                                if (temp2 != null && !temp2.isRecycled()) {
                                    thumbBytes = BitmapUtils.compressToKbLimit(temp2, THUMB_SIZE);
                                    iconBytes = BitmapUtils.compressToKbLimit(temp2, ICON_SIZE);
                                }
                            }
                            // Cleared in both outcomes so doShare stops re-polling.
                            downloading = false;
                        });
                    }
                } else if (imageUrl.startsWith(File.separator) && FileUtils.checkFilePathExists(imageUrl)) {
                    temp = ImageUtils.getBitmap(new File(imageUrl));
                } else {
                    // "a,b,c" yields "c"; a string ending in a comma gives an empty last part and
                    // the method returns without touching the arrays.
                    String[] strs = imageUrl.split(",");
                    String data = null;
                    if (strs.length > 0) {
                        data = strs[strs.length - 1];
                    }
                    if (data == null || "".equals(data)) {
                        return;
                    }
                    // Invalid Base64 throws IllegalArgumentException, which the catch swallows
                    // before the logo fallback below.
                    byte[] imgs = Base64.decode(data, Base64.NO_WRAP);
                    if (imgs != null && imgs.length > 0) {
                        temp = ImageUtils.getBitmap(imgs, 1);
                    }
                }
            }
        } catch (Exception e) {

        } finally {
            // Runs after every path, including the early return for empty Base64 data and an
            // exception.
            if (temp == null && isUseLocalImage) {
                temp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo);
            }
            if (temp != null && !temp.isRecycled()) {
                thumbBytes = BitmapUtils.compressToKbLimit(temp, THUMB_SIZE);
                iconBytes = BitmapUtils.compressToKbLimit(temp, ICON_SIZE);
                // Safe to recycle only because the compressed bytes now hold the image data.
                temp.recycle();
            }
        }
    }

    /**
     * Same source order as loadThumbBytes, but the result is held in thumbImage and nothing is
     * done while it is already set.
     */
    private void loadUMImage(Bitmap bitmap, String imageUrl, boolean isUseLocalImage, boolean isDownload) {
        if (thumbImage != null) {
            return;
        }
        try {
            if (bitmap != null && !bitmap.isRecycled()) {
                thumbImage = new UMImage(activity, bitmap);
                // The image serves as its own thumbnail.
                thumbImage.setThumb(thumbImage);
            } else if (StringUtils.isEmpty(imageUrl) && isUseLocalImage) {
                thumbImage = new UMImage(activity, R.drawable.logo);
                thumbImage.setThumb(thumbImage);
            } else {
                if (StringUtils.isNotEmpty(imageUrl)) {
                    if (imageUrl.startsWith(Scheme.HTTP) || imageUrl.startsWith(Scheme.HTTPS)) {
                        if (isDownload) {
                            // The callback assigns thumbImage later; meanwhile the finally block
                            // may already have set the logo, which the download result then
                            // replaces.
                            ImageUtils.downloadImage(activity, imageUrl, (code, message, bitmap1) -> {
                                if (code == 0) {
                                    thumbImage = new UMImage(activity, bitmap1);
                                } else {
                                    thumbImage = new UMImage(activity, R.drawable.logo);
                                }
                                thumbImage.setThumb(thumbImage);
                            });
                        } else {
                            // Without isDownload the UMImage is built from the URL string as is.
                            thumbImage = new UMImage(activity, imageUrl);
                        }
                    } else if (imageUrl.startsWith(File.separator) && FileUtils.checkFilePathExists(imageUrl)) {
                        // Accepted only for absolute paths that exist; other paths fall to the
                        // Base64 branch.
                        thumbImage = new UMImage(activity, ImageUtils.getBitmap(new File(imageUrl)));
                    } else {
                        // The last comma-separated part is taken as Base64, as in loadThumbBytes.
                        String[] strs = imageUrl.split(",");
                        String data = null;
                        if (strs.length > 0) {
                            data = strs[strs.length - 1];
                        }
                        if (data == null || "".equals(data)) {
                            return;
                        }
                        byte[] imgs = Base64.decode(data, Base64.NO_WRAP);
                        if (imgs != null && imgs.length > 0) {
                            thumbImage = new UMImage(activity, imgs);
                        }
                    }
                }
            }
        } catch (Exception e) {

        } finally {
            // With isUseLocalImage false a failed load leaves thumbImage null, and web cards go
            // out without a thumbnail.
            if (thumbImage == null && isUseLocalImage) {
                thumbImage = new UMImage(activity, R.drawable.logo);
            }
            if (thumbImage != null) {
                // Every image that ends up here is sent as PNG and used as its own thumbnail.
                thumbImage.compressFormat = Bitmap.CompressFormat.PNG;
                thumbImage.setThumb(thumbImage);
            }
        }
    }

    /**
     * Stores the content for a later share(); call setPlatform2 and setExtras separately before
     * sharing.
     */
    public void setContent(String musicUrl, String imageUrl, String shareUrl,
                           String description, String title, String contentId, String from,
                           String notifyId, String filePath, String miniPath, String userName, Bitmap bitmap, ShareType shareType, SensorsShareData sensorsData, boolean isUserLocalImage, boolean isDownload) {
        this.musicUrl = musicUrl;
        this.imageUrl = imageUrl;
        this.notifyId = notifyId;
        this.shareUrl = shareUrl;
        this.description = description;
        this.title = title;
        this.contentId = contentId;
        // Runs before shareType is assigned and only while thumbImage is null, so a second call on
        // the same proxy keeps the first image.
        loadUMImage(bitmap, imageUrl, isUserLocalImage, isDownload);
        // An empty from becomes "ShareDialog", which is reported in analytics.
        this.from = StringUtils.isEmpty(from) ? "ShareDialog" : from;
        this.shareType = shareType;
        this.filePath = filePath;
        this.miniPath = miniPath;
        this.userName = userName;
        this.sensorsData = sensorsData;
    }

    /**
     * Content setter for VIDEO shares; it leaves shareUrl, notifyId and the mini-program fields as
     * they were.
     */
    public void setMediaContent(String path, String imageUrl, String description,
                                String title, Bitmap bitmap, ShareType shareType, SensorsShareData sensorsData, boolean isUserLocalImage, boolean isDownload) {
        this.videoPath = path;
        this.imageUrl = imageUrl;
        this.description = description;
        this.title = title;
        // Like setContent, only loads when no thumbImage exists yet.
        loadUMImage(bitmap, imageUrl, isUserLocalImage, isDownload);
        // Reads the current field, so an earlier from is kept and only an empty one becomes
        // "ShareDialog".
        this.from = StringUtils.isEmpty(from) ? "ShareDialog" : from;
        this.shareType = shareType;
        this.sensorsData = sensorsData;
    }

    /**
     * Callbacks read the id back from preferences, so they report the id stored most recently.
     */
    private String getStoredShareId() {
        return PreferenceManager.getStringData("share_id");
    }

    /**
     * Maps one share outcome to the listener, the Sensors hooks, the server notification and the
     * result event.
     */
    private void onShareResult(String shareId, int state, String from, String to, String platform) {
        switch (state) {
            case ShareState.SUCCESS:
                if (listener != null) {
                    listener.onSuccess();
                }
                // Sensors result codes are 1 for success, 2 for failure and 0 for cancel; start
                // uses the separate confirm hook with sensorsData.status.
                if (sensorsData != null) {
                    onSensorsShareResultAnaly(getPlatformName(), sensorsData.type, sensorsData.materialId, sensorsData.objectId, sensorsData.objectName, sensorsData.pageTitle, sensorsData.innerChannel, sensorsData.outerChannel, sensorsData.url, sensorsData.shareType, 0, 1);
                }
                break;
            case ShareState.FAIL:
                ToastUtils.toastMessage(activity, R.string.share_fail);
                if (listener != null) {
                    listener.onFail();
                }
                // Failures also send an "err_share" event with URL, platform id and share type.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("message", "分享失败");
                map.put("url", shareUrl);
                map.put("platform", platform);
                map.put("type", shareType.toString());
                AnalyManager.getInstance().trackEventWithDevice(activity,
                        "err_share", map);
                if (sensorsData != null) {
                    onSensorsShareResultAnaly(getPlatformName(), sensorsData.type, sensorsData.materialId, sensorsData.objectId, sensorsData.objectName, sensorsData.pageTitle, sensorsData.innerChannel, sensorsData.outerChannel, sensorsData.url, sensorsData.shareType, 0, 2);
                }
                break;
            case ShareState.CANCEL:
                if (listener != null) {
                    listener.onCancel();
                }
                if (sensorsData != null) {
                    onSensorsShareResultAnaly(getPlatformName(), sensorsData.type, sensorsData.materialId, sensorsData.objectId, sensorsData.objectName, sensorsData.pageTitle, sensorsData.innerChannel, sensorsData.outerChannel, sensorsData.url, sensorsData.shareType, 0, 0);
                }
                break;
            case ShareState.START:
                // The platform is set on AbsSharedListener instances before onStart so the
                // listener knows the target.
                if (listener != null) {
                    if (listener instanceof AbsSharedListener) {
                        ((AbsSharedListener) listener).setPlatform(this.platform);
                    }
                    listener.onStart();
                }
                if (sensorsData != null) {
                    onSensorsShareAnaly(getPlatformName(), sensorsData.type, sensorsData.materialId, sensorsData.objectId, sensorsData.objectName, sensorsData.pageTitle, sensorsData.innerChannel, sensorsData.outerChannel, sensorsData.url, sensorsData.shareType, sensorsData.status, 0);
                }
                break;
        }
        // Runs for all four states, but only posts when notifyId is set.
        reportShareState(platform, state);
        String statusValue = null;
        String productId = null;
        if (extras != null && extras.containsKey("product_id")) {
            statusValue = extras.getString("status_value");
            productId = extras.getString("product_id");
        }
        // Indexed by state: for example SUCCESS (1) gives "success", and with scene 4 the type
        // becomes "success_onekey".
        String[] shareTypes = {"fail", "success", "start", "cancel"};
        String type = shareTypes[state];
        // Scene 1 adds "_newdetail", scenes 2 and 4 add "_onekey", scene 3 adds "_index", scene 0
        // adds nothing.
        if (getSceneType() == 1) {
            type += "_newdetail";
        } else if (getSceneType() == 2 || getSceneType() == 4) {
            type += "_onekey";
        } else if (getSceneType() == 3) {
            type += "_index";
        }
        onShareProcessAnaly(shareId, type, from, to, platform, statusValue, productId);
    }


    /**
     * Must be called before share(); doShare, shareFile and the result labels read this value.
     */
    public void setPlatform2(SharePlatForm platForm) {
        this.platform = platForm;
    }

    /**
     * Channel label for the Sensors hooks; DOU_YIN_PUBLISH, SMS and other unlisted platforms
     * report "其它".
     */
    private String getPlatformName() {
        if (platform == SharePlatForm.WEIXIN_CIRCLE) {
            return "朋友圈";
        } else if (platform == SharePlatForm.WEIXIN) {
            return "微信";
        } else if (platform == SharePlatForm.QQ) {
            return "qq";
        } else if (platform == SharePlatForm.QZONE) {
            return "QQ空间";
        } else if (platform == SharePlatForm.COPYLINK) {
            return "复制";
        } else {
            return "其它";
        }
    }

    /**
     * Gives an empty id instead of failing when no platform was set.
     */
    private String getPlatformId() {
        return platform == null ? "" : platform.toString();
    }

    /**
     * The checks run in order and the first match wins.
     */
    private int getSceneType() {
        // Checked before the generic type test, which would otherwise classify "index_popup" as
        // scene 1.
        if (extras != null && "index_popup".equals(extras.getString("type"))) {
            return 3;
        }
        if (extras != null && "Landing_page_onekey".equals(extras.getString("type"))) {
            return 4;
        }
        // Scene 1 covers any extras type other than "new_onekey" (for example "poster" or
        // "new_detail"), or an outer_channel of "1001001003" in shareUrl when extras is null, or
        // in from.
        if ((extras != null && extras.containsKey("type") && !"new_onekey".equals(extras.getString("type")))
                || (extras == null && !TextUtils.isEmpty(shareUrl) && "1001001003".equals(URLUtil.getParamValue(shareUrl, "outer_channel")))
                || (!TextUtils.isEmpty(from) && "1001001003".equals(URLUtil.getParamValue(from, "outer_channel")))
        ) {
            return 1;
        } else if (extras != null && "new_onekey".equals(extras.getString("type"))) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Empty body; the annotation sends the result, with result 1 for success, 2 for failure and 0
     * for cancel as passed by onShareResult.
     */
    @SensorsTrace("share_result")
    private void onSensorsShareResultAnaly(@SensorsTraceParam("channel") String channel,
                                           @SensorsTraceParam("type") String type,
                                           @SensorsTraceParam("material_id") String materialId,
                                           @SensorsTraceParam("object_id") String objectId,
                                           @SensorsTraceParam("object_name") String objectName,
                                           @SensorsTraceParam("title") String title,
                                           @SensorsTraceParam("inner_channel") String innerChannel,
                                           @SensorsTraceParam("outer_channel") String outerChannel,
                                           @SensorsTraceParam("url") String shareUrl,
                                           @SensorsTraceParam("share_type") int shareType,
                                           @SensorsTraceParam("xrk_is_share") int xrkIsShare,
                                           @SensorsTraceParam("result") int result) {

    }

    /**
     * Empty body; the annotation sends the confirm event and is called only on START.
     */
    @SensorsTrace("share_confirm")
    private void onSensorsShareAnaly(@SensorsTraceParam("channel") String channel,
                                     @SensorsTraceParam("type") String type,
                                     @SensorsTraceParam("material_id") String materialId,
                                     @SensorsTraceParam("object_id") String objectId,
                                     @SensorsTraceParam("object_name") String objectName,
                                     @SensorsTraceParam("title") String title,
                                     @SensorsTraceParam("inner_channel") String innerChannel,
                                     @SensorsTraceParam("outer_channel") String outerChannel,
                                     @SensorsTraceParam("url") String shareUrl,
                                     @SensorsTraceParam("share_type") int shareType,
                                     @SensorsTraceParam("status") int status,
                                     @SensorsTraceParam("xrk_is_share") int xrkIsShare) {

    }

    /**
     * Reports every state to the server only when a notifyId was given.
     */
    private void reportShareState(String platform, int state) {
        if (TextUtils.isEmpty(notifyId)) return;
        // Reads the account token directly and sends the last rollback received.
        postShareMsg(new ShareMsg(platform, state, shareUrl, AccountManager.getInstance().getAccount().token, rollback));
    }

    /**
     * Sends the message asynchronously through Retrofit; onShareResult does not wait for it.
     */
    private void postShareMsg(ShareMsg shareMsg) {
        Map<String, String> map = new HashMap<>();
        map.put("state", String.valueOf(shareMsg.state));
        map.put("platform", shareMsg.platform);
        map.put("token", shareMsg.token);
        map.put("url", shareMsg.url);
        map.put("rollback", shareMsg.rollback);
        API.create(ReaderService.class).notify(notifyId, map).enqueue(new Callback<WebRedirectEvent>() {
            @Override
            public void onResponse(Call<WebRedirectEvent> call, Response<WebRedirectEvent> response) {
                // Non-2xx replies, empty bodies and network failures are ignored, so rollback
                // keeps its old value.
                if (response == null || !response.isSuccessful()) return;
                WebRedirectEvent event = response.body();
                if (event != null) {
                    // Stored so the next report for this proxy echoes it.
                    rollback = event.rollback;
                    // The event asks for a message only when the server sent non-empty text;
                    // EventBus subscribers elsewhere handle it.
                    event.showMessage = !StringUtils.isEmpty(event.message);
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onFailure(Call<WebRedirectEvent> call, Throwable t) {
            }
        });
    }

    /**
     * Empty body; the annotation sends the result event built in onShareProcessAnaly's caller.
     */
    @EventTrace("app-share_result")
    private void onShareProcessAnaly(@EventTraceParam("position") String position,
                                     @EventTraceParam("type") String type,
                                     @EventTraceParam("from") String from,
                                     @EventTraceParam("to") String url,
                                     @EventTraceParam("id") String id,
                                     @EventTraceParam("status_value") String statusValue,
                                     @EventTraceParam("product_id") String productId) {

    }

    /**
     * Optional; when null, the result states still run analytics and server reporting.
     */
    private SharedListener listener;

    /**
     * Receives onStart, onSuccess, onFail and onCancel from onShareResult.
     */
    public void setListener(SharedListener listener) {
        this.listener = listener;
    }

    /**
     * true gives "0" and false gives "1", which share2Xrk receives; the field starts as "1".
     */
    public void setAnonymousFlag(boolean flag) {
        anonymousFlag = flag ? "0" : "1";
    }

    public void setShareSource(String shareSource) {
        this.shareSource = shareSource;
    }


    /**
     * Keys read are "type", "product_id" and "status_value"; doShare may add "type" to this same
     * Bundle.
     */
    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    /**
     * Loads the mini-program thumbnail and then shares, always replacing thumbImage.
     */
    private void shareWithImage() {
        try {
            if (!StringUtils.isEmpty(imageUrl)) {
                // Remote images are downloaded first and the share happens inside the callback; a
                // failed download uses the logo.
                if (imageUrl.startsWith(Scheme.HTTP) || imageUrl.startsWith(Scheme.HTTPS)) {
                    ImageUtils.downloadImage(activity, imageUrl, (code, message, bitmap) -> {
                        if (code == 0) {
                            thumbImage = new UMImage(activity, bitmap);
                        } else {
                            thumbImage = new UMImage(activity, R.drawable.logo);
                        }
                        thumbImage.compressFormat = Bitmap.CompressFormat.PNG;
                        shareMiniProgram();
                    });
                    // Returns so the share is not sent a second time before the download ends.
                    return;
                } else {
                    // Any non-HTTP string is read as Base64 after its last comma; unlike
                    // loadUMImage, file paths are not recognised.
                    String[] strs = imageUrl.split(",");
                    String data = null;
                    if (strs.length > 0) {
                        data = strs[strs.length - 1];
                    }
                    if (data == null || "".equals(data)) {
                        return;
                    }
                    // Invalid Base64 throws and lands in the catch, which shares with the logo.
                    byte[] imgs = Base64.decode(data, Base64.NO_WRAP);
                    if (imgs == null || imgs.length <= 0) {
                        return;
                    }
                    thumbImage = new UMImage(activity, imgs);
                }
            } else {
                // An empty imageUrl shares with the logo.
                thumbImage = new UMImage(activity, R.drawable.logo);
            }
            if (thumbImage != null) {
                thumbImage.compressFormat = Bitmap.CompressFormat.PNG;
                shareMiniProgram();
            }
        } catch (Exception e) {
            // The logo fallback runs only when no image was built before the exception.
            if (thumbImage == null) {
                thumbImage = new UMImage(activity, R.drawable.logo);
                thumbImage.compressFormat = Bitmap.CompressFormat.PNG;
                shareMiniProgram();
            }
        }
    }

    /**
     * Always targets WEIXIN with a mini-program card built from shareUrl, thumbImage, title,
     * description, miniPath and userName.
     */
    private void shareMiniProgram() {
        // The callbacks report getPlatformId, which comes from this.platform, not this WEIXIN
        // target, and is empty when no platform was set.
        SHARE_MEDIA share_media = SHARE_MEDIA.WEIXIN;
        UMMin min = new UMMin(shareUrl);
        min.setThumb(thumbImage);
        min.setTitle(title);
        min.setDescription(description);
        min.setPath(miniPath);
        min.setUserName(userName);
        ShareAction shareAction = new ShareAction(activity).withMedia(min).setPlatform(share_media);
        // A fresh id is stored before the callbacks read it; no confirm event is fired on this
        // path.
        PreferenceManager.setData("share_id", UniqueIdUtil.createUniqueId());
        shareAction.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                onShareResult(getStoredShareId(), ShareState.START, getFrom(), getMediaType(), getPlatformId());
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                onShareResult(getStoredShareId(), ShareState.SUCCESS, getFrom(), getMediaType(), getPlatformId());
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                onShareResult(getStoredShareId(), ShareState.FAIL, getFrom(), getMediaType(), getPlatformId());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                onShareResult(getStoredShareId(), ShareState.CANCEL, getFrom(), getMediaType(), getPlatformId());
            }
        });
        shareAction.share();
    }

    /**
     * Offers a local file through an ACTION_SEND chooser, optionally aimed at one package and
     * activity.
     */
    public void shareFile(Context context, String filePath, String targetPackage, String targetActivity) {
        // A null context or empty path only logs.
        if (context == null || TextUtils.isEmpty(filePath)) {
            LogUtil.e(TAG, "shareFile context is null or filePath is empty.");
            return;
        }

        // On API 19 and above, when SettingsCompat.isAllow is false, the user is sent to the
        // permission settings and the share stops; reflection failures there are ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !SettingsCompat.isAllow(context)) {
            ToastUtils.toastMessage(context, "分享失败，请移步设置中授权“后台弹出界面”权限");
            try {
                SettingsCompat.toPermissionSetting(context);
            } catch (NoSuchFieldException noSuchFieldException) {

            } catch (IllegalAccessException illegalAccessException) {

            }
            return;
        }

        // A missing file makes the method return with no toast or log.
        final File file = new File(filePath);
        if (file.exists()) {
            // Installs an empty VM policy, which drops any StrictMode VM checks set earlier, such
            // as detection of exposed file URIs.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            Intent intent = new Intent();

            try {
                Field settingNeedPermission = Settings.class.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
                intent = new Intent(settingNeedPermission.get(null).toString());
            } catch (NoSuchFieldException noSuchFieldException) {
            } catch (IllegalAccessException illegalAccessException) {
            }
            intent.setAction(Intent.ACTION_SEND);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_DEFAULT);

            // The component is set only when both package and activity are given.
            if (!TextUtils.isEmpty(targetPackage) && !TextUtils.isEmpty(targetActivity)) {
                intent.setComponent(new ComponentName(targetPackage, targetActivity));
            }

            // Grants the receiving app read and write access to the shared URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri uri = FileUtils.getFileUri(context, file, true);
            String fileType = null;
            if (uri != null && !TextUtils.isEmpty(uri.toString())) {
                fileType = context.getContentResolver().getType(uri);
            }

            if (TextUtils.isEmpty(fileType)) {
                fileType = "*/*";
            }

            LogUtil.d(TAG, "shareFile fileType " + fileType);
            LogUtil.d(TAG, "shareFile uri: " + uri);

            // The URI goes both in EXTRA_STREAM and as the intent data.
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setDataAndType(uri, fileType);

            try {
                // The chooser is titled with the file name; failures to start it are only printed.
                context.startActivity(Intent.createChooser(intent, file.getName()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
    }


    public void release() {

    }

}
