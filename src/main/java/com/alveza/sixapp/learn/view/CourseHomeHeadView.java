/*
 * Inflates a header of four tappable entries and turns a tap on one of them into one of four
 * integer type codes, which it passes to a single registered listener. The constructor inflates
 * the layout and makes this view the click handler of each entry. onClick maps the clicked view's
 * id to its code, and every click is reported to the click-tracking helper whether or not a
 * listener is set.
 */
package com.alveza.sixapp.learn.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.sixapp.R;

public class CourseHomeHeadView extends LinearLayout implements View.OnClickListener {

    /**
     * Codes passed to HeadViewOnClickListener.onTypeClick, one for each header entry wired in
     * bindClickListeners.
     */
    public static final int TYPE_ALL_COLUMN = 1;
    public static final int TYPE_ALL_ANCHOR = 2;
    public static final int TYPE_ANCHOR_RECRUIT = 3;
    public static final int TYPE_MY_SUBSCRIPTION = 4;

    public interface HeadViewOnClickListener {
        void onTypeClick(int type);
    }

    private HeadViewOnClickListener listener;

    public CourseHomeHeadView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.view_learn_head_view, this);

        bindClickListeners();
    }

    private void bindClickListeners() {
        findViewById(R.id.tv_all_column).setOnClickListener(this);
        findViewById(R.id.tv_all_anchor).setOnClickListener(this);
        findViewById(R.id.tv_anchor_recruit).setOnClickListener(this);
        findViewById(R.id.tv_my_subscription).setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // With no listener registered, the tap is only recorded for tracking and no type code is
        // delivered.
        if (listener == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // A view id other than the four wired entries matches no case, so no callback runs, but
        // the click is still tracked below.
        switch (v.getId()) {
            case R.id.tv_all_column:
                listener.onTypeClick(TYPE_ALL_COLUMN);
                break;
            case R.id.tv_all_anchor:
                listener.onTypeClick(TYPE_ALL_ANCHOR);
                break;
            case R.id.tv_anchor_recruit:
                listener.onTypeClick(TYPE_ANCHOR_RECRUIT);
                break;
            case R.id.tv_my_subscription:
                listener.onTypeClick(TYPE_MY_SUBSCRIPTION);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Replaces any earlier listener; passing null makes later taps tracking-only.
     */
    public void setHeadViewOnClickListener(HeadViewOnClickListener listener) {
        this.listener = listener;
    }
}
