package com.alveza.sixapp.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.alveza.sixapp.AppContext;
import com.alveza.sixapp.ui.activity.RouteActivity;
import com.alveza.sixapp.ui.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The routing job: an app-scheme deep link (as a banner, widget or push hands it over) opens the
 * screen its route names, with the link's query as extras; a link from outside the app reaches it
 * through the route page.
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

    /**
     * A link from outside the app (a browser's imbxr://feedback) resolves to the route page, which
     * opens the feedback screen.
     */
    @Test
    public void viewLinkFromOutsideOpensItsScreenThroughTheRoutePage() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("imbxr://feedback")).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo found = app.getPackageManager().resolveActivity(view, 0);
        assertEquals(RouteActivity.class.getName(), found.activityInfo.name);

        RouteActivity route = Robolectric.buildActivity(RouteActivity.class, view.setClassName(app, found.activityInfo.name)).setup().get();
        assertEquals("com.alveza.sixapp.ui.activity.FeedbackActivity", shadowOf(route).getNextStartedActivity().getComponent().getClassName());
    }

    /** A link from outside that names no route (imbxr:/feedback) opens the start screen. */
    @Test
    public void linkWithoutARouteOpensTheStartScreen() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("imbxr:/feedback")).setClassName(app, RouteActivity.class.getName());
        RouteActivity route = Robolectric.buildActivity(RouteActivity.class, view).setup().get();
        assertEquals(StartActivity.class.getName(), shadowOf(route).getNextStartedActivity().getComponent().getClassName());
    }
}
