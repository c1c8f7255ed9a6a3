/*
 * Builds one image page per advertisement for a looping pager. For each position it reads the
 * item, creates a FrescoImageView and sets its crop, focus point, corner radius and optional
 * post-processor. It then tags the view with the ad's target URL and position, attaches the shared
 * click listener, and loads the first attachment's image. Each ad's exposure is reported only the
 * first time a page is built for it. The public title, fromPage, type and outerChannel fields are
 * passed into the tracking calls.
 */
package com.alveza.sixapp.ui.adapter.pagerAdapter;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.request.Postprocessor;
import com.alveza.base.util.URLUtil;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.Advertisement;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.util.SensorAnalyUtils;

import java.util.List;

public class AdvAdapter extends CyclePagerAdapter<Advertisement> {

    private Context context;
    private View.OnClickListener clickListener;
    /**
     * Fresco focus point given as fractions of the image size. (0.5, 1) keeps the bottom-center of
     * the picture in view when center-crop trims it.
     */
    private PointF focusPoint = new PointF(0.5f, 1f);
    private int placeholderResId;
    private Postprocessor postProcessor;


    public String title;
    public String fromPage;
    public String type = "banner";
    public String outerChannel;
    public AdvAdapter(Context context) {
        this(context, null);
    }

    public AdvAdapter(Context context, PointF focusPoint) {
        // When no placeholder is given, pic_main_15_4 is used.
        this(context, R.drawable.pic_main_15_4, focusPoint);
    }

    public AdvAdapter(Context context, int placeHolder, PointF focusPoint) {
        this.context = context;
        this.placeholderResId = placeHolder;
        // A null focus point keeps the bottom-center default.
        if (focusPoint != null) {
            this.focusPoint = focusPoint;
        }
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setPostProcessor(Postprocessor postProcessor) {
        this.postProcessor = postProcessor;
    }

    public void setPlaceholderResId(int placeholderResId) {
        this.placeholderResId = placeholderResId;
    }

    /**
     * Read when each page is created, like the other settings. Setting it later affects only pages
     * built afterwards.
     */
    private float cornerRadius = 0f;

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    @Override
    public View createView(ViewGroup container, int position) {
        Advertisement item = getItem(position);
        FrescoImageView fvi = new FrescoImageView(context);
        fvi.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        fvi.getHierarchy().setActualImageFocusPoint(focusPoint);
        fvi.setCornerRadius(cornerRadius);
        if (postProcessor != null) {
            fvi.setPostProcessor(postProcessor);
        }
        // Stays empty when the ad has no first resource, so both the URL tag and the tracking
        // calls then get an empty string.
        String jumpTo = "";
        if(item.resources != null && !item.resources.isEmpty() && item.resources.get(0) != null ){
            // Takes the first resource's link and appends an ad_id parameter holding this ad's id.
            jumpTo = URLUtil.appendParam(item.resources.get(0).linkUrl, "ad_id", String.valueOf(item.id));
        }
        // Two tags are stored: the target URL under R.id.url and the position as the plain tag.
        // This lets the one shared listener find out which page was tapped.
        fvi.setTag(R.id.url, jumpTo);
        fvi.setTag(position);
        if(clickListener != null){
            fvi.setOnClickListener(clickListener);
        }
        List<Advertisement.Resource> resources = item.resources;
        if (resources != null && !resources.isEmpty() && resources.get(0) != null) {
            final Advertisement.Resource resource = resources.get(0);
            if (resource.attchments != null && !resource.attchments.isEmpty()
                && resource.attchments.get(0) != null) {
                // An image loads only when the first resource has a non-null first attachment.
                // Otherwise the view shows only what the placeholder setting provides.
                fvi.loadUrl(resources.get(0).attchments.get(0).imgUrl, placeholderResId);
            }
        }
        // The flag lives on the Advertisement object. Because of this, rebuilding the page (which
        // happens on every data change, see getItemPosition) does not report the exposure again.
        if(!item.isExposured){
            SensorAnalyUtils.analySensorExposureTyped(item.isExposured, "" + item.id, item.title, fromPage, jumpTo, null, null,title,type);
            item.isExposured = true;
        }

        // Called on every page creation, passing the view, titles, ad id, target URL and channel.
        analyAppClick(context, fvi, this.title,type,item.title,item.id,jumpTo,outerChannel);
        return fvi;
    }


    /**
     * The body is empty. Each argument carries the parameter key named in its annotation.
     */
    @SensorsTrace(paramsK = "event_type",paramsV = "推荐位点击",type = 5)
    private void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View v, @SensorsTraceParam("$title") String title,@SensorsTraceParam("type") String type,
                               @SensorsTraceParam("$element_content")String element_content,@SensorsTraceParam("object_id")long object_id,@SensorsTraceParam("$url") String url,
                               @SensorsTraceParam("outer_channel") String outer_channel){

    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every existing page as stale, so the pager destroys and rebuilds all pages on
        // notifyDataSetChanged instead of reusing them.
        return POSITION_NONE;
    }

}
