/*
 * Builds the header of a lecturer detail page: it inflates its layout and sizes the shadow image
 * when constructed, and setData later fills in the name, brief, introduction, play and like counts
 * and background image from a Lecture. The brief and introduction views are hidden when their text
 * is empty.
 */
package com.alveza.sixapp.learn.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.bean.Lecture;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

public class LecturerDetailHeadView extends LinearLayout {
    private Lecture lecture;
    private TextView nameText;
    private TextView briefText;
    private TextView introText; //引言
    private TextView playNumText;
    private TextView likeNumText;
    private FrescoImageView backgroundImage;
    private ImageView shadowImage;

    public LecturerDetailHeadView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.view_lecturer_detail_head_view, this);
        initViews();
    }

    private void initViews() {
        nameText = findViewById(R.id.tv_lecturer_name);
        briefText = findViewById(R.id.tv_lecturer_brief);
        introText = findViewById(R.id.tv_lecturer_intro);
        playNumText = findViewById(R.id.tv_play_num);
        likeNumText = findViewById(R.id.tv_like_num);
        backgroundImage = findViewById(R.id.img_bg);
        shadowImage = findViewById(R.id.img_shadow);

        // The shadow height is 0.541 of the window width; for example, a 1080px width gives
        // 584.28, which is passed on as a float.
        ViewUtils.setHeight(shadowImage, (float) (AndroidUtils.getWindowWidth(getContext()) * 0.541));
    }

    public void setData(Lecture lecture) {
        this.lecture = lecture;
        // A null lecture leaves whatever the views showed before, and only the stored field is
        // replaced.
        if (lecture != null) {
            nameText.setText(StringUtils.isNotEmpty(this.lecture.name) ? this.lecture.name : "");
            briefText.setText(StringUtils.isNotEmpty(this.lecture.brief) ? this.lecture.brief : "");
            introText.setText(StringUtils.isNotEmpty(this.lecture.introduction) ? this.lecture.introduction : "");
            // The play and like counts are shown as plain numbers with no formatting.
            playNumText.setText(String.valueOf(this.lecture.totalPlay));
            likeNumText.setText(String.valueOf(this.lecture.totalLike));
            backgroundImage.loadUrl(this.lecture.standImgUrl);
            // Empty brief or introduction text also collapses its view, so no blank line is left
            // behind.
            briefText.setVisibility(StringUtils.isEmpty(this.lecture.brief) ? GONE : VISIBLE);
            introText.setVisibility(StringUtils.isEmpty(this.lecture.introduction) ? GONE : VISIBLE);
        }
    }
}
