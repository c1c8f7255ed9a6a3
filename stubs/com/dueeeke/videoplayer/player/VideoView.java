// Stand-in for DKPlayer's com.dueeeke.videoplayer.player.VideoView, which no registry serves (it is
// published on JitPack only): a FrameLayout that plays a video address with the platform's
// MediaPlayer on a TextureView. Play states as DKPlayer numbers them (-1 error, 0 idle, 1 preparing,
// 2 prepared, 3 playing, 4 paused, 5 completed) go to the OnStateChangeListeners. Part of the app's
// code also uses this view as VideoPlayerManager's player view (setScaleType,
// addMediaPlayerListener, setVideoSize).
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.volokh.danylo.video_player_manager.ui.MediaPlayerWrapper;
import com.volokh.danylo.video_player_manager.ui.ScalableTextureView;

import java.util.ArrayList;
import java.util.List;

public class VideoView extends FrameLayout implements TextureView.SurfaceTextureListener {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    public static final int SCREEN_SCALE_CENTER_CROP = 5;

    /**
     * In this stub only onPlayStateChanged is ever called, whereas DKPlayer also reports normal,
     * full-screen and tiny-screen modes through onPlayerStateChanged.
     */
    public interface OnStateChangeListener {
        void onPlayerStateChanged(int playerState);

        void onPlayStateChanged(int playState);
    }

    /** Both callbacks empty. */
    public static class SimpleOnStateChangeListener implements OnStateChangeListener {
        @Override
        public void onPlayerStateChanged(int playerState) {
        }

        @Override
        public void onPlayStateChanged(int playState) {
        }
    }

    private final TextureView textureView;
    private final List<OnStateChangeListener> listeners = new ArrayList<>();
    private final List<MediaPlayerWrapper.MainThreadMediaPlayerListener> playerListeners = new ArrayList<>();
    private MediaPlayer player;
    private Surface surface;
    private String url;
    private boolean looping;
    private boolean mute;
    private int screenScaleType;
    private ScalableTextureView.ScaleType scaleType = ScalableTextureView.ScaleType.CENTER_CROP;
    private int[] videoSize = new int[]{0, 0};
    private int playState = STATE_IDLE;
    private boolean startWhenReady;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) player.setLooping(looping);
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        if (player != null) player.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
    }

    /**
     * The type is only stored here and never applied to the TextureView, whereas DKPlayer's
     * VideoView passes it to its render view to rescale the picture.
     */
    public void setScreenScaleType(int type) {
        screenScaleType = type;
    }

    public void setScaleType(ScalableTextureView.ScaleType type) {
        scaleType = type;
    }

    public void setVideoSize(int width, int height) {
        videoSize = new int[]{width, height};
    }

    public int[] getVideoSize() {
        return videoSize;
    }

    public int getCurrentPlayState() {
        return playState;
    }

    public boolean isPlaying() {
        return playState == STATE_PLAYING;
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        listeners.clear();
        if (listener != null) listeners.add(listener);
    }

    public void addOnStateChangeListener(OnStateChangeListener listener) {
        if (listener != null) listeners.add(listener);
    }

    public void clearOnStateChangeListeners() {
        listeners.clear();
    }

    public void addMediaPlayerListener(MediaPlayerWrapper.MainThreadMediaPlayerListener listener) {
        playerListeners.add(listener);
    }

    public void start() {
        if (player != null && (playState == STATE_PREPARED || playState == STATE_PAUSED || playState == STATE_PLAYBACK_COMPLETED)) {
            player.start();
            setPlayState(STATE_PLAYING);
            return;
        }
        startWhenReady = true;
        if (player == null && url != null) open();
    }

    public void pause() {
        if (player != null && playState == STATE_PLAYING) {
            player.pause();
            setPlayState(STATE_PAUSED);
        }
        startWhenReady = false;
    }

    public void resume() {
        start();
    }

    public void release() {
        startWhenReady = false;
        if (player != null) {
            player.release();
            player = null;
            for (MediaPlayerWrapper.MainThreadMediaPlayerListener l : new ArrayList<>(playerListeners)) l.onVideoStoppedMainThread();
        }
        if (playState != STATE_IDLE) setPlayState(STATE_IDLE);
    }

    private void open() {
        try {
            player = new MediaPlayer();
            player.setDataSource(url);
            player.setLooping(looping);
            player.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
            if (surface != null) player.setSurface(surface);
            player.setOnPreparedListener(mp -> {
                videoSize = new int[]{mp.getVideoWidth(), mp.getVideoHeight()};
                setPlayState(STATE_PREPARED);
                for (MediaPlayerWrapper.MainThreadMediaPlayerListener l : new ArrayList<>(playerListeners)) l.onVideoPreparedMainThread();
                if (startWhenReady) start();
            });
            player.setOnCompletionListener(mp -> {
                setPlayState(STATE_PLAYBACK_COMPLETED);
                for (MediaPlayerWrapper.MainThreadMediaPlayerListener l : new ArrayList<>(playerListeners)) l.onVideoCompletionMainThread();
            });
            player.setOnErrorListener((mp, what, extra) -> {
                setPlayState(STATE_ERROR);
                for (MediaPlayerWrapper.MainThreadMediaPlayerListener l : new ArrayList<>(playerListeners)) l.onErrorMainThread(what, extra);
                return true;
            });
            player.setOnBufferingUpdateListener((mp, percent) -> {
                for (MediaPlayerWrapper.MainThreadMediaPlayerListener l : new ArrayList<>(playerListeners)) l.onBufferingUpdateMainThread(percent);
            });
            setPlayState(STATE_PREPARING);
            player.prepareAsync();
        } catch (Exception e) {
            setPlayState(STATE_ERROR);
            for (MediaPlayerWrapper.MainThreadMediaPlayerListener l : new ArrayList<>(playerListeners)) l.onErrorMainThread(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private void setPlayState(int state) {
        playState = state;
        for (OnStateChangeListener l : new ArrayList<>(listeners)) l.onPlayStateChanged(state);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (player != null) player.setSurface(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (player != null) player.setSurface(null);
        if (surface != null) surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }
}
