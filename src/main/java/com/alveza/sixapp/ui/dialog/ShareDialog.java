/*
 * Builds and shows a bottom share sheet. Builder collects the share fields, and build passes them
 * to a private constructor that loads them into a ShareProxy, inflates the layout and wires the
 * views through ViewManager. Tapping a platform in the grid hands it to the proxy, starts the
 * share and resets the dialog. An optional banner and QR tip strip appear according to the values
 * given to setEvent and setUseSensors. dismiss asks for confirmation while hasComment is set, and
 * a traced method sends banner analytics through SensorsTraceHelper.
 */
package com.alveza.sixapp.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.ClipBoardUtils;
import com.alveza.base.util.SettingsCompat;
import com.alveza.base.util.SharePlatForm;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.framework.helper.aspects.SensorsTraceHelper;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ShareProxy;
import com.alveza.sixapp.bean.Permissions;
import com.alveza.sixapp.entity.SensorsShareData;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.adapter.SharePlatFormAdapter;
import com.alveza.sixapp.ui.interfaces.SharedListener;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.util.SensorAnalyUtils;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

public class ShareDialog extends Dialog {
    private ShareProxy shareProxy;
    private SharePlatForm[] platforms;
    private String shareImagePath;
    private String pageTitle, bannerLinkUrl, bannerImageUrl;
    /**
     * showQrTips mirrors the builder's useSensors. permissionGranted holds the permission check
     * made in the constructor and gates showIfPermitted.
     */
    private boolean showQrTips, permissionGranted;
    private Context context;
    /**
     * Set while the comment box holds text. While it is true, dismiss asks before closing instead
     * of closing at once.
     */
    private boolean hasComment = false;

    static {
        // Fills clickJoinPoint at class load, before any instance can call analyAppClick.
        initJoinPoints();
    }


    @SensorsTrace(paramsK = {"event_type", "$element_content"}, paramsV = {"按钮点击", "分享面板顶部banner"}, type = 5)
    private void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view,
                               @SensorsTraceParam("$title") String title,
                               @SensorsTraceParam("$url") String url) {

        // Wraps this call's target and arguments in a join point built on the static
        // clickJoinPoint. It then hands that join point to traceAnalyAppClick, which sends the
        // trace described by the annotation above.
        JoinPoint point = Factory.makeJP(clickJoinPoint, this, this, new Object[]{context, view, title, url});
        traceAnalyAppClick(this, context, view, title, url, point, SensorsTraceHelper.aspectOf(),
                (ProceedingJoinPoint) point);
    }

    public static class Builder {
        SharePlatForm[] platforms;
        String qrCodeUrl;
        String sourceName;
        String pageName;
        String content;
        String title;
        String imagePath;
        String link;
        String bannerImage;

        String posterUrl;
        /**
         * Stays COMMON unless setShareType changes it.
         */
        ShareProxy.ShareType shareType = ShareProxy.ShareType.COMMON;
        Bitmap bitmap;
        String eventKey;
        String eventValue;
        /**
         * setSensorsData reads this at the moment it runs. setUseSensors must therefore come first
         * for the flag to be stored as 1 or 0 in the trace data. The flag also decides whether the
         * QR tips appear.
         */
        boolean useSensors;
        SensorsShareData sensorsData;

        public Builder setPlatforms(SharePlatForm... platforms) {
            this.platforms = platforms;
            return this;
        }

        public Builder setQrCodeUrl(String url) {
            this.qrCodeUrl = url;
            return this;
        }

        public Builder setSourceName(String sourceName) {
            this.sourceName = sourceName;
            return this;
        }

        public Builder setPageName(String pageName) {
            this.pageName = pageName;
            return this;
        }

        /**
         * The share's source for analytics; it goes to ShareProxy's from in pageName's place.
         */
        public Builder setFrom(String from) {
            this.pageName = from;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPosterUrl(String posterUrl) {
            this.posterUrl = posterUrl;
            return this;
        }

        public Builder setImagePath(String imagePath) {
            this.imagePath = imagePath;
            return this;
        }

        public Builder setLink(String link) {
            this.link = link;
            return this;
        }

        public Builder setBannerImage(String bannerImage) {
            this.bannerImage = bannerImage;
            return this;
        }

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder setShareType(ShareProxy.ShareType shareType) {
            this.shareType = shareType;
            return this;
        }

        public Builder setEvent(String k, String v) {
            eventKey = k;
            eventValue = v;
            return this;
        }

        public Builder setUseSensors(boolean useSensors) {
            this.useSensors = useSensors;
            return this;
        }

        /**
         * This overload stores a null sourceName in the trace data.
         */
        public Builder setSensorsData(String contentId, String contentType, String sourceModule, String sourcePage,
                                      String sourcePageId, String sharePosition, String extra, int shareWay) {
            sensorsData = new SensorsShareData(contentId, null, contentType, sourceModule, sourcePage,
                    sourcePageId, sharePosition, extra, shareWay, useSensors ? 1 : 0);
            return this;
        }

        public Builder setSensorsData(String contentId, String sourceName, String contentType,
                                      String sourceModule, String sourcePage, String sourcePageId, String sharePosition,
                                      String extra, int shareWay) {
            sensorsData = new SensorsShareData(contentId, sourceName, contentType, sourceModule, sourcePage,
                    sourcePageId, sharePosition, extra, shareWay, useSensors ? 1 : 0);
            return this;
        }

        /**
         * The image to share; it fills the same ShareProxy slot (imageUrl) as setContent.
         */
        public Builder setImageUrl(String imageUrl) {
            this.content = imageUrl;
            return this;
        }

        /**
         * The link to share; it fills the same ShareProxy slot (shareUrl) as setImagePath.
         */
        public Builder setUrl(String url) {
            this.imagePath = url;
            return this;
        }

        /**
         * The share text; it fills the same ShareProxy slot (description) as setQrCodeUrl.
         */
        public Builder setDescription(String description) {
            this.qrCodeUrl = description;
            return this;
        }

        /**
         * The article shared through share2Xrk; it fills the same ShareProxy slot (contentId) as
         * setBannerImage.
         */
        public Builder setArticleId(String articleId) {
            this.bannerImage = articleId;
            return this;
        }

        /**
         * The sensors trace of the share, as the 8-argument setSensorsData.
         */
        public Builder setTraceParams(String type, String objectId, String objectName, String pageTitle,
                                      String url, String innerChannel, String outerChannel, int shareType) {
            // Arguments pass over in order: type becomes contentId, objectId contentType,
            // objectName sourceModule, pageTitle sourcePage, url sourcePageId, innerChannel
            // sharePosition, outerChannel extra, and shareType shareWay.
            return setSensorsData(type, objectId, objectName, pageTitle, url, innerChannel, outerChannel, shareType);
        }

        public ShareDialog build(Activity activity) {
            // qrCodeUrl arrives as the constructor's url, the fourth argument to setContent.
            // Setters that share a field overwrite each other, so the last call among
            // setDescription and setQrCodeUrl wins.
            return new ShareDialog(activity, title, content, imagePath, link, qrCodeUrl, bannerImage,
                    pageName, sourceName, platforms, posterUrl, bitmap, shareType, eventKey, eventValue, useSensors, sensorsData);
        }
    }


    private boolean isCommentEnabled() {
        return false;
    }

    private ShareDialog(Activity activity, String title, String content, String imagePath, String link,
                        String url, String bannerImage, String pageName, String sourceName,
                        SharePlatForm[] platforms, String posterUrl, Bitmap bitmap,
                        ShareProxy.ShareType shareType, String eventKey, String eventValue,
                        boolean useSensors, SensorsShareData sensorsData) {
        super(activity, R.style.TransparentDialog);
        // Kept so showIfPermitted can tell whether an image path was given.
        shareImagePath = imagePath;
        context = activity;
        shareProxy = new ShareProxy(activity);
        shareProxy.setContent(title, content, imagePath, url, link,
                bannerImage, pageName, posterUrl, sourceName, null, null,
                bitmap, shareType, sensorsData, false, true);
        // Must be set before ViewManager runs below, because findViews fills the grid from it. A
        // null value falls back to the default platform list.
        this.platforms = platforms == null ? SharePlatForm.getDefaultPlatform() : platforms;
        pageTitle = sensorsData != null ? sensorsData.pageTitle : null;
        // The banner's image and its click target come from setEvent's key and value. Both, like
        // showQrTips and pageTitle, must be assigned before ViewManager reads them.
        bannerImageUrl = eventKey;
        bannerLinkUrl = eventValue;
        showQrTips = useSensors;
        int resId = isCommentEnabled() ? R.layout.dialog_share_with_comment : R.layout.dialog_share;
        setContentView(resId);
        // Built right after setContentView so its findViewById calls resolve. The instance is not
        // stored; the listeners it registers keep it reachable.
        new ViewManager();
        getWindow().setWindowAnimations(R.style.pop_bottom_in_out_anim_style);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(-1, -2);
        setCanceledOnTouchOutside(true);
        // The result decides whether showIfPermitted may show the sheet. The listener's right
        // button calls SettingsCompat.goIntentSetting, and the left button does nothing.
        permissionGranted = Permissions.checkPermissionWithListener(activity, 100, StringUtils.isEmpty(imagePath),
                new TipsDialog.DoubleListener() {
                    @Override
                    public void onLeftClick() {
                    }

                    @Override
                    public void onRightClick() {
                        SettingsCompat.goIntentSetting(context);
                    }
                });
    }

    /**
     * Clears hasComment first, so the dismiss that follows closes at once instead of raising the
     * confirmation prompt again.
     */
    public void resetState() {
        hasComment = false;
        dismissIfShowing();
    }

    public void showIfPermitted() {
        // The sheet stays hidden only when the permission check failed and no image path was set.
        // With an image path, it shows regardless of the check.
        if (!permissionGranted && (StringUtils.isEmpty(shareImagePath))) {
            return;
        }
        // Exceptions from show are swallowed, so a failed show leaves the dialog hidden without an
        // error. A dialog that is already showing is left as is.
        try {
            if (!isShowing()) {
                show();
            }
        } catch (Exception e) {
        }
    }

    public void dismissIfShowing() {
        // Goes through the overridden dismiss, so pending comment text still triggers the prompt.
        // Exceptions here are swallowed.
        try {
            if (isShowing()) {
                dismiss();
            }
        } catch (Exception e) {
        }
    }

    public void dismiss() {
        // The OK action hides the prompt and calls resetState, which clears hasComment and
        // re-enters dismiss to close the sheet. The prompt itself cannot be closed by touching
        // outside it.
        if (hasComment) {
            final CommAlertDialog favoriteInfoDialog = new CommAlertDialog(getContext());
            favoriteInfoDialog.setTitleText(getContext().getString(R.string.giveup_edit))
                    .setMessage(getContext().getString(R.string.giveup_edit_msg))
                    .setOkButton(getContext().getString(R.string.ok),
                            v -> {
                                favoriteInfoDialog.dismissIfShowing();
                                resetState();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            });
            favoriteInfoDialog.setCanceledOnTouchOutside(false);
            favoriteInfoDialog.showWithStyle(CommAlertDialog.Style.TWO_BUTTON, false);
        } else {
            super.dismiss();
        }
    }

    public void setSharedListener(SharedListener sharedListener) {
        shareProxy.setListener(sharedListener);
    }

    public void restoreShareState(Bundle bundle) {
        if (shareProxy != null) {
            shareProxy.setExtras(bundle);
        }
    }

    /**
     * Finds and wires the sheet's views through the enclosing dialog. The constructor runs
     * findViews before bindListeners, because bindListeners uses platformGrid and qrTipsClose,
     * which findViews assigns.
     */
    private class ViewManager implements AdapterView.OnItemClickListener {
        private GridView platformGrid;
        private SharePlatFormAdapter platformAdapter;
        private EditText commentInput;
        private RelativeLayout qrTipsLayout;
        private FrescoImageView qrTipsImage, bannerImage;
        private TextView qrTipsText, copyButton;
        private View qrTipsClose;

        public ViewManager() {
            this.findViews();
            this.bindListeners();
        }

        public void bindListeners() {
            platformGrid.setOnItemClickListener(this);
            // Cancel releases the proxy before dismissing, and dismiss may still prompt if comment
            // text is pending.
            ShareDialog.this.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
                if (shareProxy != null) {
                    shareProxy.release();
                }
                dismissIfShowing();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            View copy = ShareDialog.this.findViewById(R.id.btn_copy);
            // The copy button may be missing from the layout, so it is wired only when found.
            // Empty comment text is not copied.
            if (copy != null) {
                copy.setOnClickListener(v -> {
                    if (commentInput.getText().length() > 0) {
                        ClipBoardUtils.copy(commentInput.getText().toString());
                        ToastUtils.toastMessage(context, R.string.share_copy_done);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }
            // Closing the tip hides it now and stores false. Later sheets read that preference and
            // keep the tip layout hidden even when showQrTips is true.
            qrTipsClose.setOnClickListener(v -> {
                qrTipsLayout.setVisibility(View.GONE);
                PreferenceManager.setData("pref_poster_share_qr_tips_enable", false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        @Override
        @SensorsDataInstrumented
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The chosen platform comes from the adapter by grid position. With comments on, the
            // comment text is set as the share source before the platform is set.
            SharePlatForm item = platformAdapter.getItem(position);
            if (isCommentEnabled()) {
                shareProxy.setShareSource(commentInput.getText().toString());
            }
            shareProxy.setPlatform2(item);
            shareProxy.share();
            // Once the share has started, this clears hasComment and closes the sheet without the
            // discard prompt.
            resetState();
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }

        public void findViews() {
            qrTipsLayout = ShareDialog.this.findViewById(R.id.rl_poster_qr_tips);
            qrTipsImage = ShareDialog.this.findViewById(R.id.fiv_qr_tips);
            qrTipsText = ShareDialog.this.findViewById(R.id.tv_poster_qr_tips);
            qrTipsClose = ShareDialog.this.findViewById(R.id.iv_qr_tips_close);
            bannerImage = ShareDialog.this.findViewById(R.id.fiv_tips);
            platformGrid = ShareDialog.this.findViewById(R.id.grid_view);
            // The tip layout needs both showQrTips and the stored preference, which defaults to
            // true. The tip text depends on showQrTips alone.
            boolean showQrTipsLayout = showQrTips
                    && PreferenceManager.getBooleanData("pref_poster_share_qr_tips_enable", true);
            qrTipsLayout.setVisibility(showQrTipsLayout ? View.VISIBLE : View.GONE);
            qrTipsText.setVisibility(showQrTips ? View.VISIBLE : View.GONE);
            if (showQrTips) {
                qrTipsImage.loadUrl("", R.drawable.pic_poster_share_qr_tips);
            }
            // A banner shows only with a non-empty image URL and is clickable only with a
            // non-empty link. With no link, its click listener is set to null.
            boolean hasBanner = StringUtils.isNotEmpty(bannerImageUrl);
            boolean hasTarget = StringUtils.isNotEmpty(bannerLinkUrl);
            bannerImage.setVisibility(hasBanner ? View.VISIBLE : View.GONE);
            bannerImage.loadUrl(bannerImageUrl, R.color.transparent);
            bannerImage.setOnClickListener(hasTarget ? (v -> {
                Router.forUrl(getContext(), bannerLinkUrl).navigate();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }) : null);
            SensorAnalyUtils.analySensorExposureTyped(!hasBanner, null, "分享面板顶部banner",
                    null, bannerLinkUrl, null,
                    null, pageTitle, null);
            if (hasBanner) {
                analyAppClick(context, bannerImage, pageTitle, bannerLinkUrl);
            }
            if (isCommentEnabled()) {
                commentInput = ShareDialog.this.findViewById(R.id.et_comment);
                copyButton = ShareDialog.this.findViewById(R.id.tv_copy);
                commentInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // hasComment follows the text: any character arms the discard prompt, and
                        // clearing the box disarms it. The copy button is enabled under the same
                        // condition.
                        hasComment = s != null && s.length() > 0;
                        copyButton.setEnabled(s.length() > 0);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }
            platformAdapter = new SharePlatFormAdapter(ShareDialog.this.getContext());
            platformGrid.setAdapter(platformAdapter);
            platformAdapter.setItems(Arrays.asList(platforms));
        }
    }

    /**
     * Looks up the Method behind the join point's signature. When that method carries
     * SensorsTrace, SensorsTraceHelper dispatches a trace with the target and arguments. Any
     * Exception thrown there is dropped, so a failing trace does not reach the caller. The body
     * that follows does nothing, and null is returned.
     */
    private static final Object traceAnalyAppClick(ShareDialog dialog, Context context,
                                                   View view, String title, String url, JoinPoint joinPoint,
                                                   SensorsTraceHelper helper, ProceedingJoinPoint proceedingPoint) {
        Method method = ((MethodSignature) proceedingPoint.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(SensorsTrace.class)) {
            try {
                SensorsTraceHelper.dispatchTrace(helper, method, proceedingPoint.getTarget(), proceedingPoint.getArgs());
            } catch (Exception e) {
            }
        }
        analyAppClickBody(dialog, context, view, title, url, proceedingPoint);
        return null;
    }

    private static final void analyAppClickBody(ShareDialog dialog, Context context,
                                                View view, String title, String url, JoinPoint joinPoint) {
    }

    /**
     * Has no initializer, so the value assigned by the static block above stays in place.
     */
    private static JoinPoint.StaticPart clickJoinPoint;

    private static void initJoinPoints() {
        Factory factory = new Factory("ShareDialog.java", ShareDialog.class);
        // Describes the execution of analyAppClick: four parameter types and names and a void
        // return. traceAnalyAppClick later reads this signature to find the annotation.
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "analyAppClick",
                        "com.alveza.sixapp.ui.dialog.ShareDialog",
                        "android.content.Context:android.view.View:java.lang.String:java.lang.String",
                        "context:view:title:url", "", "void"), 424);
    }
}
