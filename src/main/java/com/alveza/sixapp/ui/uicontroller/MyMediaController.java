/*
 * Extends the platform media controller so one registered listener hears each time the controls
 * are shown or hidden. The callback fires after the superclass has done its own show or hide work.
 */
package com.alveza.sixapp.ui.uicontroller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.MediaController;

public class MyMediaController extends MediaController {


    public MyMediaController(Context context,AttributeSet attrs) {
        super(context,attrs);
    }

    public MyMediaController(Context context, boolean useFastForward) {
        super(context, useFastForward);
    }

    public MyMediaController(Context context) {
        super(context);
    }

    /**
     * Only one listener is kept: setting another replaces it, and null turns the callbacks off.
     */
    private ShowStateChangeListener listener;

    @Override
    public void hide() {
        super.hide();
        if (listener != null) {
            listener.onHidden();
        }
    }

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

    public interface ShowStateChangeListener {
        void onShown();

        void onHidden();
    }
}
