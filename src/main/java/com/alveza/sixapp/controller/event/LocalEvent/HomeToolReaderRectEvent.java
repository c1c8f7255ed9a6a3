package com.alveza.sixapp.controller.event.LocalEvent;

import android.graphics.Rect;

/**
 * The place on screen of a home tool entry, posted once it is laid out.
 */
public class HomeToolReaderRectEvent {
    public Rect rect;

    public HomeToolReaderRectEvent(Rect rect) {
        this.rect = rect;
    }
}
