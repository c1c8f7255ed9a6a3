package com.alveza.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alveza.im.config.ApiConstants;
import com.alveza.im.domain.ChatService;
import com.alveza.im.domain.chat.ConnectEvent;
import com.alveza.im.domain.chat.MessageEvent;
import com.alveza.im.domain.entity.ChatServerEntry;
import com.alveza.im.domain.entity.Message;
import com.alveza.im.domain.entity.Notification;
import com.alveza.im.domain.interactors.ListMsgOfUser;
import com.alveza.im.domain.net.api.FetchUnreadMessage;
import com.alveza.im.domain.net.dto.ListUserMsgDTO;
import com.alveza.im.mamager.ImManager;
import com.alveza.stub.server.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Live chat against the backend and chat server stand-ins: one user signs up and connects through
 * IMClient (the message tab's client), another through ImManager (the chat tab's client); the
 * second sends a message over the chat server, the first receives it live, finds it unread on the
 * server and reads it back in the conversation history. Another user connecting to the same chat
 * server while one is connected enters it; connecting again with no host reports the error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImLiveChatTest {
    private Backend backend;
    /**
     * Shared by the first test and by the direct DefaultChatService tests; only a ConnectEvent
     * with code 3 counts it down.
     */
    private final CountDownLatch connected = new CountDownLatch(1);
    private final CountDownLatch received = new CountDownLatch(1);
    private final List<Message> live = new ArrayList<>();
    private final List<Message> history = new ArrayList<>();

    public class Subscriber {
        public void onEvent(ConnectEvent event) {
            if (event.getCode() == 3) connected.countDown();
        }

        public void onEvent(MessageEvent event) {
            live.add(event.getData());
            received.countDown();
        }

        public void onEvent(ListMsgOfUser.DataEvent event) {
            if (event.getData() != null) history.addAll(event.getData());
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
        IMClient.register(subscriber);
    }

    @After
    public void tearDown() {
        IMClient.unregister(subscriber);
        // Logging out after each test ends the IMClient session that login opened, before the
        // backend stops.
        IMClient.logout();
        backend.stop();
        System.clearProperty("sixapp.server");
    }

    @Test
    public void messageSentByOneUserIsReceivedLiveAndReadBackByTheOther() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the reader signs up and connects through IMClient
        IMClient.login(app, 8101L, "reader", "", "token");
        assertTrue(connected.await(10, TimeUnit.SECONDS));
        String reader = IMClient.getUUID();
        assertTrue(IMClient.isConnect());

        // the writer signs up and connects through ImManager
        final String[] writer = new String[1];
        final CountDownLatch signedUp = new CountDownLatch(1);
        // Here the sso id is passed as the string "8102". onFail counts down without a uuid, so a
        // failure shows up as a null writer[0].
        ImManager.getChatUuid(app, "8102", "writer", "", "", new ImManager.ChatUuidRequestListener() {
            @Override
            public void onSuccessUuid(String uuid) {
                writer[0] = uuid;
                signedUp.countDown();
            }

            @Override
            public void onFail() {
                signedUp.countDown();
            }
        });
        assertTrue(signedUp.await(10, TimeUnit.SECONDS));
        assertNotNull(writer[0]);
        ImManager manager = ImManager.getInstance(app, writer[0]);
        final CountDownLatch loggedIn = new CountDownLatch(1);
        manager.login(new ImManager.LoginCallBack() {
            @Override
            public void onConnect() {
                loggedIn.countDown();
            }

            @Override
            public void onFail() {
            }
        });
        assertTrue(loggedIn.await(10, TimeUnit.SECONDS));

        // the writer sends; the server answers with its time
        final String[] sent = new String[1];
        final CountDownLatch answered = new CountDownLatch(1);
        // Local time in the same yyyy-MM-dd HH:mm:ss.SSS form the server uses. It goes with the
        // send and comes back as localSendTime.
        String localTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
        manager.sendMessage("hello reader", reader, localTime, new ImManager.OnSendMsg() {
            @Override
            public void onSuccess(String targetUuid, String remoteSendTime, String localSendTime) {
                sent[0] = remoteSendTime;
                answered.countDown();
            }

            @Override
            public void onFail(String targetUuid, String localSendTime) {
                answered.countDown();
            }
        });
        assertTrue(answered.await(10, TimeUnit.SECONDS));
        // Only onSuccess sets sent[0], so null means the send failed.
        assertNotNull(sent[0]);

        // the reader gets it live
        assertTrue(received.await(10, TimeUnit.SECONDS));
        assertEquals("hello reader", live.get(0).content);
        assertEquals(writer[0], live.get(0).sendId);
        // The live message carries the server's time from onSuccess, not the localTime given to
        // sendMessage.
        assertEquals(sent[0], live.get(0).sendTime);

        // the server counts it unread for the reader and gives it back in the conversation history
        ListUserMsgDTO unread = IMClient.getServiceManager().getService(FetchUnreadMessage.class)
                .with(reader, 25, 0).execute().getData(ListUserMsgDTO.class);
        assertEquals(1, unread.total);
        // history is checked right after run() with no waiting, so the ListMsgOfUser event must
        // have arrived by then.
        IMClient.newAction(ListMsgOfUser.class).with(writer[0]).run();
        assertEquals(1, history.size());
        assertEquals("hello reader", history.get(0).content);
        assertEquals(reader, history.get(0).receiveId);
        // A non-zero messageId shows that the history entry holds the server's id for the message.
        assertTrue(history.get(0).messageId != 0);
    }

    @Test
    public void anotherUserConnectingToTheSameServerEntersIt() throws Exception {
        // The port goes in as a string taken from the backend's chat server.
        ChatServerEntry entry = new ChatServerEntry("127.0.0.1", String.valueOf(backend.chatServer().port()));
        final CountDownLatch second = new CountDownLatch(1);
        ChatService.ChatListener listener = new ChatService.ChatListener() {
            @Override
            public void onConnectSuccess(String token, ChatServerEntry server) {
                if ("second".equals(token)) second.countDown();
            }

            @Override
            public void onConnectError() {
            }

            @Override
            public void onDisconnect() {
            }

            @Override
            public void onNotice(Notification notification) {
            }
        };
        // The listener is given only on this first connect; the connected latch is counted down
        // through the Subscriber.
        DefaultChatService.getInstance().connect("first", entry, listener);
        assertTrue(connected.await(10, TimeUnit.SECONDS));

        // the same server, another user: that user enters
        DefaultChatService.getInstance().connect("second", entry);
        assertTrue(second.await(10, TimeUnit.SECONDS));
        assertTrue(DefaultChatService.getInstance().isConnect());
    }

    @Test
    public void connectingAgainWithNoHostReportsTheError() {
        final int[] errors = new int[1];
        DefaultChatService.getInstance().addChatListener(new ChatService.ChatListener() {
            @Override
            public void onConnectSuccess(String token, ChatServerEntry server) {
            }

            @Override
            public void onConnectError() {
                errors[0]++;
            }

            @Override
            public void onDisconnect() {
            }

            @Override
            public void onNotice(Notification notification) {
            }
        });
        // An entry with a null host is connected twice in a row, and each attempt must call
        // onConnectError once, giving a count of 2.
        DefaultChatService.getInstance().connect("agent", new ChatServerEntry(null, "3014"));
        DefaultChatService.getInstance().connect("agent", new ChatServerEntry(null, "3014"));
        assertEquals(2, errors[0]);
    }

    @Test
    public void aNoticeWithEmptyDataIsDroppedAndTheConnectionGoesOn() throws Exception {
        // A backlog of 1 on the loopback address is enough for the single client connection the
        // service opens.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            DefaultChatService.getInstance().connect("agent", new ChatServerEntry("127.0.0.1", String.valueOf(server.getLocalPort())));
            try (Socket client = server.accept()) {
                // the client's first request is its enter; a notice with empty data comes before the answer
                new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8)).readLine();
                OutputStream out = client.getOutputStream();
                // Frames are separated by newlines: a route "onNotice" frame with empty data, then
                // the answer with id 1 and code 200.
                out.write(("{\"route\":\"onNotice\",\"body\":{\"data\":\"\"}}\n"
                        + "{\"id\":1,\"body\":{\"code\":200}}\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                // Awaited while the socket is still open; connecting must succeed although the
                // empty notice came first.
                assertTrue(connected.await(10, TimeUnit.SECONDS));
            }
        }
    }
}
