/*
 * Pairs a player screen's View, which receives the connected PlayerService, a reset and the course
 * to show, with a presenter that adds bind and unbind to IXrkPresenter.
 */
package com.alveza.sixapp.learn.presenter;

import androidx.annotation.Nullable;

import com.alveza.sixapp.learn.bean.Course;
import com.alveza.sixapp.learn.player.PlayerService;
import com.alveza.sixapp.presenter.IXrkPresenter;

public interface MusicPlayerContract {

    interface View {
        public void onPlayerConnected(PlayerService service);

        public void resetPlayer();

        public void showCourse(@Nullable Course course);
    }

    interface Present extends IXrkPresenter {
        public void unbind();

        public void bind();
    }

}
