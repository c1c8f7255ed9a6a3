package com.alveza.sixapp.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alveza.sixapp.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The routing job: an app-scheme deep link (as a banner, widget or push hands it over) opens the
 * screen its route names, with the link's query as extras.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeepLinkRouteTest {

    @Test
    public void deepLinkOpensTheRoutedScreenWithItsQuery() {
        AppContext.init(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        DeepLinkRouter.getInstance().open(from,
                RouterConstants.buildUri(RouterConstants.FEEDBACK) + "?from=widget", "banner");

        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.alveza.sixapp.ui.activity.FeedbackActivity", started.getComponent().getClassName());
        assertEquals("widget", started.getStringExtra("from"));
        assertEquals("banner", started.getStringExtra("f_source"));
    }
}
