/*
 * Holds the visitor's state for one workgroup queue and sends the join and depart IQs to it.
 * joinQueue builds a JoinQueue IQ and waits for the reply; only then does it mark the visitor as
 * queued and not departed. departQueue sends a depart request only while that flag is set. The
 * departed flag is set from outside through setDeparted and cleared by joinQueue or
 * resetQueueState. Both flags are volatile because WorkGroupManager clears inQueue from Smack's
 * listener thread while callers read them on other threads.
 */
package com.quavenia.jivesoftware.smackx.workgroup.user;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smackx.workgroup.packet.DepartQueuePacket;

import java.util.List;
import java.util.Map;

/**
 * One workgroup (queue) of the customer-service server for the visitor: joining its queue with
 * the visitor's data, leaving it, and whether the server has already said the visitor left
 * (isDeparted(), setDeparted(boolean)); resetQueueState() forgets the queue state before a new
 * request.
 */
public class Workgroup {
    /**
     * Namespace of the join-queue IQ; WorkGroupManager also uses it to spot depart-queue messages.
     */
    public static final String NAMESPACE = "http://jabber.org/protocol/workgroup";

    private final String workgroupJid;
    private final XMPPConnection connection;
    private volatile boolean inQueue;
    private volatile boolean departed;

    Workgroup(String workgroupJid, XMPPConnection connection) {
        this.workgroupJid = workgroupJid;
        this.connection = connection;
    }

    public String getWorkgroupJid() {
        return workgroupJid;
    }

    public boolean isInQueue() {
        return inQueue;
    }

    /**
     * Package-private: WorkGroupManager clears it when the server reports that the visitor left
     * the queue.
     */
    void setInQueue(boolean inQueue) {
        this.inQueue = inQueue;
    }

    /**
     * Joins the queue and gives the server's answer (a result, or the robot's answer when a robot
     * takes the visitor).
     */
    public IQ joinQueue(Map<String, Object> attributes, String userId, int agentType, String channel, String extendData,
                String agentJidNode, String messageExtension, Map<String, String> visitorInfo,
                List<String> visitorTags, Map<String, String> visitorExtras)
            throws XMPPException, SmackException {
        JoinQueue join = new JoinQueue(attributes, userId, agentType, channel, extendData, agentJidNode,
                messageExtension, visitorInfo, visitorTags, visitorExtras);
        join.setType(IQ.Type.set);
        join.setTo(workgroupJid);
        // nextResultOrThrow blocks until the reply arrives and throws on an error reply or a
        // timeout; in that case neither flag below changes.
        IQ answer = connection.createPacketCollectorAndSend(join).nextResultOrThrow();
        // Flags change only after a successful reply, so a refused join leaves the earlier state
        // in place.
        inQueue = true;
        departed = false;
        return answer;
    }

    /**
     * Leaves the queue.
     */
    public void departQueue() throws XMPPException, SmackException {
        // Nothing is sent when the visitor is not known to be queued, which includes the state
        // after a depart-queue message from the server.
        if (!inQueue) {
            return;
        }
        DepartQueuePacket depart = new DepartQueuePacket(workgroupJid);
        connection.createPacketCollectorAndSend(depart).nextResultOrThrow();
        // If the depart request throws, this line is not reached and inQueue stays true, so a
        // later call sends the request again.
        inQueue = false;
    }

    public boolean isDeparted() {
        return departed;
    }

    public void setDeparted(boolean departed) {
        this.departed = departed;
    }

    /**
     * Clears both flags without telling the server.
     */
    public void resetQueueState() {
        inQueue = false;
        departed = false;
    }

    /**
     * {@code <join-queue xmlns='http://jabber.org/protocol/workgroup'>} with the queue
     * notifications asked for and the visitor's data.
     */
    static class JoinQueue extends IQ {
        private final Map<String, Object> attributes;
        private final String userId;
        private final int agentType;
        private final String channel;
        private final String extendData;
        private final String agentJidNode;
        private final String messageExtension;
        private final Map<String, String> visitorInfo;
        private final List<String> visitorTags;
        private final Map<String, String> visitorExtras;

        JoinQueue(Map<String, Object> attributes, String userId, int agentType, String channel, String extendData,
                  String agentJidNode, String messageExtension, Map<String, String> visitorInfo,
                  List<String> visitorTags, Map<String, String> visitorExtras) {
            super("join-queue", NAMESPACE);
            this.attributes = attributes;
            this.userId = userId;
            this.agentType = agentType;
            this.channel = channel;
            this.extendData = extendData;
            this.agentJidNode = agentJidNode;
            this.messageExtension = messageExtension;
            this.visitorInfo = visitorInfo;
            this.visitorTags = visitorTags;
            this.visitorExtras = visitorExtras;
        }

        @Override
        protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
            // Closes the join-queue start tag. The children follow in a fixed order:
            // queue-notifications, user, agentType, channel, extendData, agentJidNode,
            // messageExtension, metadata, then tags.
            xml.rightAngleBracket();
            xml.emptyElement("queue-notifications");
            // optElement leaves out a child whose value is null. agentType is always written; for
            // example, 2 becomes <agentType>2</agentType>.
            xml.optElement("user", userId);
            xml.element("agentType", String.valueOf(agentType));
            xml.optElement("channel", channel);
            xml.optElement("extendData", extendData);
            xml.optElement("agentJidNode", agentJidNode);
            xml.optElement("messageExtension", messageExtension);
            // metadata is always written, and it is empty when all three maps are null or empty.
            // Entries from attributes, visitorInfo and visitorExtras appear in that order, and a
            // key present in two maps is sent twice.
            xml.halfOpenElement("metadata").rightAngleBracket();
            if (attributes != null) {
                for (Map.Entry<String, Object> attribute : attributes.entrySet()) {
                    appendValue(xml, attribute.getKey(), attribute.getValue());
                }
            }
            if (visitorInfo != null) {
                for (Map.Entry<String, String> info : visitorInfo.entrySet()) {
                    appendValue(xml, info.getKey(), info.getValue());
                }
            }
            if (visitorExtras != null) {
                for (Map.Entry<String, String> extra : visitorExtras.entrySet()) {
                    appendValue(xml, extra.getKey(), extra.getValue());
                }
            }
            xml.closeElement("metadata");
            // tags is left out entirely for a null or empty list.
            if (visitorTags != null && !visitorTags.isEmpty()) {
                xml.halfOpenElement("tags").rightAngleBracket();
                for (String tag : visitorTags) {
                    xml.element("tag", tag);
                }
                xml.closeElement("tags");
            }
            return xml;
        }

        private static void appendValue(IQChildElementXmlStringBuilder xml, String name, Object value) {
            // An entry with a null key or value is dropped instead of being written as an empty
            // value.
            if (name == null || value == null) {
                return;
            }
            xml.halfOpenElement("value").attribute("name", name).rightAngleBracket();
            // Any value type is written through String.valueOf and escaped, so {count=3} becomes
            // <value name='count'>3</value>.
            xml.escape(String.valueOf(value));
            xml.closeElement("value");
        }
    }
}
