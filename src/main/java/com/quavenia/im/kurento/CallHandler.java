/*
 * Runs one WebRTC call on Android. It builds a PeerConnectionClient, gathers the local offer and
 * ICE candidates, and hands them once to a PeerStatusListener, then applies the remote answer and
 * candidates it is given. The expected order is: constructor (creates the shared EglBase),
 * setRenderers when video is used, initialize, startCall, setRemoteAnswer or
 * addRemoteIceCandidate, and finally close. Peer-connection callbacks are re-posted to a
 * main-looper Handler, so callback-driven state and listener calls run on the main thread. Video
 * reaches the views through two ProxyVideoSink objects whose targets change as renderers attach,
 * switch or are released.
 */
package com.quavenia.im.kurento;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.quavenia.im.chat.common.config.Server;
import com.quavenia.im.chat.manager.JXConfigManager;
import com.quavenia.im.util.StringUtil;
import com.quavenia.im.util.log.JXLog;
import com.quavenia.lib.call.AppRTCAudioManager;
import com.quavenia.lib.call.AppRTCClient;
import com.quavenia.lib.call.PeerConnectionClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFileRenderer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

public class CallHandler implements PeerConnectionClient.PeerConnectionEvents {

    public boolean isSpeakerOn() {
        return speakerOn;
    }

    /**
     * Posted so connected and the listener call stay on the main thread. The loss is reported as
     * the error text "failed", which notifyError drops once resources are released.
     */
    @Override
    public void onDisconnected() {

        JXLog.log("[CallHandler.onDisconnected]");

        handler.post(new Runnable() {
            @Override
            public void run() {
                connected = false;
                notifyError("failed");
            }
        });
    }

    @Override
    public void onIceConnected() {
        JXLog.log("[CallHandler.oniceConnected]");
    }

    @Override
    public void onIceDisconnected() {

        JXLog.log("[CallHandler.onIceDisconnected]");
    }

    /**
     * Closure is forwarded to the listener on the main thread, with no state change here.
     */
    @Override
    public void onPeerConnectionClosed() {
        JXLog.log("[CallHandler.onPeerConnectionClosed]");
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyPeerConnectionClosed();
            }
        });
    }

    /**
     * Public entry point for starting media; startPeerConnection's guard makes repeat calls do
     * nothing until close.
     */
    void startCall() {
        startPeerConnection();
    }

    /**
     * The client flips the camera; the mirror flag is toggled 500 ms later so the local preview is
     * mirrored only while frontCamera is true. Without a client nothing happens.
     */
    public void switchCamera() {
        if (peerConnectionClient != null) {
            peerConnectionClient.switchCamera();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    frontCamera = !frontCamera;
                    localRenderer.setMirror(frontCamera);
                }
            }, 500);
        }
    }

    /**
     * Set true in onConnected and false in onDisconnected.
     */
    public boolean isConnected() {
        return connected;
    }


    private void notifyPeerConnectionClosed() {
        if (statusListener != null) {
            statusListener.onClosed();
        }
    }

    /**
     * Renderer visibility is updated on the main thread even when no client exists yet; the client
     * and speakerOn change only when it does.
     */
    public void setVideoEnabled(final boolean enabled) {
        if (peerConnectionClient != null) {
            peerConnectionClient.setVideoEnabled(enabled);
            speakerOn = enabled;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                localRenderer.setVisibility(enabled ? View.VISIBLE : View.GONE);
                remoteRenderer.setVisibility(enabled ? View.VISIBLE : View.GONE);
            }
        });

    }


    /**
     * Runs on the main thread after connected is set. After release, when the client is null, it
     * returns silently. Otherwise it routes the sinks to the renderers for video calls before
     * telling the listener.
     */
    private void handleConnected() {
        if (peerConnectionClient == null) {
            return;
        }
        if (peerConnectionParameters.videoCallEnabled) {
            attachRenderers(false);
        }
        if (statusListener != null) {
            statusListener.onConnected();
        }
    }

    /**
     * DTMF tones go through the client; the call is skipped when no client exists.
     */
    public void sendDtmf(String keys) {
        if (peerConnectionClient != null) {
            peerConnectionClient.sendDTMF(keys);
        }
    }


    /**
     * Owner callbacks, each invoked from a Runnable posted to the main thread. onSessionReady is
     * called once with the local SDP and gathered candidates, and onConnected, onError and
     * onClosed report connection state.
     */
    interface PeerStatusListener {
        void onClosed();

        void onError(String description);

        void onSessionReady(SessionDescription answer, List<IceCandidate> candidates);

        void onConnected();
    }

    /**
     * Sits between WebRTC frame delivery and a renderer. Both methods synchronize on the sink, so
     * swapping the target cannot interleave with a frame, and frames are dropped while the target
     * is null.
     */
    private static class ProxyVideoSink implements VideoSink {
        private VideoSink target;

        @Override
        synchronized public void onFrame(VideoFrame frame) {
            if (target == null) {
                return;
            }

            target.onFrame(frame);
        }

        synchronized public void setTarget(VideoSink target) {
            this.target = target;
        }
    }

    private PeerConnectionClient peerConnectionClient;
    /**
     * Feeds SignalingParameters and attachRenderers in initPeerConnection.
     */
    private boolean initiator = false;
    private boolean connected;
    private boolean frontCamera = true;
    /**
     * Selects speakerphone when true and earpiece when false as the default device in
     * startPeerConnection; written by initialize and setVideoEnabled.
     */
    private boolean speakerOn = false;
    private PeerStatusListener statusListener = null;
    private final ProxyVideoSink localSink = new ProxyVideoSink();
    private final ProxyVideoSink remoteSink = new ProxyVideoSink();
    private SurfaceViewRenderer localRenderer;
    private SurfaceViewRenderer remoteRenderer;
    /**
     * Non-null only from startPeerConnection until releaseResources, which makes it the run-once
     * guard for starting the call.
     */
    private AppRTCAudioManager audioManager = null;
    private Context context = null;
    private boolean networkIgnore = false;
    /**
     * The Camera2 API exists from Android 5.0 (API 21); older devices use Camera1 enumeration.
     */
    private boolean useCamera2 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    private PeerConnectionClient.PeerConnectionParameters peerConnectionParameters;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Latches true after the first onSessionReady so the listener hears about the session only
     * once.
     */
    private boolean offerSent = false;
    /**
     * The listener receives this same list object, so candidates added after onSessionReady also
     * appear in the list it holds.
     */
    private List<IceCandidate> iceCandidates = new CopyOnWriteArrayList<>();
    /**
     * Holds the SDP passed to onLocalDescription; notifySessionReady hands it to the listener.
     */
    private SessionDescription remoteDescription = null;
    /**
     * Shared GL context for every renderer. It is created in the constructor, and setRenderers and
     * switchRemoteRenderer need it until releaseResources frees it last.
     */
    private EglBase eglBase = null;
    private VideoFileRenderer fileRenderer;

    CallHandler(Context context, PeerStatusListener statusListener) {
        this.context = context;
        this.statusListener = statusListener;
        eglBase = EglBase.create();
    }

    /**
     * Each local candidate is appended on the main thread. The session counts as ready only once
     * at least two candidates exist and the newest one's string contains the address in the check,
     * so the first candidate can never trigger it. offerSent blocks repeats after that.
     */
    @Override
    public void onIceCandidate(final IceCandidate candidate) {
        JXLog.log("[CallHandler.onIceCandidate] ice = " + candidate);
        handler.post(new Runnable() {
            @Override
            public void run() {
                iceCandidates.add(candidate);
                if (iceCandidates.size() >= 2 && candidate.toString().contains("127.0.0.1")) {
                    notifySessionReady();
                }
            }
        });
    }

    /**
     * The order matters. Sinks are detached first so no frame reaches a renderer being released,
     * the peer connection closes before the views, and eglBase goes last because every renderer
     * was initialized on its context. Each field is nulled, so a second call releases nothing.
     */
    private void releaseResources() {

        remoteSink.setTarget(null);
        localSink.setTarget(null);

        if (peerConnectionClient != null) {
            peerConnectionClient.close();
            peerConnectionClient = null;
        }
        if (localRenderer != null) {
            localRenderer.release();
            localRenderer = null;
        }
        if (fileRenderer != null) {
            fileRenderer.release();
            fileRenderer = null;
        }
        if (remoteRenderer != null) {
            remoteRenderer.release();
            remoteRenderer = null;
        }
        if (audioManager != null) {
            audioManager.stop();
            audioManager = null;
        }
        if (eglBase != null) {
            eglBase.release();
            eglBase = null;
        }
    }


    /**
     * Sends nothing without a listener and does nothing after the first send.
     */
    private void notifySessionReady() {
        if (statusListener != null && !offerSent) {
            statusListener.onSessionReady(remoteDescription, iceCandidates);
            offerSent = true;
        }
    }

    /**
     * Only stores the SDP for notifySessionReady, without sending it. For video calls with a
     * positive videoMaxBitrate, it also caps the sender bitrate.
     */
    @Override
    public void onLocalDescription(SessionDescription desc) {
        final SessionDescription localDescription = desc;

        handler.post(new Runnable() {
            @Override
            public void run() {
                remoteDescription = localDescription;
                if (peerConnectionParameters.videoCallEnabled && peerConnectionParameters.videoMaxBitrate > 0) {
                    peerConnectionClient.setVideoMaxBitrate(peerConnectionParameters.videoMaxBitrate);
                }
            }
        });
    }


    @Override
    public void onPeerConnectionStatsReady(StatsReport[] reports) {
        JXLog.log("[CallHandler.onPeerConnectionStatsReady] reports = " + reports);
    }

    /**
     * Library errors reach the listener on the main thread through notifyError, which ignores them
     * after release.
     */
    @Override
    public void onPeerConnectionError(final String description) {
        JXLog.log("[CallHandler.onPeerConnectionError] description = " + description);
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyError(description);
            }
        });
    }

    /**
     * Makes two passes over device names. The first front-facing device that yields a capturer
     * wins; otherwise the first other device that does. frontCamera records which case applied,
     * and null means no device produced a capturer.
     */
    private VideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();

        // First, try to find front facing camera
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    frontCamera = true;
                    return videoCapturer;
                }
            }
        }

        // Front facing camera not found, try something else
        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    frontCamera = false;
                    return videoCapturer;
                }
            }
        }

        return null;
    }

    /**
     * Chooses the enumerator by API level; a null result means the call proceeds without local
     * video capture.
     */
    private VideoCapturer createVideoCapturer() {
        final VideoCapturer videoCapturer;
        if (useCamera2) {
            videoCapturer = createCameraCapturer(new Camera2Enumerator(context));
        } else {
            videoCapturer = createCameraCapturer(new Camera1Enumerator(true));
        }
        if (videoCapturer == null) {
            return null;
        }
        return videoCapturer;
    }

    /**
     * Must run before startCall, because it creates the parameters and client that later steps
     * use. enabled turns video on and also sets speakerOn. The three audio-processing switches are
     * each passed negated. Renderer visibility is applied only if setRenderers ran earlier.
     */
    void initialize(boolean initiator, boolean enabled, String videoCodec, boolean aecEnabled, boolean agcEnabled, boolean nsEnabled) {
        this.initiator = initiator;
        this.speakerOn = enabled;
        peerConnectionParameters =
                new PeerConnectionClient.PeerConnectionParameters(enabled,
                        networkIgnore, false,
                        320, 240, 0,
                        320, null,
                        false,
                        false, 6,
                        videoCodec, false,
                        false,
                        false,
                        false,
                        !aecEnabled,
                        !nsEnabled,
                        !agcEnabled,
                        true,
                        false,
                        null);
        peerConnectionClient =
                new PeerConnectionClient(context, eglBase, peerConnectionParameters, this);
        PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
        if (networkIgnore) {
            options.networkIgnoreMask = 0;
        }
        peerConnectionClient.createPeerConnectionFactory(options);
        if (localRenderer != null) {
            localRenderer.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
        if (remoteRenderer != null) {
            remoteRenderer.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void changeCaptureFormat(int width, int height, int framerate) {
        if (peerConnectionClient != null) {
            peerConnectionClient.changeCaptureFormat(width, height, framerate);
        }
    }

    /**
     * Mutes at two levels: the client disables the outgoing audio track and the audio manager
     * mutes the microphone. Either step is skipped if its object does not exist yet.
     */
    public void setMute(boolean muted) {

        if (peerConnectionClient != null) {
            peerConnectionClient.setAudioEnabled(!muted);
        }
        if (audioManager != null) {
            audioManager.setMicrophoneMute(muted);
        }
    }

    /**
     * Video calls create a capturer and attach both sinks, which dereferences both renderers.
     * Audio-only calls pass a null capturer.
     */
    private void initPeerConnection() {
        final VideoCapturer videoCapturer;
        if (peerConnectionParameters.videoCallEnabled) {
            videoCapturer = createVideoCapturer();
            attachRenderers(initiator);
        } else {
            videoCapturer = null;
        }

        // ICE servers are used only when the configured entry has all four fields non-empty;
        // otherwise the list stays empty. The secondary URL is added before the primary, and both
        // use the same credentials.
        List<PeerConnection.IceServer> iceServers = new ArrayList<>();
        if (JXConfigManager.getInstance().getMcsIce() != null) {
            Server.McsICE mcsICE = JXConfigManager.getInstance().getMcsIce();
            if (!StringUtil.isEmpty(mcsICE.primaryUrl)
                    && !StringUtil.isEmpty(mcsICE.secondaryUrl)
                    && !StringUtil.isEmpty(mcsICE.username)
                    && !StringUtil.isEmpty(mcsICE.password)) {
                PeerConnection.IceServer ice1 = new PeerConnection.IceServer(
                        mcsICE.secondaryUrl,
                        mcsICE.username,
                        mcsICE.password);
                PeerConnection.IceServer ice2 = new PeerConnection.IceServer(
                        mcsICE.primaryUrl,
                        mcsICE.username,
                        mcsICE.password);
                iceServers.add(ice1);
                iceServers.add(ice2);
            }
        }

        JXLog.log("[Callhandler.initPeerConnection] ICE SERVER =  "+iceServers);

        final AppRTCClient.SignalingParameters params = new AppRTCClient.SignalingParameters(
                iceServers,
                initiator);

        peerConnectionClient.createPeerConnection(localSink, remoteSink, videoCapturer, params);

        // Starts negotiation; the SDP arrives later in onLocalDescription and candidates arrive in
        // onIceCandidate.
        peerConnectionClient.createOffer();
    }

    /**
     * Returns at once while an audio manager exists, so a second startCall before close does
     * nothing. Otherwise it builds the connection and then starts audio routing on the device
     * chosen from speakerOn.
     */
    private void startPeerConnection() {
        JXLog.log("[Callhandler.startPeerConnection] START ");
        if (audioManager != null) {
            return;
        }
        initPeerConnection();
        audioManager = AppRTCAudioManager.create(context);
        if (speakerOn) {
            audioManager.setDefaultAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
        } else {
            audioManager.setDefaultAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
        }

        audioManager.start(new AppRTCAudioManager.AudioManagerEvents() {
            @Override
            public void onAudioManagerDevicesChanged(AppRTCAudioManager.AudioDevice device, Set<AppRTCAudioManager.AudioDevice> availableDevices) {
                JXLog.log("onAudioManagerDevicesChanged: " + availableDevices + ", "
                        + "selected: " + device);
            }
        });
    }

    /**
     * Release is posted, so it runs after callbacks already queued on the main thread; later
     * notifyError calls then find a null client and stay silent.
     */
    void close() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                releaseResources();
            }
        });
    }

    /**
     * Applies the peer's SDP as an ANSWER to the offer from initPeerConnection, then adds any
     * candidates that came with it. A null list leaves only the description set. Needs initialize
     * to have run.
     */
    void setRemoteAnswer(String sdp, List<IceCandidate> candidates) {
        peerConnectionClient.setRemoteDescription(new SessionDescription(SessionDescription.Type.ANSWER, sdp));
        if (candidates == null) {
            return;
        }
        for (IceCandidate iceCandidate : candidates) {
            peerConnectionClient.addRemoteIceCandidate(iceCandidate);
        }
    }

    /**
     * Null candidates are ignored; others go straight to the client, which needs initialize to
     * have run.
     */
    void addRemoteIceCandidate(IceCandidate candidate) {
        if (candidate == null) {
            return;
        }
        peerConnectionClient.addRemoteIceCandidate(candidate);
    }

    /**
     * Routes both sinks to the current renderers. Remote video is not mirrored and the local
     * preview is. Both renderers must already be set.
     */
    private void attachRenderers(boolean localSmall) {
        localSink.setTarget(localRenderer);
        remoteSink.setTarget(remoteRenderer);
        remoteRenderer.setMirror(false);
        localRenderer.setMirror(true);
    }

    /**
     * Moves the remote stream to another view. An init error whose message contains "Already
     * initialized" is logged quietly and the switch still happens, and passing null detaches
     * remote video.
     */
    public void switchRemoteRenderer(SurfaceViewRenderer source) {
        if (source != null) {
            try {
                source.init(eglBase.getEglBaseContext(), null);
                source.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
                source.setEnableHardwareScaler(true);
            } catch (Exception e) {
                if(e.getMessage().contains("Already initialized")){
                    JXLog.log("[CallHandle.switchRemoteRenderer] renderer already initialized");
                }else{
                    JXLog.logException("[CallHandle.switchRemoteRenderer] switch exception",e);
                }
            }
        }
        remoteSink.setTarget(source);
    }

    /**
     * Initializes each non-null view on the shared EglBase. The local view uses aspect-fit and
     * media-overlay z-order so it draws above the remote view, which uses aspect-fill.
     */
    public void setRenderers(SurfaceViewRenderer localRender, SurfaceViewRenderer remoteRender) {
        this.localRenderer = localRender;
        this.remoteRenderer = remoteRender;
        if (localRenderer != null) {
            localRenderer.init(eglBase.getEglBaseContext(), null);
            localRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
            localRenderer.setZOrderMediaOverlay(true);
            localRenderer.setEnableHardwareScaler(true);
        }
        if (remoteRenderer != null) {
            remoteRenderer.init(eglBase.getEglBaseContext(), null);
            remoteRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
            remoteRenderer.setEnableHardwareScaler(true);
        }

    }

    public void onIceCandidatesRemoved(IceCandidate[] candidates) {

    }

    /**
     * Has no effect without an audio manager, or while a wired headset is the selected device.
     */
    public void setSpeakerphoneOn(boolean speakerOn) {
        if (audioManager != null && audioManager.getSelectedAudioDevice() != AppRTCAudioManager.AudioDevice.WIRED_HEADSET) {
            if (audioManager != null) {
                audioManager.setSpeakerphoneOn(speakerOn);
            }
        }
    }

    /**
     * connected is set before handleConnected runs, so isConnected already returns true when the
     * listener's onConnected fires.
     */
    public void onConnected() {
        JXLog.log("[CallHandler.onConnected]");
        handler.post(new Runnable() {
            @Override
            public void run() {
                connected = true;
                handleConnected();
            }
        });
    }

    /**
     * Errors are dropped while the client is null, that is, before initialize or after
     * releaseResources, so teardown raises no listener errors.
     */
    private void notifyError(String error) {
        if(peerConnectionClient == null){
            return;
        }
        if (statusListener != null) {
            statusListener.onError(error);
        }
    }
}
