/*
 * Plays one music track at a time through ExoPlayer, reading remote data over OkHttp through a
 * disk cache shared by every instance. prepare builds a fresh ExoPlayer and media source for the
 * current media. Player state changes and seeks post messages to a Handler, which drives two
 * self-rescheduling loops: one reports rounded playback progress and completion, the other reports
 * the buffered position. Load and playback errors go to the base handleError, whose
 * DefaultErrorRetry calls resumeAfterError up to twice to rebuild the player and resume at the
 * last stored position. Until media is set, start, pause, seekTo and stop only update local
 * fields.
 */
package com.alveza.sixapp.player.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Predicate;
import com.alveza.sixapp.data.Cache;
import com.alveza.sixapp.data.net.API;
import com.alveza.sixapp.player.OkHttpDataSource;
import com.alveza.sixapp.player.XrkDefaultLoadControl;
import com.alveza.sixapp.player.bean.XrkMusicMedia;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;

public class XrkExoplayer extends XrkBasePlayer<XrkMusicMedia> {
    private static final String TAG = "XrkExoplayer";

    private static final int MSG_UPDATE_PROGRESS = 1;
    private static final int MSG_UPDATE_BUFFER = 2;

    /**
     * 100 MiB, that is 104,857,600 bytes; the least-recently-used evictor drops old entries once
     * the cache grows past it.
     */
    private static final int MAX_CACHE_SIZE = 100 * 1024 * 1024;

    private Context context;
    private SimpleExoPlayer player;
    private TrackSelector trackSelector;
    private DefaultRenderersFactory renderersFactory;
    private DataSource.Factory dataSourceFactory;
    private ExoPlayer.EventListener playerEventListener;
    private ExtractorMediaSource.EventListener sourceEventListener;
    private ExtractorsFactory extractorsFactory;
    private XrkDefaultLoadControl loadControl;
    /**
     * Static so that all instances go through one SimpleCache, which createDataSource creates
     * lazily under the class lock.
     */
    private static SimpleCache sharedCache;

    /**
     * Runs the progress and buffer loops; each update method first removes its own pending
     * message, so repeated posts collapse into a single pending tick.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_PROGRESS:
                    updateProgress();
                    break;
                case MSG_UPDATE_BUFFER:
                    updateBuffer();
                    break;
                default:
                    break;
            }
        }
    };

    public XrkExoplayer(Context context) {
        this.context = context;
        // The retry policy calls back into resumeAfterError on this player.
        setErrorRetry(new DefaultErrorRetry<>(this));
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        renderersFactory = new DefaultRenderersFactory(context);
        // Every call reuses one shared SimpleCache over the cache directory, backed by an OkHttp source
        // whose predicate returns true for every string.
        dataSourceFactory = new DataSource.Factory() {
            @Override
            public DataSource createDataSource() {
                SimpleCache simpleCache;
                synchronized (XrkExoplayer.class) {
                    if (sharedCache == null) {
                        File cacheDirectory = new File(Cache.getExoMusicCachePath());
                        LeastRecentlyUsedCacheEvictor evictor = new LeastRecentlyUsedCacheEvictor(MAX_CACHE_SIZE);
                        sharedCache = new SimpleCache(cacheDirectory, evictor);
                    }
                    simpleCache = sharedCache;
                }
                // A new OkHttpClient is built for each data source.
                OkHttpDataSource umDataSource = new OkHttpDataSource(
                        new OkHttpClient(), API.buildUserAgent(), new Predicate<String>() {
                    @Override
                    public boolean evaluate(String contentType) {
                        return true;
                    }
                });
                // After a cache read error the data source falls back to the OkHttp upstream
                // instead of failing.
                return new CacheDataSource(simpleCache, umDataSource,
                        CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
            }
        };
        // Source load errors take the same retry path as player errors.
        sourceEventListener = new ExtractorMediaSource.EventListener() {
            @Override
            public void onLoadError(IOException error) {
                handleError(error);
            }
        };
        extractorsFactory = new DefaultExtractorsFactory();
        playerEventListener = new ExoPlayer.EventListener() {
            @Override
            public void onLoadingChanged(boolean isLoading) {
            }

            @Override
            public void onPositionDiscontinuity() {
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Every state change restarts both loops; this is how they resume after a pause,
                // after buffering or after a new prepare.
                XrkExoplayer.this.handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                XrkExoplayer.this.handler.sendEmptyMessage(MSG_UPDATE_BUFFER);
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                handleError(error);
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest) {

            }

        };
        loadControl = new XrkDefaultLoadControl();
    }

    private void updateBuffer() {
        handler.removeMessages(MSG_UPDATE_BUFFER);
        if (bufferListener == null) {
            return;
        }

        // In the background the loop ends without rescheduling, and only a later state change or
        // seek posts it again.
        if (!loadControl.isForeground()) {
            return;
        }

        if (this.player == null) {
            return;
        }

        long realBufferPosition = this.player.getBufferedPosition();
        long duration = this.player.getDuration();
        bufferListener.onBufferUpdate(realBufferPosition);
        // Polling continues once a second only while playing, while the duration is nonzero and
        // while buffering has not reached it.
        if (realBufferPosition != duration && duration != 0 && playing) {
            handler.sendEmptyMessageDelayed(MSG_UPDATE_BUFFER, 1000L);
        }
    }

    /**
     * Rounds half up to whole seconds: 12,350 gives 12,000 and 12,500 gives 13,000.
     */
    private long roundToSecond(long ms) {
        return 1000 * Math.round(ms / 1000.0);
    }

    private void updateProgress() {
        long position = this.player.getCurrentPosition();
        long duration = this.player.getDuration();

        // ExoPlayer reports a negative duration while the length is unknown; here that is clamped
        // to 0.
        duration = duration > 0 ? duration : 0;
        handler.removeMessages(MSG_UPDATE_PROGRESS);
        int state = this.player == null ? ExoPlayer.STATE_IDLE : this.player.getPlaybackState();
        // Idle and ended states end the loop, while buffering and ready keep it ticking.
        if (state != ExoPlayer.STATE_IDLE && state != ExoPlayer.STATE_ENDED) {
            long delayMs;
            boolean playWhenReady = this.player.getPlayWhenReady();
            if (playWhenReady && state == ExoPlayer.STATE_READY) {
                // 对齐到下一个整秒刷新
                delayMs = 1000 - (position % 1000);
                // A tick closer than 200 ms moves to the following second: at 12,900 ms the delay
                // of 100 becomes 1,100, firing near 14,000 instead of almost at once; at 12,350 ms
                // it stays 650.
                if (delayMs < 200) {
                    delayMs += 1000;
                }
            } else {
                // When paused or buffering, the loop polls every flat second with no alignment.
                delayMs = 1000;
            }
            // Stores the rounded position, which resumeAfterError later seeks back to.
            this.position = roundToSecond(position);
            // Because an unknown duration is clamped to 0, any position past 0 suppresses the
            // report, so listeners never see a position beyond the duration.
            if (updateListener != null && duration >= this.position) {
                updateListener.onProgressUpdate(media, this.position, duration);
            }
            handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, delayMs);
        }
        // The loop is not rescheduled in the ended state, so completion fires once for each
        // incoming post.
        if (state == ExoPlayer.STATE_ENDED) {
            if (this.completionListener != null) {
                completionListener.onCompletion(media);
            }
        }
    }

    @Override
    public void onForeground() {
        if (loadControl != null) {
            loadControl.onForeground();
        }
    }

    @Override
    public void onBackground() {
        if (loadControl != null) {
            loadControl.onBackground();
        }
    }

    @Override
    public void pause() {
        playing = false;
        if (this.player != null) {
            this.player.setPlayWhenReady(false);
        }
    }

    @Override
    public void release() {
        playing = false;
        if (this.player != null) {
            this.player.removeListener(playerEventListener);
            this.player.release();
            // Pending ticks are dropped so that no loop reads the released player.
            handler.removeMessages(MSG_UPDATE_PROGRESS);
            handler.removeMessages(MSG_UPDATE_BUFFER);
        }
    }

    @Override
    public void seekTo(int position) {
        // The requested position is stored before seeking, and the posts refresh both loops at
        // once instead of waiting for the next tick.
        this.position = position;
        if (this.player != null) {
            this.player.seekTo(position);
            handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
            handler.sendEmptyMessage(MSG_UPDATE_BUFFER);
        }
    }

    @Override
    public void start() {
        playing = true;
        if (this.player != null) {
            this.player.setPlayWhenReady(true);
        }
    }

    @Override
    public void stop() {
        playing = false;
        if (this.player != null) {
            this.player.stop();
            // After stopping, a nonzero duration is reported both as full progress and as
            // completion, so listeners treat a stop as the track finishing.
            long duration = this.player.getDuration();
            if (duration != 0) {
                this.position = duration;
                if (updateListener != null) {
                    updateListener.onProgressUpdate(media, duration, duration);
                }
                if (completionListener != null) {
                    completionListener.onCompletion(media);
                }
            }
        }
    }

    @Override
    protected void prepare(XrkMusicMedia d) {
        // Builds from the media field, not from the argument; setMedia assigns the field first, so
        // the two are the same here.
        if (media != null) {
            ExtractorMediaSource mediaSource;
            try {
                // Any existing player is released, together with its listener and pending ticks,
                // before a new one replaces it; release also clears playing.
                if (player != null) {
                    release();
                    player = null;
                }
                player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);
                mediaSource = new ExtractorMediaSource(media.getUri(context),
                        dataSourceFactory, extractorsFactory, null, sourceEventListener);
                // The listener is attached after prepare, and any exception in this block goes to
                // handleError and may trigger a retry.
                player.prepare(mediaSource);
                player.addListener(playerEventListener);
            } catch (Exception e) {
                handleError(e);
            }
        } else {
            Log.e(TAG, "prepare: unsupport media source");
        }
    }

    @Override
    protected boolean resumeAfterError() {
        // Rebuilds the player for the same media without resetting the retry count, sets it
        // playing and seeks back to the stored position; for example, a failure after a report at
        // 42,000 ms resumes at 42,000.
        if (player != null && media != null) {
            setMedia(media, false);
            start();
            seekTo((int) position);
            return true;
        }
        // Without a player or media there is nothing to rebuild, so the base returns false and the
        // error goes to the listener.
        return super.resumeAfterError();
    }

}
