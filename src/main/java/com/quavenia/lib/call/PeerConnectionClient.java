/*
 * Runs one WebRTC call on a single-thread executor. Each public method queues a task, so calls
 * made in order (factory, peer connection, offer, remote answer, candidates, close) run in that
 * order. createPeerConnection adds a local video track when video calls are on and a capturer is
 * given, and always adds a local audio track, both under one stream id. createOffer leads to
 * SDPObserver, which sets the local description and passes it to PeerConnectionEvents once it is
 * set. PCObserver forwards ICE candidates and connection state changes, and close disposes
 * everything and shuts the executor down.
 */
package com.quavenia.lib.call;

import android.content.Context;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DataChannel;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.DtmfSender;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpParameters;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpSender;
import org.webrtc.RtpTransceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.SoftwareVideoEncoderFactory;
import org.webrtc.StatsReport;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSink;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One WebRTC call: makes the peer connection with the local camera and microphone, makes the
 * offer, takes the remote answer and ICE candidates, and reports back through
 * PeerConnectionEvents. All WebRTC work runs on one thread of its own.
 */
public class PeerConnectionClient {
    /**
     * Ids of the local audio and video tracks, and of the one stream both are added under, so the
     * far side sees them as a single stream.
     */
    private static final String AUDIO_TRACK_ID = "ARDAMSa0";
    private static final String VIDEO_TRACK_ID = "ARDAMSv0";
    private static final String STREAM_ID = "ARDAMS";

    public interface PeerConnectionEvents {
        void onLocalDescription(SessionDescription sdp);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onIceConnected();

        void onIceDisconnected();

        void onConnected();

        void onDisconnected();

        void onPeerConnectionClosed();

        void onPeerConnectionStatsReady(StatsReport[] reports);

        void onPeerConnectionError(String description);
    }

    /**
     * The call's settings (the AppRTC set; audio codec and the audio processing switches are kept
     * for the caller, the others shape the video).
     */
    public static class PeerConnectionParameters {
        public final boolean videoCallEnabled;
        public final boolean loopback;
        public final boolean tracing;
        public final int videoWidth;
        public final int videoHeight;
        public final int videoFps;
        public final int videoMaxBitrate;
        public final String videoCodec;
        public final boolean videoCodecHwAcceleration;
        public final boolean videoFlexfecEnabled;
        public final int audioStartBitrate;
        public final String audioCodec;
        public final boolean noAudioProcessing;
        public final boolean aecDump;
        public final boolean saveInputAudioToFile;
        public final boolean useOpenSLES;
        public final boolean disableBuiltInAEC;
        public final boolean disableBuiltInAGC;
        public final boolean disableBuiltInNS;
        public final boolean disableWebRtcAGCAndHPF;
        public final boolean enableRtcEventLog;
        public final Object dataChannelParameters;

        public PeerConnectionParameters(boolean videoCallEnabled, boolean loopback, boolean tracing,
                                        int videoWidth, int videoHeight, int videoFps, int videoMaxBitrate,
                                        String videoCodec, boolean videoCodecHwAcceleration,
                                        boolean videoFlexfecEnabled, int audioStartBitrate, String audioCodec,
                                        boolean noAudioProcessing, boolean aecDump, boolean saveInputAudioToFile,
                                        boolean useOpenSLES, boolean disableBuiltInAEC, boolean disableBuiltInAGC,
                                        boolean disableBuiltInNS, boolean disableWebRtcAGCAndHPF,
                                        boolean enableRtcEventLog, Object dataChannelParameters) {
            this.videoCallEnabled = videoCallEnabled;
            this.loopback = loopback;
            this.tracing = tracing;
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            this.videoFps = videoFps;
            this.videoMaxBitrate = videoMaxBitrate;
            this.videoCodec = videoCodec;
            this.videoCodecHwAcceleration = videoCodecHwAcceleration;
            this.videoFlexfecEnabled = videoFlexfecEnabled;
            this.audioStartBitrate = audioStartBitrate;
            this.audioCodec = audioCodec;
            this.noAudioProcessing = noAudioProcessing;
            this.aecDump = aecDump;
            this.saveInputAudioToFile = saveInputAudioToFile;
            this.useOpenSLES = useOpenSLES;
            this.disableBuiltInAEC = disableBuiltInAEC;
            this.disableBuiltInAGC = disableBuiltInAGC;
            this.disableBuiltInNS = disableBuiltInNS;
            this.disableWebRtcAGCAndHPF = disableWebRtcAGCAndHPF;
            this.enableRtcEventLog = enableRtcEventLog;
            this.dataChannelParameters = dataChannelParameters;
        }
    }

    /**
     * One worker thread: tasks run one at a time in the order they were queued, which is what
     * keeps the call order above.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Context appContext;
    private final EglBase rootEglBase;
    private final PeerConnectionParameters parameters;
    private final PeerConnectionEvents events;
    private final PCObserver pcObserver = new PCObserver();
    private final SDPObserver sdpObserver = new SDPObserver();

    private PeerConnectionFactory factory;
    private PeerConnection peerConnection;
    private VideoCapturer videoCapturer;
    private SurfaceTextureHelper surfaceTextureHelper;
    private VideoSource videoSource;
    private AudioSource audioSource;
    private VideoTrack localVideoTrack;
    private VideoTrack remoteVideoTrack;
    private AudioTrack localAudioTrack;
    private RtpSender localVideoSender;
    private VideoSink remoteSink;
    private SessionDescription localSdp;
    /**
     * The wanted enabled states. They are kept so that tracks created later start in the state
     * last asked for.
     */
    private boolean videoEnabled = true;
    private boolean audioEnabled = true;

    public PeerConnectionClient(Context context, EglBase eglBase, PeerConnectionParameters parameters,
                                PeerConnectionEvents events) {
        // The application context is used when there is one, so the context kept lives as long as
        // the app; otherwise the given context is kept.
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.rootEglBase = eglBase;
        this.parameters = parameters;
        this.events = events;
    }

    public void createPeerConnectionFactory(final PeerConnectionFactory.Options options) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // initialize must run before the builder is used. Both run in one executor task,
                // which comes before any createPeerConnection task queued after it.
                PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions
                        .builder(appContext).createInitializationOptions());
                // With hardware acceleration on, the default encoder factory tied to the shared
                // EGL context is used; otherwise only software encoders are offered. Decoding
                // always uses the default decoder factory.
                factory = PeerConnectionFactory.builder()
                        .setOptions(options)
                        .setVideoEncoderFactory(parameters.videoCodecHwAcceleration
                                ? new DefaultVideoEncoderFactory(rootEglBase.getEglBaseContext(), true, true)
                                : new SoftwareVideoEncoderFactory())
                        .setVideoDecoderFactory(new DefaultVideoDecoderFactory(rootEglBase.getEglBaseContext()))
                        .createPeerConnectionFactory();
            }
        });
    }

    public void createPeerConnection(final VideoSink localRender, final VideoSink remoteRender,
                                     final VideoCapturer capturer, final AppRTCClient.SignalingParameters signaling) {
        // These two are set on the caller's thread before the task is queued, and handing the task
        // to the executor makes them visible to it. Without video calls the capturer is dropped,
        // so no video is set up here or stopped in close.
        this.videoCapturer = parameters.videoCallEnabled ? capturer : null;
        this.remoteSink = remoteRender;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The factory comes from the createPeerConnectionFactory task; if that was never
                // queued first, this reports an error event and stops.
                if (factory == null) {
                    events.onPeerConnectionError("peer connection factory is not created");
                    return;
                }
                PeerConnection.RTCConfiguration config = new PeerConnection.RTCConfiguration(signaling.iceServers);
                // Unified Plan is what addTrack and getTransceivers below work with.
                config.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
                peerConnection = factory.createPeerConnection(config, pcObserver);
                if (peerConnection == null) {
                    events.onPeerConnectionError("peer connection is not created");
                    return;
                }
                List<String> streamIds = Collections.singletonList(STREAM_ID);
                if (videoCapturer != null) {
                    surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", rootEglBase.getEglBaseContext());
                    videoSource = factory.createVideoSource(videoCapturer.isScreencast());
                    videoCapturer.initialize(surfaceTextureHelper, appContext, videoSource.getCapturerObserver());
                    // A frame rate of zero or less falls back to 30; for example, 640x480 at 0 fps
                    // captures at 30 fps.
                    videoCapturer.startCapture(parameters.videoWidth, parameters.videoHeight,
                            parameters.videoFps > 0 ? parameters.videoFps : 30);
                    localVideoTrack = factory.createVideoTrack(VIDEO_TRACK_ID, videoSource);
                    localVideoTrack.setEnabled(videoEnabled);
                    localVideoTrack.addSink(localRender);
                    // Kept so setVideoMaxBitrate can change the encodings of the sent video.
                    localVideoSender = peerConnection.addTrack(localVideoTrack, streamIds);
                    // Under Unified Plan, adding the track creates a transceiver whose receiver
                    // already has a remote video track. That track is wired to the remote sink
                    // here, because onAddTrack does nothing in this class.
                    for (RtpTransceiver transceiver : peerConnection.getTransceivers()) {
                        MediaStreamTrack track = transceiver.getReceiver().track();
                        if (track instanceof VideoTrack) {
                            remoteVideoTrack = (VideoTrack) track;
                            remoteVideoTrack.setEnabled(videoEnabled);
                            remoteVideoTrack.addSink(remoteSink);
                        }
                    }
                }
                // Audio is added in every case, so a voice-only call still has a track.
                audioSource = factory.createAudioSource(new MediaConstraints());
                localAudioTrack = factory.createAudioTrack(AUDIO_TRACK_ID, audioSource);
                localAudioTrack.setEnabled(audioEnabled);
                peerConnection.addTrack(localAudioTrack, streamIds);
            }
        });
    }

    public void createOffer() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (peerConnection != null) {
                    MediaConstraints constraints = new MediaConstraints();
                    // Receiving audio is always asked for; receiving video only when video calls
                    // are on.
                    constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
                    constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo",
                            String.valueOf(parameters.videoCallEnabled)));
                    peerConnection.createOffer(sdpObserver, constraints);
                }
            }
        });
    }

    public void setRemoteDescription(final SessionDescription sdp) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (peerConnection != null) {
                    // The remote answer goes through the same SDP observer. Its onSetSuccess finds
                    // no pending local SDP and so sends nothing.
                    peerConnection.setRemoteDescription(sdpObserver, sdp);
                }
            }
        });
    }

    public void addRemoteIceCandidate(final IceCandidate candidate) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (peerConnection != null) {
                    peerConnection.addIceCandidate(candidate);
                }
            }
        });
    }

    public void setAudioEnabled(final boolean enable) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The flag is kept even before the track exists, so createPeerConnection starts
                // the track enabled or not as asked.
                audioEnabled = enable;
                if (localAudioTrack != null) {
                    localAudioTrack.setEnabled(enable);
                }
            }
        });
    }

    public void setVideoEnabled(final boolean enable) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Turning video off also disables the remote video track, so neither side's video
                // is shown.
                videoEnabled = enable;
                if (localVideoTrack != null) {
                    localVideoTrack.setEnabled(enable);
                }
                if (remoteVideoTrack != null) {
                    remoteVideoTrack.setEnabled(enable);
                }
            }
        });
    }

    /**
     * The highest bitrate of the sent video, in kbps; null lifts the limit.
     */
    public void setVideoMaxBitrate(final Integer maxBitrateKbps) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (localVideoSender == null) {
                    return;
                }
                RtpParameters rtpParameters = localVideoSender.getParameters();
                for (RtpParameters.Encoding encoding : rtpParameters.encodings) {
                    // kbps become bps, so 500 gives 500000, and null clears the limit on every
                    // encoding. A value above 2147483 overflows the int product.
                    encoding.maxBitrateBps = maxBitrateKbps == null ? null : maxBitrateKbps * 1000;
                }
                // The changed parameters take effect only once they are set back on the sender.
                localVideoSender.setParameters(rtpParameters);
            }
        });
    }

    public void changeCaptureFormat(final int width, final int height, final int framerate) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (videoSource != null) {
                    // Asks the source to adapt its frames to this size and rate; the capturer
                    // keeps running at the format it was started with.
                    videoSource.adaptOutputFormat(width, height, framerate);
                }
            }
        });
    }

    public void switchCamera() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Only camera capturers can switch, so a screen capturer or no capturer is
                // ignored. The null handler means no result is reported.
                if (videoCapturer instanceof CameraVideoCapturer) {
                    ((CameraVideoCapturer) videoCapturer).switchCamera(null);
                }
            }
        });
    }

    /**
     * Sends telephone keys (DTMF) on the audio.
     */
    public void sendDTMF(final String tones) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (peerConnection == null) {
                    return;
                }
                // Only the first sender that can insert DTMF is used. Each tone plays for 100 ms,
                // with a 50 ms gap between tones.
                for (RtpSender sender : peerConnection.getSenders()) {
                    DtmfSender dtmf = sender.dtmf();
                    if (dtmf != null && dtmf.canInsertDtmf()) {
                        dtmf.insertDtmf(tones, 100, 50);
                        return;
                    }
                }
            }
        });
    }

    public void close() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The peer connection is disposed first, before the sources and the capturer that
                // feed its tracks.
                if (peerConnection != null) {
                    peerConnection.dispose();
                    peerConnection = null;
                }
                if (audioSource != null) {
                    audioSource.dispose();
                    audioSource = null;
                }
                if (videoCapturer != null) {
                    try {
                        videoCapturer.stopCapture();
                    } catch (InterruptedException e) {
                        // If interrupted while stopping, the interrupt flag is set again and
                        // cleanup goes on.
                        Thread.currentThread().interrupt();
                    }
                    videoCapturer.dispose();
                    videoCapturer = null;
                }
                if (videoSource != null) {
                    videoSource.dispose();
                    videoSource = null;
                }
                if (surfaceTextureHelper != null) {
                    surfaceTextureHelper.dispose();
                    surfaceTextureHelper = null;
                }
                if (factory != null) {
                    factory.dispose();
                    factory = null;
                }
                // Reported from the executor thread, after all disposal has run.
                events.onPeerConnectionClosed();
            }
        });
        // Shutdown lets the queued close task finish, but after it, any further call on this
        // client is rejected by the executor.
        executor.shutdown();
    }

    /**
     * Its methods run on WebRTC's own threads, not the executor, so the events are called from
     * there.
     */
    private class PCObserver implements PeerConnection.Observer {
        @Override
        public void onIceCandidate(IceCandidate candidate) {
            events.onIceCandidate(candidate);
        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] candidates) {
            events.onIceCandidatesRemoved(candidates);
        }

        @Override
        public void onSignalingChange(PeerConnection.SignalingState newState) {
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
            // Other ICE states, such as checking or closed, are ignored; failed becomes an error
            // event.
            if (newState == PeerConnection.IceConnectionState.CONNECTED) {
                events.onIceConnected();
            } else if (newState == PeerConnection.IceConnectionState.DISCONNECTED) {
                events.onIceDisconnected();
            } else if (newState == PeerConnection.IceConnectionState.FAILED) {
                events.onPeerConnectionError("ICE connection failed.");
            }
        }

        @Override
        public void onConnectionChange(PeerConnection.PeerConnectionState newState) {
            // The same mapping for the overall connection state, which includes DTLS; failed is
            // reported as a DTLS error.
            if (newState == PeerConnection.PeerConnectionState.CONNECTED) {
                events.onConnected();
            } else if (newState == PeerConnection.PeerConnectionState.DISCONNECTED) {
                events.onDisconnected();
            } else if (newState == PeerConnection.PeerConnectionState.FAILED) {
                events.onPeerConnectionError("DTLS connection failed.");
            }
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
        }

        @Override
        public void onIceConnectionReceivingChange(boolean receiving) {
        }

        @Override
        public void onAddStream(MediaStream stream) {
        }

        @Override
        public void onRemoveStream(MediaStream stream) {
        }

        @Override
        public void onDataChannel(DataChannel dataChannel) {
        }

        @Override
        public void onRenegotiationNeeded() {
        }

        @Override
        public void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
        }
    }

    private class SDPObserver implements SdpObserver {
        @Override
        public void onCreateSuccess(final SessionDescription sdp) {
            // Kept until onSetSuccess so the offer is handed out only after it is set locally.
            // setLocalDescription is queued on the executor with the other peer connection work.
            localSdp = sdp;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (peerConnection != null) {
                        peerConnection.setLocalDescription(sdpObserver, sdp);
                    }
                }
            });
        }

        @Override
        public void onSetSuccess() {
            // the local offer is set: it goes out; a later success is the remote answer
            if (localSdp != null) {
                // Cleared before sending, so the later success of setRemoteDescription sends
                // nothing more.
                SessionDescription sdp = localSdp;
                localSdp = null;
                events.onLocalDescription(sdp);
            }
        }

        @Override
        public void onCreateFailure(String error) {
            // A failure to create or set either description ends as one error event carrying the
            // library's message.
            events.onPeerConnectionError("createSDP error: " + error);
        }

        @Override
        public void onSetFailure(String error) {
            events.onPeerConnectionError("setSDP error: " + error);
        }
    }
}
