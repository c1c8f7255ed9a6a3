/*
 * Keeps a navbar icon in step with the player's state and opens the playing course when the icon
 * is tapped. onCreate registers on the default EventBus and replays the sticky PlayerStateEvent,
 * so the icon is right at once. Each later PlayerStateEvent, delivered on the main thread, updates
 * the remembered course and swaps the icon through a Fresco controller. A tap routes to the course
 * page with the course and an auto_play flag. onCreate and onDestroy are meant to be called as a
 * pair, because registration happens in one and unregistering in the other.
 */
package com.alveza.sixapp.learn.presenter;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.bean.Course;
import com.alveza.sixapp.learn.player.PlayerStateEvent;
import com.alveza.sixapp.presenter.IXrkPresenter;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayStateViewPresenter implements IXrkPresenter {
    /**
     * Style 3 selects the orange icons, style 2 selects the white ones, and any other value falls
     * back to the default pair.
     */
    public static final int STYLE_ORANGE = 3;

    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    private FrescoImageView imageView;
    private int playIconRes;
    private int stopIconRes;
    /**
     * 当前课程
     */
    private Course currentCourse;

    private OnStateChangeListener stateChangeListener;
    private String clickTitle;

    public PlayStateViewPresenter(FrescoImageView view, int style) {
        this.imageView = view;
        setStyle(style);
    }

    /**
     * Only the two resource ids change here; the view is not redrawn, so new icons appear at the
     * next state update.
     */
    public void setStyle(int style) {
        switch (style) {
            case STYLE_ORANGE:
                playIconRes = R.drawable.ico_navbar_play_orange;
                stopIconRes = R.drawable.ico_navbar_stop_orange;
                break;
            case 2:
                playIconRes = R.drawable.ico_navbar_play_white;
                stopIconRes = R.drawable.ico_navbar_stop_white;
                break;
            default:
                playIconRes = R.drawable.ico_navbar_play;
                stopIconRes = R.drawable.ico_navbar_stop;
        }
    }

    public void setTitle(String title) {
        clickTitle = title;
    }

    @Override
    public void onCreate() {
        // With no view, nothing registers, no click listener is set, and onCreate does nothing.
        if (imageView != null) {
            EventBus.getDefault().register(this);
            // The sticky event holds the state posted before this presenter existed, so the icon
            // is correct without waiting for the next change.
            PlayerStateEvent stateEvent = EventBus.getDefault().getStickyEvent(PlayerStateEvent.class);
            if (stateEvent != null) {
                currentCourse = stateEvent.course;
                updatePlayState(stateEvent.state);
            }
            imageView.setOnClickListener(view -> {
                toCourseDetail();
                if (clickTitle != null) {
                    sensorAnalyCLick(clickTitle);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        }
    }

    @EventTrace("app-study-play_now")
    private void toCourseDetail() {
        // The sticky event is read again at click time so the newest course is opened. A sticky
        // event whose course is null keeps the course remembered earlier.
        PlayerStateEvent stateEvent = EventBus.getDefault().getStickyEvent(PlayerStateEvent.class);
        if (stateEvent != null && stateEvent.course != null) {
            currentCourse = stateEvent.course;
        }
        if (currentCourse != null && imageView != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("course", currentCourse);
            // This is true only when a sticky event exists and its state is STATE_PLAYING; with no
            // sticky event it is false.
            bundle.putSerializable("auto_play", stateEvent != null && stateEvent.state == STATE_PLAYING);
            Router.forUrl(imageView.getContext(), RouterConstants.buildUri("learn/course"))
                    .appendBundle(bundle)
                    .navigate();
        }
    }

    /**
     * The body is empty; everything this method records is given by its annotations, with the
     * title passed as the "title" parameter.
     */
    @SensorsTrace(value = "icon_click", paramsK = {"type", "object_name"},
            paramsV = {"查看当前播放", "播放详情"})
    private void sensorAnalyCLick(@SensorsTraceParam("title") String title) {
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerStateEvent(PlayerStateEvent event) {
        // A null course keeps the previous course, but the event's state is still applied.
        if (event.course != null) {
            currentCourse = event.course;
        }
        updatePlayState(event.state);
    }

    private void updatePlayState(int state) {
        if (imageView == null) {
            return;
        }
        // The listener hears every state, including values other than 1 to 4 that leave the icon
        // unchanged.
        if (stateChangeListener != null) {
            stateChangeListener.onStateChanged(state);
        }
        // State 1 shows the play icon and states 2, 3 and 4 show the stop icon. For any other
        // state the view's visibility stays as it was.
        if (state == PlayStateViewPresenter.STATE_PLAYING) {
            Uri uri = Uri.parse("res://" + imageView.getContext().getPackageName()
                    + "/" + playIconRes);
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setAutoPlayAnimations(true)
                    .setUri(uri)
                    .build();
            imageView.setController(controller);
            imageView.setVisibility(View.VISIBLE);
        } else if (state == PlayStateViewPresenter.STATE_PAUSED
                || state == 3
                || state == 4) {
            Uri uri = Uri.parse("res://" + imageView.getContext().getPackageName()
                    + "/" + stopIconRes);
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setAutoPlayAnimations(true)
                    .setUri(uri)
                    .build();
            imageView.setController(controller);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    public interface OnStateChangeListener {
        void onStateChanged(int state);
    }

    /**
     * Set the listener before onCreate to also receive the sticky state replayed there.
     */
    public void setStateChangeListener(OnStateChangeListener listener) {
        this.stateChangeListener = listener;
    }
}
