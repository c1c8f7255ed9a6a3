/*
 * Per connection, tracks the visitor's Workgroup objects and turns incoming workgroup messages
 * into listener calls. One async stanza listener, added when the manager is created, sends every
 * Message to handleMessage. handleMessage checks for a queue departure, then a queue position
 * update, then a room invitation, and stops at the first match, so one message yields at most one
 * kind of event. Workgroup objects are cached by JID, so the inQueue flag that a departure message
 * clears is the one held by the object callers got from getWorkgroup.
 */
package com.quavenia.jivesoftware.smackx.workgroup.user;

import com.quavenia.jivesoftware.smackx.workgroup.WorkgroupInvitation;
import com.quavenia.jivesoftware.smackx.workgroup.WorkgroupInvitationListener;
import com.quavenia.jivesoftware.smackx.workgroup.packet.SuborgIdExtension;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smackx.muc.packet.MUCUser;
import org.jivesoftware.smackx.workgroup.MetaData;
import org.jivesoftware.smackx.workgroup.packet.QueueUpdate;
import org.jivesoftware.smackx.workgroup.packet.SessionID;
import org.jxmpp.util.XmppStringUtils;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The visitor's workgroups on one connection (getWorkgroup(jid) gives one), and what they send:
 * queue positions, leaving the queue, and invitations into a session room. getInstanceFor(connection)
 * gives the manager of a connection.
 */
public class WorkGroupManager {
    /**
     * Guarded by the synchronized getInstanceFor, since WeakHashMap is not thread-safe.
     */
    private static final Map<XMPPConnection, WorkGroupManager> managers = new WeakHashMap<XMPPConnection, WorkGroupManager>();

    private final XMPPConnection connection;
    private final Map<String, Workgroup> workgroups = new ConcurrentHashMap<String, Workgroup>();
    /**
     * Copy-on-write lists let handleMessage iterate on Smack's threads while listeners are added
     * or removed; each loop sees a snapshot.
     */
    private final List<WorkgroupInvitationListener> invitationListeners = new CopyOnWriteArrayList<WorkgroupInvitationListener>();
    private final List<WorkGroupQueueListener> queueListeners = new CopyOnWriteArrayList<WorkGroupQueueListener>();

    public static synchronized WorkGroupManager getInstanceFor(XMPPConnection connection) {
        WorkGroupManager manager = managers.get(connection);
        if (manager == null) {
            manager = new WorkGroupManager(connection);
            managers.put(connection, manager);
        }
        return manager;
    }

    private WorkGroupManager(XMPPConnection connection) {
        this.connection = connection;
        // Registered once per manager, and getInstanceFor keeps one manager per connection, so
        // each message is handled once.
        connection.addAsyncStanzaListener(new StanzaListener() {
            @Override
            public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
                // The StanzaTypeFilter lets only Message stanzas through, so this cast holds.
                handleMessage((Message) packet);
            }
        }, new StanzaTypeFilter(Message.class));
    }

    /**
     * Repeat calls for the same JID return the same object. Only workgroups fetched here can have
     * their inQueue flag cleared by a departure message.
     */
    public Workgroup getWorkgroup(String workgroupJid) {
        Workgroup workgroup = workgroups.get(workgroupJid);
        if (workgroup == null) {
            workgroup = new Workgroup(workgroupJid, connection);
            workgroups.put(workgroupJid, workgroup);
        }
        return workgroup;
    }

    public void addInvitationListener(WorkgroupInvitationListener listener) {
        if (listener != null && !invitationListeners.contains(listener)) {
            invitationListeners.add(listener);
        }
    }

    public void removeInvitationListener(WorkgroupInvitationListener listener) {
        invitationListeners.remove(listener);
    }

    public void addQueueListener(WorkGroupQueueListener listener) {
        if (listener != null && !queueListeners.contains(listener)) {
            queueListeners.add(listener);
        }
    }

    public void removeQueueListener(WorkGroupQueueListener listener) {
        queueListeners.remove(listener);
    }

    private void handleMessage(Message message) {
        // The resource part is dropped so the sender matches the bare JIDs used as workgroup keys;
        // for example, queue@host/desk becomes queue@host.
        String from = XmppStringUtils.parseBareJid(message.getFrom());
        if (message.getExtension("depart-queue", Workgroup.NAMESPACE) != null) {
            Workgroup workgroup = workgroups.get(from);
            if (workgroup != null) {
                workgroup.setInQueue(false);
            }
            // Listeners are told of the departure even when no Workgroup was created for the
            // sender.
            for (WorkGroupQueueListener listener : queueListeners) {
                listener.departedQueue(from);
            }
            return;
        }
        ExtensionElement queueStatus = message.getExtension(QueueUpdate.ELEMENT_NAME, QueueUpdate.NAMESPACE);
        if (queueStatus instanceof QueueUpdate) {
            QueueUpdate update = (QueueUpdate) queueStatus;
            for (WorkGroupQueueListener listener : queueListeners) {
                // The position is passed as the state argument, and the remaining time goes out as
                // text; for example, 90 becomes "90".
                listener.queuePositionUpdated(from, update.getPosition(), String.valueOf(update.getRemaingTime()));
            }
            return;
        }
        // Past this point the message must be a MUC invitation with a sender; any other message
        // ends here without an event.
        MUCUser mucUser = MUCUser.from(message);
        MUCUser.Invite invite = mucUser != null ? mucUser.getInvite() : null;
        if (invite == null || invite.getFrom() == null) {
            return;
        }
        // The workgroup comes from the invitation's sender. The message itself comes from the
        // room, and its sender is passed as the room name below.
        String workgroupJid = XmppStringUtils.parseBareJid(invite.getFrom());
        String sessionId = null;
        ExtensionElement session = message.getExtension(SessionID.ELEMENT_NAME, SessionID.NAMESPACE);
        // The instanceof checks guard against a generic element, which Smack produces when no
        // provider is registered for that element; in that case the value stays null.
        if (session instanceof SessionID) {
            sessionId = ((SessionID) session).getSessionID();
        }
        Map<String, List<String>> metaData = null;
        ExtensionElement meta = message.getExtension(MetaData.ELEMENT_NAME, MetaData.NAMESPACE);
        if (meta instanceof MetaData) {
            metaData = ((MetaData) meta).getMetaData();
        }
        String suborgId = null;
        ExtensionElement suborg = message.getExtension(SuborgIdExtension.ELEMENT, SuborgIdExtension.NAMESPACE);
        if (suborg instanceof SuborgIdExtension) {
            suborgId = ((SuborgIdExtension) suborg).getSuborgId();
        }
        String type = null;
        // The kind of invitation is the first value under the metadata key type; for example,
        // type=[recall] gives "recall". A missing or empty list leaves it null.
        if (metaData != null && metaData.get("type") != null && !metaData.get("type").isEmpty()) {
            type = metaData.get("type").get(0);
        }
        // The invitee is the connection's own JID, and every listener gets the same invitation
        // object.
        WorkgroupInvitation invitation = new WorkgroupInvitation(connection.getUser(), message.getFrom(),
                workgroupJid, sessionId, message.getBody(), invite.getFrom(), metaData, suborgId, type);
        for (WorkgroupInvitationListener listener : invitationListeners) {
            listener.invitationReceived(invitation);
        }
    }
}
