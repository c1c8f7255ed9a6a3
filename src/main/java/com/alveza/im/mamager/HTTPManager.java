package com.alveza.im.mamager;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.alveza.im.LogWrapper;
import com.alveza.im.OkHttpWrapper;
import com.alveza.im.bean.ChatContacts;
import com.alveza.im.bean.ChatContactsDTO;
import com.alveza.im.bean.ChatMessageHttp;
import com.alveza.im.bean.ChatMessageList;
import com.alveza.im.bean.ChatServiceInfo;
import com.alveza.im.bean.DefaultContact;
import com.alveza.im.bean.ResponseMessage;
import com.alveza.im.bean.User;
import com.alveza.im.bean.UserDTO;
import com.alveza.im.config.ApiConstants;
import com.alveza.im.listener.HttpCallBack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HTTPManager {
    private static final String TAG = HTTPManager.class.getSimpleName();

    private static HTTPManager httpInterface = null;

    private HTTPManager() {
    }

    public static HTTPManager instance() {
        if (httpInterface == null) {
            synchronized (HTTPManager.class) {
                if (httpInterface == null) {
                    httpInterface = new HTTPManager();
                }
            }
        }
        return httpInterface;
    }


    public static class SimpleIMCallback<T> implements Callback {
        HttpCallBack<T> mListener;
        Class<T> mType;

        public SimpleIMCallback(HttpCallBack<T> listener, Class<T> type) {
            mListener = listener;
            mType = type;
        }

        @Override
        public void onFailure(Request request, IOException e) {

        }

        @Override
        public void onResponse(Response response) throws IOException {
            if (null == response && mListener != null) {
                mListener.onFailed();
            } else {
                String result = response.body().string();
                if (response.isSuccessful() && mListener != null) {
                    T entry = GsonWrapper.fromJson(result, mType);
                    mListener.onSuccess(entry);
                } else if (mListener != null) {
                    mListener.onFailed();
                }
            }
        }
    }

    /**
     * 创建联系人
     */
    public void createContacts(String context, String ssoId,
            SimpleIMCallback<UserDTO> callback) {
        String url = ApiConstants.getCreateContactsUrl(context);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ssoId", ssoId);
            byte[] data = jsonObject.toString().getBytes();
            OkHttpWrapper.post(url, data, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public UserDTO createContactsSync(String context, String ssoId) {
        String url = ApiConstants.getCreateContactsUrl(context);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ssoId", ssoId);
            byte[] data = jsonObject.toString().getBytes();
            String result = OkHttpWrapper.post(url, data);
            LogWrapper.d(result);
            if (null != result) {
                UserDTO entry = GsonWrapper.fromJson(result, UserDTO.class);
                return entry;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 删除Contact
     *
     * @param userUUid   当前用户的User
     * @param targetUuid 被删除的User
     */
    public void deleteContacts(String userUUid, String targetUuid,
            SimpleIMCallback<ResponseMessage> listener) {
        String url = ApiConstants.getDeteleContactsUrl(userUUid, targetUuid);
        OkHttpWrapper.delete(url, null, listener);
    }

    /**
     * 获取默认客服
     */
    public void requestAddAgents(String context,
            final HttpCallBack<DefaultContact> listener) {
        String url = ApiConstants.getAddagents(context);
        OkHttpWrapper.post(url, null, new SimpleIMCallback<>(listener,
                DefaultContact.class));
    }


    public DefaultContact requestAddAgentsSync(String context) {
        String url = ApiConstants.getAddagents(context);
        try {
            String result = OkHttpWrapper.post(url, null);
            LogWrapper.d(result);
            if (null != result) {
                DefaultContact entry = GsonWrapper.fromJson(result, DefaultContact.class);
                return entry;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void requestAllChatContacts(final String uuid, final HttpCallBack<List<ChatContacts>> listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ChatContacts> list = new ArrayList<>();

                boolean success = true;
                List<ChatContacts> contacts = requestChatContactsList(uuid, 0, 25);
                if (null != contacts && contacts.size() > 0) {
                    list.addAll(contacts);
                    int total = contacts.get(0).getTotal();
                    LogWrapper.d("total" + ":" + total);
                    for (int i = 1; list.size() < total; i++) {
                        contacts = requestChatContactsList(uuid, i, 25);
                        if (null != contacts && contacts.size() > 0) {
                            list.addAll(contacts);
                        } else {
                            success = false;
                            break;
                        }
                    }
                    if (null != listener) {
                        if (success) {
                            listener.onSuccess(list);
                        } else {
                            listener.onFailed();
                        }
                    }
                } else {
                    if (null != listener) {
                        listener.onFailed();
                    }
                }
            }
        }).start();
    }

    public void requestChatContactSingle(String uuid, String targetUuid,
            final HttpCallBack<ChatContactsDTO> listener) {

        String url = ApiConstants.getChatUserListUrl(uuid, targetUuid, "0", "1");
        OkHttpWrapper.get(url, null, new SimpleIMCallback<>(listener, ChatContactsDTO.class));

    }

    public List<ChatContacts> requestChatContactsList(String uuid, int page, int pageSize) {
        String url = ApiConstants.getChatUserListUrl(uuid, "", String.valueOf(page),
                String.valueOf(pageSize));
        try {
            String result = OkHttpWrapper.get(url, null);
            LogWrapper.d(TAG, result);
            ChatContactsDTO entry = result == null ? null : GsonWrapper.fromJson(result,
                    ChatContactsDTO.class);
            if (null != entry) {
                return entry.getContacts();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void requestChatEntry(String uuid, final HttpCallBack<ChatServiceInfo> listener) {
        String url = ApiConstants.getChatEntryUrl(uuid);
        OkHttpWrapper.get(url, null, new SimpleIMCallback<>(listener, ChatServiceInfo.class));
    }


    /**
     * 获取聊天记录
     */
    public void requestChatHistoryByTarget(String uuid, String targetUuid, int page,
            int pageSize, final HttpCallBack<ChatMessageList> listener) {
        String url = ApiConstants.getChatMsgByTargetId(uuid, targetUuid, String.valueOf(pageSize),
                String.valueOf(page));
        OkHttpWrapper.get(url, null, new SimpleIMCallback<>(listener, ChatMessageList.class));
    }

    /**
     * 获取用户id
     *
     * @param ssoId 用户ssoid
     */
    public void requestChatUid(String ssoId,
            String source, String kind, String ip, String name,
            String avatar, String openId, final HttpCallBack<UserDTO> listener) {
        String url = ApiConstants.getChatUidUrl();
        JSONObject jsonObject = new JSONObject();
        JSONObject userObject = new JSONObject();
        try {
            userObject.put("ssoId", Integer.valueOf(ssoId));
            userObject.put("source", source);
            userObject.put("kind", kind);
            userObject.put("ip", ip);
            userObject.put("name", name);
            userObject.put("avatar", avatar);
            userObject.put("openId", openId);
            jsonObject.put("user", userObject);
            byte[] data = jsonObject.toString().getBytes();
            OkHttpWrapper.post(url, data, new SimpleIMCallback<>(listener,
                    UserDTO.class));
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onFailed();
        }
    }

    /**
     * 消息未读列表
     */
    public List<ChatMessageHttp> requestChatUnreadMsgList(String uuid, String targetUid, int page,
            int pageSize) {
        String url;

        if (null == targetUid) {
            url = ApiConstants.getChatUnreadMsgUrl(uuid, pageSize, page);
        } else {
            url = ApiConstants.getChatUnreadMsgUrl(uuid, pageSize, page, targetUid);
        }
        try {
            String result = OkHttpWrapper.get(url, null);
            if (null != result) {
                ChatMessageList entry = GsonWrapper.fromJson(result, ChatMessageList.class);
                return entry == null ? null : entry.getMessages();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    public void requestChatUnreadMsgs(final String uuid, final String targetUid,
            final HttpCallBack<List<ChatMessageHttp>> listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ChatMessageHttp> list = new ArrayList<>();

                boolean success = true;
                List<ChatMessageHttp> messages = requestChatUnreadMsgList(uuid, targetUid, 0, 25);
                if (null != messages && messages.size() > 0) {
                    list.addAll(messages);
                    int total = messages.get(0).getTotal();
                    LogWrapper.d("total" + ":" + total);
                    for (int i = 1; list.size() < total; i++) {
                        messages = requestChatUnreadMsgList(uuid, targetUid, i, 25);
                        if (null != messages && messages.size() > 0) {
                            list.addAll(messages);
                        } else {
                            success = false;
                            break;
                        }
                    }
                    if (null != listener) {
                        if (success) {
                            listener.onSuccess(list);
                        } else {
                            listener.onFailed();
                        }
                    }
                } else {
                    if (null != listener) {
                        listener.onFailed();
                    }
                }
            }
        }).start();

    }


    /**
     * 获取用户id
     *
     * @param ssoId 用户ssoid
     */
    public User requestChatUserSync(String ssoId,
            String source, String kind, String ip, String name,
            String avatar, String openId) {
        String url = ApiConstants.getChatUidUrl();
        JSONObject jsonObject = new JSONObject();
        JSONObject userObject = new JSONObject();
        try {
            userObject.put("ssoId", Integer.valueOf(ssoId));
            userObject.put("source", source);
            userObject.put("kind", kind);
            userObject.put("ip", ip);
            userObject.put("name", name);
            userObject.put("avatar", avatar);
            userObject.put("openId", openId);
            jsonObject.put("user", userObject);
            byte[] data = jsonObject.toString().getBytes();
            String result = OkHttpWrapper.post(url, data);
            LogWrapper.d(result);
            if (null != result) {
                UserDTO entry = GsonWrapper.fromJson(result, UserDTO.class);
                if (null != entry) {
                    return entry.getUser();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void requestUpdateChatmsg(String receiveId, String sendId,
            final HttpCallBack<ResponseMessage> listener) {
        String url = ApiConstants.getChatUpdateMsgUrl();
        JSONObject jsonObject = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("sendId", sendId);
            data.put("receiveId", receiveId);
            jsonObject.put("chat", data);

            OkHttpWrapper.put(url, jsonObject.toString().getBytes(), new SimpleIMCallback<>
                    (listener, ResponseMessage.class));
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }




}
