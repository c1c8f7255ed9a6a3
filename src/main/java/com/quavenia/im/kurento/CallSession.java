/*
 * Represents one call with a remote peer, identified by room id and JID, and sends its signalling
 * IQs through JXKurentoManager.sendPacket. Sessions come from create, for calls this side starts,
 * or from fromIq, for calls received. The incoming flag each one sets decides whether CallManager
 * later sends an invite or an accept. Invite and accept are guarded by the sent flag so only the
 * first successful one goes out, while reject, hangup and ICE sends have no such guard. Every send
 * method locks on the session, so sends on one session never overlap.
 */
package com.quavenia.im.kurento;

import com.quavenia.im.chat.common.factory.JXEntityFactory;
import com.quavenia.im.exception.JXException;
import com.quavenia.im.kurento.packet.KurentoIQ;
import com.quavenia.im.util.JIDUtil;
import com.quavenia.im.util.log.JXLog;

import java.util.List;

import org.webrtc.IceCandidate;

public class CallSession {

    /**
     * Set by callers after creation; CallManager enables video only when it equals "video".
     */
    public String mediaType;
    private boolean incoming = true;
    /**
     * Read once from the current user when the object is built.
     */
    public String localJid = JXEntityFactory.getInstance().getCurrentUser().getJid();
    public String remoteJid;
    public String roomId;

    /**
     * Becomes true only after an invite or accept is sent without an exception;
     * JXKurentoManager.startPendingCall also reads it.
     */
    public boolean sent = false;

    /**
     * create uses this constructor, so a session built from a room id and caller JID reports
     * incoming true.
     */
    private CallSession(String roomId, String caller) {
        this.roomId = roomId;
        this.remoteJid = caller;
        incoming = true;
    }

    public static CallSession create(String sessionId, String caller) {
        return new CallSession(sessionId, caller);
    }

    private KurentoIQ buildByeIq() {

        KurentoIQ iq = KurentoIQ.createStop("bye", this.roomId);
        iq.setTo(this.remoteJid);
        return iq;
    }

    private KurentoIQ buildRejectIq() {

        KurentoIQ iq = KurentoIQ.createStop("rejected", this.roomId);
        iq.setTo(this.remoteJid);
        return iq;
    }

    public void sendInvite(String sdpis) {
        synchronized (this) {
            // Once an invite or accept has gone out, repeat calls are ignored; a failed send
            // leaves sent false so another try can follow.
            if (sent) {
                return;
            }

            try {
                KurentoIQ kmsg = buildInviteIq(sdpis);
                if (kmsg != null) {
                    JXKurentoManager.getInstance().sendPacket(kmsg);
                    this.sent = true;
                    JXLog.debug(kmsg.toString());
                }
            } catch (Exception e) {
                JXLog.debug("[CallSession.sendInvite] exception", e);
            }
        }
    }

    public boolean isIncoming() {
        return incoming;
    }

    public void reject() {
        JXLog.debug("[CallSession.reject]session reject......");
        synchronized (this) {

            // Not guarded by sent: a reject goes out every time this is called, and a timeout only
            // prints its trace.
            KurentoIQ kmsg = buildRejectIq();
            try {
                JXKurentoManager.getInstance().sendPacket(kmsg);
            } catch (JXException e) {
                e.printStackTrace();
            }
            JXLog.debug(kmsg.toString());

        }
    }

    public static CallSession fromIq(KurentoIQ kmsg) {
        return new CallSession(kmsg);
    }

    private KurentoIQ buildAcceptIq(String sdpis) {

        KurentoIQ iq = KurentoIQ.createAccept(sdpis, this.roomId);
        iq.setTo(this.remoteJid);
        return iq;
    }

    public void accept(String sdpis) {
        synchronized (this) {
            if (sent) {
                return;
            }

            try {
                KurentoIQ kmsg = buildAcceptIq(sdpis);

                if (kmsg != null) {
                    JXKurentoManager.getInstance().sendPacket(kmsg);
                    this.sent = true;
                    JXLog.debug(kmsg.toString());
                }
            } catch (Exception e) {
                JXLog.debug("[CallSession.sendAccept] exception ", e);
            }

        }

    }

    private CallSession(KurentoIQ kmsg) {
        this.roomId = kmsg.getRoom();
        this.remoteJid = JIDUtil.parseBareJid(kmsg.getFrom());
        // A session built from a received IQ reports incoming false, so CallManager sends an
        // accept rather than an invite.
        incoming = false;
    }

    private KurentoIQ buildInviteIq(String sdpis) {

        KurentoIQ iq = KurentoIQ.createCall(sdpis, this.roomId);
        iq.setTo(this.remoteJid);
        return iq;
    }

    public String getLocalSdp() {

        // Always returns null; no SDP is kept on the session.
        return null;
    }

    public void hangup() {
        JXLog.debug("session hangup......");
        synchronized (this) {
            KurentoIQ kmsg = buildByeIq();
            try {
                JXKurentoManager.getInstance().sendPacket(kmsg);
            } catch (JXException e) {
                e.printStackTrace();
            }
            JXLog.debug(kmsg.toString());
        }
    }

    public void sendIceCandidates(List<IceCandidate> candidates) {
        synchronized (this) {

            try {
                // One IQ per candidate, in list order; because the loop sits inside the try, an
                // exception skips the remaining candidates.
                for (IceCandidate candidate : candidates) {
                    KurentoIQ kmsg = buildIceIq(candidate);
                    if (kmsg != null) {
                        JXKurentoManager.getInstance().sendPacket(kmsg);
                        JXLog.debug(kmsg.toString());

                    }
                }
            } catch (Exception e) {
                JXLog.debug("[CallSession.sendIce] exception", e);
            }

        }
    }

    private KurentoIQ buildIceIq(IceCandidate candidate) {

        KurentoIQ iq = KurentoIQ.createIceCandidate(candidate.sdp, candidate.sdpMLineIndex, candidate.sdpMid);
        iq.setTo(this.remoteJid);
        return iq;
    }

}
