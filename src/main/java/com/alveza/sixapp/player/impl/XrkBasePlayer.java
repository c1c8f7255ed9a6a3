/*
 * Holds the state and listeners shared by concrete players, and sends errors through an optional
 * retry policy before reporting them. Public setMedia resets the retry count and then calls the
 * subclass's prepare. A retry comes back in through setMedia with the reset skipped, so repeated
 * failures on the same media still count toward the limit. handleError always clears playing, and
 * the error listener hears of a failure only once the policy declines or when no policy is set.
 */
package com.alveza.sixapp.player.impl;

import com.alveza.sixapp.player.ErrorRetry;
import com.alveza.sixapp.player.XrkMedia;
import com.alveza.sixapp.player.XrkPlayer;
import com.alveza.sixapp.player.listener.OnBufferListener;
import com.alveza.sixapp.player.listener.OnCompletionListener;
import com.alveza.sixapp.player.listener.OnErrorListener;
import com.alveza.sixapp.player.listener.OnUpdateListener;

public abstract class XrkBasePlayer<D extends XrkMedia> implements XrkPlayer<D> {
    protected D media;

    protected OnCompletionListener completionListener;
    protected OnErrorListener errorListener;
    protected OnUpdateListener updateListener;
    protected OnBufferListener bufferListener;

    protected long duration;
    protected long position;

    protected boolean playing;

    protected ErrorRetry errorRetry;

    public void setErrorListener(OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    public void setCompletionListener(OnCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void setUpdateListener(OnUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    public void setBufferListener(OnBufferListener bufferListener) {
        this.bufferListener = bufferListener;
    }

    public void setErrorRetry(ErrorRetry errorRetry) {
        this.errorRetry = errorRetry;
    }

    @Override
    public void setMedia(D media) {
        setMedia(media, true);
    }

    protected void setMedia(D media, boolean resetRetry) {
        this.media = media;
        if (errorRetry != null && resetRetry) {
            errorRetry.reset();
        }
        prepare(this.media);
    }

    protected void handleError(Exception e) {
        playing = false;
        if (this.errorRetry != null) {
            if (this.errorRetry.retry()) {
                return;
            }
        }
        if (errorListener != null) {
            // The message comes from Exception.getMessage and may be null.
            errorListener.onError(media, e.getMessage());
        }
    }

    @Override
    public D getMedia() {
        return media;
    }

    abstract void prepare(D d);

    /**
     * 在遇到数据流出错时尝试恢复播放。
     * @return true if retry
     */
    protected boolean resumeAfterError() {
        // By default no recovery is attempted, so for a subclass that does not override this, a
        // retry policy passes the error straight on to the error listener.
        return false;
    }

    public abstract void onForeground();

    public abstract void onBackground();

}
