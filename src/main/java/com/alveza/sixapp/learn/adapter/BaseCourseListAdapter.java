/*
 * Keeps the rows of a course list in step with the shared music player, and turns row clicks into
 * open, play or pause requests. attach registers the adapter on the EventBus and creates a
 * PlayPresenter and a data observer; detach undoes all three. Before attach, or after detach,
 * presenter is null, so every click handler does nothing. Each Course row's isPlay flag is
 * rewritten from three places: presenter callbacks, player state events, and the data observer,
 * which re-marks the current course after a full data change. Requests made before the player
 * service connects are handed to the presenter's connected listener.
 */
package com.alveza.sixapp.learn.adapter;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.learn.bean.Course;
import com.alveza.sixapp.learn.interfaces.CourseListListener;
import com.alveza.sixapp.learn.player.PlayerService;
import com.alveza.sixapp.learn.player.PlayerStateEvent;
import com.alveza.sixapp.learn.presenter.MusicPlayerContract;
import com.alveza.sixapp.learn.presenter.PlayPresenter;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseCourseListAdapter<E, VH extends MyBaseRecyclerAdapter.MyViewHolder> extends MyBaseRecyclerAdapter<E, VH> implements MusicPlayerContract.View {

    public CourseListListener listener;
    /**
     * Non-null only between attach and detach; isPlayable checks it before any click uses it.
     */
    @Nullable
    PlayPresenter presenter;
    /**
     * Kept so that detach can unregister the same observer instance that attach registered.
     */
    BaseCourseListAdapter.MyAdapterDataObserver dataObserver;
    /**
     * Set by onPlayerConnected and cleared by resetPlayer; detach leaves it unchanged.
     */
    @Nullable
    PlayerService playerService;
    private boolean attached = false;
    /**
     * Set true only by the observer's own re-marking. The notifyDataSetChanged that the re-marking
     * fires is then swallowed once, instead of looping back into onChanged.
     */
    private boolean skipNextRefresh;

    /**
     * Posts state 0 with no course. This class's own handler acts only on states 1 to 4, so it
     * ignores this event.
     */
    private void postPlayerStateEvent() {
        EventBus.getDefault().post(new PlayerStateEvent(null, 0));
    }

    @Override
    public void showCourse(@Nullable Course course) {
        playCourse(course);
    }

    /**
     * Passes false, so the next onChanged still runs and may re-mark from the player service if it
     * is playing.
     */
    public void playCourse(Course course) {
        markPlayingCourse(course, false);
    }

    @EventTrace(value = "app-study-courselist")
    public void clickCourseListItem(final Course course, List<Course> courses, @EventTraceParam(value = "id") String courseId, @EventTraceParam(value = "position", isValueAutoPlusOne = true) int position) {
        if (isPlayable(course)) {
            final List<Course> list = buildPlayList(course, courses);
            // Without a connected service, the open request is set as the presenter's connected
            // listener, to run when the service connects.
            if (!presenter.isServiceConnected()) {
                presenter.setServiceConnectedListener(() -> presenter.openCourseAndPlay(course, list));
                postPlayerStateEvent();
            } else {
                presenter.openCourseAndPlay(course, list);
            }
        }
    }

    @EventTrace(value = "app-study-quickplay", paramsK = "type", paramsV = "1")
    public void clickCourseListItemPlay(final Course course, List<Course> courses, @EventTraceParam(value = "id") String courseId, @EventTraceParam(value = "position", isValueAutoPlusOne = true) int position, @EventTraceParam(value = "from") String from) {
        if (isPlayable(course)) {
            final List<Course> list = buildPlayList(course, courses);
            if (!presenter.isServiceConnected()) {
                // The play-click record sits inside the deferred action, so it is made only when
                // playback is actually requested.
                presenter.setServiceConnectedListener(() -> {
                    presenter.playCourse(course, list);
                    analyPlayClick(presenter.getActivityTitle(), course.id, 1, course.name);
                });
                postPlayerStateEvent();
            } else {
                presenter.playCourse(course, list);
                analyPlayClick(presenter.getActivityTitle(), course.id, 1, course.name);
            }
        }
    }

    @EventTrace(value = "app-study-quickplay", paramsK = "type", paramsV = "2")
    public void clickCourseListItemStop(final Course course, @EventTraceParam(value = "id") String courseId, @EventTraceParam(value = "position", isValueAutoPlusOne = true) int position, @EventTraceParam(value = "from") String from) {
        if (isPlayable(course)) {
            // Same deferral as the play path, but the click record carries status 0; the return
            // keeps the pause from also running immediately.
            if (!presenter.isServiceConnected()) {
                presenter.setServiceConnectedListener(() -> {
                    presenter.pausePlayback();
                    analyPlayClick(presenter.getActivityTitle(), course.id, 0, course.name);
                });
                postPlayerStateEvent();
                return;
            }
            presenter.pausePlayback();
            analyPlayClick(presenter.getActivityTitle(), course.id, 0, course.name);
        }
    }

    @SensorsTrace("play_click")
    private void analyPlayClick(@SensorsTraceParam("title") String title, @SensorsTraceParam("object_id") String objectId, @SensorsTraceParam("later_status") int lastStatus, @SensorsTraceParam("object_name") String objectName) {

    }

    public boolean isAttached() {
        return attached;
    }

    /**
     * Non-Course items are skipped. The notifyDataSetChanged reaches the observer, which re-marks
     * the service's current course if it is still playing, so the clearing lasts only once
     * playback has stopped.
     */
    public void clearPlayingState() {
        for (int i = 0; i < getItemCount(); i++) {
            E t = getItem(i);
            if (t instanceof Course) {
                ((Course) t).isPlay = false;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Releases in reverse of attach. Afterwards presenter is null, so clicks are ignored until the
     * next attach.
     */
    public void detach() {
        attached = false;
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        if (dataObserver != null) {
            unregisterAdapterDataObserver(dataObserver);
            dataObserver = null;
        }
    }

    public void resumePlayingCourse() {
        // Does nothing until onPlayerConnected has delivered a service, or while that service is
        // not playing.
        if (playerService != null && playerService.isPlaying()) {
            playCourse(playerService.getCurrentCourse());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerStateEvent(PlayerStateEvent event) {
        // State 1 marks the event's course; states 2, 3 and 4 clear every row; any other state is
        // ignored. The MAIN thread mode makes the row updates run on the main thread.
        if (event.state == 1) {
            playCourse(event.course);
        } else if (event.state == 2 || event.state == 3 || event.state == 4) {
            clearPlayingState();
        }
    }

    @Override
    public void resetPlayer() {
        // With the listener set to null, requests queued before connection are no longer attached
        // to the presenter.
        playerService = null;
        if (presenter != null) {
            presenter.setServiceConnectedListener(null);
        }
    }

    /**
     * 没有传入播放列表时，以当前课程作为播放列表
     */
    private List<Course> buildPlayList(Course course, List<Course> courses) {
        List<Course> list = courses;
        if (list == null) {
            list = new ArrayList<>();
            list.add(course);
        }
        return list;
    }

    public void updatePlayList(List<Course> courses) {
        // A null or empty list changes nothing. If the playing course's non-empty id matches an
        // item, the list is swapped in and that item is started only when the service is idle.
        // Example: playing b, new list a, b, c: list set, b keeps playing.
        if (playerService != null && courses != null && !courses.isEmpty()) {
            Course currentPlayCourse = playerService.getCurrentCourse();
            if (currentPlayCourse != null) {
                for (Course course : courses) {
                    if (StringUtils.isNotEmpty(currentPlayCourse.id) &&
                            StringUtils.isNotEmpty(course.id) &&
                            currentPlayCourse.id.equals(course.id)
                    ) {
                        playerService.setPlayList(courses);
                        if (!playerService.isPlaying()) {
                            playerService.playCourse(course);
                        }
                        return;
                    }
                }
            }
            // Reached when nothing is playing or no id matched. Example: playing x, list a, b, c:
            // list set and a starts.
            playerService.setPlayList(courses);
            playerService.playCourse(courses.get(0));
        }
    }

    /**
     * presenter 可用且课程不为空时才可播放
     */
    private boolean isPlayable(Course course) {
        return presenter != null && course != null;
    }

    public void setListener(CourseListListener listener) {
        this.listener = listener;
    }

    /**
     * 设置正在播放的课程
     *
     * @param skipNextRefresh 是否跳过下次更新课程列表状态
     */
    public void markPlayingCourse(Course course, boolean skipNextRefresh) {
        if (course == null) {
            return;
        }
        for (int i = 0; i < getItemCount(); i++) {
            E t = getItem(i);
            if (t instanceof Course) {
                Course item = (Course) t;
                // An empty course id leaves every row false. Example: rows a, b, c with course b
                // give false, true, false.
                if (StringUtils.isNotEmpty(course.id) && course.id.equals(item.id)) {
                    item.isPlay = true;
                } else {
                    item.isPlay = false;
                }
            }
        }
        // Stored before notifyDataSetChanged because that call reaches onChanged, which reads the
        // flag.
        this.skipNextRefresh = skipNextRefresh;
        notifyDataSetChanged();
    }

    /**
     * adapter attach至ui时调用，注册事件并创建播放presenter
     */
    public void attach(Context ctx) {
        attached = true;
        EventBus.getDefault().register(this);
        presenter = new PlayPresenter(ctx, this);
        presenter.setCourseListAdapter(this);
        presenter.onCreate();
        // 监听数据变化，刷新正在播放的课程状态
        registerAdapterDataObserver(dataObserver = new MyAdapterDataObserver());
        // The observer is already registered, so any marking done here also passes through
        // onChanged.
        resumePlayingCourse();
    }

    @Override
    public void onPlayerConnected(PlayerService service) {
        // The service is stored first so that resumePlayingCourse can read it.
        this.playerService = service;
        // 这里用于向player要最新的播放数据，使得列表课程的状态变为正在播放
        resumePlayingCourse();
    }
    /**
     * Inner class, so it reads the adapter's presenter, playerService and skipNextRefresh
     * directly. Example: clearPlayingState fires onChanged while b is playing, so b is marked with
     * skip true. That notify fires onChanged again, which resets the flag and returns.
     */
    public class MyAdapterDataObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            if (skipNextRefresh) {
                skipNextRefresh = false;
                return;
            }
            if (presenter != null && playerService != null && playerService.isPlaying()) {
                markPlayingCourse(playerService.getCurrentCourse(), true);
            }
        }
    }
}
