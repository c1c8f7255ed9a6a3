/*
 * Follows an article push from broadcast to web page under the app's own Application class, whose
 * start is expected to have registered the push receivers. The backend answers the article's meta
 * request, and a push intent carrying a JSON payload is broadcast. The test waits for a
 * notification and checks its title and the intent it would open. It then builds ViewActivity from
 * that intent and waits until its WebView has loaded the article's link from the meta answer.
 */
package com.alveza.sixapp.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.alveza.sixapp.AppContext;
import com.alveza.sixapp.R;
import com.alveza.sixapp.managers.ReceiverManager;
import com.alveza.sixapp.ui.activity.ViewActivity;
import com.alveza.stub.server.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * An article push: LeanCloud's push broadcast reaches the receivers that the app's start
 * registered, a notification is shown, and opening it shows the article in ViewActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticlePushTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start(0);
        System.setProperty("sixapp.server", "http://127.0.0.1:" + backend.port());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty("sixapp.server");
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void articlePushNotificationOpensTheArticleInViewActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // No @Config here, so the manifest's application class is in use; the receivers depend on
        // its start.
        assertTrue(app instanceof AppContext);
        // The meta answer carries the link that the WebView is expected to load at the end.
        backend.answer("GET", "/reader/articles/123/meta",
                "{\"id\":\"123\",\"link\":\"https://m.example/articles/123.html\"}");

        // setPackage limits delivery to receivers in the app's own package.
        Intent push = new Intent(ReceiverManager.ACTION_MESSAGE).setPackage(app.getPackageName());
        // The payload sits under LeanCloud's data extra key: a title, an alert, type 1, the
        // article id 123 and an expiration time far in the future.
        push.putExtra("com.avos.avoscloud.Data", "{\"title\":\"\u4eca\u65e5\u6587\u7ae0\",\"alert\":\"\u5e74\u91d1\u600e\u4e48\u9009\","
                + "\"type\":1,\"article_id\":\"123\",\"_expiration_time\":\"2099-01-01T00:00:00.000Z\"}");
        app.sendBroadcast(push);

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // The notification may be posted only after asynchronous work, so the test polls for it.
        await(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("\u4eca\u65e5\u6587\u7ae0", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        // The intent the notification's content PendingIntent would start when tapped.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(ViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("123", open.getStringExtra("articleId"));

        // Built from that same intent, so articleId reaches the activity the way a tap would
        // deliver it.
        ViewActivity activity = Robolectric.buildActivity(ViewActivity.class, open).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        // String.valueOf turns a null last URL into the text "null", so the poll returns false
        // instead of throwing.
        await(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).contains("m.example/articles/123.html"));
    }
}
