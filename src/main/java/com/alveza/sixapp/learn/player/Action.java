/*
 * Intent action strings that Notifier puts on notification buttons and
 * PlayerService.onStartCommand matches exactly; sendAction starts the service with one of them.
 */
package com.alveza.sixapp.learn.player;

/**
 * 播放器控制动作
 *
 */
public interface Action
{

    String ACTION_PLAY_TOGGLE = "com.alveza.sixapp.learn.ACTION.PLAY_TOGGLE";
    String ACTION_PLAY_PAUSE = "com.alveza.sixapp.learn.ACTION.PLAY_PAUSE";
    String ACTION_PLAY_LAST = "com.alveza.sixapp.learn.ACTION.PLAY_LAST";
    String ACTION_PLAY_NEXT = "com.alveza.sixapp.learn.ACTION.PLAY_NEXT";
    String ACTION_STOP_SERVICE = "com.alveza.sixapp.learn.ACTION.STOP_SERVICE";
    //网络类型切换广播
    String ACTION_NET_TYPE_CHANGE = "com.alveza.sixapp.learn.ACTION_NET_TYPE_CHANGE";

}
