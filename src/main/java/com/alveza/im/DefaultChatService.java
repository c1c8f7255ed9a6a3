/*
 * Keeps one chat connection through a Pomelo client. connect records the channel UUID, host and
 * port, drops any old client, and init builds a new client with handlers for the pushed routes.
 * When the socket connects, onConnect sends an enter request, and a reply with code 200 counts as
 * success. Notification pushes are merged with stored notifications by token to raise badges, and
 * chat pushes become saved Messages. State changes reach registered ChatListeners and also go
 * through DefaultDispatcher as ConnectEvent codes 3 (success), 4 (error), 6 (disconnect) and 7
 * (reconnect failed). reconnect retries up to three times, and the count resets on each successful
 * enter.
 */
package com.alveza.im;

import com.netease.pomelo.DataCallBack;
import com.netease.pomelo.DataEvent;
import com.netease.pomelo.DataListener;
import com.netease.pomelo.PomeloClient;
import com.alveza.im.domain.ChatService;
import com.alveza.im.domain.chat.ChatEvent;
import com.alveza.im.domain.chat.ConnectEvent;
import com.alveza.im.domain.chat.MessageEvent;
import com.alveza.im.domain.chat.bean.Body;
import com.alveza.im.domain.chat.bean.Chat;
import com.alveza.im.domain.chat.bean.Enter;
import com.alveza.im.domain.entity.ChatServerEntry;
import com.alveza.im.domain.entity.Message;
import com.alveza.im.domain.entity.Notification;
import com.alveza.im.domain.repository.MessageRepository;
import com.alveza.im.domain.repository.NotificationRepository;
import com.alveza.im.utils.ModelConverter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultChatService implements ChatService {
    private static final String TAG = "DefaultChatService";
    /**
     * Created eagerly; the private constructor leaves getInstance as the only way in.
     */
    private static DefaultChatService instance = new DefaultChatService();
    private String mHost;
    private int mPort;
    private String mUUID;
    private PomeloClient mClient;
    /**
     * Each added listener receives every connection and notice callback; adding the same one twice
     * means it is called twice.
     */
    private List<ChatListener> listeners = new ArrayList<>();

    /**
     * Reconnect attempts left; reconnect decrements it, and onConnectSuccess resets it to 3.
     */
    private int mReconnectTimes = 3;

    private DefaultChatService() {
    }

    private boolean checkConnectStatus() {
        // The answer arrives asynchronously: a response whose rid matches IMClient's current UUID
        // counts as healthy, and anything else dispatches a ConnectEvent with code 4. The returned
        // true does not reflect that result.
        mClient.request("sio-connector.entryHandler.check", null, new DataCallBack() {
            @Override
            public void responseData(JSONObject jsonObject) {
                boolean error = true;
                if (jsonObject != null && jsonObject.has("rid")) {
                    try {
                        final String rid = jsonObject.getString("rid");
                        if (rid != null && rid.equals(IMClient.getUUID())) {
                            error = false;
                        }
                    } catch (JSONException e) {
                    }
                }
                if (error) dispatch(new ConnectEvent(4, "on connect error"));
            }
        });
        return true;
    }

    private static void dispatch(Object event) {
        DefaultDispatcher.getInstance().dispatch(event);
    }

    public static DefaultChatService getInstance() {
        return instance;
    }

    /**
     * The payload is a JSON string found either under body.data or directly under data; a message
     * with neither yields null.
     */
    private Notification getNotification(JSONObject message) {
        String data = null;
        try {
            if (message.has("body")) {
                data = message.getJSONObject("body").getString("data");
            } else if (message.has("data")) {
                data = message.getString("data");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (data != null) {
            final Notification notification = ModelConverter.fromJson(data, Notification.class);
            // Notifications that do not convert, or without a noticeable name or a nonzero
            // noticeable id, are dropped.
            if (notification == null || notification.noticeable == null || notification.noticeable.name == null || notification.noticeable.id == 0) {
                return null;
            }

            if (notification.token == null) {
                // 有些 notification 没有 token，生成一个
                notification.token = Notification.newToken(IMClient.getUserId(), notification);
            }

            NotificationRepository repository = IMClient.getServiceManager().getService(NotificationRepository.class);

            // Notifications with the same token are merged. Example: a stored badge of -3 is reset
            // to 0 and then becomes 1, and the title and last notice date are taken from the new
            // push.
            final Notification exists = repository.get(notification.token);
            if (exists != null) {
                if (exists.badge < 0) {
                    exists.badge = 0;
                }
                exists.badge++;
                exists.title = notification.title;
                exists.lastNoticeDate = notification.lastNoticeDate;

                repository.save(exists);

                return exists;
            } else {
                // A notification seen for the first time starts with a badge of 1.
                notification.badge = 1;
                repository.save(notification);
            }
            return notification;
        }
        return null;

    }

    private synchronized void init(String host, int port) {
        //相同服务器以及处于连接状态则不再重新连接
        if (mClient != null && mHost.equals(host) && mPort == port && mClient.isConnected()) return;

        // Any other client is disconnected and dropped before a new one is built.
        if (mClient != null) {
            mClient.disconnect();
            mClient = null;
        }
        mHost = host;
        mPort = port;
        mClient = new PomeloClient(host, port);
        // Both "onNotice" and "onMpTemplateMessage" go through the notification path, while
        // "onChat" goes through onMessage.
        mClient.on("onNotice", new DataListener() {
            @Override
            public void receiveData(DataEvent event) {
                onReceiveData(event);
            }
        });
        mClient.on("onChat", new DataListener() {
            @Override
            public void receiveData(DataEvent event) {
                onMessage(event);
            }
        });
        mClient.on("disconnect", new DataListener() {
            @Override
            public void receiveData(DataEvent event) {
                onDisconnect();
            }
        });
        mClient.on("onError", new DataListener() {
            @Override
            public void receiveData(DataEvent event) {
                onConnectError();
            }
        });
        mClient.on("onConnect", new DataListener() {
            @Override
            public void receiveData(DataEvent event) {
                onConnect();
            }
        });
        mClient.on("onMpTemplateMessage", new DataListener() {
            @Override
            public void receiveData(DataEvent event) {
                onReceiveData(event);
            }
        });

        // All handlers are registered before init starts the connection.
        mClient.init();
    }

    private void login(String uuid) {
        // The same uuid fills both fields of Enter.
        Enter enter = new Enter(uuid, uuid);
        mClient.request("sio-connector.entryHandler.enter", enter.toJSONObject(), new DataCallBack() {
            @Override
            public void responseData(JSONObject jsonObject) {
                if (jsonObject != null) {
                    Body body = ModelConverter.fromJson(jsonObject.toString(), Body.class);
                    // A null reply, an unparsable body or any code other than 200 all end in
                    // onConnectError.
                    if (body != null && body.code == 200) {
                        onConnectSuccess();
                        return;
                    }
                }
                onConnectError();
            }
        });
    }


    private void onConnect() {
        // Uses the channel recorded by the latest connect call.
        login(mUUID);
    }

    private void onConnectError() {
        // Listeners and the dispatched event both learn which host and port failed.
        ChatServerEntry entry = new ChatServerEntry(mHost, String.valueOf(mPort));

        for (ChatListener chatListener : listeners) {
            chatListener.onConnectError();
        }
        dispatch(new ConnectEvent(4, "on connect error", entry));
    }

    private void onConnectSuccess() {
        mReconnectTimes = 3;
        ChatServerEntry entry = new ChatServerEntry(mHost, String.valueOf(mPort));

        for (ChatListener chatListener : listeners) {
            chatListener.onConnectSuccess(mUUID, entry);
        }
        dispatch(new ConnectEvent(3, "on connect success", entry));
    }

    private void onDisconnect() {
        ChatServerEntry entry = new ChatServerEntry(mHost, String.valueOf(mPort));

        for (ChatListener chatListener : listeners) {
            chatListener.onDisconnect();
        }
        dispatch(new ConnectEvent(6, "on disconnect", entry));
    }

    private void onMessage(DataEvent dataEvent) {
        String messageStr = null;
        JSONObject message = dataEvent.getMessage();
        try {
            if (message.has("body")) {
                // The chat content sits under body.payload; a push without body is ignored.
                messageStr = message.getJSONObject("body").getJSONObject("payload").toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (messageStr != null) {
            Chat chat = ModelConverter.fromJson(messageStr, Chat.class);
            // Only chats with code 200 are stored and dispatched. The repository's save supplies
            // the message id, and the sender id becomes the channel.
            if (chat != null && chat.code == 200) {
                Message m = new Message(chat.from, chat.target, chat.content, chat.time);
                m.btnText = chat.btnText;
                MessageRepository messageRepository = IMClient.getServiceManager().getService(MessageRepository.class);
                m.id = messageRepository.save(m);
                m.channel = m.sendId;
                dispatch(new MessageEvent(9, "on notice", m));
            }

        }
    }

    private void onNotice(Notification notification) {
        for (ChatListener chatListener : listeners) {
            chatListener.onNotice(notification);
        }
        dispatch(new ChatEvent(5, "on notice", notification));
    }

    private void onReceiveData(DataEvent dataEvent) {
        // The client may deliver a null event, which is ignored.
        if (dataEvent == null) return;
        Notification notification = getNotification(dataEvent.getMessage());
        if (notification != null) {
            onNotice(notification);
        }
    }

    @Override
    public void addChatListener(ChatListener dispatcher) {
        this.listeners.add(dispatcher);
    }

    @Override
    public synchronized void connect(String channel, ChatServerEntry entry) {
        connect(channel, entry, null);
    }

    @Override
    public synchronized void connect(String channel, ChatServerEntry entry, ChatListener listener) {
        //相同用户、服务器以及处于连接状态则不再重新连接
        if (channel != null && channel.equals(mUUID) && entry.host != null && entry.host.equals(mHost) && Integer.valueOf(entry.port) == mPort && isConnect()) {
            if (listener != null) {
                addChatListener(listener);
            }
            return;
        }
        mUUID = channel;
        mHost = entry.host;
        mPort = Integer.valueOf(entry.port);
        // The new channel, host and port are recorded before this check, so a null host leaves
        // them in place and only reports an error.
        if (mHost == null) {
            onConnectError();
            return;
        } else if (listener != null) {
            addChatListener(listener);
        }
        // A session still open here is another user's or server's; init's check would keep it.
        disconnect();
        init(mHost, mPort);
    }

    @Override
    public synchronized void disconnect() {
        if (mClient != null) {
            mClient.disconnect();
            mClient = null;
        }
    }

    @Override
    public boolean isConnect() {
        return (mClient != null && mClient.isConnected());
    }

    public synchronized void reconnect() {
        // An open connection needs no retry and uses up no attempt.
        if (isConnect()) return;
        // Retries only while the recorded channel is still IMClient's current user. Example: after
        // three attempts with no successful enter, the count is 0 and the next call dispatches
        // code 7. A channel mismatch with attempts left does nothing.
        if (mUUID != null && mUUID.equals(IMClient.getUUID()) && mReconnectTimes > 0) {
            connect(mUUID, new ChatServerEntry(mHost, String.valueOf(mPort)));
            mReconnectTimes--;
        } else if (mReconnectTimes <= 0) {
            dispatch(new ConnectEvent(7, "on reconnect failed"));
        }
    }

    @Override
    public void send(final com.alveza.im.domain.entity.Message message, final Callback callback) {
        // Without a connection, listeners and the dispatcher get a disconnect notice and the
        // callback is not called.
        if (!isConnect()) {
            onDisconnect();
            return;
        }
        final Chat chat = new Chat();
        chat.from = message.sendId;
        chat.content = message.content;
        // The receiver id fills both target and rid of the outgoing chat.
        chat.target = chat.rid = message.receiveId;
        mClient.request("chat.chatHandler.send", chat.toJSONObject(), new DataCallBack() {
            @Override
            public void responseData(JSONObject jsonObject) {
                if (jsonObject == null) {
                    if (callback != null) callback.onFail(message);
                    return;
                }
                try {
                    // A reply with code "500" fails the send. Otherwise the server's time is
                    // copied onto the message before onSuccess; a reply without time throws
                    // JSONException, which is printed, and the callback is not called.
                    if (jsonObject.has("code") && "500".equals(jsonObject.getString("code"))) {
                        if (callback != null) callback.onFail(message);
                        return;
                    }
                    message.sendTime = jsonObject.getString("time");
                    if (callback != null) {
                        callback.onSuccess(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
