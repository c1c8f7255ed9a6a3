/*
 * Exercises the IM module's local stores and its web API against a real HTTP server on the
 * loopback address. setUp opens the user database under id 42 and starts a server with two canned
 * JSON replies, then publishes its port through the "sixapp.server" property. tearDown undoes
 * these steps in reverse. The message and notice tests go only through the repository singletons
 * and the database. The sign-up test also reaches the server, first through UserRepositoryImp and
 * then through a FetchChatServerEntry request.
 */
package com.alveza.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alveza.im.data.DB.DBInterface;
import com.alveza.im.data.repository.MessageRepositoryImp;
import com.alveza.im.data.repository.NotificationRepositoryImp;
import com.alveza.im.data.repository.UserRepositoryImp;
import com.alveza.im.domain.entity.ChatServerEntry;
import com.alveza.im.domain.entity.FreshUser;
import com.alveza.im.domain.entity.Message;
import com.alveza.im.domain.entity.NoticeableType;
import com.alveza.im.domain.entity.Notification;
import com.alveza.im.domain.entity.User;
import com.alveza.im.domain.net.WebAPIProtocol;
import com.alveza.im.domain.net.api.FetchChatServerEntry;
import com.alveza.im.domain.repository.Callback;
import com.alveza.im.data.net.WebAPIFactory;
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
import java.util.List;
import java.util.Map;

/**
 * The IM module's stores (messages and notices in the user's database) and its web API (sign-up
 * and the chat server entry) against a small local server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImRepositoryTest {
    /**
     * Created fresh in each setUp and stopped in tearDown, so each test gets its own port.
     */
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Must run before any repository call, since the repositories read through this database
        // instance; 42 matches the ssoId in the canned sign-up reply and the id passed to
        // fetchUserBySSOID.
        DBInterface.init(RuntimeEnvironment.getApplication(), 42L);
        // Port 0 lets the system pick a free port, which is read back below; a backlog of 0 uses
        // the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every request under this path gets the same user, so the uuid "uuid-42" the sign-up test
        // checks comes from this body.
        server.createContext("/im/users/reg_or_sign", exchange -> reply(exchange,
                "{\"user\":{\"id\":7,\"ssoId\":42,\"uuid\":\"uuid-42\",\"name\":\"n\",\"updatedAt\":\"2026-12-16 10:00:00.000\"}}"));
        // The trailing slash makes the context match any path below it, whatever uuid the request
        // names; the port is a JSON string, which is why the test compares it with "3014".
        server.createContext("/im/pomelo/", exchange -> reply(exchange, "{\"host\":\"127.0.0.1\",\"port\":\"3014\"}"));
        server.start();
        // Set only after start(), because the port is not known until the server is bound.
        System.setProperty("sixapp.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once, without waiting for open exchanges to finish.
        server.stop(0);
        System.clearProperty("sixapp.server");
        DBInterface.instance().close();
    }

    /**
     * Sends a 200 with a fixed length; the length must be the UTF-8 byte count, not the character
     * count, or the client reads a cut or hanging body.
     */
    private static void reply(com.sun.net.httpserver.HttpExchange exchange, String json) throws java.io.IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        // Closing the response body stream ends the exchange; without it the client would wait for
        // more bytes.
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    @Test
    public void sentMessageIsReadBackInItsConversation() {
        Message message = new Message("uuid-42", "uuid-9", "hello", "2026-12-16 10:00:00.000");
        // The channel is set to the peer's uuid, and getMessages below looks the conversation up
        // by this same value.
        message.channel = "uuid-9";
        // 1 is the same sendStatus that ImUnreadTest waits for as a sent message.
        message.sendStatus = 1;
        // A positive row id shows the insert took place.
        long id = MessageRepositoryImp.getInstance().save(message);
        assertTrue(id > 0);

        List<Message> messages = MessageRepositoryImp.getInstance().getMessages("uuid-9", 0, 25);
        assertEquals(1, messages.size());
        assertEquals("hello", messages.get(0).content);
        assertEquals("uuid-42", messages.get(0).sendId);
    }

    /** A notice from another agent, with its token and unread count. */
    private static Notification userNotice(String token, int badge) {
        // Each field below is filled because the notice lists and counts read them; the noticeable
        // ties the notice to peer "uuid-9".
        Notification notification = new Notification();
        notification.token = token;
        notification.title = "hi";
        notification.badge = badge;
        notification.lastNoticeDate = "2026-12-16 10:00:00.000";
        notification.noticeableType = NoticeableType.User;
        notification.noticeable = new Notification.Noticeable();
        notification.noticeable.id = 9;
        notification.noticeable.name = "agent";
        notification.noticeable.channel = "uuid-9";
        notification.noticeable.avatar = "";
        return notification;
    }

    @Test
    public void noticeCountsAsUnreadUntilReadAndGoesWhenDeleted() {
        Notification notification = userNotice("t1", 2);
        NotificationRepositoryImp repository = NotificationRepositoryImp.getInstance();
        // countUnreadNotifications maps each token to its badge, so badge 2 under "t1" reads back
        // as 2.
        repository.save(notification);

        Map<String, Integer> unread = repository.countUnreadNotifications();
        assertEquals(Integer.valueOf(2), unread.get("t1"));
        assertEquals(1, repository.fetchNotification(0, 25).size());

        Notification read = repository.get("t1");
        // Saving under the same token with badge 0 and a later date updates the row instead of
        // adding a second one; a token with no unread is then left out of the map, rather than
        // mapped to 0.
        read.badge = 0;
        read.lastNoticeDate = "2026-12-16 10:00:01.000";
        repository.save(read);
        assertFalse(repository.countUnreadNotifications().containsKey("t1"));

        repository.delete("t1");
        assertTrue(repository.fetchNotification(0, 25).isEmpty());
    }

    @Test
    public void deletedNoticeStaysDeletedWhenItComesAgain() {
        // A deleted token is remembered: saving it again with a later date and a higher badge
        // still leaves the list empty.
        Notification notification = userNotice("t2", 1);
        NotificationRepositoryImp repository = NotificationRepositoryImp.getInstance();
        repository.save(notification);
        repository.delete("t2");
        assertTrue(repository.fetchNotification(0, 25).isEmpty());

        notification.badge = 2;
        notification.lastNoticeDate = "2026-12-16 11:00:00.000";
        repository.save(notification);
        assertTrue(repository.fetchNotification(0, 25).isEmpty());
    }

    @Test
    public void signUpGivesTheUserAndTheGateGivesTheChatServer() {
        // A one-slot array lets the anonymous callback hand its result back to the test method.
        final User[] created = new User[1];
        // The asserts follow the call at once, with no waiting, so the test relies on the callback
        // having run before createUser returns.
        UserRepositoryImp.getInstance().createUser(FreshUser.createStandUser("42", "n", "a"), new Callback<User>() {
            @Override
            public void onResponse(User user) {
                created[0] = user;
            }

            @Override
            public void onError(int errno, String errmsg) {
            }
        });
        assertNotNull(created[0]);
        assertEquals("uuid-42", created[0].uuid);
        // The user from the sign-up reply is also stored locally and found again by its SSO id.
        assertEquals("uuid-42", UserRepositoryImp.getInstance().fetchUserBySSOID(42L).uuid);

        // Goes to the "/im/pomelo/" context, whose reply supplies the port checked below.
        WebAPIProtocol.Res res = WebAPIFactory.getInstance().create(FetchChatServerEntry.class).with("uuid-42").execute();
        assertTrue(res.isSuccessful());
        ChatServerEntry entry = res.getData(ChatServerEntry.class);
        assertEquals("3014", entry.port);
    }
}
