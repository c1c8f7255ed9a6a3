/*
 * Tests the notices of the message tab through IMClient actions against a local server. Every path
 * under /im/notifications/ answers with one notice, token t9 with badge 3. setUp opens the
 * database for sso id 42, saves user 42 through UserRepositoryImp, logs in, and registers a
 * Subscriber that collects listed notices. The test lists notices, marks t9 read and deletes it,
 * checking NotificationRepositoryImp after each action.
 */
package com.alveza.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alveza.im.data.DB.DBInterface;
import com.alveza.im.data.repository.NotificationRepositoryImp;
import com.alveza.im.data.repository.UserRepositoryImp;
import com.alveza.im.domain.AccountService;
import com.alveza.im.domain.entity.Notification;
import com.alveza.im.domain.entity.User;
import com.alveza.im.domain.interactors.ChangeNotificationRead;
import com.alveza.im.domain.interactors.DeleteNotification;
import com.alveza.im.domain.interactors.ListNotifications;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The notices of the message tab: listed from the web API, marked read, deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImNoticesTest {
    private HttpServer server;
    private final List<Notification> listed = new ArrayList<>();

    /**
     * Registered in setUp and unregistered in tearDown; null lists are skipped, so a failed
     * listing leaves listed empty.
     */
    public class Subscriber {
        public void onEvent(ListNotifications.DataEvent event) {
            if (event.getData() != null) {
                listed.addAll(event.getData());
            }
        }
    }

    private final Subscriber subscriber = new Subscriber();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // HttpServer matches a context by path prefix, so every request under /im/notifications/
        // gets this same answer.
        server.createContext("/im/notifications/", exchange -> {
            byte[] body = ("{\"total\":1,\"notifications\":[{\"token\":\"t9\",\"title\":\"hello\",\"badge\":3,"
                    + "\"lastNoticeDate\":\"2026-12-16 09:00:00.000\",\"noticeableType\":\"User\",\"noticeableId\":9,"
                    + "\"noticeable\":{\"id\":9,\"uid\":\"uuid-9\",\"name\":\"agent\",\"pic\":\"\",\"kind\":\"vip\"}}]}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        System.setProperty("sixapp.server", "http://127.0.0.1:" + server.getAddress().getPort());
        DBInterface.init(RuntimeEnvironment.getApplication(), 42L);
        IMClient.init(RuntimeEnvironment.getApplication());
        User user = new User();
        user.ssoId = 42L;
        user.id = 7L;
        user.uuid = "uuid-42";
        user.updatedAt = "2026-12-16 09:00:00.000";
        // The user is saved straight into the repository with sso id 42, id 7 and uuid-42, instead
        // of through AccountService.cacheUserInfo.
        UserRepositoryImp.getInstance().save(user);
        IMClient.getServiceManager().getService(AccountService.class).login(42L);
        IMClient.register(subscriber);
    }

    @After
    public void tearDown() {
        IMClient.unregister(subscriber);
        server.stop(0);
        System.clearProperty("sixapp.server");
        DBInterface.instance().close();
    }

    @Test
    public void noticesAreListedMarkedReadAndDeleted() {
        IMClient.newAction(ListNotifications.class).run();
        assertEquals(1, listed.size());
        assertEquals("agent", listed.get(0).noticeable.name);
        NotificationRepositoryImp repository = NotificationRepositoryImp.getInstance();
        // The badge 3 from the JSON is stored as the unread count under the notice's token t9.
        assertEquals(Integer.valueOf(3), repository.countUnreadNotifications().get("t9"));

        IMClient.newAction(ChangeNotificationRead.class).with("t9").run();
        // Marking t9 read takes its stored badge from 3 down to 0.
        assertEquals(0, repository.get("t9").badge);

        IMClient.newAction(DeleteNotification.class).with("t9").run();
        // After the delete, reading with the arguments 0 and 25 gives no notices.
        assertTrue(repository.fetchNotification(0, 25).isEmpty());
    }
}
