/*
 * Playback contract that PlayerService implements: transport controls, playlist setup and listener
 * registration. EventListener is how the service reports course starts, stops, errors, play-state
 * changes and progress to each registered listener.
 */
package com.alveza.sixapp.learn.player;

import androidx.annotation.Nullable;

import com.alveza.sixapp.learn.bean.Course;

import java.util.List;

/**
 * 播放器控制界面
 *
 */
public interface IPlayer
{
    boolean play();

    boolean pause();

    boolean stop();

    boolean hasNext();

    boolean hasPrevious();

    boolean playNext();

    boolean playPrevious();

    boolean playCourse(Course course);

    boolean seekTo(int progress);

    void release();

    void setPlayList(List<Course> course);

    void addEventListener(EventListener eventListener);

    void removeEventListener(EventListener eventListener);

    List<Course> getPlayList();

    Course getCurrentCourse();

    boolean isPlaying();

    void logout();

    public interface EventListener
    {
        void onCoursePlay(@Nullable Course course);

        void onCourseStop(@Nullable Course course);

        void onCourseError(Course course, String msg);

        void onPlayStateChanged(boolean isPlaying);

        /**
         * PlayerService forwards the player's position and duration here unchanged on every
         * progress update.
         */
        void onProgress(long progress, long total);
    }
}
