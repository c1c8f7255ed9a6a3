package com.alveza.im.mamager;

import com.c.a.a_2;
import com.c.a.c_2;
import com.c.a.d_2;
import com.alveza.im.LogWrapper;
import com.alveza.im.bean.ChatMessage;
import com.alveza.im.bean.ChatServiceInfo;
import com.alveza.im.listener.HttpCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatManager {
    public d_2 mClient;

    public interface OnConnetListener {
        void onFailed();

        void onSuccess();
    }

    public interface OnSendListener {
        void onFailed(ChatMessage message);

        void onSuccess(ChatMessage message);
    }

    private static class SingelHelper {
        public static ChatManager instance = new ChatManager();
    }

    public static ChatManager getInstance() {
        return SingelHelper.instance;
    }

    private String lastUuid;

    private ChatManager() {

    }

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
                if (mClient == null) {
                    mClient = new d_2(host, Integer.valueOf(port));
                    mClient.a();
                }
                try {
                    JSONObject person = new JSONObject();
                    person.put("uid", uuid);
                    person.put("rid", uuid);
                    mClient.a("sio-connector.entryHandler.enter", person, new a_2() {
                        @Override
                        public void responseData(JSONObject jsonObject) {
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
        if (mClient != null) {
            mClient.d();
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
        return mClient == null ? false : mClient.b();
    }

    public int linsterSize(){
        return mClient.e();
    }

    public void send(final ChatMessage message, final String uuid,
            final ChatManager.OnSendListener listener) {

        LogWrapper.d("ChatManager.send> message=" +message + ", uuid=" + uuid);

        if (isConnected()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("content", message.getContent());
                jsonObject.put("target", message.getTargetUuid());
                jsonObject.put("rid", message.getTargetUuid());
                jsonObject.put("from", uuid);
                mClient.a("chat.chatHandler.send", jsonObject, new a_2() {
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
                e.printStackTrace();
            }
        } else {
            if (listener != null) {
                listener.onFailed(message);
            }
        }
    }

    public void setOnPomeloListener(String route, c_2 pomeloListener) {
        if (mClient != null) {
            mClient.a(route, pomeloListener);
        }
    }


}
