/*
 * Compound watermark view that inflates a container holding two optional text lines, one for
 * keep-share days and one for employment, plus a spacer view. Callers toggle each line, set the
 * texts, the text size and the corner style. Every toggle recomputes the spacer, so it takes room
 * only while at least one line is shown.
 */
package com.alveza.sixapp.promotion.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alveza.base.util.ViewUtils;
import com.alveza.sixapp.R;

public class PromotionDaysWaterMarkView extends RelativeLayout {


    public static final int RADIUS_SMALL = 1;
    public static final int RADIUS_LARGE = 2;

    private LinearLayout container;
    private TextView keepShareView;
    private TextView employmentView;
    private View paddingHolder;


    public PromotionDaysWaterMarkView(Context context) {
        super(context);
        initView(context);
    }
    public PromotionDaysWaterMarkView(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
        initView(context);
    }
    public PromotionDaysWaterMarkView(Context context, AttributeSet attributeSet, int defStyleAttr){
        super(context, attributeSet,defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        // attachToRoot is true, so the layout's views become children of this view and the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.view_promotion_days_water_mark,this,true);
        container = findViewById(R.id.ll_container);
        keepShareView = (TextView) findViewById(R.id.tv_keep_share);
        employmentView= (TextView) findViewById(R.id.tv_employment);
        paddingHolder = findViewById(R.id.v_padding_holder);
    }

    /**
     * Checks only the two lines, not this view's own visibility; isContentVisible adds that check.
     */
    public boolean hasVisibleText(){
        return keepShareView.getVisibility()==View.VISIBLE || employmentView.getVisibility()==View.VISIBLE;
    }


    /**
     * Any type other than RADIUS_SMALL or RADIUS_LARGE leaves the current background as it is.
     */
    public void setContainerRadius(int type){
        switch (type){
            case RADIUS_SMALL:
                container.setBackgroundResource(R.drawable.shape_transparent_40_corner_4);
                break;
            case RADIUS_LARGE:
                container.setBackgroundResource(R.drawable.shape_transparent_40_corner_8);
                break;
        }
    }

    /**
     * TextView.setTextSize(float) reads the value in sp, so 12 gives 12sp on both lines.
     */
    public void setContentTextSize(float size){
        keepShareView.setTextSize(size);
        employmentView.setTextSize(size);
    }

    public void setEmploymentDisplay(boolean display){
        employmentView.setVisibility(display?View.VISIBLE:View.GONE);
        // Runs after the line's own change, so hiding the last shown line also hides the spacer;
        // with keep-share already gone, setEmploymentDisplay(false) leaves the spacer GONE.
        paddingHolder.setVisibility(hasVisibleText()?View.VISIBLE:View.GONE);
    }

    public void setKeepShareDisplay(boolean display){
        keepShareView.setVisibility(display?View.VISIBLE:View.GONE);
        paddingHolder.setVisibility(hasVisibleText()?View.VISIBLE:View.GONE);
    }

    public void setMiddlePadding(int height){
        ViewUtils.setHeight(paddingHolder,height);
    }


    public void setTexts(String keepShare,String employment){
        keepShareView.setText(keepShare);
        employmentView.setText(employment);
    }

    public boolean isContentVisible(){
        return getVisibility()==View.VISIBLE && (keepShareView.getVisibility()==View.VISIBLE || employmentView.getVisibility()==View.VISIBLE);
    }

}
