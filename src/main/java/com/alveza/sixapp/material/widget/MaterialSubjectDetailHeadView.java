/*
 * Shows a subject detail header: a cover image, title, introduction and participant count.
 */
package com.alveza.sixapp.material.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.facebook.drawee.drawable.ScalingUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.MaterialSubject;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

public class MaterialSubjectDetailHeadView extends LinearLayout {
    private FrescoImageView coverView;
    private TextView titleView;
    private TextView descView;
    private TextView readNumView;

    public MaterialSubjectDetailHeadView(Context context) {
        super(context);
        initViews();
    }

    public MaterialSubjectDetailHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MaterialSubjectDetailHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflates the header into this view and gives the cover a centre-cropped placeholder, which
     * shows until setSubjectInfo loads an image.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_material_subject_detail_head, this, true);
        coverView = findViewById(R.id.fiv_bg);
        titleView = findViewById(R.id.tv_title);
        descView = findViewById(R.id.tv_desc);
        readNumView = findViewById(R.id.tv_read_num);
        coverView.setPlaceholder(ContextCompat.getDrawable(getContext(), R.drawable.pic_main_2_1), ScalingUtils.ScaleType.CENTER_CROP);
    }

    /**
     * A null subject leaves the previous contents unchanged. The cover falls back to the same
     * drawable as the placeholder. readNum is formatted with %s, so 120 shows as 120 followed by
     * the participant suffix.
     */
    public void setSubjectInfo(MaterialSubject subjectInfo) {
        if (subjectInfo == null) {
            return;
        }
        coverView.loadImage(subjectInfo.backgroundUrl, R.drawable.pic_main_2_1);
        titleView.setText(subjectInfo.title);
        descView.setText(subjectInfo.introduction);
        readNumView.setText(String.format("%s人已参与", subjectInfo.readNum));
    }
}
