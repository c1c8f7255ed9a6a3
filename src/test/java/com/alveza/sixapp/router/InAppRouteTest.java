/*
 * Checks Router's builder: forUrl takes the calling activity and a route URI made by
 * RouterConstants, the with methods add extras, and navigate starts the target. Three navigations
 * share one caller and are read back in order from its shadow, so the order of navigate calls and
 * getNextStartedActivity reads must match.
 */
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
import org.robolectric.shadows.ShadowActivity;

/**
 * In-app routes: a route given parameters opens its activity with them as extras, a @Direct route
 * hands its own query on with the caller's, and a route that needs an account sends a signed-out
 * user to the login screen with the route as its target.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InAppRouteTest {

    @Test
    public void routesOpenTheirActivitiesWithTheParameters() {
        AppContext.init(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // getNextStartedActivity removes each intent it returns, so each read below sees the next
        // navigation.
        ShadowActivity shadow = shadowOf(from);

        Router.forUrl(from, RouterConstants.buildUri(RouterConstants.POST_VIEW))
                .withString("poster_id", "12").withInt("position", 3).navigate();
        Intent poster = shadow.getNextStartedActivity();
        assertNotNull(poster);
        assertEquals("com.alveza.sixapp.poster.activity.PosterDetailActivity", poster.getComponent().getClassName());
        assertEquals("12", poster.getStringExtra("poster_id"));
        assertEquals(3, poster.getIntExtra("position", 0));

        Router.forUrl(from, RouterConstants.buildUri(RouterConstants.ZDB_MAIN) + "?outer_channel=tab").navigate();
        Intent main = shadow.getNextStartedActivity();
        assertNotNull(main);
        assertEquals("com.alveza.sixapp.ui.activity.MainActivity", main.getComponent().getClassName());
        // param_main_position is not in the URL; the route adds it alongside the caller's
        // outer_channel from the query.
        assertEquals("1", main.getStringExtra("param_main_position"));
        assertEquals("tab", main.getStringExtra("outer_channel"));

        // CRM_MAIN needs an account; with no user signed in, the router opens the login screen
        // instead, keeps the full URL as target_url and puts the query parameters in login_bundle,
        // here tab with the value 2.
        String crm = RouterConstants.buildUri(RouterConstants.CRM_MAIN) + "?tab=2";
        Router.forUrl(from, crm).navigate();
        Intent login = shadow.getNextStartedActivity();
        assertNotNull(login);
        assertEquals("com.alveza.sixapp.ui.activity.LoginByPhoneActivity", login.getComponent().getClassName());
        assertEquals(crm, login.getStringExtra("target_url"));
        assertEquals("2", login.getBundleExtra("login_bundle").getString("tab"));
    }
}
