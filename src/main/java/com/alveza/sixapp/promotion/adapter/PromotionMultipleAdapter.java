/*
 * Shows the pictures of one multi-picture promotion as 160 by 160 thumbnails in a RecyclerView.
 * Each bound holder loads the picture's smallUrl. Tapping a thumbnail opens the photo browser with
 * the whole picture list, the promotion and its analytics data. Each bind also calls
 * analyAppClick, which the SensorsTrace aspect reports with fields drawn from the promotion. The
 * promotion and analytics data are shared adapter state set through setPromotionData and
 * setSensorsData, and both must be set before items are bound.
 */
package com.alveza.sixapp.promotion.adapter;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.PictureShow;
import com.alveza.sixapp.managers.OpenActivityManager;
import com.alveza.sixapp.promotion.bean.Promotion;
import com.alveza.sixapp.promotion.bean.SensorsPromotionData;
import com.alveza.sixapp.promotion.interfaces.PromotionTypes;
import com.alveza.sixapp.promotion.presenter.PromotionWaterMarkPresenter;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

/**
 * 多图Adapter
 */

public class PromotionMultipleAdapter extends MyBaseRecyclerAdapter<PictureShow, PromotionMultipleAdapter.ViewHolder> {
    private Context context;
    /**
     * One resize request shared by every holder, so each thumbnail is decoded at 160 by 160 rather
     * than at full size.
     */
    private ResizeOptions resizeOptions = new ResizeOptions(160, 160);
    /**
     * bindPicture reads sensorsData and promotionData without null checks, so both must be set
     * before any picture with a non-empty smallUrl is bound.
     */
    private SensorsPromotionData sensorsData;
    private int promotionPosition;
    private Promotion promotionData;
    /**
     * Checked with PromotionTypes.isSpecialType at each tap to decide whether the browser shows
     * watermarked images.
     */
    private String sourceType;

    public PromotionMultipleAdapter(Context context, String type) {
        this.context = context;
        this.sourceType = type;
    }
    
    // Reported through the SensorsTrace aspect woven around this method
    @SensorsTrace(type = 5)
    private void analyAppClick(@SensorsTraceContext Context context,
                               @SensorsTraceView View view,
                               @SensorsTraceParam("event_type") String event_type,
                               @SensorsTraceParam("$title") String $title,
                               @SensorsTraceParam(isValueAutoPlusOne = true, value = "position") int position,
                               @SensorsTraceParam("object_id") String object_id,
                               @SensorsTraceParam("object_type") String object_type,
                               @SensorsTraceParam("company") String company,
                               @SensorsTraceParam("company_id") String company_id,
                               @SensorsTraceParam("url") String url,
                               @SensorsTraceParam("material_text") String material_text,
                               @SensorsTraceParam("published_time") Long published_time,
                               @SensorsTraceParam("published_role") String published_role,
                               @SensorsTraceParam("outer_channel") String outer_channel,
                               @SensorsTraceParam("$element_content") String $element_content,
                               @SensorsTraceParam("share_type")int share_type,
                               @SensorsTraceParam("information")int information
    ) {
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_promotion_multiple_layout, parent, false));
    }
    
    /**
     * Supplies no animators for any item view.
     */
    @Override
    protected Animator[] getAnimators(View view) {
        return new Animator[0];
    }
    
    private String getDetailId(Promotion promotion) {
        if (promotion != null && promotion.getData() != null) {
            return promotion.getData().getMaterialId();
        }
        return null;
    }
    
    private String getPublisherName(Promotion promotion) {
        if (promotion != null && promotion.getPublisher() != null ) {
            return promotion.getPublisher().getName();
        }
        return null;
    }
    
    /**
     * A publishedAt of 0 is treated as unset and reported as null rather than as 0.
     */
    private Long getPublishedTime(Promotion promotion) {
        if (promotion != null && promotion.getData() != null && promotion.getData().getPublishedAt() != 0) {
            return promotion.getData().getPublishedAt();
        }
        return null;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // getItem may yield null; bindPicture returns early in that case.
        holder.bindPicture(getItem(position));
    }

    public class ViewHolder extends MyViewHolder {
        FrescoImageView multipleImage;

        public ViewHolder(View view) {
            super(view);
            multipleImage = (FrescoImageView) view.findViewById(R.id.iv_multiple);
        }
        
        /**
         * Walks the ContextWrapper chain from the item view's context until it reaches an
         * Activity. Returns null if the chain ends at a context that is not a wrapper before any
         * Activity is found.
         */
        private Activity getHostActivity() {
            View itemView =this.itemView;
            if (itemView == null) {
                return null;
            }
            Context context = itemView.getContext();
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    return (Activity)context;
                }
                context = ((ContextWrapper)context).getBaseContext();
            }
            return null;
        }
        
        public void bindPicture(PictureShow picture) {
            // Returns before the view is touched, so the image and click listener from the
            // holder's earlier binding stay in place, and no analytics call is made.
            if (picture == null || StringUtils.isEmpty(picture.smallUrl)) {
                return;
            }
            multipleImage.setResizeOptions(resizeOptions);
            multipleImage.loadUrl(picture.smallUrl);
            multipleImage.setOnClickListener(v -> {
                // Computed at tap time, not at bind time, so a later login or watermark readiness
                // is picked up; all three conditions must hold.
                boolean isWatermarked = AccountManager.getInstance().isLoggedIn()&&PromotionWaterMarkPresenter.isWaterMarkReady()&& PromotionTypes.isSpecialType(sourceType);
                OpenActivityManager.getOpenActivityManager().openPhotoBrowser(context,
                        null,getItems(),getBindPosition(),true,isWatermarked,promotionPosition ,promotionData, sensorsData);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            
            // 神策
            
            Activity activity = getHostActivity();
            // Runs on every bind rather than in the click handler. The activity may be null, and
            // the published time is null when unset.
            analyAppClick(activity,
                    multipleImage,
                    "按钮点击",
                    sensorsData.title,
                    getBindPosition(),
                    promotionData.getData().getId(),
                    "多图自上传",
                    promotionData.getData().getCompanyName(),
                    promotionData.getData().getCompanyId(),
                    promotionData.getData().getTargetUrl(),
                    getDetailId(promotionData),
                    getPublishedTime(promotionData),
                    getPublisherName(promotionData),
                    sensorsData.outerChannel,
                    "缩略图",
                    promotionData.getData().getPaymentStatus(),
                    promotionData.getData().getVipType()
                    );

        }
    }

    public void setSensorsData(SensorsPromotionData sensorsData) {
        this.sensorsData = sensorsData;
    }

    /**
     * position is the promotion's own index in the outer list and is forwarded to the photo
     * browser; call this before items are bound.
     */
    public void setPromotionData(int position, Promotion promotion) {
        this.promotionPosition = position;
        this.promotionData = promotion;
    }
}
