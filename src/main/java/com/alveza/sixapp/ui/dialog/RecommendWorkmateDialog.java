/*
 * Shows a full-screen recommendation image; tapping it opens a share sheet built from the bound
 * info, and the close icon dismisses. Callers chain setSourceTag and bindInfo, then call show(),
 * which does nothing unless the popup image URL and all four share fields are non-empty. sourceTag
 * decides whether analytics use the poster labels or the other pair. Every dismiss call records a
 * page-close event.
 */
package com.alveza.sixapp.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.SharePlatForm;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ShareProxy;
import com.alveza.sixapp.entity.RecommendWorkmateInfo;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.util.SensorAnalyUtils;

public class RecommendWorkmateDialog extends Dialog implements View.OnClickListener{

    /**
     * Only POSTER_RECOMMEND_TAG is ever compared; any other tag, null included, gets the
     * non-poster labels.
     */
    public static final String POSTER_RECOMMEND_TAG = "app-poster_recommend_popup";
    public static final String ZHANYE_RECOMMEND_TAG = "app-zhanye_recommend_popup";

    /**
     * Kept for the cast to Activity when building the share dialog, so the constructor must get an
     * Activity or the image tap throws ClassCastException.
     */
    Context context = null;

    FrescoImageView contentImage;
    ImageView closeImage;

    RecommendWorkmateInfo info;
    String sourceTag;

    public RecommendWorkmateDialog(Context context){
        this(context, R.style.TransparentDialog);
    }

    /**
     * The layout and listeners are set up here rather than in onCreate, so bindInfo can size
     * contentImage right after construction.
     */
    public RecommendWorkmateDialog(Context context,int themeResId){
        super(context,themeResId);
        this.context = context;
        setContentView(R.layout.dialog_recommend_to_workmate);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        contentImage = (FrescoImageView) findViewById(R.id.iv_content);
        closeImage = (ImageView) findViewById(R.id.iv_close);
        contentImage.setOnClickListener(this);
        closeImage.setOnClickListener(this);
    }

    public RecommendWorkmateDialog setSourceTag(String tag){
        sourceTag = tag;
        return this;
    }

    public RecommendWorkmateDialog bindInfo(RecommendWorkmateInfo info){
        this.info = info;
        // The image spans 582/750 of the window width and keeps a 582:736 ratio, multiplying
        // before dividing to keep integer precision: a 1080 window gives 1080*582/750 = 838 wide
        // and 838*736/582 = 1059 high.
        int width = AndroidUtils.getWindowWidth(getContext()) * 582 / 750;
        int height = width * 736 / 582;
        ViewUtils.setSize(contentImage, width, height);
        // Decoding at the displayed size keeps the bitmap no larger than needed.
        contentImage.setResizeOptions(new ResizeOptions(width, height));
        // A missing recommend yields a null URL; show() then refuses to display.
        String url = info.recommend == null ? null : info.recommend.popupImgUrl;
        contentImage.loadImage(url);
        return this;
    }

    @Override
    public void show() {
        // If bindInfo was never called, or any required field is null or empty, it returns without
        // showing and without recording exposure.
        if (info == null || info.recommend == null || StringUtils.isEmpty(info.recommend.popupImgUrl) || info.shareInfo == null || StringUtils.isEmpty(info.shareInfo.desc)
                || StringUtils.isEmpty(info.shareInfo.imgUrl) || StringUtils.isEmpty(info.shareInfo.link) || StringUtils.isEmpty(info.shareInfo.title)){
            return;
        }
        // Exposure is recorded only when the dialog really appears.
        SensorAnalyUtils.analySensorExposure(false,null,null,null,null,null,POSTER_RECOMMEND_TAG.equals(sourceTag)?"海报-推荐给同事":"朋友圈展业-推荐给同事","弹窗");
        super.show();
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_content:
                // The share fields are checked again before sharing; if any is missing, the click
                // is only tracked and the dialog stays open.
                if(info != null && info.shareInfo != null && !StringUtils.isEmpty(info.shareInfo.desc) && !StringUtils.isEmpty(info.shareInfo.imgUrl)
                        && !StringUtils.isEmpty(info.shareInfo.link) && !StringUtils.isEmpty(info.shareInfo.title)){
                    new ShareDialog.Builder().setPlatforms(SharePlatForm.getShareAllPlatforms())
                            .setLink(info.shareInfo.link)
                            .setTitle(info.shareInfo.title)
                            .setImagePath(info.shareInfo.imgUrl)
                            .setContent(info.shareInfo.desc)
                            .setShareType(ShareProxy.ShareType.COMMON)
                            .build((Activity) context).show();
                    // The share event gets the link and the raw sourceTag; the Sensors event uses
                    // poster or non-poster labels; dismiss() then also records page close.
                    doShareWithAnalyse(info.shareInfo.link,sourceTag);
                    boolean isPoster = POSTER_RECOMMEND_TAG.equals(sourceTag);
                    analyShareClick(isPoster?"海报":"自上传落地页",isPoster?"海报-推荐给同事":"朋友圈展业-推荐给同事",1,1);
                    dismiss();
                }else{
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
                break;
            case R.id.iv_close:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Every dismissal, whether by close icon, after sharing or by a caller, goes through here, so
     * page close is recorded once per dismiss call.
     */
    @Override
    public void dismiss() {
        analyPageClose(POSTER_RECOMMEND_TAG.equals(sourceTag)?"海报-推荐给同事":"朋友圈展业-推荐给同事");
        super.dismiss();
    }

    // The trace methods below are empty on purpose: their aspects record the events.
    @EventTrace("app-share_click")
    private void doShareWithAnalyse(@EventTraceParam("to") String url, @EventTraceParam("type") String type){
    }

    @SensorsTrace("page_close")
    private void analyPageClose(@SensorsTraceParam("title") String title){
    }

    @SensorsTrace("share_click")
    private void analyShareClick(@SensorsTraceParam("type") String type, @SensorsTraceParam("inner_channel") String innerChannel,
                                 @SensorsTraceParam("share_type") int shareType, @SensorsTraceParam("position")int position){
    }
}
