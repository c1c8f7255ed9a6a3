/*
 * Acts as the per-user entry point of the chat client. It binds a user uuid to the local database
 * and connects through ChatManager. It keeps sessions, contacts and messages in DBInterface in
 * step with the HTTP API reached through HTTPManager. Reads of recent contacts and history go to
 * the local store first and fall back to the server, whose results are written back before callers
 * see them. Outgoing messages are stored locally under their local send time and later rewritten
 * with the server time. Incoming onChat pushes are deduplicated, stored, folded into the sender's
 * session and passed to the listeners held in plain fields, which apply only to events that arrive
 * after they are set.
 */
package com.alveza.im.mamager;

import android.content.Context;
import android.text.TextUtils;

import com.alveza.im.DB.DBInterface;
import com.alveza.im.DB.entity.MessageEntity;
import com.alveza.im.DB.entity.SessionEntity;
import com.alveza.im.DB.entity.UserEntity;
import com.alveza.im.DB.sp.LoginSp;
import com.alveza.im.LogWrapper;
import com.alveza.im.bean.ChatContacts;
import com.alveza.im.bean.ChatContactsDTO;
import com.alveza.im.bean.ChatMessage;
import com.alveza.im.bean.ChatMessageHttp;
import com.alveza.im.bean.ChatMessageList;
import com.alveza.im.bean.DefaultContact;
import com.alveza.im.bean.ImMessage;
import com.alveza.im.bean.RecentContact;
import com.alveza.im.bean.ResponseMessage;
import com.alveza.im.bean.User;
import com.alveza.im.bean.UserDTO;
import com.alveza.im.listener.HttpCallBack;
import com.netease.pomelo.DataEvent;
import com.netease.pomelo.DataListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ImManager {
    private static final int MAX_COUNT = 100;
    /**
     * Number of sessions read back from the database after fetchRecentContancts has stored the
     * server's contact list.
     */
    public static final int FetchSessionCount = 25;//获取会话列表默认的个数
    /**
     * Page size for history paging: page n starts at offset n * 25, so page 2 covers local rows 50
     * to 74.
     */
    private static final int MAX_PAGE_SIZE = 25;//默认分页大小
    /**
     * The three last* fields are static, so the duplicate check in the onChat handler survives
     * when getInstance replaces the instance for another uuid; a push is dropped only when its
     * time, content and sender all equal those of the previous accepted push.
     */
    static String lastTime = "";//上次接受消息的时间，用以去重，避免重复收消息
    static String lastContent = "";//上次接受消息的内容，用以去重，避免重复收消息
    static String lastTargetId = "";//上次接受消息的fromuuid，用以去重，避免重复收消息
    static String currentTargetId = "";
    /**
     * Uuid of the signed-in user; getInstance compares it to decide whether to reuse the
     * singleton, and it serves as the own id in HTTP requests and in stored outgoing messages.
     */
    String myuuid = null;
    private static ImManager instance = null;
    /**
     * Read only by login, to set up the database helper for the uuid being connected.
     */
    private Context ctx;
    /**
     * Notified in addition to the per-call callback when login connects successfully.
     */
    LoginCallBack loginCallBack = null;
    /**
     * Receives each accepted push whose sender already has a row in the local user table.
     */
    OnChatListener chatListener = null;
    /**
     * Told the sender uuid when a push changes a session; for an unknown sender it can fire twice,
     * before and after the contact fetch.
     */
    OnSessionListener sessionListener = null;
    /**
     * Called from the pomelo "disconnect" handler registered in setListener.
     */
    OnDisConnectListener disConnectListener = null;
    private OnConnectErrorListener connectErrorListener = null;


    /**
     * Receives the uuid from the local cache or from the server, or onFail when the server call
     * fails or returns a user with no uuid.
     */
    public interface ChatUuidRequestListener {
        void onSuccessUuid(String uuid);
        void onFail();
    }

    public interface LoginCallBack {
        void onConnect();

        void onFail();
    }

    public interface RecentContactCallBack {
        void onSuccess(List<RecentContact> list);

        void onFail();
    }

    public interface OnGetMsg {
        void onSuccess(List<ImMessage> list);

        void onFail();
    }

    public interface ImListener {
        void onConnect();

        void onDisconnect();

        void onChat(ImMessage message, RecentContact recentContact);
    }

    public interface OnChatListener {
        void onMessage(ImMessage message);
    }

    public interface OnDisConnectListener {
        void onDisConnect();
    }

    public interface OnConnectErrorListener {
        void onConnectError();
    }

    public interface OnSessionListener {
        void onSession(String targetUuid);
    }


    /**
     * Both callbacks carry the local send time under which the message row was first stored, so a
     * caller can find its pending item; onSuccess also carries the server time that replaced it.
     */
    public interface OnSendMsg {
        void onSuccess(String targetUuid, String remoteSendTime, String localSendTime);

        void onFail(String targetUuid, String localSendTime);
    }

    public interface OnAddAgents {
        void onSuccess();

        void onFail();
    }

    /**
     * Clears unread counts on both sides independently. The server request has log-only callbacks,
     * and the local session is zeroed at once whatever the server answers. Both counters are reset
     * because getRecentContancts reports their sum. If no local session exists, only the server is
     * updated.
     */
    public void clearContactsUnread(String targetUuid) {
        //远端服务器未读数清空
        HTTPManager.instance().requestUpdateChatmsg(myuuid, targetUuid, new HttpCallBack<ResponseMessage>() {
            @Override
            public void onSuccess(ResponseMessage message) {
                LogWrapper.d("clearContactsUnread onSuccess");
            }

            @Override
            public void onFailed() {
                LogWrapper.d("clearContactsUnread onFailed");
            }
        });

        //本地会话列表未读数清空
        SessionEntity sessionEntity = DBInterface.instance().getSession(targetUuid);
        if (sessionEntity != null) {
            sessionEntity.setSessionKey(targetUuid);
            sessionEntity.setOfflineUnReadCount(0);
            sessionEntity.setLocalUnReadCount(0);
            DBInterface.instance().insertOrUpdateSession(sessionEntity, true);
        }
    }


    /**
     * 根据ssoid获取聊天uuid，sp里没有时向服务器请求并保存到sp里面
     */
    public static void getChatUuid(final Context context, final String ssoid, String sso_provider_id, String message, String extra, final ChatUuidRequestListener listener) {
        // Cached ssoid-to-uuid mapping; a non-empty value answers the listener synchronously
        // without any network call.
        String uuid = LoginSp.getLoginUuid(context, ssoid);
        if (!TextUtils.isEmpty(uuid)) {
            if (listener != null) {
                listener.onSuccessUuid(uuid);
            }
        } else {
            // The three fixed literal arguments are sent on every request; only ssoid, provider
            // id, message and extra vary per call.
            HTTPManager.instance().requestChatUid(ssoid, "android-app", "vip", "", sso_provider_id, message, extra, new HttpCallBack<UserDTO>() {
                @Override
                public void onSuccess(UserDTO userDTO) {
                    User user = userDTO.getUser();
                    UserEntity userEntity = new UserEntity();
                    userEntity.setUuid(user.getUuid());
                    userEntity.setUpdateAt(user.getUpdatedAt());
                    userEntity.setSource(user.getSource());
                    userEntity.setAvatar(user.getAvatar());
                    // Requires the response user to carry a city object, as both its id and name
                    // are read directly.
                    userEntity.setCityId(user.getCity().getId());
                    userEntity.setCityName(user.getCity().getName());
                    userEntity.setEmail(user.getEmail());
                    userEntity.setMessage(user.getMessage());
                    userEntity.setOpenId(user.getOpenId());
                    userEntity.setSsoid(user.getSsoId() + "");
                    userEntity.setName(user.getName());
                    // A response without a uuid is treated as failure, and nothing is stored or
                    // cached.
                    if (!TextUtils.isEmpty(user.getUuid())) {
                        // The database helper is set up for the new uuid before the user row is
                        // written through it. The ssoid mapping is cached last, so later calls for
                        // this ssoid skip the request.
                        DBInterface.instance().initDbHelp(context, user.getUuid());
                        DBInterface.instance().insertOrUpdateUser(userEntity);
                        LoginSp.setLoginInfo(context, ssoid, userEntity.getUuid());
                        if (listener != null) {
                            listener.onSuccessUuid(user.getUuid());
                        }
                    } else if (listener != null) {
                        listener.onFail();
                    }
                }

                @Override
                public void onFailed() {
                    if (listener != null) {
                        listener.onFail();
                    }
                }
            });
        }
    }

    /**
     * Cache-only lookup: returns whatever LoginSp holds for the ssoid and never contacts the
     * server.
     */
    public static String getUuidBySsoid(Context context, String ssoid) {
        return LoginSp.getLoginUuid(context, ssoid);
    }

    /**
     * Keeps one shared instance and replaces it when a different uuid is requested, using
     * double-checked locking so the test is repeated inside the lock. The database helper is
     * re-initialised for the uuid before the new instance is built. uuid must be non-null, since
     * equals is called on it. A replacement starts with all listener fields null, so callers must
     * set them again on the returned object.
     */
    public static ImManager getInstance(Context context, String uuid) {
        if (instance == null || !uuid.equals(instance.myuuid)) {
            synchronized (ImManager.class) {
                if (instance == null || !uuid.equals(instance.myuuid)) {
                    DBInterface.instance().initDbHelp(context, uuid);
                    instance = new ImManager(context, uuid);
                    LogWrapper.d("create a new im instance:" + instance.toString() + "," + uuid);
                }
            }
        }
        return instance;
    }

    /**
     * A directly constructed instance skips the database initialisation that getInstance performs.
     */
    public ImManager(Context context, String uuid) {
        myuuid = uuid;
        ctx = context;
    }

    public void setLoginCallBack(LoginCallBack loginCallBack) {
        this.loginCallBack = loginCallBack;
    }

    public void setChatListener(OnChatListener chatListener) {
        this.chatListener = chatListener;
        LogWrapper.d("setChatListener:" + this + "," + chatListener);
    }

    public void setSessionListener(OnSessionListener sessionListener) {
        this.sessionListener = sessionListener;
    }

    public void setDisConnectListener(OnDisConnectListener disConnectListener) {
        this.disConnectListener = disConnectListener;
    }

    public void setConnectErrorListener(OnConnectErrorListener connectErrorListener) {
        this.connectErrorListener = connectErrorListener;
    }

    /**
     * 获取多少个会话记录
     *
     * @param count
     * @return
     */
    public List<RecentContact> getRecentContancts(int count) {
        // Starts empty so that a null database result yields an empty list rather than null.
        List<RecentContact> sess = new ArrayList<RecentContact>();
        // The limit applies before deleted sessions are filtered out, so asking for 25 can return
        // fewer than 25 contacts.
        List<SessionEntity> localRecentContacts = DBInterface.instance().loadAllSession(count);
        if (localRecentContacts == null) {
            return sess;
        }
        for (SessionEntity session : localRecentContacts) {
            // Sessions removed with deleteSession are only flagged, so they are skipped here
            // rather than missing from the table.
            if (session.getIsDelete() == 1) {
                continue;
            }
            RecentContact contact = new RecentContact();
            contact.setAvatar(session.getAvatar());
            contact.setLastMessage(session.getLatestMsgData());
            contact.setLastMsgSendTime(session.getLatestMsgSendTime());
            // Unread shown is the sum of pushes counted locally and the server's offline count,
            // e.g. 2 local plus 3 offline gives 5.
            contact.setUnread(session.getLocalUnReadCount() + session.getOfflineUnReadCount());
            contact.setName(session.getName());
            contact.setSource(session.getSource());
            contact.setUuid(session.getSessionKey());
            sess.add(contact);
        }
        return sess;
    }

    /**
     * 根据IMuuid获取最近一条会话
     *
     * @param uuid
     * @return
     */
    public RecentContact getRecentContantByUuid(String uuid) {
        // Same mapping as getRecentContancts, but the delete flag is not checked, so a deleted
        // session is still returned; null means no row.
        SessionEntity session = DBInterface.instance().getSession(uuid);
        if (session != null) {
            RecentContact contact = new RecentContact();
            contact.setAvatar(session.getAvatar());
            contact.setLastMessage(session.getLatestMsgData());
            contact.setLastMsgSendTime(session.getLatestMsgSendTime());
            contact.setUnread(session.getLocalUnReadCount() + session.getOfflineUnReadCount());
            contact.setName(session.getName());
            contact.setSource(session.getSource());
            contact.setUuid(session.getSessionKey());
            return contact;
        }

        return null;
    }

    /**
     * 获取联系人的聊天记录
     *
     * @param targetUuid
     * @param offset
     * @param pageSize
     * @return
     */
    public List<ImMessage> getHistoryMsgSort(String targetUuid, int offset, int pageSize) {

        // Without the own user row the method returns an empty list, since names, avatars and
        // selfUuid for own messages come from it.
        UserEntity userEntity = DBInterface.instance().getByContactUuid(this.myuuid);
        if (userEntity == null) {
            return new ArrayList<ImMessage>();
        }

        // offset and pageSize go straight to the database query; fetchContactsHistoryMsg uses the
        // result size to decide whether the page is complete.
        List<MessageEntity> totalMessages = DBInterface.instance().getHistoryMsg(targetUuid, offset, pageSize);


        // The contact row may be missing; then messages from the contact get no name or avatar.
        UserEntity target = DBInterface.instance().getByContactUuid(targetUuid);
        List<ImMessage> chatMessages = new ArrayList<>();
        for (MessageEntity messageEntity : totalMessages) {
            ImMessage message = new ImMessage();
            // A message counts as sent by the user when its sender id equals the own uuid; every
            // other message is attributed to the contact.
            if (messageEntity.getSendId().equals(userEntity.getUuid())) {
                message.setAvatar(userEntity.getAvatar());
                message.setName(userEntity.getName());
            } else if (target != null) {
                message.setAvatar(target.getAvatar());
                message.setName(target.getName());
            }
            message.setContent(messageEntity.getContent());
            message.setSelfUuid(userEntity.getUuid());
            message.setSendTime(messageEntity.getSendTime());
            message.setSendUuid(messageEntity.getSendId());
            // Collapses send status to two values: 1 stays 1, and anything else becomes 2,
            // including the 0 that sendMessage writes before the server answers.
            if (messageEntity.getSendStatus() != 1) {
                message.setSendStatus(2);
            } else {
                message.setSendStatus(1);
            }
            // Read means stored status 1, which sendMessage writes for outgoing messages;
            // saveMessage writes 2 for pushes, so those come back unread.
            message.setRead(messageEntity.getStatus() == 1);
            message.setTargetUuid(messageEntity.getReceiveId());
            chatMessages.add(message);
        }
        return chatMessages;
    }

    /**
     * 获取联系人的总聊天条数
     *
     * @param targetUuid
     * @return
     */
    public long getChatMsgTotal(String targetUuid) {
        long msgCount = 0;
        msgCount = DBInterface.instance().getMsgCount(targetUuid);
        return msgCount;
    }

    /**
     * Soft delete: the row is kept with isDelete set to 1, which getRecentContancts skips; a
     * missing session is ignored.
     */
    public void deleteSession(String targetUuid) {
        SessionEntity entity = DBInterface.instance().getSession(targetUuid);
        if (entity == null) {
            return;
        }
        entity.setIsDelete(1);
        DBInterface.instance().insertOrUpdateSession(entity, true);
    }

    public long getSessionCout() {

        return DBInterface.instance().getSessionCount();
    }


    /**
     * 获取消息
     */
    public void fetchChatUnreadMsg(final String targetUuid, final OnGetMsg onGetMsg) {
        // Each unread message returned by the server is stored locally before conversion, so local
        // history holds it even if the caller drops the result. The read flag is set only on the
        // returned objects; stored rows keep whatever status createFromChatMessage gave them.
        HTTPManager.instance().requestChatUnreadMsgs(myuuid, targetUuid, new HttpCallBack<List<ChatMessageHttp>>() {
            @Override
            public void onSuccess(List<ChatMessageHttp> chatMessageHttps) {
                List<ImMessage> imMessages = new ArrayList<ImMessage>();
                // Own and contact rows are looked up once per response rather than once per
                // message.
                UserEntity userEntity = DBInterface.instance().getByContactUuid(myuuid);
                UserEntity targetEntity = DBInterface.instance().getByContactUuid(targetUuid);

                for (ChatMessageHttp httpMessage : chatMessageHttps) {
                    MessageEntity messageEntity = MessageEntity.createFromChatMessage(httpMessage);
                    DBInterface.instance().insertOrUpdateMessage(messageEntity);
                    ImMessage message = ImMessage.createFromChatMessage(userEntity, targetEntity, messageEntity);
                    message.setRead(true);
                    imMessages.add(message);
                }
                //在这把未读state变为read
                if (onGetMsg != null) {
                    onGetMsg.onSuccess(imMessages);
                }
            }

            @Override
            public void onFailed() {
                if (onGetMsg != null) {
                    onGetMsg.onFail();
                }
            }
        });
    }

    /**
     * 获取历史消息
     */
    public void fetchContactsHistoryMsg(final String targetUuid, final int page, final OnGetMsg onGetMsg) {
        // Without a callback nothing is done, since every result path reports through it.
        if (onGetMsg == null) {
            return;
        }
        // Despite its name this is a row offset: page 2 gives 2 * 25 = 50.
        int lastId = page * MAX_PAGE_SIZE;
        final List<ImMessage> historyMsgSort = getHistoryMsgSort(targetUuid, lastId, MAX_PAGE_SIZE);
        // A full local page of 25 is served from the database and the server is not asked; any
        // shorter result, including an empty one for a page never loaded, triggers the request.
        if (historyMsgSort != null && historyMsgSort.size() == MAX_PAGE_SIZE) {
            //先获取数据库数据
            onGetMsg.onSuccess(historyMsgSort);
        } else {
            //网络请求
            HTTPManager.instance().requestChatHistoryByTarget(this.myuuid, targetUuid, page, MAX_PAGE_SIZE, new HttpCallBack<ChatMessageList>() {
                @Override
                public void onSuccess(ChatMessageList messageList) {
                    List<ImMessage> chatMessages = null;
                    List<ChatMessageHttp> httpMsgList = messageList.getMessages();
                    // The server page is dropped in favour of the local one when it is null or
                    // empty, when it would run past the reported total, or when the local page
                    // already holds more rows. Example: page 2 with total 60 and 25 rows returned
                    // gives 50 + 25 = 75 > 60, so the local rows are returned instead, even if
                    // short or empty.
                    if (httpMsgList == null
                            || httpMsgList.size() == 0
                            || (page * MAX_PAGE_SIZE + httpMsgList.size()) > messageList.getTotal()
                            || (historyMsgSort != null && historyMsgSort.size() > httpMsgList.size())
                            ) {
                        onGetMsg.onSuccess(historyMsgSort);
                        return;
                    }
                    UserEntity userEntity = DBInterface.instance().getByContactUuid(myuuid);
                    UserEntity targetEntity = DBInterface.instance().getByContactUuid(targetUuid);
                    chatMessages = new ArrayList<ImMessage>();
                    for (ChatMessageHttp httpMessage : httpMsgList) {
                        MessageEntity entity = MessageEntity.createFromChatMessage(httpMessage);
                        // Server messages are upserted, so a later call for this page can be
                        // served locally once all 25 rows are present.
                        DBInterface.instance().insertOrUpdateMessage(entity);
                        chatMessages.add(ImMessage.createFromChatMessage(userEntity, targetEntity, entity));
                    }
                    onGetMsg.onSuccess(chatMessages);
                }

                @Override
                public void onFailed() {
                    onGetMsg.onFail();
                }
            });
        }
    }


    /**
     * 获取最近联系人列表
     *
     * @param contactCallBack
     */
    public void fetchRecentContancts(final RecentContactCallBack contactCallBack) {
        LogWrapper.d("fetchRecentContancts");
        // Every contact from the server is written to the session and user tables before anything
        // is returned. The callback then gets the first FetchSessionCount sessions from the
        // database, not the server list. contactCallBack must be non-null, as both paths call it
        // without a check.
        HTTPManager.instance().requestAllChatContacts(myuuid, new HttpCallBack<List<ChatContacts>>() {
            public void onSuccess(List<ChatContacts> chatContactses) {
                for (ChatContacts contacts : chatContactses) {
                    insertOrUpdateChatContact(contacts);
                }
                // Reading back from the database applies the delete filter and count limit of
                // getRecentContancts.
                contactCallBack.onSuccess(getRecentContancts(FetchSessionCount));
            }

            public void onFailed() {
                contactCallBack.onFail();
            }
        });
    }

    /**
     * 获取聊天消息相关人的联系人列表
     *
     * @param contactCallBack
     */
    public void fetchRecentContanctSigle(final String fromUuid, final String content, final String sendTime, final RecentContactCallBack contactCallBack) {
        LogWrapper.d("fetchRecentContancts");
        // Called by updateSession when a push comes from a sender with no local user row; the
        // server's contact list is searched for that sender.
        HTTPManager.instance().requestChatContactSingle(myuuid, fromUuid, new HttpCallBack<ChatContactsDTO>() {
            public void onSuccess(ChatContactsDTO chatContactses) {
                List<ChatContacts> contacts = chatContactses.getContacts();
                ChatContacts targetContact = null;
                for (ChatContacts contact : contacts) {
                    if (contact.getUuid().equals(fromUuid)) {
                        targetContact = contact;
                        break;
                    }
                }
                // If the sender is absent from the response, the failure path reports onFail; with
                // a null contactCallBack nothing is reported.
                if (targetContact == null) {
                    if (contactCallBack != null) {
                        onFailed();
                    }
                    return;
                }
                // When the server has no unread message for the contact, the pushed content and
                // time fill it in, so the new session previews the message that triggered the
                // fetch.
                if (targetContact.getUnreadMessage() == null) {
                    targetContact.setUnreadMessage(new ChatMessageHttp());
                    targetContact.getUnreadMessage().setContent(content);
                    targetContact.getUnreadMessage().setSendTime(sendTime);
                    targetContact.getUnreadMessage().setReceiveId(myuuid);
                    targetContact.getUnreadMessage().setSendId(fromUuid);
                }
                SessionEntity sessionEntity = new SessionEntity();
                sessionEntity.setAvatar(targetContact.getAvatar());
                sessionEntity.setSource(targetContact.getSourceText());
                sessionEntity.setName(targetContact.getName());
                sessionEntity.setLatestMsgData(targetContact.getUnreadMessage().getContent());
                sessionEntity.setLatestMsgSendTime(targetContact.getUnreadMessage().getSendTime());
                sessionEntity.setSessionKey(targetContact.getUuid());
                // Local unread starts at 1 for the push being handled, on top of the server's
                // offline count.
                sessionEntity.setLocalUnReadCount(1);
                sessionEntity.setOfflineUnReadCount(targetContact.getUnread());
                DBInterface.instance().insertOrUpdateSession(sessionEntity, false);

                UserEntity entity = new UserEntity();
                entity.setUuid(targetContact.getUuid());
                entity.setUpdateAt(targetContact.getUpdatedAt());
                entity.setSource(targetContact.getSourceText());
                entity.setAvatar(targetContact.getAvatar());
                entity.setCityId(targetContact.getCity().getId());
                entity.setCityName(targetContact.getCity().getName());
                entity.setEmail(targetContact.getEmail());
                entity.setMessage(targetContact.getMessage());
                entity.setOpenId(targetContact.getOpenId());
                entity.setSsoid(targetContact.getSsoId() + "");
                entity.setName(targetContact.getName());
                DBInterface.instance().insertOrUpdateUser(entity);

                // Success carries a null list; updateSession uses it only as a signal to notify
                // the session listener.
                contactCallBack.onSuccess(null);
            }

            public void onFailed() {
                contactCallBack.onFail();
            }
        });
    }

    /**
     * Uses the uuid passed in, not the instance field of the same name; the response body is
     * ignored and only success or failure is reported.
     */
    public void addDefaultAgents(String myuuid, final OnAddAgents onAddAgents) {
        HTTPManager.instance().requestAddAgents(myuuid, new HttpCallBack<DefaultContact>() {
            @Override
            public void onSuccess(DefaultContact defaultContact) {
                if (onAddAgents != null) {
                    onAddAgents.onSuccess();
                }
            }

            @Override
            public void onFailed() {
                if (onAddAgents != null) {
                    onAddAgents.onFail();
                }
            }
        });
    }

    /**
     * Stores one server contact as a session row and a user row. The session preview comes from
     * the contact's unread message; local unread is reset to 0, while the offline count comes from
     * the server.
     */
    static void insertOrUpdateChatContact(ChatContacts contacts) {
        ChatMessageHttp unreadMessage = contacts.getUnreadMessage();
        // Without an unread message a placeholder with empty content is used. Its time is the
        // contact's update time or, when that is empty, the current local time to the millisecond,
        // so every session still gets a send time.
        if (unreadMessage == null) {
            unreadMessage = new ChatMessageHttp();
            unreadMessage.setContent("");
            if (TextUtils.isEmpty(contacts.getUpdatedAt())) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                unreadMessage.setSendTime(simpleDateFormat.format(new Date()));
            } else {
                unreadMessage.setSendTime(contacts.getUpdatedAt());
            }
        }
        SessionEntity sessionEntity = new SessionEntity();
        sessionEntity.setAvatar(contacts.getAvatar());
        sessionEntity.setSource(contacts.getSourceText());
        sessionEntity.setName(contacts.getName());
        sessionEntity.setLatestMsgData(unreadMessage.getContent());
        sessionEntity.setLatestMsgSendTime(unreadMessage.getSendTime());
        sessionEntity.setSessionKey(contacts.getUuid());
        sessionEntity.setLocalUnReadCount(0);
        sessionEntity.setOfflineUnReadCount(contacts.getUnread());
        DBInterface.instance().insertOrUpdateSession(sessionEntity, false);

        UserEntity entity = new UserEntity();
        entity.setUuid(contacts.getUuid());
        entity.setUpdateAt(contacts.getUpdatedAt());
        entity.setSource(contacts.getSourceText());
        entity.setAvatar(contacts.getAvatar());
        entity.setCityId(contacts.getCity().getId());
        entity.setCityName(contacts.getCity().getName());
        entity.setEmail(contacts.getEmail());
        entity.setMessage(contacts.getMessage());
        entity.setOpenId(contacts.getOpenId());
        entity.setSsoid(contacts.getSsoId() + "");
        entity.setName(contacts.getName());
        DBInterface.instance().insertOrUpdateUser(entity);
    }

    /**
     * Stores an incoming push in the sender's session with send status 1 and status 2, the latter
     * read back as unread by getHistoryMsgSort. Display and message type 1 match what sendMessage
     * writes for outgoing text.
     */
    final void saveMessage(String targetUuid, String fromuuid, String content, String time) {
        MessageEntity entity = new MessageEntity();
        entity.setSessionKey(fromuuid);
        entity.setSendTime(time);
        entity.setContent(content);
        entity.setDisplayType(1);
        entity.setMsgType(1);
        entity.setReceiveId(targetUuid);
        entity.setSendStatus(1);
        entity.setStatus(2);
        entity.setSendId(fromuuid);
        LogWrapper.d(entity.toString());
        DBInterface.instance().insertOrUpdateMessage(entity);
    }

    /**
     * 本地消息以本地发送时间查找，发送成功后用远端返回的sendtime替换
     *
     * @param message
     */
    private static void sendMessage2Remote(final ChatMessage message, final OnSendMsg listener) {
        final String sendTime = message.getSendTime();
        final String targetUuid = message.getTargetUuid();
        String fromUuid = message.getFromUuid();
        ChatManager.getInstance().send(message, fromUuid, new ChatManager.OnSendListener() {
            @Override
            public void onSuccess(ChatMessage m) {
                LogWrapper.d("send onSuccess:localSendTime=" + sendTime);
                LogWrapper.d("send onSuccess:remoteSendTime=" + m.getSendTime());
                // The row is looked up by the local time it was stored under in sendMessage; if
                // none matches, only an error is logged and the listener is not told.
                MessageEntity entity = DBInterface.instance().getMsg(targetUuid, sendTime);
                if (entity != null) {
                    //保存remoteTime为新的time
                    entity.setSendStatus(1);
                    // The server time replaces the local one, and insertOrUpdateMessageByOldTime
                    // receives the old time to locate the row being changed.
                    entity.setSendTime(m.getSendTime());
                    DBInterface.instance().insertOrUpdateMessageByOldTime(entity, sendTime);
                    if (listener != null) {
                        listener.onSuccess(targetUuid, m.getSendTime(), sendTime);
                    }
                } else {
                    LogWrapper.e("Send error");
                }

            }

            @Override
            public void onFailed(ChatMessage message) {
                LogWrapper.d("send onFailed:localSendTime=" + sendTime);
                // On failure the time stays unchanged and only the status becomes 2, so lookups by
                // the local time still match.
                MessageEntity entity = DBInterface.instance().getMsg(targetUuid, sendTime);
                if (entity != null) {
                    entity.setSendStatus(2);
                    DBInterface.instance().insertOrUpdateMessage(entity);
                    if (listener != null) {
                        listener.onFail(targetUuid, sendTime);
                    }
                }
            }
        });
    }


    /**
     * Writes the message locally first with send status 0 and status 1 under the caller's time,
     * then sends it. That time should differ for each message to this contact, since both send
     * outcomes find the row by target uuid and time.
     */
    public void sendMessage(String text, String fUuid, String time, final OnSendMsg onSendMsg) {
        LogWrapper.d("message send time:" + time);
        MessageEntity entity = new MessageEntity();
        entity.setSendTime(time);
        entity.setContent(text);
        // Session key and receiver are both the contact uuid, matching saveMessage, which keys the
        // contact's pushes by sender.
        entity.setSessionKey(fUuid);
        entity.setDisplayType(1);
        entity.setMsgType(1);
        entity.setReceiveId(fUuid);
        entity.setSendId(myuuid);
        entity.setSendStatus(0);
        entity.setStatus(1);
        DBInterface.instance().insertOrUpdateMessage(entity);
        // Only an existing session gets the new preview; sending to a contact with no session row
        // does not create one.
        SessionEntity sessionEntity = DBInterface.instance().getSession(fUuid);
        if (sessionEntity != null) {
            sessionEntity.setLatestMsgData(text);
            sessionEntity.setLatestMsgSendTime(time);
            sessionEntity.setSessionKey(fUuid);
            DBInterface.instance().insertOrUpdateSession(sessionEntity, false);
        }
        ChatMessage message = new ChatMessage();
        message.setSendTime(time);
        message.setTargetUuid(fUuid);
        message.setContent(text);
        message.setFromUuid(myuuid);
        ImManager.sendMessage2Remote(message, onSendMsg);

    }

    /**
     * Called with the sender uuid as targetUuid. For a sender missing from the user table, the
     * session listener is told at once and again after fetchRecentContanctSigle creates the rows;
     * failures there are only logged. A known sender's existing session gets the new preview, the
     * sender's name and avatar, and one more local unread; with no session row nothing changes.
     */
    final void updateSession(UserEntity fromUser, final String targetUuid, String content, String time) {
        if (fromUser == null) {
            LogWrapper.d("fetch local contact failed.");
            if (sessionListener != null) {
                sessionListener.onSession(targetUuid);
            }
            fetchRecentContanctSigle(targetUuid, content, time, new RecentContactCallBack() {
                @Override
                public void onSuccess(List<RecentContact> list) {
                    if (sessionListener != null) {
                        sessionListener.onSession(targetUuid);
                    }
                }

                @Override
                public void onFail() {
                    LogWrapper.d("Session onFail:");
                }
            });
        } else {
            LogWrapper.d("fetch local contact data: " + fromUser.getName());
            SessionEntity sessionEntity = DBInterface.instance().getSession(targetUuid);
            if (sessionEntity == null) {
                return;
            }
            sessionEntity.setAvatar(fromUser.getAvatar());
            sessionEntity.setName(fromUser.getName());
            sessionEntity.setLatestMsgData(content);
            sessionEntity.setLatestMsgSendTime(time);
            sessionEntity.setSessionKey(targetUuid);
            // Each push adds one, e.g. 3 becomes 4, until clearContactsUnread or
            // clearUnReadMessages resets it.
            sessionEntity.setLocalUnReadCount(sessionEntity.getLocalUnReadCount() + 1);
            DBInterface.instance().insertOrUpdateSession(sessionEntity, false);
        }
    }

    /**
     * 监听CHAT消息
     * 1、用来监听以及推送到im
     * 2、其他相应的处理比如负责session未读数量更新和聊天消息未读数量更新
     */
    final void setListener() {
        ChatManager.getInstance().setOnPomeloListener("onChat", new DataListener() {
            public void receiveData(DataEvent data) {
                JSONObject object = data.getMessage();
                try {
                    // The payload sits under body.payload and must hold from, msg, time and
                    // target; a missing key throws JSONException, which is caught below and drops
                    // the push.
                    JSONObject jsonObject = object.getJSONObject("body").getJSONObject("payload");
                    String fromuuid = jsonObject.getString("from");
                    String content = jsonObject.getString("msg");
                    String time = jsonObject.getString("time");
                    String targetUuid = jsonObject.getString("target");

                    // A push is processed if its time, content or sender differs from the previous
                    // accepted push: the same text from the same sender with a new time is kept,
                    // an exact repeat is ignored.
                    if (!lastTime.equals(time) || !lastContent.equals(content) || !lastTargetId.equals(fromuuid)) {
                        lastTime = time;
                        lastContent = TextUtils.isEmpty(content) ? "" : content;
                        lastTargetId = fromuuid;
                        currentTargetId = targetUuid;
                        // The message is stored and the session updated before any listener runs,
                        // so listeners that read the database see the new state.
                        saveMessage(targetUuid, fromuuid, content, time);
                        UserEntity fromUser = DBInterface.instance().getByContactUuid(fromuuid);
                        updateSession(fromUser, fromuuid, content, time);
                        // A push from an unknown sender reaches listeners only through the session
                        // listener calls in updateSession; the chat listener is used only once the
                        // sender's row exists locally.
                        if (fromUser != null) {
                            LogWrapper.d(fromUser.getName());
                            ImMessage message = new ImMessage();
                            message.setSendUuid(fromuuid);
                            message.setTargetUuid(targetUuid);
                            message.setSendTime(time);
                            message.setSelfUuid(myuuid);
                            message.setContent(content);
                            message.setAvatar(fromUser.getAvatar());
                            message.setName(fromUser.getName());
                            message.setSendStatus(1);
                            message.setRead(false);
                            if (chatListener != null) {
                                chatListener.onMessage(message);
                            }
                            if (sessionListener != null) {
                                sessionListener.onSession(fromuuid);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        ChatManager.getInstance().setOnPomeloListener("disconnect", new DataListener() {
            @Override
            public void receiveData(DataEvent data) {
                if (disConnectListener != null) {
                    disConnectListener.onDisConnect();
                }
            }
        });
    }

    public void createContacts(String targetUuid, final SimpleCallback listener) {
        // Returns without any request when either argument is null.
        if (targetUuid == null || listener == null) {
            return;
        }

        HTTPManager.instance().createContacts(myuuid, targetUuid, new HTTPManager.SimpleIMCallback<>(new HttpCallBack<UserDTO>() {

            @Override
            public void onSuccess(UserDTO userDTO) {
            }

            @Override
            public void onFailed() {
            }
        }, UserDTO.class));
    }


    public void deleteContacts(String targetUuid, final SimpleCallback listener) {
        // Returns without any request when either argument is null.
        if (targetUuid == null || listener == null) {
            return;
        }
        HTTPManager.instance().deleteContacts(myuuid, targetUuid, new HTTPManager.SimpleIMCallback<>(new HttpCallBack<ResponseMessage>() {

            @Override
            public void onSuccess(ResponseMessage responseMessage) {
                // A delivered response with any code other than 200 is still reported as failure.
                if (responseMessage.getCode() == 200) {
                    listener.onSuccess();
                } else {
                    listener.onFail();
                }
            }

            @Override
            public void onFailed() {
                listener.onFail();

            }
        }, ResponseMessage.class));
    }

    /**
     * 通过pomelo连接聊天服务器
     */
    public void login(LoginCallBack callBack) {
        // Connects with the instance's own uuid.
        login(this.myuuid, callBack);
    }

    /**
     * An empty uuid fails at once. A live connection for this instance's uuid succeeds at once
     * without reconnecting or registering handlers again. Otherwise the database helper is set up
     * for the given uuid and a connection is opened. The argument never changes the myuuid field,
     * so later requests on this instance keep the original id.
     */
    public void login(String myuuid, final LoginCallBack callBack) {
        if (TextUtils.isEmpty(myuuid)) {
            if (callBack != null) {
                callBack.onFail();
            }
        } else if (ChatManager.getInstance().isConnected() && myuuid.equals(this.myuuid)) {
            if (callBack != null) {
                callBack.onConnect();
            }
        } else if (!TextUtils.isEmpty(myuuid)) {
            DBInterface.instance().initDbHelp(ctx, myuuid);
            // connect to the chat server
            ChatManager.getInstance().initClient(myuuid, new ChatManager.OnConnetListener() {
                public void onFailed() {
                    if (callBack != null) {
                        callBack.onFail();
                    }
                }

                // Handlers are registered before any callback is told of the connection, so pushes
                // are handled by the time callers hear of it.
                public void onSuccess() {
                    setListener();
                    if (loginCallBack != null) {
                        loginCallBack.onConnect();
                    }
                    if (callBack != null) {
                        callBack.onConnect();
                    }
                }
            });
        } else {
            if (loginCallBack != null) {
                loginCallBack.onFail();
            }
            if (callBack != null) {
                callBack.onFail();
            }
        }
    }


    public interface SimpleCallback {
        void onSuccess();

        void onFail();
    }

    public void disconnect() {
        ChatManager.getInstance().disConnet();
    }

    /**
     * Treats the link as up only when ChatManager reports it connected and its client object
     * exists. Otherwise it logs in again with the own uuid and no per-call callback, so only the
     * stored loginCallBack hears of success.
     */
    public void checkStates() {
        if (ChatManager.getInstance().isConnected() && ChatManager.getInstance().mClient != null) {
            LogWrapper.d("The socket is connected.");
        } else {
            LogWrapper.d("The socket is disconnected.");
            LogWrapper.d("login again.");
            login(null);
        }

    }

    /**
     * 清空所有联系人未读数
     */
    public void clearUnReadMessages(String myUuid) {
        // 9999 is the row limit passed to the query; all counts are zeroed in memory and written
        // back in one batch.
        List<SessionEntity> entities = DBInterface.instance().loadAllSession(9999);
        if (entities != null) {
            for (SessionEntity sessionEntity : entities) {
                sessionEntity.setLocalUnReadCount(0);
                sessionEntity.setOfflineUnReadCount(0);
            }
            DBInterface.instance().batchInsertOrUpdateSession(entities);
            // The server is asked to clear too, with no callback, and only when the local list was
            // non-null; the argument fills the slot that clearContactsUnread fills with a contact
            // uuid.
            HTTPManager.instance().requestUpdateChatmsg(this.myuuid, myUuid, null);
        }
    }

    /**
     * 清空web服务器的未读数
     */
    public void clearWebUnRead(String myUuid) {
        // Sends the same server update as clearUnReadMessages without touching local sessions; the
        // result is ignored.
        HTTPManager.instance().requestUpdateChatmsg(this.myuuid, myUuid, new HttpCallBack<ResponseMessage>() {
            @Override
            public void onSuccess(ResponseMessage responseMessage) {
            }

            @Override
            public void onFailed() {
            }
        });
    }
}
