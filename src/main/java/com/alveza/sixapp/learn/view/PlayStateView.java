/*
 * An image view that follows the player state through EventBus. It shows a play or stop icon and,
 * when tapped, opens the course page for the course most recently reported. loadResourceImage
 * registers the view and applies the last sticky PlayerStateEvent, and loadUriImage unregisters
 * it. Calls must alternate, because EventBus rejects a second registration of the same subscriber.
 */
package com.alveza.sixapp.learn.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.bean.Course;
import com.alveza.sixapp.learn.player.PlayerStateEvent;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayStateView extends FrescoImageView {
    private Course course;
    /**
     * Points at this view itself; the icon updates and the click listener are applied through it.
     */
    private FrescoImageView playStateIcon = this;

    public PlayStateView(Context context) {
        super(context);
    }

    public PlayStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PlayStateView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public PlayStateView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    /**
     * State 1 shows the play icon and states 2 or 3 show the stop icon; any other state leaves the
     * current image unchanged.
     */
    private void setIvPlayState(int playState) {
        if (playStateIcon == null) {
            return;
        }

        if (playState == 1) {
            playStateIcon.loadUrl("", R.drawable.ico_navbar_play);
        } else if (playState == 2 || playState
                == 3) {
            playStateIcon.loadUrl("", R.drawable.ico_navbar_stop);
        }
    }

    public void loadResourceImage() {
        EventBus.getDefault().register(this);

        // Without a sticky event, nothing is drawn and no click listener is set, although later
        // events still update the icon while the view stays registered.
        PlayerStateEvent stateEvent = EventBus.getDefault().getStickyEvent(PlayerStateEvent.class);
        if (stateEvent == null) {
            return;
        }

        course = stateEvent.course;
        setIvPlayState(stateEvent.state);
        playStateIcon.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Bundle arg = new Bundle();
                arg.putSerializable("course", course);
                // auto_play comes from the sticky event read at registration, while course follows
                // any later events.
                arg.putSerializable("auto_play", stateEvent != null && stateEvent.state == 1);

                Router.forUrl(playStateIcon.getContext(), RouterConstants.buildUri("learn/course"))
                        .appendBundle(arg)
                        .navigate();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    public void loadUriImage() {
        EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerStateEvent(PlayerStateEvent event) {
        Course course = event.course;
        if (course == null) {
            return;
        }

        this.course = course;
        setIvPlayState(event.state);
    }
}
