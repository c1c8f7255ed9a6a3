/*
 * Header with two image slots filled from an advertisement list. setSubjectData sizes the header
 * from the window width, or collapses it to 1 pixel when the list is null or empty. With one
 * advertisement, the second slot becomes a fixed share entry that opens a WebDialog. With two or
 * more, each slot shows its own advertisement and routes to its link. Every slot that gets a click
 * handler is also passed to analyAppClick with its position, 1 or 2.
 */
package com.alveza.sixapp.poster.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.Advertisement;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.dialog.WebDialog;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

import java.util.List;

public class PosterHeadSubjectView extends RelativeLayout {

    /**
     * Assigned once in initViews from the inflated layout; setSubjectData assumes both are
     * non-null.
     */
    private FrescoImageView firstImage;
    private FrescoImageView secondImage;

    public PosterHeadSubjectView(Context context) {
        this(context, null);
    }

    public PosterHeadSubjectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so the layout is inflated exactly once per instance.
     */
    public PosterHeadSubjectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // attachToRoot is true, so the layout's views become children of this RelativeLayout and
        // findViewById below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_poster_subject_header, this, true);
        firstImage = (FrescoImageView) findViewById(R.id.iv_first);
        secondImage = (FrescoImageView) findViewById(R.id.iv_second);
    }

    public void setSubjectData(final List<Advertisement> advertisements) {
        boolean visible = advertisements != null && !advertisements.isEmpty();
        // Height is 105/375 of the window width, e.g. a 1080-pixel width gives 1080*105/375 =
        // 302.4; an empty list yields 1 instead of hiding the view.
        float headHeight = visible ? AndroidUtils.getWindowWidth(getContext()) * 105 / 375.f : 1;
        ViewUtils.setHeight(this, headHeight);
        // Cleared first so a handler from an earlier call does not survive when the new first
        // advertisement has no link.
        firstImage.setOnClickListener(null);
        if (visible) {
            // Images take 85/375 of the width, e.g. 244.8 for a 1080-pixel width, which leaves
            // 20/375 of the header around them.
            float imgHeight = AndroidUtils.getWindowWidth(getContext()) * 85 / 375.f;
            ViewUtils.setHeight(firstImage, imgHeight);
            ViewUtils.setHeight(secondImage, imgHeight);
            // With a single advertisement the second slot becomes the recommend-a-colleague entry
            if (advertisements.size() == 1) {
                // Reads resources[0].attchments[0] without checks, so each advertisement used must
                // carry at least one resource with at least one attachment.
                firstImage.loadImage(advertisements.get(0).resources.get(0).attchments.get(0).imgUrl, R.drawable.pic_main_2_1);
                secondImage.loadImage("", R.drawable.pic_poster_head_default);
                secondImage.setOnClickListener(v -> {
                    showShareDialog(v);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                // Position 2 marks the second slot; the object id is null because this entry comes
                // from no advertisement.
                analyAppClick(getContext(), secondImage, "推荐同事入口", 2, null, "https://share.example/activity/html/m20200304SharePop/html/index.html?xrk_limit=1");
            } else {
                firstImage.loadImage(advertisements.get(0).resources.get(0).attchments.get(0).imgUrl, R.drawable.pic_main_2_1);
                secondImage.loadImage(advertisements.get(1).resources.get(0).attchments.get(0).imgUrl, R.drawable.pic_main_2_1);
                secondImage.setOnClickListener(v -> {
                    // The link check is deferred to openSecondTopic, so this slot is clickable and
                    // reported even when its link is empty.
                    openSecondTopic(advertisements, v);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                analyAppClick(getContext(), secondImage, "专题页入口", 2, advertisements.get(1).id,advertisements.get(1).resources.get(0).linkUrl);
            }
            // The first slot becomes clickable and is reported only when its link is non-empty,
            // which is why openFirstTopic does no check of its own.
            if (StringUtils.isNotEmpty(advertisements.get(0).resources.get(0).linkUrl)) {
                firstImage.setOnClickListener(v -> {
                    openFirstTopic(advertisements, v);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                analyAppClick(getContext(), firstImage, "专题页入口", 1, advertisements.get(0).id,advertisements.get(0).resources.get(0).linkUrl);
            }
        }
    }

    // Reporting is done by the SensorsTrace aspect
    @SensorsTrace(
            type = 5,
            paramsK = {"event_type", "$title"},
            paramsV = {"推荐位点击", "海报列表"})
    private void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view, @SensorsTraceParam("type") String type, @SensorsTraceParam("position") int position, @SensorsTraceParam("object_id") Long objectId, @SensorsTraceParam("$url") String url) {

    }

    final void showShareDialog(View v) {
        // Opens the same share page that analyAppClick reports for the single-advertisement case,
        // titled for the poster list.
        WebDialog.launch(getContext(), "https://share.example/activity/html/m20200304SharePop/html/index.html?xrk_limit=1", "海报列表", "推荐给同事");
    }

    /**
     * Takes a raw List and casts element 1 to Advertisement; an empty link makes the click do
     * nothing.
     */
    final void openSecondTopic(List advertisements, View v) {
        if (StringUtils.isNotEmpty(((Advertisement) advertisements.get(1)).resources.get(0).linkUrl)) {
            Router.forUrl(getContext(), ((Advertisement) advertisements.get(1)).resources.get(0).linkUrl).navigate();
        }
    }

    final void openFirstTopic(List advertisements, View v) {
        // Navigates without checking the link, relying on setSubjectData to attach this only when
        // the link is non-empty.
        Router.forUrl(getContext(), ((Advertisement) advertisements.get(0)).resources.get(0).linkUrl).navigate();
    }
}
