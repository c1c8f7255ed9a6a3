/*
 * Plays a video onto this SurfaceView through one MediaPlayer and tracks playback state for
 * callers. setDataPath creates the player on first use, resets it and prepares the new source
 * asynchronously. The player is attached to the surface at once if the surface is valid, and
 * otherwise later in surfaceCreated. The paused and playing flags are kept by togglePlayback and
 * stop, or set directly by callers, apart from the player's own state. Destroying the surface or
 * calling release() frees the player, and the next setDataPath builds a new one.
 */
package com.quavenia.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.text.SimpleDateFormat;

public class JxSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private MediaPlayer mediaPlayer;
    private SurfaceHolder holder;
    /**
     * These flags record what this view last did or was told, not a live query of the player.
     */
    private boolean paused = false;
    private boolean playing = false;

    public JxSurfaceView(Context context) {
        this(context, null);
    }

    public void seekToPercent(int percent) {
        if(mediaPlayer != null) {
            // Scales with integer math, multiplying before dividing; for example, 25 percent of a
            // 200000 ms clip seeks to 50000 ms.
            int duration = percent * mediaPlayer.getDuration();
            duration /= 100;
            mediaPlayer.seekTo(duration);
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isPlaying() {
        return playing;
    }
    public void togglePlayback() {
        if (mediaPlayer != null) {
            // Decides from the player's live state rather than the flags, then sets both flags to
            // match.
            if(mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                paused = true;
                playing = false;
            }else{
                paused = false;
                playing = true;
                mediaPlayer.start();
            }
        }
    }
    public void stop(){
        // Only a playing player is stopped, and the paused flag keeps its value.
        if(mediaPlayer != null && mediaPlayer.isPlaying()){
            mediaPlayer.stop();
            playing = false;
        }
    }
    public String getCurrentTime(){
        String milTime = "";
        if(mediaPlayer != null){
            long mil = mediaPlayer.getCurrentPosition();
            // Rounds up to the next whole second when the remainder exceeds 500 ms: 61700 ms
            // becomes 62700 and prints "01:02", while 61500 ms prints "01:01". Minutes are not
            // capped at 59, so 3725000 ms prints "62:05".
            mil = mil % 1000 > 500 ? mil + 1000 : mil;
            milTime = "" + String.format("%02d:%02d", mil / 60000, mil / 1000 % 60);
        }
        return milTime;
    }

    public String getDuration(){
        String milTime = "";
        if(mediaPlayer != null){
            long mil = mediaPlayer.getDuration();
            mil = mil % 1000 > 500 ? mil + 1000 : mil;
            milTime = "" + String.format("%02d:%02d", mil / 60000, mil / 1000 % 60);
        }
        return milTime;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public int getProgress(){
        int progress = 0;
        if(mediaPlayer != null){
            int d = mediaPlayer.getDuration();
            int p = mediaPlayer.getCurrentPosition();
            // Gives a percent from 0 to 100 with integer truncation; for example, 50000 of 200000
            // gives 25. A non-positive duration returns 0, which avoids dividing by zero.
            int t = p * 100;
            progress = d > 0 ? t / d : 0;
        }
        return progress;
    }

    public void setDataPath(String path) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            // If the surface is not ready yet, surfaceCreated attaches the display once it
            // appears.
            if (holder.getSurface() != null && holder.getSurface().isValid()) {
                mediaPlayer.setDisplay(holder);
            }
        }
        // 1. reset player
        mediaPlayer.reset();
        // 2. place data source
        try {
            // On IOException the player stays in its reset state and nothing is prepared;
            // prepareAsync returns at once, and the player becomes ready later.
            mediaPlayer.setDataSource(path);
            // 3. prepare asynchronously
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public void setPause(boolean pause) {
        this.paused = pause;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Display on the interface
        if (mediaPlayer != null) {
            // Uses the holder captured in the constructor, which is the object getHolder()
            // returns.
            mediaPlayer.setDisplay(this.holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Release the player together with the surface
        if (mediaPlayer != null) {
            // The player is freed along with the surface, so a data path must be set again after
            // the surface is recreated.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public JxSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JxSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // holder must be set here before any setDataPath call, because that method reads its
        // surface.
        holder = getHolder();
        // Register this view for surface callbacks
        holder.addCallback(this);
    }

    public void release(){
        if(mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

}
