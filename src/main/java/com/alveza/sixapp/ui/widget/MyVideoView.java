/*
 * Wraps VideoView so that starting and seeking can be blocked by flags set from outside. start()
 * runs only while forbiddenStart is false. seekTo() lets any seek through while the network flag
 * is true, but otherwise only seeks into already buffered content. Each refusal shows the same
 * network-error toast instead of acting.
 */
package com.alveza.sixapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.MediaController;
import android.widget.VideoView;

import com.alveza.base.util.ToastUtils;

public class MyVideoView extends VideoView implements MediaController.MediaPlayerControl {

    private boolean forbiddenStart;
    /**
     * Starts as true, so seeks are unrestricted until setNetAvaliable(false) is called.
     */
    private boolean netAvailable = true;

    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean checkStartAllowed() {
        if (forbiddenStart) {
            ToastUtils.toastMessage(getContext(), "网络连接错误，请检查网络后重试");
            return false;
        }
        return true;
    }

    @Override
    public void seekTo(int msec) {
        if (netAvailable) {
            super.seekTo(msec);
        } else if (msec < getBufferPercentage() * getDuration() / 100 - 2000) {
            super.seekTo(msec);
        } else {
            ToastUtils.toastMessage(getContext(), "网络连接错误，请检查网络后重试");
        }
    }

    public void setForbiddenStart(boolean forbiddenStart) {
        this.forbiddenStart = forbiddenStart;
    }

    public void setNetAvaliable(boolean netAvaliable) {
        this.netAvailable = netAvaliable;
    }

    @Override
    public void start() {
        if (checkStartAllowed()) {
            super.start();
        }
    }
}
