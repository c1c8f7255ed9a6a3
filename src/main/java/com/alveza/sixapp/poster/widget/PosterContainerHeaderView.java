/*
 * Shows a header strip of up to seven fixed slots, each with a template icon and an optional
 * corner tag. Tapping a slot moves an attached ViewPager to the page with the same index.
 * initViews inflates the layout and caches every slot's views before setData or any click can use
 * them. setData writes each list position into the matching slot and stores that position as the
 * slot's tag. onClick reads the tag back to pick the page.
 */
package com.alveza.sixapp.poster.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.poster.bean.PosterTemplate;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

import java.util.List;

public class PosterContainerHeaderView extends LinearLayout implements View.OnClickListener {

    /**
     * Stays null until setViewPager is called; while it is null, clicks are only tracked and never
     * change the page.
     */
    private ViewPager viewPager;



    /**
     * Slot n holds list index n-1, so contentLayout1 shows item 0. Each container is also the
     * click target for its slot.
     */
    private RelativeLayout contentLayout1,contentLayout2,contentLayout3,contentLayout4,contentLayout5,contentLayout6,contentLayout7;
    private FrescoImageView imageView1,imageView2,imageView3,imageView4,imageView5,imageView6,imageView7;
    private TextView tagText1,tagText2,tagText3,tagText4,tagText5,tagText6,tagText7;
    public PosterContainerHeaderView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this view, which is
     * why findViewById on this works straight after. Until this runs every slot field is null, so
     * each constructor calls it first.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_poster_container_header,this,true);
        contentLayout1 = (RelativeLayout) findViewById(R.id.rl_content1);
        contentLayout2 = (RelativeLayout) findViewById(R.id.rl_content2);
        contentLayout3 = (RelativeLayout) findViewById(R.id.rl_content3);
        contentLayout4 = (RelativeLayout) findViewById(R.id.rl_content4);
        contentLayout5 = (RelativeLayout) findViewById(R.id.rl_content5);
        contentLayout6 = (RelativeLayout) findViewById(R.id.rl_content6);
        contentLayout7 = (RelativeLayout) findViewById(R.id.rl_content7);

        imageView1 = (FrescoImageView) findViewById(R.id.fiv_img1);
        imageView2 = (FrescoImageView) findViewById(R.id.fiv_img2);
        imageView3 = (FrescoImageView) findViewById(R.id.fiv_img3);
        imageView4 = (FrescoImageView) findViewById(R.id.fiv_img4);
        imageView5 = (FrescoImageView) findViewById(R.id.fiv_img5);
        imageView6 = (FrescoImageView) findViewById(R.id.fiv_img6);
        imageView7 = (FrescoImageView) findViewById(R.id.fiv_img7);

        tagText1 = (TextView) findViewById(R.id.tv_tag1);
        tagText2 = (TextView) findViewById(R.id.tv_tag2);
        tagText3 = (TextView) findViewById(R.id.tv_tag3);
        tagText4 = (TextView) findViewById(R.id.tv_tag4);
        tagText5 = (TextView) findViewById(R.id.tv_tag5);
        tagText6 = (TextView) findViewById(R.id.tv_tag6);
        tagText7 = (TextView) findViewById(R.id.tv_tag7);

        // All seven slots share one listener; onClick tells them apart by the Integer tag set in
        // setData, not by view id.
        contentLayout1.setOnClickListener(this);
        contentLayout2.setOnClickListener(this);
        contentLayout3.setOnClickListener(this);
        contentLayout4.setOnClickListener(this);
        contentLayout5.setOnClickListener(this);
        contentLayout6.setOnClickListener(this);
        contentLayout7.setOnClickListener(this);
    }

    /**
     * A null or empty list returns without touching any slot, so earlier content stays. With a
     * list of 3, slots 1 to 3 are refilled and slots 4 to 7 keep whatever they last held. A slot
     * that was never filled has no tag, so tapping it moves no page.
     */
    public void setData(List<PosterTemplate> posterTemplateList) {
        if(posterTemplateList == null || posterTemplateList.isEmpty()) {
            return;
        }
        // Indices 7 and above fall to the default branch and are ignored, so an item past the
        // seventh is never shown.
        for(int i=0;i<posterTemplateList.size();i++) {
            PosterTemplate template = posterTemplateList.get(i);
            boolean showTag = false;
            switch (i) {
                case 0:
                    // A null icon is passed as an empty string together with the drawable
                    // resource, so loadUrl never receives null.
                    imageView1.loadUrl(template.icon != null ? template.icon : "", R.drawable.pic_main_oval);
                    // The list index becomes the pager page on click, so the pager's pages must
                    // follow the same order as this list.
                    contentLayout1.setTag(i);
                    // The tag shows only when cornerMarkStatus is exactly 1 and cornerWord is
                    // non-empty; status 1 with an empty word hides it. Visibility is set in both
                    // cases, so a refilled slot hides a tag left from an earlier call.
                    showTag = (template.cornerMarkStatus == 1) && StringUtils.isNotEmpty(template.cornerWord);
                    tagText1.setVisibility(showTag ? VISIBLE : GONE);
                    if(showTag) {
                        // Text is written only when the tag is visible; a hidden tag keeps its old
                        // text.
                        tagText1.setText(template.cornerWord);
                    }
                    break;
                case 1:
                    imageView2.loadUrl(template.icon != null ? template.icon : "", R.drawable.pic_main_oval);
                    contentLayout2.setTag(i);
                    showTag = (template.cornerMarkStatus == 1) && StringUtils.isNotEmpty(template.cornerWord);
                    tagText2.setVisibility(showTag ? VISIBLE : GONE);
                    if(showTag) {
                        tagText2.setText(template.cornerWord);
                    }
                    break;
                case 2:
                    imageView3.loadUrl(template.icon != null ? template.icon : "", R.drawable.pic_main_oval);
                    contentLayout3.setTag(i);
                    showTag = (template.cornerMarkStatus == 1) && StringUtils.isNotEmpty(template.cornerWord);
                    tagText3.setVisibility(showTag ? VISIBLE : GONE);
                    if(showTag) {
                        tagText3.setText(template.cornerWord);
                    }
                    break;
                case 3:
                    imageView4.loadUrl(template.icon != null ? template.icon : "", R.drawable.pic_main_oval);
                    contentLayout4.setTag(i);
                    showTag = (template.cornerMarkStatus == 1) && StringUtils.isNotEmpty(template.cornerWord);
                    tagText4.setVisibility(showTag ? VISIBLE : GONE);
                    if(showTag) {
                        tagText4.setText(template.cornerWord);
                    }
                    break;
                case 4:
                    imageView5.loadUrl(template.icon != null ? template.icon : "", R.drawable.pic_main_oval);
                    contentLayout5.setTag(i);
                    showTag = (template.cornerMarkStatus == 1) && StringUtils.isNotEmpty(template.cornerWord);
                    tagText5.setVisibility(showTag ? VISIBLE : GONE);
                    if(showTag) {
                        tagText5.setText(template.cornerWord);
                    }
                    break;
                case 5:
                    imageView6.loadUrl(template.icon != null ? template.icon : "", R.drawable.pic_main_oval);
                    contentLayout6.setTag(i);
                    showTag = (template.cornerMarkStatus == 1) && StringUtils.isNotEmpty(template.cornerWord);
                    tagText6.setVisibility(showTag ? VISIBLE : GONE);
                    if(showTag) {
                        tagText6.setText(template.cornerWord);
                    }
                    break;
                case 6:
                    imageView7.loadUrl(template.icon != null ? template.icon : "", R.drawable.pic_main_oval);
                    contentLayout7.setTag(i);
                    showTag = (template.cornerMarkStatus == 1) && StringUtils.isNotEmpty(template.cornerWord);
                    tagText7.setVisibility(showTag ? VISIBLE : GONE);
                    if(showTag) {
                        tagText7.setText(template.cornerWord);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * The instanceof check skips slots with no Integer tag. The tracking call still runs for every
     * click, whether or not the page changed.
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        if (viewPager != null && v.getTag() instanceof Integer) {
            viewPager.setCurrentItem((int) v.getTag());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The pager is stored before the adapter check, so it stays attached even when the exception
     * is thrown. Give the pager its adapter before calling this.
     */
    public void setViewPager(ViewPager pager) {
        this.viewPager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
    }


    public PosterContainerHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }



    public PosterContainerHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

}
