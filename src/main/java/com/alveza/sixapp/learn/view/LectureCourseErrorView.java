/*
 * Shows an error panel with a refresh button and a progress bar, and lets its owner change its
 * height. collapse sets the height to 0 and expand sets it to the dp_250 dimension; both hide the
 * progress bar. A tap on refresh calls the listener's onRefresh2 and shows the progress bar, but
 * only when a listener is set.
 */
package com.alveza.sixapp.learn.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.ViewUtils;
import com.alveza.sixapp.R;

public class LectureCourseErrorView extends LinearLayout implements View.OnClickListener {

    private ProgressBar progressBar;

    public LectureCourseErrorView(Context context, onActionClick listener) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.view_load_course_error, this);
        // The listener is stored before the button gets its click handler, so a tap always finds
        // the listener given to the constructor.
        this.actionListener = listener;
        progressBar = findViewById(R.id.progress_bar);
        findViewById(R.id.btn_refresh).setOnClickListener(this);
    }


    public void collapse() {
        progressBar.setVisibility(GONE);
        ViewUtils.setHeight(this, 0);
    }

    public void expand() {
        progressBar.setVisibility(GONE);
        ViewUtils.setHeight(this, (int) getContext().getResources().getDimension(R.dimen.dp_250));
    }


    /**
     * This field is public, so owners can swap or clear the listener after construction; clearing
     * it makes the refresh button only record the click.
     */
    public onActionClick actionListener;

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_refresh) {
            if (null != actionListener) {
                actionListener.onRefresh2();
                // The progress bar appears only after the callback returns, and stays up until
                // collapse or expand hides it.
                progressBar.setVisibility(VISIBLE);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    public static interface onActionClick {
        void onRefresh2();
    }
}
