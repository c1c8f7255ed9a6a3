package com.quavenia.lib.call;

import org.webrtc.PeerConnection;

import java.util.List;

/**
 * The signalling side of a call (here the Kurento IQs over XMPP carry it).
 */
public interface AppRTCClient {

    /**
     * What a peer connection is set up with: the ICE servers, and whether this side makes the
     * offer.
     */
    class SignalingParameters {
        public final List<PeerConnection.IceServer> iceServers;
        public final boolean initiator;

        public SignalingParameters(List<PeerConnection.IceServer> iceServers, boolean initiator) {
            this.iceServers = iceServers;
            this.initiator = initiator;
        }
    }
}
