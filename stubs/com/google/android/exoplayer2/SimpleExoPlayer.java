// Stand-in for ExoPlayer 2 (2.6-era API, as the app calls it; the registry serves only 2.14+,
// whose API differs): com.google.android.exoplayer2.SimpleExoPlayer. It hands the
// playing on to the platform's android.media.MediaPlayer, which reads the media source's address
// itself.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands playback to the platform MediaPlayer and maps its callbacks to idle, buffering, ready and
 * ended for the listeners; unlike ExoPlayer, it ignores the track selector and never asks the
 * LoadControl when to buffer or start.
 */
public class SimpleExoPlayer implements ExoPlayer {
    private final Context context;
    private final LoadControl loadControl;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new ArrayList<>();
    private MediaPlayer player;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private int bufferedPercent;
    private long pendingSeekMs = -1;

    SimpleExoPlayer(Context context, LoadControl loadControl) {
        this.context = context;
        this.loadControl = loadControl;
    }

    /**
     * MediaPlayer opens the address itself, so any DataSource given to the source, such as a
     * cache, is never read.
     */
    public void prepare(final MediaSource source) {
        releasePlayer();
        player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        player.setOnPreparedListener(mp -> {
            loadControl.onPrepared();
            loadControl.onTracksSelected(new Renderer[0], TrackGroupArray.EMPTY, TrackSelectionArray.EMPTY);
            for (EventListener l : copy()) l.onTimelineChanged(Timeline.EMPTY, null);
            if (pendingSeekMs >= 0) {
                mp.seekTo((int) pendingSeekMs);
                pendingSeekMs = -1;
            }
            if (playWhenReady) mp.start();
            setState(STATE_READY);
        });
        player.setOnCompletionListener(mp -> setState(STATE_ENDED));
        player.setOnBufferingUpdateListener((mp, percent) -> bufferedPercent = percent);
        player.setOnErrorListener((mp, what, extra) -> {
            ExoPlaybackException error = new ExoPlaybackException("playback error " + what + "/" + extra, null);
            for (EventListener l : copy()) l.onPlayerError(error);
            setState(STATE_IDLE);
            return true;
        });
        try {
            player.setDataSource(context, source.getUri());
            setState(STATE_BUFFERING);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            if (source instanceof ExtractorMediaSource && e instanceof IOException) {
                ((ExtractorMediaSource) source).notifyLoadError((IOException) e);
            }
            ExoPlaybackException error = new ExoPlaybackException("cannot open " + source.getUri(), e);
            for (EventListener l : copy()) l.onPlayerError(error);
            setState(STATE_IDLE);
        }
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void setPlayWhenReady(boolean play) {
        playWhenReady = play;
        if (player != null && state == STATE_READY) {
            if (play) player.start();
            else player.pause();
        }
        for (EventListener l : copy()) l.onPlayerStateChanged(playWhenReady, state);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /**
     * Estimated from MediaPlayer's buffered percentage rather than tracked as in ExoPlayer: a
     * 200000 ms track at 25 percent gives 50000 ms.
     */
    public long getBufferedPosition() {
        long duration = getDuration();
        return duration <= 0 ? 0 : duration * bufferedPercent / 100;
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public long getDuration() {
        return player != null && (state == STATE_READY || state == STATE_ENDED) ? player.getDuration() : C.TIME_UNSET;
    }

    @Override
    public long getCurrentPosition() {
        return player != null && (state == STATE_READY || state == STATE_ENDED) ? player.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(long positionMs) {
        if (player != null && (state == STATE_READY || state == STATE_ENDED)) {
            player.seekTo((int) positionMs);
            for (EventListener l : copy()) l.onPositionDiscontinuity();
        } else {
            pendingSeekMs = positionMs;
        }
    }

    @Override
    public void stop() {
        if (player != null && (state == STATE_READY || state == STATE_ENDED)) player.stop();
        loadControl.onStopped();
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        releasePlayer();
        loadControl.onReleased();
        listeners.clear();
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        state = STATE_IDLE;
    }

    private List<EventListener> copy() {
        return new ArrayList<>(listeners);
    }

    private void setState(final int newState) {
        state = newState;
        for (EventListener l : copy()) l.onPlayerStateChanged(playWhenReady, newState);
    }
}
