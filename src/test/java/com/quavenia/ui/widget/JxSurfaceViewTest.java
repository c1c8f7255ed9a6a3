/*
 * Checks the video view against Robolectric's fake media player: each test registers a clip length
 * for a path, opens the view on it and reads what it reports.
 */
package com.quavenia.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The chat's video player: its progress and its length as the player reports them.
 */
@RunWith(RobolectricTestRunner.class)
public class JxSurfaceViewTest {

    private JxSurfaceView open(String path, int durationMs) {
        // The shadow player only knows a path once media info is registered for it; the second
        // argument is a preparation delay of 0 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        JxSurfaceView view = new JxSurfaceView(RuntimeEnvironment.getApplication());
        view.setDataPath(path);
        // Runs queued main-looper tasks so the player is prepared before reading.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    @Test
    public void progressIsZeroWhileThePlayerKnowsNoLength() {
        assertEquals(0, open("/sdcard/jx/video_1.mp4", 0).getProgress());
    }

    @Test
    public void lengthOverAnHourCountsAllItsMinutes() {
        // 65 minutes is 3,900,000 ms, expected as "65:00", not rolled into hours.
        assertEquals("65:00", open("/sdcard/jx/video_2.mp4", 65 * 60 * 1000).getDuration());
    }
}
