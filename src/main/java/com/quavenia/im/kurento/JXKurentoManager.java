/*
 * Owns the signalling side of calls over an XMPP connection: init registers an IQ handler and
 * provider for the "kurento" element in namespace "jx:call:kurento", and processKurentoIQ turns
 * received events into CallManager actions and listener notifications. currentSession is the one
 * call it tracks; startCall, startVideoCall and handleIncomingCall set it, and it is cleared when
 * the call stops, is rejected or is hung up. Outgoing IQs go through sendPacket, which blocks for
 * the reply, so reject and hangup run on new threads, while camera, speaker, audio and renderer
 * changes are posted to the main looper.
 */
package com.quavenia.im.kurento;

import android.content.Context;
import android.os.Handler;

import com.quavenia.im.chat.common.config.Server;
import com.quavenia.im.chat.manager.JXConfigManager;
import com.quavenia.im.exception.JXException;
import com.quavenia.im.kurento.listener.JXCallListener;
import com.quavenia.im.kurento.listener.JXIncommingCallListener;
import com.quavenia.im.kurento.packet.KurentoIQ;
import com.quavenia.im.kurento.provider.KurentoIQProvider;
import com.quavenia.im.util.log.JXLog;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.iqrequest.AbstractIqRequestHandler;
import org.jivesoftware.smack.iqrequest.IQRequestHandler;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.disco.ServiceDiscoveryManager;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.IceCandidate;
import org.webrtc.SurfaceViewRenderer;

public class JXKurentoManager {
    private static JXKurentoManager instance;
    private IQRequestHandler iqHandler;
    private Handler uiHandler;
    private Context context;
    /**
     * Compared by identity with CallManager's session before remote SDP or ICE is forwarded, so
     * messages for a call that is no longer bound are dropped.
     */
    public CallSession currentSession;

    public static synchronized JXKurentoManager getInstance() {
        if (instance == null) {
            instance = new JXKurentoManager();
        }
        return instance;
    }

    /**
     * Listeners get state 4 only if a call was tracked; CallManager is ended in every case.
     */
    public void resetCall() {
        if (currentSession != null) {
            notifyStateChanged(4);
        }
        CallManager.getInstance().endCall();
        currentSession = null;
    }

    public void rejectCall() {
        // The session is captured first so the background thread rejects that call even if
        // currentSession changes meanwhile.
        final CallSession session = currentSession;
        if (session != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    session.reject();
                    // Cleanup happens only if no other call replaced this one while the reject was
                    // being sent.
                    if (currentSession == session) {
                        CallManager.getInstance().endCall();
                        currentSession = null;
                    }
                }
            }).start();

        }
    }

    public void startPendingCall() {
        if (uiHandler == null) {
            JXLog.warn("startPendingCall mUIHandler is null");
            return;
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                CallSession session = currentSession;
                if (session == null) {
                    return;
                }
                // Acts only while the session has not yet sent its invite or accept; after that
                // the call is left alone.
                if (!session.sent) {
                    CallManager.getInstance().hangupIfCurrent(currentSession);
                }
            }
        });
    }

    public void switchCamera() {
        if (uiHandler == null) {
            JXLog.warn("switchCamera mUIHandler is null");
            return;
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                CallManager.getInstance().switchCamera();
            }
        });
    }


    public void hangupCall() {
        // Uses CallManager's bound session, not currentSession; the bye is sent on a new thread
        // while local teardown happens at once, so the caller does not wait for the reply.
        CallSession session = CallManager.getInstance().getSession();
        if (session != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    session.hangup();

                }
            }).start();
            CallManager.getInstance().endCall();
            currentSession = null;

        }
        // State 4 is sent even when no call was bound.
        notifyStateChanged(4);
    }

    private XMPPConnection connection;

    public void init(XMPPConnection connection, Context ctx) {
        this.context = ctx;
        this.connection = connection;
        // Catches set-type IQs for this element and namespace; the provider registered below makes
        // each one arrive as a KurentoIQ for processKurentoIQ.
        iqHandler = new AbstractIqRequestHandler(
                "kurento",
                "jx:call:kurento", IQ.Type.set, IQRequestHandler.Mode.async) {

            @Override
            public IQ handleIQRequest(IQ iq) {
                return processKurentoIQ((KurentoIQ) iq);
            }
        };
        this.connection.registerIQRequestHandler(iqHandler);
        ProviderManager.addIQProvider("kurento", "jx:call:kurento",
                new KurentoIQProvider());
        setFeatureSupported(connection, true);
        // Built from the main looper, so posted runnables run on the UI thread; every posting
        // method drops its request with a warning until init has run.
        uiHandler = new Handler(ctx.getMainLooper());
    }

    // Listeners

    private List<JXCallListener> callListeners = new ArrayList<>();

    public void removeCallListener(JXCallListener l) {
        if (l != null) {
            callListeners.remove(l);
        }
    }

    public void notifyError(int type) {
        // Type 10 ends the call before listeners hear of it; every other type only notifies.
        if (type == 10) {
            CallManager.getInstance().endCall();
            currentSession = null;
        }

        for (JXCallListener l : callListeners) {
            l.onError(type);
        }
    }


    /**
     * Enables or disables the kurento call feature for the connection.
     *
     * @param connection The XMPPConnection to enable or disable this feature for.
     * @param enabled    If true, the feature will be enabled. If false, the feature will be disabled.
     */
    public static synchronized void setFeatureSupported(XMPPConnection connection, boolean enabled) {
        // Returns early when the feature's presence already matches enabled.
        if (ServiceDiscoveryManager.getInstanceFor(connection).includesFeature("jx:call:kurento") == enabled)
            return;
        if (enabled)
            ServiceDiscoveryManager.getInstanceFor(connection).addFeature("jx:call:kurento");
        else
            ServiceDiscoveryManager.getInstanceFor(connection).removeFeature("jx:call:kurento");
    }

    public void enableSpeaker(final boolean enable) {
        if (uiHandler == null) {
            JXLog.warn("enableSpeaker mUIHandler is null");
            return;
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                CallManager.getInstance().enableSpeaker(enable);
            }
        });
    }


    private IQ processKurentoIQ(KurentoIQ kmsg) {
        String event = kmsg.getEvent();

        JXLog.debug("[KurentoManager.processKurentoIQ] get event = " + event);

        // Unknown events keep id -1 and fall to the default branch, which answers with a
        // bad_request error.
        int eventId = -1;
        switch (event) {
            case "incomingCall":
                eventId = 0;
                break;

            case "startCommunication":
                eventId = 1;
                break;

            case "stopCommunication":
                eventId = 2;
                break;

            case "iceCandidate":
                eventId = 3;
                break;
        }

        switch (eventId) {
            case 0:

                // Busy: the new caller gets a reject from a throwaway session built from the IQ,
                // and the current call is untouched.
                if (currentSession != null) {

                    JXLog.debug("[KurentoManager.processKurentoIQ] incomming call room = "
                            + kmsg.getRoom()
                            + " , but current call with room = " + currentSession.roomId
                            + " , reject it.");

                    CallSession s = CallSession.fromIq(kmsg);
                    s.reject();

                } else {

                    String sessionId = kmsg.getRoom();

                    // The fixed fallback nickname is used only when no listener is set; a listener
                    // that returns null passes null on.
                    if (incomingCallListener != null) {
                        String nickname = incomingCallListener.onIncomingCall(sessionId);
                        JXLog.debug("[KurentoManager.processKurentoIQ] in comming call ,sessionid = " + sessionId + " , agent nickname = " + nickname);
                        handleIncomingCall(kmsg, nickname);
                    } else {
                        handleIncomingCall(kmsg, "客服");
                    }

                }

                break;

            case 1:

                CallSession s = CallManager.getInstance().getSession();

                // Remote SDP is applied only when CallManager is bound to the tracked call; it
                // then reaches the handler as the remote answer, and listeners get state 3.
                if (s == currentSession) {
                    CallManager.getInstance().sendSdp(kmsg.getSdp());
                    notifyStateChanged(3);
                }

                break;

            case 2:
                CallSession session = currentSession;

                // A stop for another room is only logged. Reason "rejected" gives state 1 and
                // "bye" gives state 2; any other reason sends no state, yet the call is still
                // ended.
                if (session != null && session.roomId.equals(kmsg.getRoom())) {

                    if (kmsg.getReason().equals("rejected")) {
                        notifyStateChanged(1);
                    } else if (kmsg.getReason().equals("bye")) {
                        notifyStateChanged(2);
                    }

                    CallManager.getInstance().endCall();

                    currentSession = null;
                } else {
                    JXLog.debug("[KurentoManager.processKurentoIQ] get stop from room = " + kmsg.getRoom());
                }

                break;

            case 3:
                if (CallManager.getInstance().getSession() == currentSession) {

                    // The WebRTC constructor order is sdpMid, sdpMLineIndex, then the candidate
                    // text.
                    IceCandidate candidate = new IceCandidate(kmsg.getSdpMid(),
                            kmsg.getSdpMLineIndex(), kmsg.getCandidate());

                    CallManager.getInstance().addIceCandidate(candidate);
                }
                break;

            default:
                return IQ.createErrorResponse(kmsg, XMPPError.from(
                        XMPPError.Condition.bad_request,
                        "event not found"));
        }
        // Every known event is acknowledged with an empty result, even when it was ignored for
        // another room or session.
        return IQ.createResultIQ(kmsg);
    }


    public void startCall(CallSession call) {

        JXLog.debug("[KurentoManager.startCall] make call to: " + call.remoteJid);

        if (currentSession != null) {
            JXLog.debug("[KurentoManager.startCall] sesion is exist , with:" + currentSession.remoteJid);
            return;
        }

        // currentSession is claimed before CallManager starts; endCall first clears any leftover
        // handler so CallManager.startCall's own busy check passes.
        currentSession = call;

        CallManager.getInstance().endCall();

        CallManager.getInstance().startCall(context, currentSession, null, null);

        // Queues the pending check on the main thread after CallManager has set up the handler.
        startPendingCall();

    }

    public void startVideoCall(CallSession call, SurfaceViewRenderer localRenderer, SurfaceViewRenderer remoteRenderer) {

        JXLog.debug("[KurentoManager.startVideoCall] make call to: " + call.remoteJid);

        if (currentSession != null) {
            JXLog.debug("[KurentoManager.startVideoCall] sesion is exist , with:" + currentSession.remoteJid);
            return;
        }

        currentSession = call;

        CallManager.getInstance().endCall();

        CallManager.getInstance().startCall(context, currentSession, localRenderer, remoteRenderer);

        startPendingCall();

    }

    public void handleIncomingCall(final KurentoIQ kmsg, final String nickName) {
        final CallSession s = CallSession.fromIq(kmsg);

        // Received calls are always treated as video.
        s.mediaType = "video";

        currentSession = s;

        // Any handler left from an earlier call is closed; the new one is created only when
        // acceptCall runs.
        CallManager.getInstance().endCall();

        // Listeners learn of the caller through onRemoteSdp, which receives the nickname, not the
        // SDP.
        notifyIncomingCaller(nickName);

    }

    public void acceptCall(SurfaceViewRenderer localRenderer, SurfaceViewRenderer remoteRenderer) {
        if(currentSession!=null){
            // Starting CallManager with the session built from the IQ makes it send an accept once
            // the local SDP is ready.
            CallManager.getInstance().startCall(context,currentSession,localRenderer,remoteRenderer);
            startPendingCall();
        }
    }

    public void sendPacket(IQ iq) throws JXException {
        try {
            // Blocks until the reply or Smack's reply timeout. Only the timeout reaches callers,
            // as JXException 1613; an error reply or a lost connection just prints its trace and
            // returns normally.
            connection.createPacketCollectorAndSend(iq).nextResultOrThrow();
        } catch (SmackException.NoResponseException e) {
            JXLog.debug("[KurentoManager.sendPacket] send packet timeout iq = " + iq, e);

            throw new JXException(1613, "send packet timeout");
        } catch (XMPPException.XMPPErrorException e) {
            e.printStackTrace();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
    }

    public void addCallListener(JXCallListener l) {
        // Null and duplicate listeners are ignored; listeners are called in the order they were
        // added.
        if (l != null && !callListeners.contains(l)) {
            callListeners.add(l);
        }
    }

    public void notifyStateChanged(int newState) {
        for (JXCallListener l : callListeners) {
            l.onStateChanged(newState);
        }
    }


    public void notifyIncomingCaller(String nickName) {
        for (JXCallListener l : callListeners) {
            l.onRemoteSdp(nickName);
        }
    }

    // incoming call listener
    private JXIncommingCallListener incomingCallListener;

    public void setIncomingCallListener(JXIncommingCallListener incomingCallListener) {
        this.incomingCallListener = incomingCallListener;
    }

    public Server.McsICE getIceServer() {
        return JXConfigManager.getInstance().getMcsIce();
    }


    public void setRemoteRenderer(final SurfaceViewRenderer remoteRenderer) {
        if (uiHandler == null) {
            JXLog.warn("switchRemoteRenderer mUIHandler is null");
            return;
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                CallManager.getInstance().setRemoteRenderer(remoteRenderer);
            }
        });
    }

    public void enableAudio(final boolean enable) {
        if (uiHandler == null) {
            JXLog.warn("enableAudio mUIHandler is null");
            return;
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                CallManager.getInstance().enableAudio(enable);
            }
        });
    }
}
