/*
 * Banner that shows whether a course is playing, along with its name, and opens that course when
 * tapped. It starts at full window width and zero height and grows to dp_42 the first time
 * showPlaying runs while its height is still 0. The playing flag lets showPlaying and showStopped
 * act only on a real state change, and setPlayingCourse supplies the course used by the tap.
 */
package com.alveza.sixapp.learn.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.bean.Course;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

public class LearnHeadPlayingView extends LinearLayout implements View.OnClickListener {
    private FrescoImageView playIcon;
    private ImageView stopIcon;
    private TextView stateText;
    private TextView courseNameText;
    /**
     * Starts false, so showStopped does nothing until showPlaying has run once.
     */
    private boolean playing;
    private Course playingCourse;

    public LearnHeadPlayingView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.view_learn_playing_layout, this);
        findViews();
        bindClickListeners();
        ViewUtils.setWidth(this, AndroidUtils.getWindowWidth(context));
        // Zero height keeps the banner collapsed until playback is first shown.
        ViewUtils.setHeight(this, 0);
    }

    private void bindClickListeners() {
        findViewById(R.id.ll_playing).setOnClickListener(this);
    }

    private void findViews() {
        playIcon = (FrescoImageView) findViewById(R.id.img_play);
        playIcon.loadUrl("", R.drawable.ico_playtips_volumnact);
        stopIcon = (ImageView) findViewById(R.id.img_stop);
        stateText = (TextView) findViewById(R.id.tv_play_state);
        courseNameText = (TextView) findViewById(R.id.tv_playing_course_name);
    }

    public void showPlaying() {
        if (!playing) {
            stateText.setText(getContext().getString(R.string.learn_playing));
            playIcon.setVisibility(View.VISIBLE);
            stopIcon.setVisibility(View.GONE);
            playing = true;
            // The view starts collapsed; expand it the first time playback is shown
            if (getHeight() == 0) {
                ViewUtils.setHeight(this, getContext().getResources().getDimensionPixelOffset(R.dimen.dp_42));
            }
        }
    }

    public void showStopped() {
        if (playing) {
            stateText.setText(getContext().getString(R.string.learn_stop));
            stopIcon.setVisibility(View.VISIBLE);
            playIcon.setVisibility(View.GONE);
            playing = false;
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_playing) {
            Bundle bundle = new Bundle();
            // Passes the course last given to setPlayingCourse.
            bundle.putSerializable("course", playingCourse);
            // The flag is stored as a Serializable Boolean under "auto_play".
            bundle.putSerializable("auto_play", true);
            Router.forUrl(getContext(), RouterConstants.buildUri("learn/course")).appendBundle(bundle).navigate();
        }
        // Runs for every click, whatever the view id.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setPlayingCourse(Course course) {
        playingCourse = course;
        // The course must be non-null because its name is read right away.
        courseNameText.setText(course.name);
    }
}
