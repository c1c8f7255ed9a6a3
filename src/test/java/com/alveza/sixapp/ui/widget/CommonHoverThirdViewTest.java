/*
 * Robolectric test that hosts the hover view in a bare activity and hooks it to an empty vertical
 * list. It then runs two scroll-and-stop bursts back to back and idles the main looper, so a
 * translationX of exactly 0 shows the view has slid back into place after scrolling ended.
 */
package com.alveza.sixapp.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The home's side picture comes back once the list rests, however the scrolls came. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonHoverThirdViewTest {

    @Test
    public void aSecondScrollBeforeTheSlideLeavesThePictureShownOnceTheListRests() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Fresco.initialize(activity);
        CommonHoverThirdView hover = new CommonHoverThirdView(activity);
        activity.setContentView(hover);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        hover.setUpRecyclerView(list);

        list.smoothScrollBy(0, 100);
        list.stopScroll();
        // scrolled again and stopped within the half second before the picture slides back
        list.smoothScrollBy(0, 100);
        list.stopScroll();
        // Three seconds of simulated main-looper time runs every delayed message either stop
        // posted, so the check sees the settled state.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The zero tolerance demands the exact resting offset, not one caught partway through a
        // slide.
        assertEquals(0f, hover.getTranslationX(), 0f);
    }
}
