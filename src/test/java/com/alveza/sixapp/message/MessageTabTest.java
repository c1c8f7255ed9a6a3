/*
 * Robolectric tests of the message screens against a local HTTP backend, which the chat client
 * also reaches. setUp starts a new backend for each test and points "sixapp.server" at it. It then
 * registers a connection subscriber on IMClient, signs in an account with a fresh SSOID and builds
 * MainPresenter, and blocks until the chat reports code 3. tearDown undoes these steps. Tests
 * drive MessageActivity, ChatActivity and the second message list, using await to poll while
 * advancing the main looper, and read rows straight from list adapters through rows, row and
 * names.
 */
package com.alveza.sixapp.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alveza.im.IMClient;
import com.alveza.im.config.ApiConstants;
import com.alveza.im.data.repository.NotificationRepositoryImp;
import com.alveza.im.domain.chat.ConnectEvent;
import com.alveza.im.domain.entity.NoticeableType;
import com.alveza.im.domain.entity.Notification;
import com.alveza.im.domain.net.api.FetchUnreadMessage;
import com.alveza.im.domain.net.dto.ListUserMsgDTO;
import com.alveza.im.mamager.ImManager;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.XRKApplicationLike;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.controller.event.MessageEvent.ChatInitEvent;
import com.alveza.sixapp.message.activity.ChatActivity;
import com.alveza.sixapp.message.activity.MessageActivity;
import com.alveza.sixapp.presenter.MainPresenter;
import com.alveza.stub.server.Backend;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The message tab's screens against the backend and chat server stand-ins, the agent signed in to
 * the chat by the main screen's start (signing out leaves the chat, signing in joins it again): the
 * message center (MessageActivity, route message/index) lists the conversations the server gives,
 * opens one on a tap and deletes a contact's on a long press; a contact's message shows there as a
 * conversation with one unread, in which (ChatActivity) the agent's answer reaches the contact (an
 * empty one is not sent) and leaving clears the unread count; a public account's conversation
 * shows its group messages, with no input bar.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTabTest {
    /**
     * A static counter shared by all tests, raised for each setUp and each contact, so no two
     * sign-ins in one run share an SSOID.
     */
    private static long ssoIds = 8300;
    private Backend backend;
    private MainPresenter main;
    /**
     * JUnit builds a new instance for each test, so each test gets its own unopened latch.
     */
    private final CountDownLatch connected = new CountDownLatch(1);

    /**
     * setUp waits on the latch that this subscriber opens when a ConnectEvent with code 3 arrives.
     * Other codes are ignored.
     */
    public class Subscriber {
        public void onEvent(ConnectEvent event) {
            if (event.getCode() == 3) connected.countDown();
        }
    }

    private final Subscriber subscriber = new Subscriber();

    @Before
    public void setUp() throws Exception {
        // Each test gets its own backend, so answers registered in one test do not carry over to
        // the next.
        backend = Backend.start(0);
        System.setProperty("sixapp.server", "http://127.0.0.1:" + backend.port());
        // ApiConstants reads the setting once; if an earlier test fixed it, the backend goes there
        URL im = new URL(ApiConstants.BASE_IM_URL);
        if (im.getPort() != backend.port() && "127.0.0.1".equals(im.getHost())) {
            backend.stop();
            backend = Backend.start(im.getPort());
            System.setProperty("sixapp.server", "http://127.0.0.1:" + backend.port());
        }
        // The subscriber is registered before the presenter starts the sign-in, so the connect
        // event cannot arrive before anyone is listening.
        IMClient.register(subscriber);
        // the agent accepted the agreement and is signed in; the main screen's start signs it in to the chat
        XRKApplicationLike.getInitInstance().initConfig(XRKApplicationLike.getInstance());
        // The post-increment gives this test the counter's current value and moves the counter on
        // for the next sign-in.
        AccountManager.getInstance().saveField(AccountManager.NameKey.SSOID, String.valueOf(ssoIds++));
        AccountManager.getInstance().saveField(AccountManager.NameKey.REALNAME, "reader");
        // The activity is only created, not set up, and the presenter is kept so tearDown can call
        // onDestroy on it.
        main = new MainPresenter(Robolectric.buildActivity(Activity.class).get(), null);
        // If the chat does not connect within 10 seconds, setUp fails and the test does not run.
        assertTrue(connected.await(10, TimeUnit.SECONDS));
    }

    @After
    public void tearDown() {
        // Unregistering first keeps later connect events from reaching this test's subscriber once
        // the test is over.
        IMClient.unregister(subscriber);
        main.onDestroy();
        AccountManager.getInstance().logout();
        backend.stop();
        System.clearProperty("sixapp.server");
    }

    /**
     * Unlike a plain idle, idleFor also moves the paused main looper's clock forward by 50 ms each
     * round, so tasks posted with a short delay also run. The loop gives up after 200 rounds.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Builds a notification with every field the chat screen reads. The token is derived from the
     * channel, so different channels give different tokens.
     */
    private static Notification notice(NoticeableType type, long id, String channel, String name, int badge) {
        Notification n = new Notification();
        n.token = "token-" + channel;
        n.title = name;
        n.badge = badge;
        n.lastNoticeDate = "2026-12-16 09:00:00.000";
        n.noticeableType = type;
        n.noticeableId = id;
        n.noticeable = new Notification.Noticeable();
        n.noticeable.id = id;
        n.noticeable.name = name;
        n.noticeable.channel = channel;
        n.noticeable.avatar = "";
        return n;
    }

    /**
     * setup runs create, start and resume, so the conversation has started loading by the time the
     * controller is returned.
     */
    private static ActivityController<ChatActivity> open(Notification notification) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra(ChatActivity.EXTRA_NOTIFICATION, notification);
        return Robolectric.buildActivity(ChatActivity.class, intent).setup();
    }

    /**
     * Unwrapping the HeaderViewListAdapter makes position 0 the first message instead of a header
     * row. A null convertView makes getView build a fresh row.
     */
    private static View row(ChatActivity activity, int position) {
        ListView list = activity.findViewById(R.id.chat_list_view);
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        return adapter.getView(position, null, list);
    }

    /** The texts of the conversation's rows, as the list's adapter draws them (id: the text's view). */
    private static List<String> rows(ChatActivity activity, int id) {
        ListView list = activity.findViewById(R.id.chat_list_view);
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        List<String> texts = new ArrayList<>();
        // A null adapter gives an empty list, and a row without the requested view adds null,
        // which keeps positions aligned with the adapter.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            TextView text = adapter.getView(i, null, list).findViewById(id);
            texts.add(text == null ? null : text.getText().toString());
        }
        return texts;
    }

    @Test
    public void contactsMessageReachesTheMessageCenterAndTheAnswerReachesTheContact() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The signed-in agent's chat id, which the contact's message is addressed to.
        String reader = IMClient.getUUID();
        // the contact signs up and connects through the chat tab's client
        final String[] writer = new String[1];
        final CountDownLatch signedUp = new CountDownLatch(1);
        // The contact signs up under a new SSOID. onFail also opens the latch so the wait ends at
        // once, and the assertNotNull that follows tells failure apart from success.
        ImManager.getChatUuid(app, String.valueOf(ssoIds++), "writer", "", "", new ImManager.ChatUuidRequestListener() {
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
        // The contact gets its own ImManager for its chat id, separate from the agent's IMClient
        // connection.
        ImManager contact = ImManager.getInstance(app, writer[0]);
        final CountDownLatch loggedIn = new CountDownLatch(1);
        contact.login(new ImManager.LoginCallBack() {
            @Override
            public void onConnect() {
                loggedIn.countDown();
            }

            @Override
            public void onFail() {
            }
        });
        assertTrue(loggedIn.await(10, TimeUnit.SECONDS));

        // the contact writes over the chat server: the message center lists the conversation, one unread
        String localTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
        final CountDownLatch answered = new CountDownLatch(1);
        // The message is addressed to the reader's id, and the latch opens only when the server
        // acknowledges it.
        contact.sendMessage("hello reader", reader, localTime, new ImManager.OnSendMsg() {
            @Override
            public void onSuccess(String targetUuid, String remoteSendTime, String localSendTime) {
                answered.countDown();
            }

            @Override
            public void onFail(String targetUuid, String localSendTime) {
            }
        });
        assertTrue(answered.await(10, TimeUnit.SECONDS));
        // The message center is built only after the acknowledgement, so the conversation should
        // already be on the server when the center loads.
        MessageActivity center = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView list = center.findViewById(R.id.chat_listview);
        await(() -> names(list).contains("writer"));
        // The row at getHeaderViewsCount is the first conversation after any header rows.
        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("1", ((TextView) first.findViewById(R.id.tv_unread)).getText().toString());

        // a tap opens the conversation with the message
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Notification notification = (Notification) shadowOf(center).getNextStartedActivity()
                .getSerializableExtra(ChatActivity.EXTRA_NOTIFICATION);
        // The shadow only records the started intent, so the chat screen is opened by hand with
        // the notification the center sent.
        ActivityController<ChatActivity> controller = open(notification);
        ChatActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_edit).getVisibility());
        await(() -> rows(activity, R.id.tv_content).contains("hello reader"));

        // an empty answer is not sent, though the send button takes the tap
        assertTrue(activity.findViewById(R.id.chat_send).isEnabled());
        // The exact two-row list checked below shows that this empty tap added no row.
        activity.findViewById(R.id.chat_send).performClick();
        // the agent answers: the answer shows once, sent, and the server keeps it for the contact
        ((EditText) activity.findViewById(R.id.chat_content)).setText("hello writer");
        activity.findViewById(R.id.chat_send).performClick();
        // Row 1 is the answer, and its progress view turning GONE means the send has finished.
        await(() -> rows(activity, R.id.tv_content).contains("hello writer")
                && View.GONE == row(activity, 1).findViewById(R.id.pb_send).getVisibility());
        assertEquals(Arrays.asList("hello reader", "hello writer"), rows(activity, R.id.tv_content));
        assertEquals(View.GONE, row(activity, 1).findViewById(R.id.tv_resend).getVisibility());
        // The writer's unread messages are fetched straight from the IM service, and a total of 1
        // shows the answer was stored for the contact.
        ListUserMsgDTO kept = IMClient.getServiceManager().getService(FetchUnreadMessage.class)
                .with(writer[0], 25, 0).execute().getData(ListUserMsgDTO.class);
        assertEquals(1, kept.total);
        assertEquals("", ((EditText) activity.findViewById(R.id.chat_content)).getText().toString());

        // leaving the conversation marks it read: its unread count is cleared
        activity.finish();
        // Calling finish alone does not run lifecycle callbacks under Robolectric, so the
        // controller drives pause, stop and destroy.
        controller.pause().stop().destroy();
        // The repository keys conversations by token, so the same token finds the conversation
        // that was just left.
        await(() -> NotificationRepositoryImp.getInstance().get(notification.token).badge == 0);
        assertTrue(NotificationRepositoryImp.getInstance().countUnreadNotifications().isEmpty());

        // opened again, the conversation reads both messages back, once each
        ChatActivity again = open(notification).get();
        // Waiting for at least two rows and then comparing the exact list catches a message that
        // is shown twice.
        await(() -> rows(again, R.id.tv_content).size() >= 2);
        assertEquals(Arrays.asList("hello reader", "hello writer"), rows(again, R.id.tv_content));
    }

    @Test
    public void signingOutLeavesTheChatAndSigningInJoinsItAgain() throws Exception {
        String agent = IMClient.getUUID();
        String ssoid = AccountManager.getInstance().getAccount().ssoid;
        // Logging out must empty the chat id and drop the connection.
        AccountManager.getInstance().logout();
        assertEquals("", IMClient.getUUID());
        assertFalse(IMClient.isConnect());

        // a sign-in screen keeps the account and says so
        AccountManager.getInstance().saveField(AccountManager.NameKey.SSOID, ssoid);
        // Posting the event stands for the sign-in screen's success. The reconnect uses the same
        // SSOID, so the chat id must come back unchanged.
        EventBus.getDefault().post(new LoginSuccessEvent());
        await(IMClient::isConnect);
        assertEquals(agent, IMClient.getUUID());
    }

    @Test
    public void publicAccountConversationShowsItsGroupMessages() throws Exception {
        // One group message comes from the detail_unread path. The test later checks which query
        // parameters the screen sent there.
        backend.answer("GET", "/im/notifications/detail_unread", "{\"code\":200,\"total\":1,\"data\":[{\"kind\":2,"
                + "\"content\":\"Three new plans this week\",\"title\":\"New plans\",\"url\":\"http://127.0.0.1/plans\","
                + "\"pic\":\"\",\"m_type\":\"mp_group\",\"btn_text\":\"Open\",\"sender_date\":\"2026-12-16 09:00:00.000\",\"m_id\":\"77\"}]}");
        Notification notification = notice(NoticeableType.MediaPublicity, 31, "mp-31", "Daily news", 1);
        ChatActivity activity = open(notification).get();

        await(() -> rows(activity, R.id.tv_title).contains("New plans"));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_edit).getVisibility());
        // lastQuery returns the query parameters of the most recent request to the path. It is
        // used to check the account's id, its type name and the user id.
        Map<String, String> query = backend.lastQuery("GET", "/im/notifications/detail_unread");
        assertEquals("31", query.get("noticeable_id"));
        assertEquals("MediaPublicity", query.get("noticeable_type"));
        assertEquals(String.valueOf(IMClient.getUserId()), query.get("user_id"));
    }

    @Test
    public void aConversationShownAgainAfterTheScreenIsRebuiltHoldsOneList() throws Exception {
        // A conversation with a user needs no backend answer just to be built and rebuilt.
        ActivityController<ChatActivity> controller = open(notice(NoticeableType.User, 9, "uuid-9", "Agent Li", 0));
        // the phone turns: Android rebuilds the screen with its fragments
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        int lists = 0;
        // Counting fragments in fl_container catches a restored fragment sitting next to a new one
        // added again during the rebuilt onCreate.
        for (androidx.fragment.app.Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fl_container) lists++;
        }
        assertEquals(1, lists);
    }

    @Test
    public void messageCenterListsOpensAndDeletesConversations() throws Exception {
        // The list is served on a path keyed by the signed-in user's id. It holds one conversation
        // with a contact and one with a public account, in that order.
        backend.answer("GET", "/im/notifications/" + IMClient.getUserId(), "{\"total\":2,\"notifications\":["
                + "{\"token\":\"t-agent\",\"title\":\"see you at ten\",\"badge\":2,\"lastNoticeDate\":\"2026-12-16 10:00:00.000\","
                + "\"noticeableType\":\"User\",\"noticeableId\":9,\"noticeable\":{\"id\":9,\"uid\":\"uuid-9\",\"name\":\"Agent Li\",\"pic\":\"\"}},"
                + "{\"token\":\"t-news\",\"title\":\"new plans\",\"badge\":1,\"lastNoticeDate\":\"2026-12-16 09:00:00.000\","
                + "\"noticeableType\":\"MediaPublicity\",\"noticeableId\":31,\"noticeable\":{\"id\":31,\"name\":\"Daily news\",\"pic\":\"\"}}]}");
        MessageActivity center = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView list = center.findViewById(R.id.chat_listview);
        await(() -> names(list).size() == 2);
        assertEquals("Agent Li", names(list).get(0));
        assertEquals("Daily news", names(list).get(1));

        // a tap opens the conversation with its notice
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent chat = shadowOf(center).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("Agent Li", ((Notification) chat.getSerializableExtra(ChatActivity.EXTRA_NOTIFICATION)).noticeable.name);

        // a long press on the contact offers deleting it; confirmed, it leaves the list and the store
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount(), 0));
        ListView actions = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        actions.getAdapter().getView(0, null, actions).findViewById(R.id.tv_title).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.com_alert_ok).performClick();
        // The check waits for both the shown list and the local store to drop to one conversation,
        // because the deletion reaches them separately.
        await(() -> names(list).size() == 1 && NotificationRepositoryImp.getInstance().fetchNotification(0, 25).size() == 1);
        assertEquals("Daily news", names(list).get(0));
        assertEquals("t-news", NotificationRepositoryImp.getInstance().fetchNotification(0, 25).get(0).token);
        // a public account's conversation can't be deleted
        assertTrue(!list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount(), 0));
    }

    @Test
    public void chatNotificationListDeletesAConversation() throws Exception {
        backend.answer("GET", "/im/notifications/" + IMClient.getUserId(), "{\"total\":1,\"notifications\":["
                + "{\"token\":\"t-agent\",\"title\":\"see you at ten\",\"badge\":2,\"lastNoticeDate\":\"2026-12-16 10:00:00.000\","
                + "\"noticeableType\":\"User\",\"noticeableId\":9,\"noticeable\":{\"id\":9,\"uid\":\"uuid-9\",\"name\":\"Agent Li\",\"pic\":\"\"}}]}");
        // The second message list, in the ui.activity package, is tested separately with the same
        // backend answer format.
        com.alveza.sixapp.ui.activity.MessageActivity center =
                Robolectric.buildActivity(com.alveza.sixapp.ui.activity.MessageActivity.class).setup().get();
        // The init event is delivered by a direct call, which starts this screen's load without
        // the event bus.
        center.onEventMainThread(new ChatInitEvent(ChatInitEvent.InitNormal));
        ListView list = center.findViewById(R.id.chat_listview);
        await(() -> names(list).size() == 1);

        list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount(), 0);
        ListView actions = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        actions.getAdapter().getView(0, null, actions).findViewById(R.id.tv_title).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.com_alert_ok).performClick();
        // The deletion is expected to finish once the main looper is idled, so no polling follows.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(names(list).isEmpty());
    }

    /**
     * Reads the name of each row between the list's header and footer rows, in adapter order.
     */
    private static List<String> names(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            names.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }
}
