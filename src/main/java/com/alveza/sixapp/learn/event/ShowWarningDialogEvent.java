package com.alveza.sixapp.learn.event;

import com.alveza.sixapp.learn.presenter.PlayPresenter;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * type: 0 no connection, 1 dismiss dialog, 500 play error, others no wifi.
 * displayType: 1 toast, 2 alert dialog; the presenter that claims the dialog is kept here.
 */
public class ShowWarningDialogEvent {
    public int type;
    public int flag;
    private int displayType;
    private PlayPresenter playPresenter;
    private final AtomicInteger receiveCount = new AtomicInteger();

    public ShowWarningDialogEvent(int type) {
        this.type = type;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public PlayPresenter getPlayPresenter() {
        return playPresenter;
    }

    public void setPlayPresenter(PlayPresenter playPresenter) {
        this.playPresenter = playPresenter;
    }

    public AtomicInteger getReceiveCount() {
        return receiveCount;
    }
}
