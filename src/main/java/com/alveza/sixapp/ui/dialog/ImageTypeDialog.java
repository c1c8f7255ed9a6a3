/*
 * Shows a full-screen dialog with one remote image, a close button and a retry button, and opens a
 * link when the image is tapped. A caller sets the type, then calls one of the show methods. Those
 * store the ids, the image URL and the link in fields that onClick and the tracking calls read
 * later. An image-controller listener set in onCreate switches between the progress bar and the
 * failure layout. The type decides which clicks are reported and with which labels.
 */
package com.alveza.sixapp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.framework.helper.annotation.SensorsTraceWhenTrue;
import com.alveza.sixapp.R;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.util.SensorAnalyUtils;

public class ImageTypeDialog extends Dialog implements View.OnClickListener {
    public static final int TYPE_DEFAULT = 1;//默认
    public static final int TYPE_RENEWAL = 2;//续保
    public static final int TYPE_POPUP= 3;//弹窗
    public static final int TYPE_POSTER= 4;//海报列表
    public static final int TYPE_MOMENTS= 5;//朋友圈展业
    private FrescoImageView rewardImage;
    private ImageView closeView;
    private ProgressBar progressBar;
    private RelativeLayout failLayout;
    private String imageUrl;//图片链接
    private String linkUrl;//跳转连接
    /**
     * Read by trackButtonClicks during show and by onClick afterwards, so setType has to run
     * before a show method for the right reports to be made; a value outside the five constants
     * gets no type-specific reports.
     */
    private int type = TYPE_DEFAULT;//类型
    private String popupId,popupTitle;//弹窗ID Title
    /**
     * Kept apart from getContext() and passed to the analyAppClick tracking calls.
     */
    private final Context context;

    public ImageTypeDialog(Context context) {
        this(context, R.style.Transparent80Dialog);
    }

    private ImageTypeDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }
    public void setType(int type) {
        this.type = type;
    }

    @EventTrace("app-sale_bonus_show")
    public void show(String popupId, String popupTitle,
			   String imageUrl, @EventTraceParam("to") String linkUrl) {
    	// Must come first: on a dialog's first show Android runs onCreate, which looks up
    	// progressBar and rewardImage, so touching them earlier would hit null fields.
    	show();
        progressBar.setVisibility(View.VISIBLE);
        rewardImage.loadUrl(imageUrl);
        this.popupId = popupId;
        this.popupTitle = popupTitle;
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
        // Placed after the field assignments because it reads type, popupId and popupTitle.
        trackButtonClicks();
    }

    public void showImageAndLink(String imageUrl,String linkUrl) {
        // No popup id or title, so tracking for this dialog carries nulls for both.
        show(null,null,imageUrl,linkUrl);
    }

    public void showPopup(String popupId,String imageUrl,String linkUrl) {
        show( popupId,null, imageUrl, linkUrl);
    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reward_card);
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        rewardImage = (FrescoImageView) this.findViewById(R.id.iv_rewardcard);
        closeView = (ImageView) this.findViewById(R.id.iv_close);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        failLayout = (RelativeLayout) findViewById(R.id.rl_fail);
        Button retryBtn = (Button)findViewById(R.id.btn_retry);
        rewardImage.setOnClickListener(this);
        closeView.setOnClickListener(this);
        retryBtn.setOnClickListener(this);
        // The dialog closes only through the close button or a tap on the image that opens a link.
        setCanceledOnTouchOutside(false);
        // A failed load hides the spinner and shows the failure layout with its retry button; a
        // loaded image hides both.
        rewardImage.setControllerListener(new BaseControllerListener<ImageInfo>(){
            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                failLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                failLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_rewardcard:
                // A null or empty link makes an image tap do nothing except the auto-track call
                // after the switch.
                if (!StringUtils.isEmpty(linkUrl)) {
                    open(linkUrl);
                    switch (type) {
                        case TYPE_DEFAULT:
                        case TYPE_RENEWAL:
                            // For TYPE_RENEWAL the button and page labels are the renewal strings;
                            // for TYPE_DEFAULT the button label is null and the page label is the
                            // home-page string.
                            SensorAnalyUtils.analySensorRecommendClick(popupId,type==TYPE_RENEWAL?"前往续保":null,linkUrl,null,type==TYPE_RENEWAL?"首页续保弹窗":"首页", "弹窗");
                            break;
                        case TYPE_POPUP:
                            // Nothing is reported here for this type; trackButtonClicks already
                            // passed the image view to analyAppClick when the dialog was shown.
                            break;
                        case TYPE_POSTER:
                        case TYPE_MOMENTS:
                            SensorAnalyUtils.analySensorRecommendClick(popupId,"弹窗",getTypeName(type),"活动弹窗",popupTitle);
                    }
                }
                break;
            case R.id.iv_close:
                dismiss();
                // The flag is true only for TYPE_RENEWAL and is passed as the SensorsTraceWhenTrue
                // argument.
                closeClick(type==TYPE_RENEWAL,linkUrl);
                break;
            case R.id.btn_retry:
                progressBar.setVisibility(View.VISIBLE);
                failLayout.setVisibility(View.GONE);
                // Reloads the URL stored by the last show call; the controller listener then hides
                // the spinner again on success or failure.
                rewardImage.loadUrl(imageUrl);
                break;
            default:break;
        }
        // Runs after the switch, so it is reached for every view id, including ones with no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Gives a label only for TYPE_POSTER and TYPE_MOMENTS, the two types whose click path calls
     * it; any other value gives null.
     */
    private String getTypeName(int type) {
        switch (type) {
            case TYPE_POSTER:
                return "海报列表";
            case TYPE_MOMENTS:
                return "朋友圈展业";
        }
        return null;
    }

    /**
     * TYPE_POPUP passes both the image and close views to the four-argument overload; TYPE_POSTER
     * and TYPE_MOMENTS pass only the close view, with the title, to the five-argument one; the
     * other types pass none.
     */
    private void trackButtonClicks() {
        switch (type) {
            case TYPE_POPUP:
                analyAppClick(context,rewardImage,popupId,"弹窗");
                analyAppClick(context,closeView,popupId,"关闭");
                break;
            case TYPE_POSTER:
            case TYPE_MOMENTS:
                analyAppClick(context,closeView,popupId,"关闭",popupTitle);
                break;
        }
    }

    @EventTrace(paramsK = "product_type", paramsV = "app", value = "app-sale_bonus_go")
    private void open(@EventTraceParam("to") String url) {
        // Navigation comes before dismiss, so one image tap both follows the link and closes the
        // dialog.
        Router.forUrl(getContext(), url).navigate();
        dismiss();
    }

    // Empty body: reporting is done by the trace annotations
    @EventTrace("app-sale_bonus_shut")
    @SensorsTrace(paramsK = "title", paramsV = "首页续保弹窗", value = "page_close")
    private void closeClick(@SensorsTraceWhenTrue boolean isRenewal, @EventTraceParam("to") @SensorsTraceParam("url") String url) {
    }

    @SensorsTrace(paramsK = {"event_type","type"},paramsV = {"页面关闭","活动弹窗"},type = 5)
    private void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view, @SensorsTraceParam("object_id") String popupId, @SensorsTraceParam("$element_content") String elementContent, @SensorsTraceParam("information") String information) {
    }
    @SensorsTrace(paramsK = {"event_type","$title","type"},paramsV = {"按钮点击","首页","签约红包弹窗"},type = 5)
    private void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view, @SensorsTraceParam("object_id") String popupId, @SensorsTraceParam("$element_content") String elementContent) {

    }
}
