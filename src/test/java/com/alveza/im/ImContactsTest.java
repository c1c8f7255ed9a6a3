/*
 * Tests ImManager's contact list against a local IM web API for uuid-42. One server, started once
 * for the class, serves the contacts path and the add-default-contact path. The first test fetches
 * recent contacts, adds the default contact and deletes one, waiting on a CountDownLatch per async
 * call, then checks that the local session list is empty. The second test writes two sessions
 * straight into DBInterface and asks for one recent contact.
 */
package com.alveza.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alveza.im.DB.DBInterface;
import com.alveza.im.DB.entity.SessionEntity;
import com.alveza.im.bean.RecentContact;
import com.alveza.im.mamager.ImManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The contact list of the chat: recent contacts fetched and stored, the default contact added,
 * a contact deleted, all against a small local IM web API.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImContactsTest {
    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/im/contacts/uuid-42", exchange -> {
            // The same path serves delete and fetch: DELETE gets {"code":200}, and any other
            // method gets one contact, uuid-9, with one unread message.
            String json = "DELETE".equals(exchange.getRequestMethod()) ? "{\"code\":200}"
                    : "{\"total\":1,\"contacts\":[{\"uuid\":\"uuid-9\",\"name\":\"agent\",\"avatar\":\"\","
                    + "\"city\":{\"id\":1,\"name\":\"c\"},\"sourceText\":\"app\",\"ssoId\":\"9\",\"unread\":1,"
                    + "\"unreadMessage\":{\"content\":\"hi\",\"sendId\":\"uuid-9\",\"receiveId\":\"uuid-42\","
                    + "\"sendTime\":\"2026-12-16 09:00:00.000\"},\"updatedAt\":\"2026-12-16 09:00:00.000\",\"total\":1}]}";
            reply(exchange, json);
        });
        server.createContext("/im/agents/uuid-42/add_default_contact", exchange -> reply(exchange, "{\"code\":200}"));
        server.start();
        System.setProperty("sixapp.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
        System.clearProperty("sixapp.server");
    }

    /**
     * Always answers 200 with the exact byte length, then closes the body stream through
     * try-with-resources, which completes the exchange.
     */
    private static void reply(com.sun.net.httpserver.HttpExchange exchange, String json) throws java.io.IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    @Test
    public void recentContactsAreFetchedDefaultAddedAndOneDeleted() throws Exception {
        // The uuid matches the one in the server's paths, so every request the manager makes
        // reaches a context.
        ImManager manager = ImManager.getInstance(RuntimeEnvironment.getApplication(), "uuid-42");

        final CountDownLatch fetched = new CountDownLatch(1);
        // One-element arrays let the anonymous callbacks hand results back to the test method.
        final List<?>[] contacts = new List<?>[1];
        manager.fetchRecentContancts(new ImManager.RecentContactCallBack() {
            @Override
            public void onSuccess(List<RecentContact> list) {
                contacts[0] = list;
                fetched.countDown();
            }

            @Override
            public void onFail() {
                // onFail counts down too and leaves contacts[0] null, so a failure breaks the size
                // check at once instead of waiting out the 10 s.
                fetched.countDown();
            }
        });
        assertTrue(fetched.await(10, TimeUnit.SECONDS));
        assertEquals(1, contacts[0].size());
        assertEquals("uuid-9", ((RecentContact) contacts[0].get(0)).getUuid());

        final CountDownLatch added = new CountDownLatch(1);
        final boolean[] addedOk = new boolean[1];
        manager.addDefaultAgents("uuid-42", new ImManager.OnAddAgents() {
            @Override
            public void onSuccess() {
                addedOk[0] = true;
                added.countDown();
            }

            @Override
            public void onFail() {
                added.countDown();
            }
        });
        assertTrue(added.await(10, TimeUnit.SECONDS));
        assertTrue(addedOk[0]);

        final CountDownLatch deleted = new CountDownLatch(1);
        final boolean[] deletedOk = new boolean[1];
        manager.deleteContacts("uuid-9", new ImManager.SimpleCallback() {
            @Override
            public void onSuccess() {
                deletedOk[0] = true;
                deleted.countDown();
            }

            @Override
            public void onFail() {
                deleted.countDown();
            }
        });
        assertTrue(deleted.await(10, TimeUnit.SECONDS));
        assertTrue(deletedOk[0]);
        // deleteSession removes the local session after the server delete, so a limit of 25 then
        // returns no contacts.
        manager.deleteSession("uuid-9");
        assertTrue(manager.getRecentContancts(25).isEmpty());
    }

    @Test
    public void aShortSessionListHoldsTheNewestConversation() {
        // uuid-77 has no server path here; this test uses only the local session store.
        ImManager manager = ImManager.getInstance(RuntimeEnvironment.getApplication(), "uuid-77");
        DBInterface.instance().insertOrUpdateSession(new SessionEntity(null, "uuid-old", "old", "", "app", "a",
                "2026-12-17 08:00:00.000", 0, 0, 0), false);
        DBInterface.instance().insertOrUpdateSession(new SessionEntity(null, "uuid-new", "new", "", "app", "b",
                "2026-12-18 08:00:00.000", 0, 0, 0), false);

        // With a limit of 1, only uuid-new (18 December, 08:00) is returned and not uuid-old (17
        // December), so the list holds the newest conversation first.
        List<RecentContact> recent = manager.getRecentContancts(1);
        assertEquals(1, recent.size());
        assertEquals("uuid-new", recent.get(0).getUuid());
    }
}
