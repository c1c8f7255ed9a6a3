package com.alveza.sixapp.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alveza.im.bean.RecentContact;
import com.alveza.im.mamager.ImManager;
import com.alveza.sixapp.entity.Account;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.alarm.AlarmScheduler;
import com.alveza.sixapp.analytics.Analytics;
import com.alveza.sixapp.util.ToastUtil;
import com.alveza.sixapp.controller.CommonController;
import com.alveza.sixapp.controller.event.ChatAddDefaultAgentEvent;
import com.alveza.sixapp.controller.event.ChatMessageEvent;
import com.alveza.sixapp.controller.event.ChatMessageUnreadEvent;
import com.alveza.sixapp.controller.event.ChatOpenEvent;
import com.alveza.sixapp.controller.event.DeleteContactEvent;
import com.alveza.sixapp.controller.event.LastChatEvent;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.controller.event.ReConnectedEvent;
import com.alveza.sixapp.controller.event.UnreadCountEvent;
import com.alveza.sixapp.controller.event.UserStateChangeEvent;
import com.alveza.sixapp.notification.ForegroundChecker;
import com.alveza.sixapp.notification.MessageNotifier;
import com.alveza.sixapp.services.SyncService;
import com.alveza.sixapp.ui.activity.ChatActivity;
import com.alveza.sixapp.ui.activity.LoginActivity;
import com.alveza.sixapp.ui.adapter.RecentContactAdapter;
import com.alveza.sixapp.ui.dialog.ConfirmDialog;
import com.alveza.sixapp.ui.extend.BaseFragment2;
import com.alveza.sixapp.ui.widget.XListView.XListView;
import com.alveza.sixapp.util.ActivityUtils;
import com.alveza.sixapp.util.DeviceInfoUtils;
import com.alveza.sixapp.util.LogUtil2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ChatFragment extends BaseFragment2 implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, XListView.OnXListViewListener {

    static final String TAG = ChatFragment.class.getSimpleName();

    private XListView listView;
    private RelativeLayout noLoginView;
    private TextView titleView;
    Account account;
    private int reconnectCount = 0;

    // set while chat is being opened, so that default agents are added before the next login
    private boolean agentsPending = false;

    private RecentContactAdapter adapter;

    private ImManager.LoginCallBack loginCallBack = new ImManager.LoginCallBack() {
        @Override
        public void onConnect() {
            LogUtil2.log(TAG, "connected 2 chat server");
            EventBus.getDefault().post(new ReConnectedEvent());
            EventBus.getDefault().post(new ChatServerConnectStateEvent(CHAT_STATE.CONNECTED));
        }

        @Override
        public void onFail() {
            EventBus.getDefault().post(new ChatServerConnectStateEvent(CHAT_STATE.DISCONNECT));
        }
    };

    class ChatServerConnectStateEvent {
        public CHAT_STATE state = CHAT_STATE.LOGIN;

        public ChatServerConnectStateEvent(CHAT_STATE state) {
            this.state = state;
        }
    }

    enum CHAT_STATE {
        REG, LOGIN, CONNECTED, DISCONNECT, ERR
    }

    class SyncChatSessionEvent {
        private List<RecentContact> sessions;

        public SyncChatSessionEvent(List<RecentContact> sessions) {
            this.sessions = sessions;
        }

        public List<RecentContact> getSessions() {
            return sessions;
        }
    }
    private void initListView() {
        listView = (XListView) getContentView().findViewById(R.id.chat_listview);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(false);
        listView.setAutoLoadEnable(false);
        listView.setPullLoadEnable(false);
        listView.setLongClickable(true);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        adapter = new RecentContactAdapter(getActivity(), new ArrayList<RecentContact>());
        listView.setAdapter(adapter);
    }

    private void initNoLoginView() {
        noLoginView = (RelativeLayout) getContentView().findViewById(R.id.chat_nologin_view);
        TextView notloginText = (TextView) getContentView().findViewById(R.id.chat_invite_or_openchat_text);
        if (notloginText != null)
            notloginText.setOnClickListener(this);
    }

    private void showStatus(int resId) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat;
    }

    @Override
    protected void initViews() {
        initTitleBar();
        loadAccount();
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.tab_chat);
    }

    protected void initTitleBar() {
        titleBar.setTitle(R.string.tab_chat);
        titleBar.hideBar();
        initNoLoginView();
        initListView();
        titleView = (TextView) getContentView().findViewById(R.id.at_titlebar);
    }

    protected void loadAccount() {
        account = AccountManager.getInstance().getAccount();
        postUserState(account);
    }

    private void postUserState(Account mAccount) {
        UserStateChangeEvent userStateChangeEvent = new UserStateChangeEvent();
        userStateChangeEvent.setLogin(AccountManager.getInstance().isLogin());
        userStateChangeEvent.setVip("1".equals(mAccount.vip));
        EventBus.getDefault().post(userStateChangeEvent);
    }

    private void handleLogin() {
        account = AccountManager.getInstance().getAccount();

        noLoginView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        connectChat(account);
    }

    public void requestChatUuid() {
        if (AccountManager.getInstance().isLogin()) {
            account = AccountManager.getInstance().getAccount();
            ImManager.getChatUuid(getActivity(), account.ssoid, account.name, account.avatar, "",
                    new ImManager.ChatUuidRequestListener() {

                        @Override
                        public void onSuccessUuid(String uuid) {
                            LogUtil2.log(TAG, "login success uuid :: " + uuid + " mAccount.chatUuid :: "
                                    + account.chatUuid);
                            account.chatUuid = uuid;
                            AccountManager.getInstance().put(AccountManager.AccountKey.CHATUUID,
                                    uuid);
                            connectChat(account);
                        }

                        @Override
                        public void onFail() {
                        }
                    });
        }
    }

    private void onChatConnected() {
        ImManager.getInstance(getActivity(), account.chatUuid).setSessionListener(new ImManager.OnSessionListener() {

            @Override
            public void onSession(String targetId) {
                LogUtil2.log(TAG, "onSession");
                EventBus.getDefault().post(new ChatMessageEvent(targetId));
            }
        });

        AlarmScheduler.getInstance().register(ImManager.getInstance(getActivity(), account.chatUuid));

        fetchRecentSessions();
    }

    // gives up after two reconnect attempts
    private void reconnect() {
        LogUtil2.log(TAG, "reconnect");
        if (++reconnectCount < 3) {
            connectChat(account);
        }
    }

    private void openChat() {
        CommonController.startOpenChat();

        EventBus.getDefault().post(new ChatServerConnectStateEvent(CHAT_STATE.LOGIN));
    }

    private void connectChat(Account mAccount) {
        if ((AccountManager.getInstance().isLogin())) {
            if (mAccount == null) {
                mAccount = AccountManager.getInstance().getAccount();
            }
            // try the locally known uuid before asking the server for one
            if (TextUtils.isEmpty(mAccount.chatUuid)) {
                String uuid = ImManager.getUuidBySsoid(getActivity(), mAccount.ssoid);
                if (!TextUtils.isEmpty(uuid)) {
                    mAccount.chatUuid = uuid;
                    AccountManager.getInstance().put(AccountManager.AccountKey.CHATUUID, uuid);
                }
            }

            if (TextUtils.isEmpty(mAccount.chatUuid)) {
                requestChatUuid();
            } else {
                if (!mAccount.chatOpened) {
                    agentsPending = true;
                    openChat();
                } else {
                    if (agentsPending) {
                        addDefaultAgents2();
                    } else {
                        if (!TextUtils.isEmpty(mAccount.chatUuid) && mAccount.chatOpened) {
                            ImManager.getInstance(getActivity(), mAccount.chatUuid).login(loginCallBack);
                            EventBus.getDefault().post(new ChatServerConnectStateEvent(CHAT_STATE.LOGIN));
                        }
                    }
                }
            }
        }
    }

    final void addDefaultAgents2() {
        ImManager.getInstance(getActivity(), account.ssoid).addDefaultAgents(account.ssoid, new ImManager.OnAddAgents() {

            @Override
            public void onSuccess() {
                EventBus.getDefault().post(new ChatAddDefaultAgentEvent(200, "OK"));
            }

            @Override
            public void onFail() {
                EventBus.getDefault().post(new ChatAddDefaultAgentEvent(400, "fail"));
            }
        });
    }

    public void fetchRecentSessions() {
        LogUtil2.log(TAG, "fetchRecentChatSessions");
        if (AccountManager.getInstance().isChatReady()) {
            account = AccountManager.getInstance().getAccount();
            ImManager manager = ImManager.getInstance(getActivity(), account.chatUuid);
            List<RecentContact> cachedSesstions = manager.getRecentContancts(25);
            if (adapter != null && cachedSesstions != null && cachedSesstions.size() > 0) {
                adapter.setContacts(cachedSesstions);
            }
            manager.fetchRecentContancts(new ImManager.RecentContactCallBack() {

                @Override
                public void onSuccess(List<RecentContact> recentContacts) {
                    LogUtil2.log(TAG, "recentContacts:" + recentContacts.size());
                    EventBus.getDefault().post(new SyncChatSessionEvent(recentContacts));
                }

                @Override
                public void onFail() {
                    LogUtil2.log(TAG, "getChatContactsList failed");
                    addDefaultAgents2();
                }
            });
        }
    }

    public void refreshSession(String targetId) {
        if (account == null || TextUtils.isEmpty(account.chatUuid) || !AccountManager.getInstance().isLogin()) {
            return;
        }
        RecentContact recentContact = ImManager.getInstance(getActivity(), account.chatUuid)
                .getRecentContantByUuid(targetId);
        if (recentContact != null) {
            adapter.updateContact(recentContact);
        }
    }

    @Override
    public void onRefresh() {
        LogUtil2.log(TAG, "onRefresh");
        if (AccountManager.getInstance().isLogin()) {
            if (AccountManager.getInstance().isChatReady()) {
                fetchRecentSessions();
            } else {
                connectChat(account);
            }
        }
    }

    @Override
    public void onLoadMore() {
        if (AccountManager.getInstance().isChatReady() && account != null) {
            int toatl = (int) ImManager.getInstance(getActivity(), account.chatUuid).getSessionCout();
            int count = adapter.getCount();
            if (count < toatl) {
                ImManager manager = ImManager.getInstance(getActivity(), account.chatUuid);
                count += 25;
                List<RecentContact> recentContacts = manager.getRecentContancts(count);
                if (recentContacts != null && recentContacts.size() > adapter.getCount()) {
                    adapter.setContacts(recentContacts);
                }
            }
        }
        listView.stopLoadMore();
    }

    @Override
    public void onResume() {
        super.onResume();
        SyncService.start(getActivity());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.chat_invite_or_openchat_text:
                if (!AccountManager.getInstance().isLogin()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    Analytics.getInstance().trackEvent(getActivity(), "gologin", "微聊");
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RecentContact recentContact = adapter.getContact(position - listView.getHeaderViewsCount());
        ChatActivity.start(getActivity(), recentContact.getUuid(),
                recentContact.getName(), adapter.getTotalUnread() - recentContact.getUnread(),
                recentContact.getSource(), recentContact.getAvatar(), AccountManager.getInstance().getAccount().chatUuid);
        ActivityUtils.applyTransition(getActivity());

        recentContact.unread = 0;

        ImManager.getInstance(getActivity(), AccountManager.getInstance().getAccount().chatUuid)
                .clearContactsUnread(recentContact.uuid);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long rowId) {
        position -= listView.getHeaderViewsCount();
        LogUtil2.log(TAG, "on item long click:" + position);
        handleContactLongClick(getActivity(), position);
        return true;
    }

    private void handleContactLongClick(Context context, int position) {
        LogUtil2.log(TAG, "handleContactItemLongClick");
        if (adapter == null || position >= adapter.getCount() || position < 0) {
            return;
        }
        final RecentContact contact = adapter.getContact(position);
        // this built-in contact cannot be deleted
        if (contact.getName().equals("微聊小狮")) {
            return;
        }
        final ConfirmDialog dialog = new ConfirmDialog(getActivity(), R.style.TransparentDialog);

        dialog.setContent(contact.getName(), getActivity().getString(R.string.chat_del)).setPositiveButton(getActivity().getResources().getString(R.string.ok),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.close();
                        deleteContact(contact);
                    }
                });
        dialog.show(ConfirmDialog.ButtonMode.TWO_BUTTON);
    }

    private void deleteContact(final RecentContact contact) {

        ImManager.getInstance(getActivity(), account.chatUuid).deleteContacts(
                contact.getUuid(), new ImManager.SimpleCallback() {
                    @Override
                    public void onSuccess() {
                        ImManager.getInstance(d(), account.chatUuid)
                                .deleteSession(contact.getUuid());
                        EventBus.getDefault().post(new DeleteContactEvent(contact));
                    }

                    @Override
                    public void onFail() {

                    }

                });
    }

    public void onEvent(final ChatMessageUnreadEvent event) {
        if (event.getCount() == 0) {
            MessageNotifier.getInstance().cancel();
        }
    }

    public void onEventMainThread(final ChatAddDefaultAgentEvent event) {
        if (event.status == 200) {
            agentsPending = false;
            connectChat(account);
        } else {
            Toast.makeText(getActivity(), "获取联系人列表失败", Toast.LENGTH_SHORT).show();
        }
    }

    public void onEventMainThread(final ChatMessageEvent event) {
        refreshSession(event.uuid);
    }

    public void onEventMainThread(final ChatOpenEvent event) {
        if (isViewDestroyed()) {
            return;
        }
        if (event.state == 1) {
            account.chatOpened = true;
            AccountManager.getInstance().put(
                    AccountManager.AccountKey.OPENCHATED, true);
            connectChat(account);
        } else if (event.state == 3) {
            ToastUtil.show(getActivity(), "服务器忙");
        }
    }

    public void onEventMainThread(DeleteContactEvent event) {
        RecentContact contact = event.contact;
        if (contact != null) {
            adapter.removeContact(contact);
        }
    }

    public synchronized void onEventMainThread(final LastChatEvent event) {
        LogUtil2.log(TAG, "LastChatEvent");
        ImManager.getInstance(getActivity(), account.chatUuid).clearContactsUnread(event.targetId);

        refreshSession(event.targetId);
    }

    @Override
    public void onEventMainThread(final LoginSuccessEvent event) {
        postUserState(AccountManager.getInstance().getAccount());
    }

    public void onEventMainThread(final UnreadCountEvent event) {
        if (event.unreadCount > 0) {
            if (ForegroundChecker.isForeground()) {
                MessageNotifier.getInstance().setMessage("您有" + event.unreadCount + "条新消息");
                MessageNotifier.getInstance().show(getActivity());
            } else if (DeviceInfoUtils.isKeyguard()) {
                MessageNotifier.getInstance().show(getActivity());
                LogUtil2.log(TAG, "AndroidUtils.isKeyguard() is:"
                        + DeviceInfoUtils.isKeyguard()
                        + ", unreadCount is :" + event.unreadCount);
            }
        }
    }

    public void onEventMainThread(final UserStateChangeEvent event) {
        if (event.isLogin()) {
            handleLogin();
        } else {
            handleLogout();
        }
    }

    private void handleLogout() {
        LogUtil2.log(TAG, "onUserLogout");
        if (account != null && !TextUtils.isEmpty(account.chatUuid)) {
            ImManager.getInstance(getActivity(), account.chatUuid).disconnect();
            LogUtil2.log(TAG, "disconnect chat server");
        }
        if (adapter != null) {
            LogUtil2.log(TAG, "clear user data");
            adapter.clear();
        }
        account = null;
        listView.setVisibility(View.GONE);
        noLoginView.setVisibility(View.VISIBLE);
    }

    public void onEventMainThread(final ChatServerConnectStateEvent event) {
        switch (event.state) {
            case LOGIN:
                showStatus(R.string.chat_login);
                break;
            case CONNECTED:
                showStatus(R.string.tab_chat);
                onChatConnected();
                break;
            case DISCONNECT:
                showStatus(R.string.chat_disconnect);
                reconnect();
                break;
            case ERR:
                showStatus(R.string.chat_err);
                break;
        }
    }

    public void onEventMainThread(final SyncChatSessionEvent event) {
        List<RecentContact> sessions = event.getSessions();
        if (adapter != null) {
            adapter.setContacts(sessions);
        }
        if (listView != null) {
            listView.stopRefresh();
        }
    }
}
