/*
 * Walks the product guide from launch to close. The test starts the guide from a plain host
 * activity, then rebuilds it from the captured intent. It taps the same image four times and
 * checks that only the fourth tap finishes the screen and sets the seen flag.
 */
package com.alveza.sixapp.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alveza.base.preference.PreferenceManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.product.activity.ProductGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Product guide: the guide steps through its four pictures one tap at a time; the tap on the last
 * one closes it and marks the guide as seen.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductGuideTest {

    @Test
    public void tapsStepThroughTheGuideAndTheLastOneClosesIt() {
        // A bare host activity is used only to call start(); Robolectric does not launch the new
        // screen, so the started intent is read back from the host's shadow.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ProductGuideActivity.start(from);
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(ProductGuideActivity.class.getName(), opened.getComponent().getClassName());

        ProductGuideActivity guide = Robolectric.buildActivity(ProductGuideActivity.class, opened).setup().get();
        // Runs anything the guide posted during setup before its state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The flag must still be unset before the first tap, or the final check would pass without
        // the guide ever writing it.
        assertFalse(PreferenceManager.getBooleanData("pref_product_guide_showed"));
        // Three taps move through pictures one to three; the guide must stay open after each one.
        for (int i = 0; i < 3; i++) {
            guide.findViewById(R.id.iv_guide).performClick();
            assertFalse(guide.isFinishing());
        }
        guide.findViewById(R.id.iv_guide).performClick();
        assertTrue(guide.isFinishing());
        assertTrue(PreferenceManager.getBooleanData("pref_product_guide_showed"));
    }
}
