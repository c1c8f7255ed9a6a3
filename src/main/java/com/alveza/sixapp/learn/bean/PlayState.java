/*
 * Int codes for play states: no network 0, wifi 1, State4G 3, error 500.
 */
package com.alveza.sixapp.learn.bean;

public class PlayState {
    public static final int StateNoneNet = 0;
    public static final int StateWifi = 1;
    public static final int State4G = 3;
    public static final int StateError = 500;
}
