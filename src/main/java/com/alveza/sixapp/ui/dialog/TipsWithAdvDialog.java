/*
 * Shows a full-screen transparent tips dialog with content text, up to three configurable buttons
 * and an optional advertisement below them. A Builder collects the texts, color strings, link
 * URLs, visibility flags, an Advertisement and a listener. build3 hands all of these to the
 * private constructor, which flattens the Advertisement into plain fields. When the dialog is
 * created, setupViews styles the views and either shows an inner image ad or starts an
 * asynchronous feed-ad load, whose callbacks render the ad into the container. The shared
 * dismissed flag decides whether a late-arriving ad is shown or destroyed, and clicks are reported
 * through empty methods that carry tracking annotations.
 */
package com.alveza.sixapp.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.VideoOption;
import com.alveza.ad.AdApplicationLike;
import com.alveza.ad.config.TTAdManagerHolder;
import com.alveza.base.util.LogUtil;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.Advertisement;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

import java.util.List;

public class TipsWithAdvDialog extends Dialog implements DialogInterface.OnDismissListener {
    private static final String TAG = "GroMore";

    /**
     * Values compared with adType: 1 requests a mediated feed ad by thirdAdvId and 2 shows the
     * inner image ad. Any other value, including the default 0 when there is no advertisement,
     * shows neither.
     */
    private static final int THIRD_PARTY_AD_TYPE = 1;
    private static final int INNER_AD_TYPE = 2;

    private static final int IMAGE_AD_TYPE = 2;

    /**
     * True when the builder was given a non-null Advertisement; it is sent as status 1 or 0 with
     * the button tracking registrations.
     */
    private boolean hasAd;
    private int adType;
    /**
     * Label for the ad kind, sent with every tracking call; it is null for types other than 1 and
     * 2 and when there is no ad.
     */
    private String adTypeLabel;
    private String adImageUrl;
    private String adTitle;
    private String adLinkUrl;
    private String thirdAdvId;
    /**
     * Text placed under the feed ad only after it renders successfully.
     */
    private String disclaimers;

    /**
     * Not shown on any view here; it is passed as the title of every tracking call.
     */
    private String title;

    private String content;
    private String topBtnText;
    private boolean leftBtnVisible;
    private String leftBtnText;
    /**
     * Color strings are parsed with Color.parseColor, for example "#FF0000"; the fallbacks for
     * null or malformed values are applied in setupViews.
     */
    private String leftBtnTextColor;
    private String leftBtnBgColor;
    private String leftBtnStrokeColor;
    private String leftBtnUrl;
    private boolean rightBtnVisible;
    private String rightBtnText;
    private String rightBtnTextColor;
    private String rightBtnBgColor;
    private String rightBtnStrokeColor;
    private String rightBtnUrl;
    /**
     * Optional, and null-checked before every call, so a dialog built without a listener still
     * works.
     */
    private TipsDialogActionListener listener;

    /**
     * Set by the load callback. It is destroyed either in onDismiss or right away when the load
     * finishes after the dialog has closed.
     */
    private TTFeedAd feedAd;
    /**
     * Written in onDismiss and read in the asynchronous load callback, so an ad that arrives after
     * dismissal is destroyed instead of shown.
     */
    private boolean dismissed;
    /**
     * Used for routing and for the ad SDK. showFeedAd casts it to Activity, so third-party ads
     * expect an Activity context.
     */
    private final Context context;
    private TextView disclaimersView;
    private TextView topButton;
    private TextView leftButton;
    private TextView rightButton;
    private TextView closeAdView;
    private FrameLayout adContainer;

    /**
     * In the button and inner-ad handlers, the listener is called before routing and dismissal, so
     * the receiver runs while the dialog is still showing.
     */
    public interface TipsDialogActionListener {
        void onTipsDialogShow();

        void onTipsDialogTopBtnClick();

        void onTipsDialogLeftBtnClick();

        void onTipsDialogRightBtnClick();

        void onTipsDialogClose();

        void onTipsAdvClose();

        void onTipsAdvClick();
    }

    /**
     * setContentView must come first, because setupViews looks up every view in the inflated
     * layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tips_with_adv);
        setupViews();
    }

    /**
     * setupViews registers the dialog as its own dismiss listener, so this runs for each
     * dismissal, including those from button and inner-ad clicks. dismissed is set before the ad
     * is destroyed, so a load still pending afterwards discards its ad.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        dismissed = true;
        if (listener != null) {
            listener.onTipsDialogClose();
        }
        if (feedAd != null) {
            feedAd.destroy();
        }
    }

    /**
     * Dialog.show runs onCreate on the first show, so the views are set up before onTipsDialogShow
     * reaches the listener.
     */
    @Override
    public void show() {
        super.show();
        if (listener != null) {
            listener.onTipsDialogShow();
        }
    }

    private TipsWithAdvDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Only the first resource and that resource's first attachment are read. Null or empty lists
     * leave adLinkUrl or adImageUrl null. Example: type 2 with one resource whose first attachment
     * has an imgUrl gives an inner image ad showing that image and linking to the resource's
     * linkUrl.
     */
    private TipsWithAdvDialog(Context context, String title, String content
            , String topBtnText, boolean leftBtnVisible, String leftBtnText, String leftBtnTextColor
            , String leftBtnBgColor, String leftBtnStrokeColor, String leftBtnUrl, boolean rightBtnVisible
            , String rightBtnText, String rightBtnTextColor, String rightBtnBgColor, String rightBtnStrokeColor
            , String rightBtnUrl, Advertisement advertisement, TipsDialogActionListener listener) {
        this(context, R.style.dialog_full_transparent);
        this.title = title;
        this.content = content;
        this.topBtnText = topBtnText;
        this.leftBtnVisible = leftBtnVisible;
        this.leftBtnText = leftBtnText;
        this.leftBtnTextColor = leftBtnTextColor;
        this.leftBtnBgColor = leftBtnBgColor;
        this.leftBtnStrokeColor = leftBtnStrokeColor;
        this.leftBtnUrl = leftBtnUrl;
        this.rightBtnVisible = rightBtnVisible;
        this.rightBtnText = rightBtnText;
        this.rightBtnTextColor = rightBtnTextColor;
        this.rightBtnBgColor = rightBtnBgColor;
        this.rightBtnStrokeColor = rightBtnStrokeColor;
        this.rightBtnUrl = rightBtnUrl;
        this.listener = listener;

        hasAd = advertisement != null;
        if (hasAd) {
            adType = advertisement.type;
            adTypeLabel = adType == 1 ? "第三方聚合广告" : adType == 2 ? "内部广告" : null;
            adTitle = advertisement.title;

            thirdAdvId = advertisement.thirdAdvId;
            disclaimers = advertisement.disclaimers;
            if (advertisement.resources != null && !advertisement.resources.isEmpty()) {
                Advertisement.Resource resource = advertisement.resources.get(0);
                if (resource != null) {
                    adLinkUrl = resource.linkUrl;

                    if (resource.attchments != null && !resource.attchments.isEmpty()) {
                        Advertisement.Attachment attachment = resource.attchments.get(0);
                        if (attachment != null) {
                            adImageUrl = attachment.imgUrl;
                        }
                    }
                }
            }
        }
    }


    /**
     * Runs once from onCreate. It assigns the ad-related views before loadFeedAd2 starts, so the
     * later load and render callbacks find them set.
     */
    private void setupViews() {
        TextView tvContent = findViewById(R.id.tv_tips_content);
        topButton = findViewById(R.id.tv_top_btn);
        leftButton = findViewById(R.id.tv_left_btn);
        rightButton = findViewById(R.id.tv_right_btn);
        disclaimersView = findViewById(R.id.tv_disclaimers);
        closeAdView = findViewById(R.id.tv_third_adv_close);
        FrescoImageView adImageView = findViewById(R.id.fiv_inner_adv);
        adContainer = findViewById(R.id.fl_third_adv_container);

        tvContent.setText(content);

        // The top button is hidden when StringUtils.isNotEmpty rejects its text, while the side
        // buttons follow only their visibility flags.
        topButton.setVisibility(StringUtils.isNotEmpty(topBtnText) ? View.VISIBLE : View.GONE);
        topButton.setText(topBtnText);

        leftButton.setVisibility(leftBtnVisible ? View.VISIBLE : View.GONE);
        leftButton.setText(leftBtnText);
        // Color.parseColor throws for malformed strings, and a null string also fails, so the
        // layout's text color stays in place.
        try {
            leftButton.setTextColor(Color.parseColor(leftBtnTextColor));
        } catch (Exception e) {
        }
        // The cast expects the layout to give the button a GradientDrawable background, which is
        // then recolored in place.
        GradientDrawable gradientDrawable = (GradientDrawable) leftButton.getBackground();
        try {
            gradientDrawable.setColor(Color.parseColor(leftBtnBgColor));

        } catch (Exception e) {
            gradientDrawable.setColor(Color.WHITE);
        }
        // The stroke is 2 px when the color parses; otherwise a width of 0 removes the border.
        try {
            gradientDrawable.setStroke(2, Color.parseColor(leftBtnStrokeColor));
        } catch (Exception e) {
            gradientDrawable.setStroke(0, Color.WHITE);
        }

        rightButton.setVisibility(rightBtnVisible ? View.VISIBLE : View.GONE);
        rightButton.setText(rightBtnText);
        try {
            rightButton.setTextColor(Color.parseColor(rightBtnTextColor));
        } catch (Exception e) {
        }
        // Same parsing and fallbacks as the left button: white fill, no stroke, and the layout
        // text color.
        GradientDrawable rightGradientDrawable = (GradientDrawable) rightButton.getBackground();
        try {
            rightGradientDrawable.setColor(Color.parseColor(rightBtnBgColor));
        } catch (Exception e) {
            rightGradientDrawable.setColor(Color.WHITE);
        }
        try {
            rightGradientDrawable.setStroke(2, Color.parseColor(rightBtnStrokeColor));
        } catch (Exception e) {
            rightGradientDrawable.setStroke(0, Color.WHITE);
        }

        boolean isThirdPartyAd = adType == THIRD_PARTY_AD_TYPE;
        boolean isInnerAd = adType == INNER_AD_TYPE;
        // Only inner ads use the image view; third-party ads are placed into adContainer when they
        // render.
        adImageView.setVisibility(isInnerAd ? View.VISIBLE : View.GONE);
        if (isThirdPartyAd) {
            // 加载第三方聚合广告
            loadFeedAd2(thirdAdvId, disclaimers);
        } else if (isInnerAd) {
            // 加载内部图片广告
            adImageView.loadUrl(adImageUrl);
            // Order on click: notify the listener, route to the link if one is set, close the
            // dialog, then record the click with the "ad area" element label.
            adImageView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onTipsAdvClick();
                }
                if (context != null && StringUtils.isNotEmpty(adLinkUrl)) {
                    Router.forUrl(context, adLinkUrl).navigate();
                }
                if (isShowing()) {
                    dismiss();
                }
                analyAppClick(title, adTypeLabel, "广告区域", adTitle, null);
            });
        }

        // Unlike the side buttons, this only notifies the listener and neither routes nor
        // dismisses, so closing is left to the listener.
        topButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTipsDialogTopBtnClick();
            }
        });

        // Routing happens before dismiss, so the route starts while the dialog's context is still
        // in use.
        leftButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTipsDialogLeftBtnClick();
            }
            if (StringUtils.isNotEmpty(leftBtnUrl)) {
                Router.forUrl(context, leftBtnUrl).navigate();
            }
            if (isShowing()) {
                dismiss();
            }
        });
        rightButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTipsDialogRightBtnClick();
            }
            if (StringUtils.isNotEmpty(rightBtnUrl)) {
                Router.forUrl(context, rightBtnUrl).navigate();
            }
            if (isShowing()) {
                dismiss();
            }
        });

        // Hides the ad area but keeps feedAd, which is destroyed later in onDismiss. The
        // disclaimer becomes INVISIBLE rather than GONE, so it keeps its space.
        closeAdView.setOnClickListener(v -> {
            removeAdViews();
            adContainer.setVisibility(View.GONE);
            closeAdView.setVisibility(View.GONE);
            disclaimersView.setVisibility(View.INVISIBLE);

            if (listener != null) {
                listener.onTipsAdvClose();
            }
        });
        // Touches outside do not close the dialog, so closing goes through the buttons, the ad
        // handlers or a cancel.
        this.setCanceledOnTouchOutside(false);
        this.setOnDismissListener(this);

        // Registers the three buttons for view-click tracking with the ad label and hasAd status.
        analyAppClickOrigin(getContext(), topButton, title, adTypeLabel, null, hasAd ? 1 : 0);
        analyAppClickOrigin(getContext(), leftButton, title, adTypeLabel, null, hasAd ? 1 : 0);
        analyAppClickOrigin(getContext(), rightButton, title, adTypeLabel, null, hasAd ? 1 : 0);

        // Overload with an event-type argument, used only for the ad close view.
        analyAppClickOrigin(getContext(), closeAdView, "按钮点击", title, adTypeLabel);
    }

    /**
     * Returns without requesting anything when the SDK has not been initialized or the ad id is
     * empty, and the ad views then keep their layout visibility. Otherwise it requests exactly one
     * feed ad at an accepted width of 320 with adaptive height.
     */
    private void loadFeedAd2(String adId, String disclaimers) {

        if (!AdApplicationLike.getSdkInitialized()) {
            return;
        }

        if (StringUtils.isEmpty(adId)) {
            return;
        }

        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(context);

        // 设置广告参数
        AdSlot adSlot = new AdSlot.Builder()
                // 广告位id
                .setCodeId(adId)
                // 设置广告图片期望的宽高，单位为px
                .setImageAcceptedSize(960, 0)
                // 期望的广告宽320,高0表示高为自适应
                .setExpressViewAcceptedSize(320, 0)
                // 请求广告数量为1条
                .setAdCount(1)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        // 设置广点通播放器配置
                        .setExtraObject("key_gdt_video_option",
                                new VideoOption.Builder().
                                        setAutoPlayMuted(true).
                                        setAutoPlayPolicy(1).build())
                        // 设置广点通最小可播放时长
                        .setExtraObject("key_gdt_min_video_duration", 1000)
                        // 设置广点通最大可播放时长
                        .setExtraObject("key_gdt_max_video_duration", 2000)
                        // 设置广点通下载应用时的确认策略
                        .setExtraObject("key_gdt_down_app_config_policy",
                                DownAPPConfirmPolicy.NOConfirm)
                        .build())
                .build();
        // The callbacks arrive asynchronously and may come after the dialog has been dismissed.
        mTTAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {

            @Override
            public void onError(int code, String message) {
                // 加载失败回调

                String error = code + ", " + message;
                LogUtil.e(TAG, "onError: " + error);
            }


            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                // 加载成功回调
                if (ads == null || ads.size() <= 0) {

                    // Fail！ad is null
                    LogUtil.e(TAG, "onFeedAdLoad: Fail！ad is null!");
                    return;
                }

                // Only the first ad is used; any others in the list are ignored.
                feedAd = ads.get(0);

                if (feedAd == null) {
                    return;
                }
                // The dialog closed while loading, so the ad is released without being shown.
                if (dismissed) {
                    feedAd.destroy();
                    return;
                }

                // ad is showing
                LogUtil.d(TAG, "onFeedAdLoad: ad is showing");
                showFeedAd(disclaimers);
            }
        });
    }


    /**
     * Only express (template) ads are rendered. When there is no mediation manager or the ad is
     * not express, nothing is added to the container.
     */
    private void showFeedAd(String disclaimers) {
        if (feedAd == null) {
            LogUtil.d(TAG, "showFeedAd: 请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        }
        // Throws ClassCastException if the dialog was built with a context that is not an
        // Activity.
        Activity activity = (Activity) context;
        //设置dislike弹窗
        feedAd.setDislikeCallback(activity, createDislikeCallback());
        MediationNativeManager mediationManager = feedAd.getMediationManager();
        if (mediationManager != null) {
            if (mediationManager.isExpress()) {
                //如果是模板渲染，需要调用render()方法进行渲染
                feedAd.setExpressRenderListener(createRenderListener(disclaimers));
                feedAd.render();
            }
        }
    }

    /**
     * Choosing a dislike reason clears and hides the ad area in the same way as the close view,
     * then records the close with the chosen reason as object_type.
     */
    private TTAdDislike.DislikeInteractionCallback createDislikeCallback() {
        return new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                removeAdViews();
                // 用户选择不喜欢原因后，移除广告展示
                adContainer.setVisibility(View.GONE);
                // 广告底部提示
                disclaimersView.setVisibility(View.INVISIBLE);
                // 关闭按钮
                closeAdView.setVisibility(View.GONE);

                if (listener != null) {
                    listener.onTipsAdvClose();
                }
                analyAppClickOnClose(title, adTypeLabel, "关闭", adTitle, value);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onShow() {

            }
        };
    }


    /**
     * Built per render with the disclaimer text captured, so onRenderSuccess can show it next to
     * the ad.
     */
    private MediationExpressRenderListener createRenderListener(String disclaimers) {
        return new MediationExpressRenderListener() {
            @Override
            public void onAdClick() {
                LogUtil.d(TAG, "onAdClick");

                if (listener != null) {
                    listener.onTipsAdvClick();
                }

                // Unlike the inner image ad, a feed-ad click neither routes nor dismisses the
                // dialog; only the listener and tracking are notified.
                analyAppClick(title, adTypeLabel, "广告区域", adTitle, null);
            }

            @Override
            public void onAdShow() {
                LogUtil.d(TAG, "onAdShow");
            }

            // On failure the ad area collapses, while the close view is made INVISIBLE here
            // instead of GONE as in the other close paths.
            @Override
            public void onRenderFail(View view, String msg, int code) {
                LogUtil.d(TAG, "onRenderFail: feed express render fail, errCode: " + code + ", errMsg: " + msg);
                adContainer.setVisibility(View.GONE);
                disclaimersView.setVisibility(View.INVISIBLE);
                closeAdView.setVisibility(View.INVISIBLE);
            }

            // The ad view is detached from any parent first, because a view can have only one
            // parent. removeAllViews clears any earlier ad before the new one is added.
            @Override
            public void onRenderSuccess(View view, float width, float height, boolean isExpress) {
                LogUtil.d(TAG, "onRenderSuccess: width=" + width + ", height=" + height);

                if (feedAd != null) {
                    View adView = feedAd.getAdView();
                    if (adView != null) {
                        ViewUtils.removeViewFromParent(adView);
                        adContainer.setVisibility(View.VISIBLE);
                        closeAdView.setVisibility(View.VISIBLE);
                        disclaimersView.setVisibility(View.VISIBLE);
                        disclaimersView.setText(disclaimers);

                        adContainer.removeAllViews();
                        adContainer.addView(adView);
                    }
                }
            }
        };
    }

    /**
     * The body is empty, so this method only passes its annotated parameters, here the view and
     * its title, label, information and status, to the tracking annotations.
     */
    @SensorsTrace(type = 5)
    private void analyAppClickOrigin(@SensorsTraceContext Context context, @SensorsTraceView View view, @SensorsTraceParam("$title") String title, @SensorsTraceParam("type") String type, @SensorsTraceParam("information") String information, @SensorsTraceParam("status") Integer status) {
    }

    /**
     * Also an empty method. Its annotated parameters give the page title, ad label, clicked
     * element and ad title for one click event.
     */
    @SensorsTrace("$AppClick")
    private void analyAppClick(@SensorsTraceParam("$title") String title, @SensorsTraceParam("type") String type, @SensorsTraceParam("$element_content") String elementContent, @SensorsTraceParam("information") String information, @SensorsTraceParam("status") Integer status) {
    }

    @SensorsTrace("$AppClick")
    private void analyAppClickOnClose(@SensorsTraceParam("$title") String title, @SensorsTraceParam("type") String type, @SensorsTraceParam("$element_content") String elementContent, @SensorsTraceParam("information") String information, @SensorsTraceParam("object_type") String objectType) {
    }

    /**
     * Overload told apart from the first by its parameters. It carries an event type instead of
     * information and status.
     */
    @SensorsTrace(type = 5)
    private void analyAppClickOrigin(@SensorsTraceContext Context context, @SensorsTraceView View view, @SensorsTraceParam("event_type") String eventType, @SensorsTraceParam("$title") String title, @SensorsTraceParam("type") String type) {
    }

    /**
     * Null-checked because the dislike callback may call it, and the container is assigned only in
     * setupViews.
     */
    private void removeAdViews() {
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
    }

    /**
     * Every field left unset reaches the dialog as null or false. With nothing set, the side
     * buttons are hidden, the top button is hidden because its text is empty, and no ad is shown.
     */
    public static class Builder {

        private final Context context;
        private String title;
        private String content;
        private String topBtnText;
        private boolean leftBtnVisible;
        private String leftBtnText;
        private String leftBtnTextColor;
        private String leftBtnBgColor;
        private String leftBtnStrokeColor;
        private String leftBtnUrl;
        private boolean rightBtnVisible;
        private String rightBtnText;
        private String rightBtnTextColor;
        private String rightBtnBgColor;
        private String rightBtnStrokeColor;
        private String rightBtnUrl;
        private TipsDialogActionListener listener;
        private Advertisement advertisement;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Each call creates a new dialog from the current field values; the builder can be reused
         * after changing them.
         */
        public TipsWithAdvDialog build3() {
            return new TipsWithAdvDialog(context, title, content, topBtnText, leftBtnVisible, leftBtnText, leftBtnTextColor
                    , leftBtnBgColor, leftBtnStrokeColor, leftBtnUrl, rightBtnVisible, rightBtnText, rightBtnTextColor
                    , rightBtnBgColor, rightBtnStrokeColor, rightBtnUrl, advertisement, listener);
        }

        public Builder setLeftBtnBgColor(String leftBtnBgColor) {
            this.leftBtnBgColor = leftBtnBgColor;
            return this;
        }

        public Builder setLeftBtnUrl(String leftBtnUrl) {
            this.leftBtnUrl = leftBtnUrl;
            return this;
        }

        public Builder setLeftBtnStrokeColor(String leftBtnStrokeColor) {
            this.leftBtnStrokeColor = leftBtnStrokeColor;
            return this;
        }

        public Builder setLeftBtnText(String leftBtnText) {
            this.leftBtnText = leftBtnText;
            return this;
        }

        public Builder setLeftBtnTextColor(String leftBtnTextColor) {
            this.leftBtnTextColor = leftBtnTextColor;
            return this;
        }

        public Builder setRightBtnBgColor(String rightBtnBgColor) {
            this.rightBtnBgColor = rightBtnBgColor;
            return this;
        }

        public Builder setRightBtnUrl(String rightBtnUrl) {
            this.rightBtnUrl = rightBtnUrl;
            return this;
        }

        public Builder setRightBtnStrokeColor(String rightBtnStrokeColor) {
            this.rightBtnStrokeColor = rightBtnStrokeColor;
            return this;
        }

        public Builder setRightBtnText(String rightBtnText) {
            this.rightBtnText = rightBtnText;
            return this;
        }

        public Builder setRightBtnTextColor(String rightBtnTextColor) {
            this.rightBtnTextColor = rightBtnTextColor;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }


        public Builder setTopBtnText(String topBtnText) {
            this.topBtnText = topBtnText;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        /**
         * Only the value 1 makes the button visible; for example, 0 or 2 both hide it.
         */
        public Builder setRightBtnVisible(int rightBtnVisible) {
            this.rightBtnVisible = rightBtnVisible == 1;
            return this;
        }

        public Builder setLeftBtnVisible(int leftBtnVisible) {
            this.leftBtnVisible = leftBtnVisible == 1;
            return this;
        }

        public Builder setAdvertisement(Advertisement advertisement) {
            this.advertisement = advertisement;
            return this;
        }

        public Builder setListener(TipsDialogActionListener listener) {
            this.listener = listener;
            return this;
        }
    }
}
