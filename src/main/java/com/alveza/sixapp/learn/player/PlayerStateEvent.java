package com.alveza.sixapp.learn.player;

import com.alveza.sixapp.learn.bean.Course;

/**
 * The player's state, posted sticky: course (may be null), state (0 idle, 1 playing, 2 paused,
 * 3 stopped, 4 completed) and playState, the extra detail the service gives with it.
 */
public class PlayerStateEvent {
    public Course course;
    public int state;
    public int playState;

    public PlayerStateEvent(Course course, int state) {
        this(course, state, 0);
    }

    public PlayerStateEvent(Course course, int state, int playState) {
        this.course = course;
        this.state = state;
        this.playState = playState;
    }
}
