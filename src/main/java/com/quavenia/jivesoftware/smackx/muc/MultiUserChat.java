/*
 * Wraps one Smack multi-user chat room: room calls pass straight through, and Smack's participant
 * and user status callbacks become MemberStatusListener and SessionControlListener calls. Each
 * caller listener gets its own Smack adapter, which is kept in a map keyed by that listener, so
 * removal can find the exact adapter that was registered with Smack. MultiUserChatManager creates
 * these objects through the package-private constructor and keeps one per room JID, so these maps
 * stay with a single wrapper.
 */
package com.quavenia.jivesoftware.smackx.muc;

import com.quavenia.im.callback.MemberStatusListener;
import com.quavenia.im.callback.SessionControlListener;

import org.jivesoftware.smack.PresenceListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.DefaultParticipantStatusListener;
import org.jivesoftware.smackx.muc.DefaultUserStatusListener;
import org.jivesoftware.smackx.muc.ParticipantStatusListener;
import org.jivesoftware.smackx.muc.UserStatusListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A session room, over Smack's MultiUserChat; it adds and removes the listeners of the other
 * members (MemberStatusListener) and of what is done to the visitor (SessionControlListener).
 */
public class MultiUserChat {
    /**
     * The wrapped Smack room; every method here ends up on it, and every adapter is registered
     * with it.
     */
    private final org.jivesoftware.smackx.muc.MultiUserChat chat;
    /**
     * Maps each caller listener to the Smack adapter made for it. Callers hold the key and Smack
     * holds the value, so both are needed to undo an add.
     */
    private final Map<MemberStatusListener, ParticipantStatusListener> memberListeners =
            new ConcurrentHashMap<MemberStatusListener, ParticipantStatusListener>();
    /**
     * The same mapping for events aimed at the visitor (kicked or banned), with UserStatusListener
     * adapters.
     */
    private final Map<SessionControlListener, UserStatusListener> controlListeners =
            new ConcurrentHashMap<SessionControlListener, UserStatusListener>();

    MultiUserChat(org.jivesoftware.smackx.muc.MultiUserChat chat) {
        this.chat = chat;
    }

    public String getRoom() {
        return chat.getRoom();
    }

    public boolean isJoined() {
        return chat.isJoined();
    }

    public void join(String nickname) throws SmackException.NoResponseException, XMPPException.XMPPErrorException,
            SmackException.NotConnectedException {
        chat.join(nickname);
    }

    public void leave() throws SmackException.NotConnectedException {
        chat.leave();
    }

    public int getOccupantsCount() {
        return chat.getOccupantsCount();
    }

    public void sendMessage(Message message) throws SmackException.NotConnectedException {
        chat.sendMessage(message);
    }

    public boolean addParticipantListener(PresenceListener listener) {
        return chat.addParticipantListener(listener);
    }

    public boolean removeParticipantListener(PresenceListener listener) {
        return chat.removeParticipantListener(listener);
    }

    public void addMemberStatusListener(final MemberStatusListener listener) {
        // ConcurrentHashMap rejects null keys, so null is dropped here instead of throwing. A
        // listener already present is skipped, so Smack never gets two adapters for one caller
        // listener, which would deliver every event twice.
        if (listener == null || memberListeners.containsKey(listener)) {
            return;
        }
        ParticipantStatusListener participantListener = new DefaultParticipantStatusListener() {
            @Override
            public void joined(String participant) {
                // The occupant's presence is looked up when the join is reported, so the listener
                // gets the presence Smack holds at that moment.
                listener.memberJoined(participant, chat.getOccupantPresence(participant));
            }

            @Override
            public void left(String participant) {
                listener.memberLeft(participant);
            }

            @Override
            public void kicked(String participant, String actor, String reason) {
                listener.memberKicked(participant, actor, reason);
            }

            @Override
            public void nicknameChanged(String participant, String newNickname) {
                // A nickname change is passed on as an update that carries the participant address
                // and the new nickname.
                listener.memberUpdated(participant, newNickname);
            }

            @Override
            public void banned(String participant, String actor, String reason) {
                listener.memberBanned(participant, actor, reason);
            }
        };
        // The map entry is what removeMemberStatusListener uses to find this adapter; without it
        // the adapter could never be unregistered from Smack.
        memberListeners.put(listener, participantListener);
        chat.addParticipantStatusListener(participantListener);
    }

    public void removeMemberStatusListener(MemberStatusListener listener) {
        // Null is checked first because ConcurrentHashMap.remove(null) throws. An unknown listener
        // yields null, and then nothing is unregistered.
        ParticipantStatusListener participantListener = listener == null ? null : memberListeners.remove(listener);
        if (participantListener != null) {
            chat.removeParticipantStatusListener(participantListener);
        }
    }

    public void addSessionControlListener(final SessionControlListener listener) {
        if (listener == null || controlListeners.containsKey(listener)) {
            return;
        }
        UserStatusListener userListener = new DefaultUserStatusListener() {
            @Override
            public void kicked(String actor, String reason) {
                // Smack's user callbacks carry no room, so the room address of the wrapped chat is
                // added for the listener.
                listener.kicked(chat.getRoom(), actor, reason);
            }

            @Override
            public void banned(String actor, String reason) {
                listener.banned(chat.getRoom(), actor, reason);
            }
        };
        // As with member listeners, the map keeps the adapter so removeSessionControlListener can
        // unregister it.
        controlListeners.put(listener, userListener);
        chat.addUserStatusListener(userListener);
    }

    public void removeSessionControlListener(SessionControlListener listener) {
        UserStatusListener userListener = listener == null ? null : controlListeners.remove(listener);
        if (userListener != null) {
            chat.removeUserStatusListener(userListener);
        }
    }
}
