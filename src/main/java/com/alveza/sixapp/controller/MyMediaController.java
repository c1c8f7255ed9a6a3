/*
 * Extends the platform media controller so that one registered listener is told each time the
 * controls are shown or hidden.
 */
package com.alveza.sixapp.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.MediaController;

public class MyMediaController extends MediaController {
    private ShowStateChangeListener listener;

    public interface ShowStateChangeListener {
        void onHidden();

        void onShown();
    }

    public MyMediaController(Context context) {
        super(context);
    }

    public MyMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyMediaController(Context context, boolean useFastForward) {
        super(context, useFastForward);
    }

    @Override
    public void hide() {
        // The listener runs after the platform has changed the controls. It fires on every call,
        // even when the controls were already hidden.
        super.hide();
        if (listener != null) {
            listener.onHidden();
        }
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setShowStateChangeListener(ShowStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void show(int timeout) {
        super.show(timeout);
        if (listener != null) {
            listener.onShown();
        }
    }
}
