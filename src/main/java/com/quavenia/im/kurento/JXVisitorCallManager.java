/*
 * Exposes the visitor-facing call API: it wires JXKurentoManager to the connection and the
 * application context, supplies the incoming-call nickname lookup, and forwards call controls to
 * JXKurentoManager. makeCall and makeVideoCall validate the session id, resolve the agent's JID
 * from its cached alias and refuse while a call is tracked, then build an outgoing CallSession and
 * start it. destroy resets any call and removes the nickname lookup, so incoming calls fall back
 * to the fixed nickname until initKurento runs again.
 */
package com.quavenia.im.kurento;

import android.text.TextUtils;

import com.quavenia.im.chat.JXApplication;
import com.quavenia.im.chat.manager.JXMcsUserManager;
import com.quavenia.im.chat.mcs.entity.McsCache;
import com.quavenia.im.kurento.listener.JXCallListener;
import com.quavenia.im.kurento.listener.JXIncommingCallListener;
import com.quavenia.im.util.JIDUtil;
import com.quavenia.im.util.log.JXLog;
import org.jivesoftware.smack.XMPPConnection;

import org.webrtc.SurfaceViewRenderer;

public class JXVisitorCallManager {
    /**
     * Volatile together with the double check in getInstance, so no thread sees a partly built
     * instance.
     */
    private static volatile JXVisitorCallManager instance;

    public static JXVisitorCallManager getInstance(){
        if (instance == null) {
            synchronized (JXVisitorCallManager.class) {
                if (instance == null) {
                    instance = new JXVisitorCallManager();
                }
            }
        }

        return instance;
    }

    //Incoming call listener
    JXIncommingCallListener incomingCallListener = new JXIncommingCallListener() {
        @Override
        public String onIncomingCall(String sessionid) {
            // The session id is mapped to a session JID and looked up in the cache.
            McsCache agentCache = JXMcsUserManager.getInstance().findMcsCache(
                            JXMcsUserManager.getInstance()
                                    .toSessionJid(sessionid));
            String nickName = null;
            // Returns the cached remark only when it is non-empty; a missing entry or blank remark
            // gives null, which JXKurentoManager passes on as the nickname.
            if (agentCache != null) {
                if (!TextUtils.isEmpty(agentCache.remark)) {
                    nickName = agentCache.remark;
                }
            }

            JXLog.debug("[JXVisitorCallManager.inComingCall] agent nickname = " + nickName);

            return nickName;

        }
    };

    public void initKurento(XMPPConnection connection) {
        JXLog.debug("[JXVisitorCallManager.initKurento] init");
        JXKurentoManager.getInstance().init(connection, JXApplication.getInstance().getContext());
        // Set after init, so an incoming call that arrives in between gets the fixed fallback
        // nickname.
        JXKurentoManager.getInstance().setIncomingCallListener(incomingCallListener);
    }

    public void removeCallListener(JXCallListener l) {
        JXKurentoManager.getInstance().removeCallListener(l);
    }
    
    public void switchCamera() {
        JXKurentoManager.getInstance().switchCamera();
    }

    public void terminateCall() {
        JXLog.debug("[JXVisitorCallManager.terminateCall] terminateCall");
        JXKurentoManager.getInstance().hangupCall();
    }

    public void rejectCall() {
        JXLog.debug("[JXVisitorCallManager.reject] reject");
        JXKurentoManager.getInstance().rejectCall();
    }

    public void destroy() {
        JXLog.debug("[JXVisitorCallManager.ondestory] ondestory");
        // The call is reset first, which notifies listeners, and only then is the nickname lookup
        // removed.
        JXKurentoManager.getInstance().resetCall();
        JXKurentoManager.getInstance().setIncomingCallListener(null);
    }

    public void enableSpeaker(boolean enable) {
        JXKurentoManager.getInstance().enableSpeaker(enable);
    }

    public static void makeCall(String sessionId) throws JXCallException {
        // Locks on the class, so makeCall and makeVideoCall run one at a time.
        synchronized (JXVisitorCallManager.class) {
            JXLog.debug("[JXVisitorCallManager.makeCall] sessionid = " + sessionId);
            // Checks run in order: an empty session id, then a missing agent alias, both code 0,
            // then an existing call, code 2; each is logged and thrown before any state changes.
            if (TextUtils.isEmpty(sessionId)) {
                JXCallException exception = new JXCallException(0, "sessionId is empty.");
                JXLog.error(exception.toString());
                throw exception;
            }

            McsCache agentCache = JXMcsUserManager.getInstance().findMcsCache(
                    JXMcsUserManager.getInstance().toSessionJid(sessionId));
            String agent = null;
            // Example: a cache entry with alias "agent1" gives agent "agent1"; a null entry or
            // empty alias leaves null and fails the next check.
            if (agentCache != null && !TextUtils.isEmpty(agentCache.alias)) {
                agent = agentCache.alias;
            }
            JXLog.debug("[JXVisitorCallManager.makeCall] agent jidnode = " + agent);
            if (TextUtils.isEmpty(agent)) {
                JXCallException exception = new JXCallException(0, "jidnode is empty.");
                JXLog.error(exception.toString());
                throw exception;
            }

            if (JXKurentoManager.getInstance().currentSession != null) {
                JXCallException exception = new JXCallException(2, "Client busy.");
                JXLog.error(exception.toString());
                throw exception;
            }

            // The session id becomes the room and the agent JID becomes the remote peer; create
            // marks the session incoming, so CallManager will send an invite.
            final CallSession s = CallSession.create(sessionId, JIDUtil.buildJid(agent));

            // Audio only: JXKurentoManager.startCall passes no renderers.
            s.mediaType = "audio";

            JXKurentoManager.getInstance().startCall(s);
        }
    }

    public static void makeVideoCall(String sessionId, SurfaceViewRenderer localRenderer, SurfaceViewRenderer remoteRenderer) throws JXCallException {
        synchronized (JXVisitorCallManager.class) {
            JXLog.debug("[JXVisitorCallManager.makeVideoCall] sessionid = " + sessionId);
            if (TextUtils.isEmpty(sessionId)) {
                JXCallException exception = new JXCallException(0, "sessionId is empty.");
                JXLog.error(exception.toString());
                throw exception;
            }

            McsCache agentCache = JXMcsUserManager.getInstance().findMcsCache(
                    JXMcsUserManager.getInstance().toSessionJid(sessionId));
            String agent = null;
            if (agentCache != null && !TextUtils.isEmpty(agentCache.alias)) {
                agent = agentCache.alias;
            }
            JXLog.debug("[JXVisitorCallManager.makeVideoCall] agent jidnode = " + agent);
            if (TextUtils.isEmpty(agent)) {
                JXCallException exception = new JXCallException(0, "jidnode is empty.");
                JXLog.error(exception.toString());
                throw exception;
            }

            if (JXKurentoManager.getInstance().currentSession != null) {
                JXCallException exception = new JXCallException(2, "Client busy.");
                JXLog.error(exception.toString());
                throw exception;
            }

            // Same checks as makeCall; this session is video and carries the caller's renderers.
            final CallSession s = CallSession.create(sessionId, JIDUtil.buildJid(agent));
            s.mediaType = "video";
            JXKurentoManager.getInstance().startVideoCall(s, localRenderer, remoteRenderer);
        }
    }

    public void addCallListener(JXCallListener l) {
        JXKurentoManager.getInstance().addCallListener(l);
    }


    public void accept(SurfaceViewRenderer localRenderer, SurfaceViewRenderer remoteRenderer) {
        JXLog.debug("[JXVisitorCallManager.accept] accept");
        // Does nothing unless a call is tracked; the renderers go to the new handler.
        JXKurentoManager.getInstance().acceptCall(localRenderer, remoteRenderer);
    }

    public void setRemoteRenderer(SurfaceViewRenderer remoteRenderer) {
        JXKurentoManager.getInstance().setRemoteRenderer(remoteRenderer);
    }

    public void enableAudio(boolean enable) {
        JXKurentoManager.getInstance().enableAudio(enable);
    }
}
