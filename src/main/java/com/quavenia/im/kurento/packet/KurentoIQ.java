/*
 * Models the kurento signalling IQ in namespace jx:call:kurento, which has one event attribute
 * plus optional sdp, room, reason, candidate, sdpMLineIndex and sdpMid children. The static
 * factories fill the fields each outgoing event needs and return an IQ of type set.
 * getIQChildElementBuilder writes only the fields that are non-null. KurentoIQProvider reads the
 * same layout back into an instance through the setters, so the tag names here and there must stay
 * in step.
 */
package com.quavenia.im.kurento.packet;

import org.jivesoftware.smack.packet.IQ;

/**
 * 对接 Kurento 的 IQ
 * @exclude
 */
public class KurentoIQ extends IQ {

    /**
     * Written as the event attribute, and the provider reads it back from that attribute; the
     * factories pair each event value with its own set of filled fields.
     */
    private String event;
    private String reason;
    private String sdp;
    private String room;
    private String candidate;
    /**
     * Boxed so that null means absent: a null index is left out of the XML rather than being sent
     * as 0.
     */
    private Integer sdpMLineIndex;
    private String sdpMid;

    public static final String ON_ICE_CANDIDATE = "onIceCandidate";

    public static final String INCOMING_CALL = "incomingCall";

    public static final String START_COMMUNICATION = "startCommunication";

    public static final String STOP_COMMUNICATION = "stopCommunication";

    public static final String ICE_CANDIDATE = "iceCandidate";

    public static final String BUSY = "busy";

    public static final String REJECTED = "rejected";

    /**
     * 找不到对端
     */
    public static final String NOT_FOUND = "notfound";
    /**
     * 对端断开
     */
    public static final String DISCONNECTED = "disconnected";

    public static final String BYE = "bye";

    public static final String ELEMENT = "kurento";

    public static final String NAMESPACE = "jx:call:kurento";

    public static final String CALL = "call";

    public static final String ACCEPT = "accept";

    public static final String STOP = "stop";

    /**
     * Every instance starts as type set, including those the provider builds when parsing; a
     * caller that needs another type must change it after construction.
     */
    public KurentoIQ() {
        super(ELEMENT, NAMESPACE);
        setType(Type.set);
    }

    /**
     * Carries one ICE candidate with no sdp or room; for example createIceCandidate(c, 0, "audio")
     * yields event onIceCandidate with candidate, sdpMLineIndex 0 and sdpMid audio children.
     */
    public static KurentoIQ createIceCandidate(String candidate, Integer sdpMLineIndex, String sdpMid) {
        KurentoIQ kurentoIQ = new KurentoIQ();
        kurentoIQ.setEvent(ON_ICE_CANDIDATE);
        kurentoIQ.setCandidate(candidate);
        kurentoIQ.setSdpMLineIndex(sdpMLineIndex);
        kurentoIQ.setSdpMid(sdpMid);
        return kurentoIQ;
    }

    /**
     * Accept and call differ only in the event value; both carry the local sdp and the room name.
     */
    public static KurentoIQ createAccept(String sdp, String room) {
        KurentoIQ kurentoIQ = new KurentoIQ();
        kurentoIQ.setEvent(ACCEPT);
        kurentoIQ.setSdp(sdp);
        kurentoIQ.setRoom(room);
        return kurentoIQ;
    }

    public static KurentoIQ createCall(String sdp, String room) {
        KurentoIQ kurentoIQ = new KurentoIQ();
        kurentoIQ.setEvent(CALL);
        kurentoIQ.setSdp(sdp);
        kurentoIQ.setRoom(room);
        return kurentoIQ;
    }

    /**
     * Stop carries a reason and the room but no sdp.
     */
    public static KurentoIQ createStop(String reason, String room) {
        KurentoIQ kurentoIQ = new KurentoIQ();
        kurentoIQ.setEvent(STOP);
        kurentoIQ.setReason(reason);
        kurentoIQ.setRoom(room);
        return kurentoIQ;
    }

    public void setCandidate(String candidate) {
        this.candidate = candidate;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public void setSdp(String sdp) {
        this.sdp = sdp;
    }

    public void setSdpMid(String sdpMid) {
        this.sdpMid = sdpMid;
    }

    public String getCandidate() {
        return candidate;
    }

    public String getEvent() {
        return event;
    }

    public String getReason() {
        return reason;
    }

    public String getRoom() {
        return room;
    }

    public String getSdp() {
        return sdp;
    }

    public Integer getSdpMLineIndex() {
        return sdpMLineIndex;
    }

    public String getSdpMid() {
        return sdpMid;
    }

    public void setSdpMLineIndex(Integer sdpMLineIndex) {
        this.sdpMLineIndex = sdpMLineIndex;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // The event goes out as an attribute of the kurento element. rightAngleBracket() must close the opening
        // tag before any child element is written, so the attribute has to come first.
        xml.attribute("event", event);
        xml.rightAngleBracket();
        // Children are written in a fixed order, each only when non-null; the provider accepts
        // them in any order.
        if (sdp != null) {
            xml.element("sdp", sdp);
        }
        if (room != null) {
            xml.element("room", room);
        }
        if (reason != null) {
            xml.element("reason", reason);
        }
        if (candidate != null) {
            xml.element("candidate", candidate);
        }
        if (sdpMLineIndex != null) {
            // Sent as decimal text, which the provider turns back into an Integer with
            // Integer.parseInt.
            xml.element("sdpMLineIndex", String.valueOf(sdpMLineIndex));
        }
        if (sdpMid != null) {
            xml.element("sdpMid", sdpMid);
        }
        return xml;
    }
}
