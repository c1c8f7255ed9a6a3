/*
 * Launches three plugins through AgentNavigator from a bare Robolectric activity and checks each
 * started intent in turn. The first is a native plugin open to everyone, the second a web plugin
 * built by createApiPlugin, and the third a native plugin limited to signed-in users. The test
 * runs on a plain Application, so AppContext is initialised by hand, and no user is signed in,
 * which is why the login-limited plugin leads to the login screen.
 */
package com.alveza.sixapp.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alveza.framework.plugin.PluginLimit;
import com.alveza.sixapp.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * Plugins opened through AgentNavigator: a native plugin opens its screen by code, a web plugin
 * opens WebActivity with its title, url and config, and a plugin that needs an account opens the
 * login screen for a signed-out user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginLaunchTest {

    @Test
    public void pluginsOpenTheirScreens() {
        // AppContext is initialised by hand because the test config uses a plain Application
        // rather than the app's own.
        AppContext.init(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(from);

        AgentNavigator.getInstance().launch(from, new NativePlugin("\u6bcf\u65e5\u4efb\u52a1", "mrrc", PluginLimit.EVERYONE));
        // getNextStartedActivity removes the intent it returns, so each launch below is checked
        // against its own intent only.
        Intent task = shadow.getNextStartedActivity();
        assertNotNull(task);
        assertEquals("com.alveza.sixapp.ui.activity.TaskListActivity", task.getComponent().getClassName());

        AgentNavigator.getInstance().launch(from, InnerWebPluginManager.createApiPlugin("\u5e2e\u52a9", "help"));
        Intent web = shadow.getNextStartedActivity();
        assertNotNull(web);
        assertEquals("com.alveza.sixapp.ui.activity.WebActivity", web.getComponent().getClassName());
        assertEquals("\u5e2e\u52a9", web.getStringExtra(WebPlugin.PluginParam.TITLE));
        // The code extra is MIXED, not the id passed to createApiPlugin.
        assertEquals("MIXED", web.getStringExtra(WebPlugin.PluginParam.CODE));
        assertNotNull(web.getStringExtra(WebPlugin.PluginParam.URL));
        // The config bundle's config.source is 1 for a plugin built by createApiPlugin.
        assertEquals(1, web.getBundleExtra(WebPlugin.PluginParam.CONFIG).getInt("config.source"));

        // PluginLimit.LOGIN with no signed-in user sends the launch to the login screen instead of
        // the plugin's own screen.
        AgentNavigator.getInstance().launch(from, new NativePlugin("\u5ba2\u6237", "ghkh", PluginLimit.LOGIN));
        Intent login = shadow.getNextStartedActivity();
        assertNotNull(login);
        assertEquals("com.alveza.sixapp.ui.activity.LoginByPhoneActivity", login.getComponent().getClassName());
    }
}
