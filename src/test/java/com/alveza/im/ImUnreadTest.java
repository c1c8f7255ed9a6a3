/*
 * Checks the unread count of a chat across two accounts against the stub Backend. The writer logs
 * in through IMClient, and the test waits for a connect event. The reader signs up through
 * ImManager.getChatUuid, and the writer sends a message. The test then asks the server and the
 * reader's recent contacts for the count, and clears it. CountDownLatches carry each asynchronous
 * result back to the test thread, with a 10-second limit.
 */
package com.alveza.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alveza.im.bean.RecentContact;
import com.alveza.im.config.ApiConstants;
import com.alveza.im.domain.chat.ConnectEvent;
import com.alveza.im.domain.entity.Message;
import com.alveza.im.domain.interactors.SendAMessage;
import com.alveza.im.domain.net.api.FetchUnreadMessage;
import com.alveza.im.domain.net.dto.ListUserMsgDTO;
import com.alveza.im.mamager.ImManager;
import com.alveza.im.utils.DateUtil;
import com.alveza.stub.server.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URL;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Unread counts of the chat tab: a message sent from the message tab's client counts as unread for
 * its receiver in the recent contacts; opening the conversation (clearContactsUnread, as the chat
 * tab does on a tap) clears the count on the server and in the local contact list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImUnreadTest {
    /**
     * Started on a free port per test, and possibly restarted on a fixed port in setUp.
     */
    private Backend backend;
    /**
     * Released once, by the subscriber, when the connection reports code 3.
     */
    private final CountDownLatch connected = new CountDownLatch(1);
    private final CountDownLatch sent = new CountDownLatch(1);

    /**
     * Registered with IMClient, which calls the onEvent overload matching each event's type; it
     * must be public for that dispatch.
     */
    public class Subscriber {
        public void onEvent(ConnectEvent event) {
            // Only code 3 releases the latch; any other connect code is ignored.
            if (event.getCode() == 3) connected.countDown();
        }

        public void onEvent(SendAMessage.DataEvent event) {
            // Only a message whose sendStatus is 1 releases the latch.
            if (event.getData().sendStatus == 1) sent.countDown();
        }
    }

    private final Subscriber subscriber = new Subscriber();

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(0);
        System.setProperty("sixapp.server", "http://127.0.0.1:" + backend.port());
        // ApiConstants reads the setting once; if an earlier test fixed it, the backend goes there
        URL im = new URL(ApiConstants.BASE_IM_URL);
        if (im.getPort() != backend.port() && "127.0.0.1".equals(im.getHost())) {
            backend.stop();
            backend = Backend.start(im.getPort());
            System.setProperty("sixapp.server", "http://127.0.0.1:" + backend.port());
        }
        // Registered before login, so that the connect event cannot arrive before anyone listens
        // for it.
        IMClient.register(subscriber);
    }

    @After
    public void tearDown() {
        IMClient.unregister(subscriber);
        // Logout runs before the backend stops, while the server can still answer.
        IMClient.logout();
        backend.stop();
        System.clearProperty("sixapp.server");
    }

    private static int unreadOnServer(String uuid) {
        // Returns the server's total rather than the size of the 25-item page, so the count holds
        // even beyond one page.
        ListUserMsgDTO unread = IMClient.getServiceManager().getService(FetchUnreadMessage.class)
                .with(uuid, 25, 0).execute().getData(ListUserMsgDTO.class);
        return unread.total;
    }

    @Test
    public void unreadCountsUntilTheConversationIsOpened() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IMClient.login(app, 8401L, "writer", "", "token");
        // The writer's uuid is only read after the connect event, once login has finished.
        assertTrue(connected.await(10, TimeUnit.SECONDS));
        String writer = IMClient.getUUID();

        final String[] reader = new String[1];
        final CountDownLatch signedUp = new CountDownLatch(1);
        ImManager.getChatUuid(app, "8402", "reader", "", "", new ImManager.ChatUuidRequestListener() {
            @Override
            public void onSuccessUuid(String uuid) {
                reader[0] = uuid;
                signedUp.countDown();
            }

            @Override
            public void onFail() {
                // A failure also releases the latch, so the test does not wait the full timeout;
                // the null check below then reports it.
                signedUp.countDown();
            }
        });
        assertTrue(signedUp.await(10, TimeUnit.SECONDS));
        assertNotNull(reader[0]);
        // The manager is bound to the reader, so the contacts and counts below are the reader's
        // view.
        ImManager manager = ImManager.getInstance(app, reader[0]);

        Message message = new Message(writer, reader[0], "are you there", DateUtil.getCurrentTime());
        IMClient.newAction(SendAMessage.class).with(message).execute();
        // Waits for the send to finish first; asking the server earlier could still find no unread
        // message.
        assertTrue(sent.await(10, TimeUnit.SECONDS));
        assertEquals(1, unreadOnServer(reader[0]));

        // the chat tab's recent contacts show the writer with one unread message
        final CountDownLatch fetched = new CountDownLatch(1);
        // An array of List<?> stands in for a generic array, which Java cannot create; the entries
        // are cast back to RecentContact when read.
        final List<?>[] contacts = new List<?>[1];
        manager.fetchRecentContancts(new ImManager.RecentContactCallBack() {
            @Override
            public void onSuccess(List<RecentContact> list) {
                contacts[0] = list;
                fetched.countDown();
            }

            @Override
            public void onFail() {
                fetched.countDown();
            }
        });
        assertTrue(fetched.await(10, TimeUnit.SECONDS));
        assertEquals(1, contacts[0].size());
        assertEquals(writer, ((RecentContact) contacts[0].get(0)).getUuid());
        assertEquals(1, ((RecentContact) contacts[0].get(0)).getUnread());

        // opening the conversation clears the count on the server and in the contact list
        manager.clearContactsUnread(writer);
        // The local contact is cleared at once, as the assert needs no waiting.
        assertEquals(0, manager.getRecentContantByUuid(writer).getUnread());
        // Clearing on the server is asynchronous, so the test polls up to 100 times at 50 ms,
        // about 5 seconds, until the total reads 0.
        for (int i = 0; i < 100 && unreadOnServer(reader[0]) != 0; i++) Thread.sleep(50);
        assertEquals(0, unreadOnServer(reader[0]));
    }
}
