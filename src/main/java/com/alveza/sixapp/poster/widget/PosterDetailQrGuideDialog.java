/*
 * Shows a full-screen guide overlay with a bundled guide image. Tapping the background only closes
 * it; tapping the button runs the optional listener and then closes it. The setters return this so
 * they can be chained, and objectId and outerChannel should be set before showGuide, which records
 * an exposure and a button event.
 */
package com.alveza.sixapp.poster.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.util.SensorAnalyUtils;

public class PosterDetailQrGuideDialog extends Dialog {

    private FrescoImageView imageView;
    private View btnView;

    /**
     * Optional; when it is null, the button only closes the dialog.
     */
    private View.OnClickListener clickListener;
    private int objectId;
    private String outerChannel;
    // Empty on purpose: the @SensorsTrace aspect records the event from the annotated parameters.
    @SensorsTrace(type = 5)
    private void anlayAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view,
                               @SensorsTraceParam("event_type") String event_type,
                               @SensorsTraceParam("$title") String $title,
                               @SensorsTraceParam("type") String type,
                               @SensorsTraceParam("$element_content") String $element_content,
                               @SensorsTraceParam("object_id") int object_id,
                               @SensorsTraceParam("outer_channel") String outer_channel){
    }
    public PosterDetailQrGuideDialog(Context context) {
        this(context,R.style.Transparent70Dialog);
    }

    /**
     * initViews must run after setContentView because it finds its views in that layout.
     */
    public PosterDetailQrGuideDialog(Context context,int style) {
        super(context,style);
        setContentView(R.layout.dialog_poster_detail_qr_guide);
        if(getWindow() != null) {
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        initViews();
    }

    private void initViews() {
        imageView = (FrescoImageView)findViewById(R.id.fiv_content);
        btnView = findViewById(R.id.v_btn);
        // The background container closes the dialog without calling clickListener.
        findViewById(R.id.rl_container).setOnClickListener(v -> {
            dismissSafely();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // The listener runs before dismissal, while the dialog is still showing.
        findViewById(R.id.v_btn).setOnClickListener(v -> {
            if(clickListener != null) {
                clickListener.onClick(v);
            }
            dismissSafely();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Passes an empty URL with the guide drawable; the image is set once here, not on each
        // showGuide.
        imageView.loadUrl("",R.drawable.pic_poster_detail_qr_guide);
    }

    /**
     * show is called only when the dialog is not already showing, but the exposure and button
     * events are recorded on every call. Because everything is inside one try, an exception from
     * show also skips both tracking calls.
     */
    public void showGuide( ) {
        try {
            if(!isShowing()) {
                show();
            }
            SensorAnalyUtils.analySensorExposureShort(false,String.valueOf(this.objectId),"海报","定制海报新手引导",this.outerChannel);
            anlayAppClick(getContext(),btnView,"按钮点击","海报","定制海报新手引导","定制海报",objectId,this.outerChannel);

        } catch (Exception e) {}
    }

    /**
     * Returns this for chaining, for example setObjectId(5).setOuterChannel(c).showGuide().
     */
    public PosterDetailQrGuideDialog setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public PosterDetailQrGuideDialog setObjectId(int objectId) {
        this.objectId = objectId;
        return this;
    }

    public PosterDetailQrGuideDialog setOuterChannel(String outerChannel) {
        this.outerChannel = outerChannel;
        return this;
    }

    /**
     * Dismisses only when showing, and swallows any exception from dismiss.
     */
    public void dismissSafely() {
        try {
            if(isShowing()) {
                dismiss();
            }
        } catch (Exception e) {
        }

    }

}
