/*
 * Tests sending and listing messages through IMClient actions against a local server. The server
 * answers only the message-history path of uuid-42 with one message from uuid-9. setUp opens the
 * database for sso id 42, initialises IMClient, caches and logs in user 42 as uuid-42, and
 * registers a Subscriber. The Subscriber's onEvent methods collect send statuses and history lists
 * into fields that the tests check after each action's run().
 */
package com.alveza.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alveza.im.data.DB.DBInterface;
import com.alveza.im.data.repository.MessageRepositoryImp;
import com.alveza.im.domain.AccountService;
import com.alveza.im.domain.entity.Message;
import com.alveza.im.domain.interactors.ListMsgOfUser;
import com.alveza.im.domain.interactors.SendAMessage;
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
 * A conversation with a contact: a sent message is stored and reported (failed while no chat
 * server is connected), and the history the web API gives is read back into the conversation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImChatTest {
    private HttpServer server;
    private final List<Integer> sendStates = new ArrayList<>();
    private final List<Message> history = new ArrayList<>();

    /**
     * Registered with IMClient in setUp and unregistered in tearDown; each onEvent appends to one
     * of the lists above.
     */
    public class Subscriber {
        public void onEvent(SendAMessage.DataEvent event) {
            sendStates.add(event.getData().sendStatus);
        }

        public void onEvent(ListMsgOfUser.DataEvent event) {
            // A null list is skipped, so history stays empty and the test's isEmpty check fails.
            if (event.getData() != null) {
                history.addAll(event.getData());
            }
        }
    }

    private final Subscriber subscriber = new Subscriber();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The path holds the logged-in uuid-42; the body is one message with id 5 from uuid-9 to
        // uuid-42.
        server.createContext("/im/chat/uuid-42/messages", exchange -> {
            byte[] body = ("{\"code\":200,\"total\":1,\"messages\":[{\"messageId\":5,\"content\":\"hi there\","
                    + "\"sendTime\":\"2026-12-16 09:00:00.000\",\"sendId\":\"uuid-9\",\"receiveId\":\"uuid-42\"}]}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        // Set before IMClient.init so the client is created while the property points at this
        // server's port.
        System.setProperty("sixapp.server", "http://127.0.0.1:" + server.getAddress().getPort());
        DBInterface.init(RuntimeEnvironment.getApplication(), 42L);
        IMClient.init(RuntimeEnvironment.getApplication());
        AccountService account = IMClient.getServiceManager().getService(AccountService.class);
        // The user info is cached before login(42L), which takes only the sso id.
        account.cacheUserInfo(42L, 7L, "uuid-42");
        account.login(42L);
        IMClient.register(subscriber);
    }

    @After
    public void tearDown() {
        IMClient.unregister(subscriber);
        server.stop(0);
        System.clearProperty("sixapp.server");
        // Closed after each test because setUp calls DBInterface.init again for the next one.
        DBInterface.instance().close();
    }

    @Test
    public void sentMessageIsStoredAndFailsWithoutChatServer() {
        Message message = new Message("uuid-42", "uuid-9", "hello", "2026-12-16 10:00:00.000");
        // The asserts follow run() with no waiting, so the test relies on the send events having
        // reached the subscriber by the time run returns.
        IMClient.newAction(SendAMessage.class).with(message).run();

        // Exactly two statuses are expected: 0 first, then 2 once the send fails with no chat
        // server connected.
        assertEquals(2, sendStates.size());
        assertEquals(0, (int) sendStates.get(0));
        assertEquals(2, (int) sendStates.get(1));
        // The sent message is read back from the conversation with uuid-9 with the arguments 0 and
        // 25; the first entry is the "hello" just stored.
        List<Message> stored = MessageRepositoryImp.getInstance().getMessages("uuid-9", 0, 25);
        assertEquals("hello", stored.get(0).content);
    }

    @Test
    public void historyFromTheServerIsReadBack() {
        IMClient.newAction(ListMsgOfUser.class).with("uuid-9").run();

        assertFalse(history.isEmpty());
        assertEquals("hi there", history.get(0).content);
        assertTrue(MessageRepositoryImp.getInstance().getMessages("uuid-9", 0, 25).size() >= 1);
    }
}
