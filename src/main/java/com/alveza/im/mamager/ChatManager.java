/*
 * Keeps one shared Pomelo chat connection. connectPomelo asks an HTTP service for the chat host
 * and port, creates and initialises the client if none exists, then sends an enter request keyed
 * by the user id and reports the result to the caller's listener. initClient drops any existing
 * client before connecting. checkConnection reuses the last user id to reconnect when the client
 * reports it is not connected. send reports failure straight away when not connected, while
 * setOnPomeloListener does nothing when no client exists.
 */
package com.alveza.im.mamager;

import com.alveza.im.LogWrapper;
import com.alveza.im.bean.ChatMessage;
import com.alveza.im.bean.ChatServiceInfo;
import com.alveza.im.listener.HttpCallBack;
import com.netease.pomelo.DataCallBack;
import com.netease.pomelo.DataListener;
import com.netease.pomelo.PomeloClient;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatManager {
    /**
     * Null until the first successful entry lookup, and set back to null by initClient before it
     * reconnects.
     */
    public PomeloClient mClient;

    public interface OnConnetListener {
        void onFailed();

        void onSuccess();
    }

    public interface OnSendListener {
        void onFailed(ChatMessage message);

        void onSuccess(ChatMessage message);
    }

    /**
     * The instance is created when this holder class is first loaded, which happens on the first
     * getInstance call.
     */
    private static class SingelHelper {
        public static ChatManager instance = new ChatManager();
    }

    public static ChatManager getInstance() {
        return SingelHelper.instance;
    }

    /**
     * Set by every connectPomelo call so checkConnection can reconnect as the same user; null
     * until the first connect.
     */
    private String lastUuid;

    private ChatManager() {

    }

    /**
     * Only reports the message as failed to the listener, with no network action; uid is not read.
     */
    private void reConnectAndSend(ChatMessage message, String uid,
            ChatManager.OnSendListener listener) {

        if (listener != null) {
            listener.onFailed(message);
        }
    }

    public void connectPomelo(final String uuid, final OnConnetListener connetListener) {
        LogWrapper.d("conetctPomelo");
        lastUuid = uuid;
        HTTPManager.instance().requestChatEntry(uuid, new HttpCallBack<ChatServiceInfo>() {

            @Override
            public void onSuccess(ChatServiceInfo result) {
                String host = result.getHost();
                String port = result.getPort();
                LogWrapper.d(host + port);
                // An existing client is kept, so calling connectPomelo directly reuses the old
                // host and port even if the lookup returned new ones.
                if (mClient == null) {
                    mClient = new PomeloClient(host, Integer.valueOf(port));
                    mClient.init();
                }
                try {
                    JSONObject person = new JSONObject();
                    // Both uid and rid carry the user's own id.
                    person.put("uid", uuid);
                    person.put("rid", uuid);
                    mClient.request("sio-connector.entryHandler.enter", person, new DataCallBack() {
                        @Override
                        public void responseData(JSONObject jsonObject) {
                            // A null response calls neither listener method, so the caller gets no
                            // answer.
                            if (jsonObject != null) {
                                if (jsonObject.has("error")) {
                                    connetListener.onFailed();
                                } else {
                                    connetListener.onSuccess();
                                }
                            }
                        }
                    });
                } catch (JSONException e) {
                    // If building the enter request fails, it is only logged and connetListener is
                    // never called.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {
                connetListener.onFailed();
            }
        });
    }


    public void disConnet() {
    }

    public void initClient(String uid, OnConnetListener listener) {
        // Clearing the client first makes connectPomelo build a new one against the host and port
        // from the fresh lookup.
        if (mClient != null) {
            mClient.disconnect();
            mClient = null;
        }
        connectPomelo(uid, listener);
    }

    /**
     * Called by the connection-check alarm: reconnects with the last user when the connection
     * has dropped.
     */
    public void checkConnection(OnConnetListener listener) {
        if (isConnected()) {
            if (listener != null) {
                listener.onSuccess();
            }
        } else if (lastUuid != null) {
            // A no-op listener stands in for a missing one because connectPomelo calls
            // connetListener without null checks.
            initClient(lastUuid, listener != null ? listener : new OnConnetListener() {
                @Override
                public void onFailed() {
                }

                @Override
                public void onSuccess() {
                }
            });
        }
    }

    public boolean isConnected() {
        return mClient == null ? false : mClient.isConnected();
    }

    public int linsterSize(){
        // Needs a client to exist, since mClient is read without a null check.
        return mClient.listenerCount();
    }

    public void send(final ChatMessage message, final String uuid,
            final ChatManager.OnSendListener listener) {

        LogWrapper.d("ChatManager.send> message=" +message + ", uuid=" + uuid);

        if (isConnected()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("content", message.getContent());
                jsonObject.put("target", message.getTargetUuid());
                // rid carries the target id, while connectPomelo uses the user's own id as rid.
                jsonObject.put("rid", message.getTargetUuid());
                jsonObject.put("from", uuid);
                mClient.request("chat.chatHandler.send", jsonObject, new DataCallBack() {
                    @Override
                    public void responseData(JSONObject jsonObject) {

                        LogWrapper.d("responseData>");

                        if (jsonObject == null) {
                            if (listener != null) {
                                listener.onFailed(message);
                            }
                            return;
                        }

                        LogWrapper.d("responseData>response msg:" + jsonObject);

                        // 群发或发给自己的消息不处理返回
                        if (message.getTargetUuid().equals("*")
                                || message.getTargetUuid().equals(uuid)) {
                            return;
                        }

                        try {
                            // Failure means a code of "500". Any other response must carry a time
                            // field, or getString throws and the catch reports failure. For
                            // example, {"code":"200","time":"t"} sets the send time to t and
                            // succeeds, while {"code":"500"} fails.
                            JSONObject json = new JSONObject(jsonObject.toString());
                            if (!json.has("code")
                                    || !"500".equals(json.getString("code"))) {
                                String time = json.getString("time");
                                message.setSendTime(time);
                                LogWrapper.d("time:" + time);

                                if (listener != null) {
                                    listener.onSuccess(message);
                                }
                            } else {
                                if (listener != null) {
                                    listener.onFailed(message);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (listener != null) {
                                listener.onFailed(message);
                            }
                        }
                    }
                });
            } catch (JSONException e) {
                // If building the request fails, it is only logged and the listener is not called.
                e.printStackTrace();
            }
        } else {
            if (listener != null) {
                listener.onFailed(message);
            }
        }
    }

    public void setOnPomeloListener(String route, DataListener pomeloListener) {
        if (mClient != null) {
            // Routes are registered on the current client only, so after initClient replaces it
            // they must be registered again.
            mClient.on(route, pomeloListener);
        }
    }


}
