/*
 * Holds the single WebRTC call: startCall binds one CallSession to a new CallHandler, and the
 * other package methods forward SDP, ICE, camera, speaker, mute and renderer changes to that
 * handler while it exists. When the handler reports its local SDP and gathered candidates, the
 * session's signalling message and then the candidates are sent on one background thread. The
 * nickname and the audio, video and speaker flags are read only inside startCall. endCall must
 * clear the session before another startCall can succeed.
 */
package com.quavenia.im.kurento;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.quavenia.im.util.log.JXLog;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;

public class CallManager {
  /**
   * Every one of these must be granted, as checked by hasPermissions, or startCall refuses to
   * begin.
   */
  private static final String[] requiredPermissions = new String[] {
      Manifest.permission.MODIFY_AUDIO_SETTINGS,
      Manifest.permission.RECORD_AUDIO,
      Manifest.permission.CAMERA,
      Manifest.permission.INTERNET
  };
  private boolean hasPermissions(Context ctx) {
    for (String perm : requiredPermissions) {
      if (ctx.checkCallingOrSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
        return false;
      }
    }

    return true;
  }

  /**
   * One worker thread shared by all calls, so signalling sends run in submission order and off the
   * handler's callback thread.
   */
  private static final ExecutorService callExecutor = Executors.newSingleThreadExecutor();
  private static CallManager instance = null;
  private CallSession session = null;
  private CallHandler handler = null;
  private String nickname = null;
  private boolean audioEnabled = false;
  private boolean videoEnabled = false;
  private boolean speakerEnabled = false;

  private CallManager() {
  }

  public static CallManager getInstance() {
    if(instance == null) {
      instance = new CallManager();
    }

    return instance;
  }

  CallSession getSession() {
    return session;
  }

  void sendSdp(String sdp) {
    if (handler != null) {
      handler.setRemoteAnswer(sdp, null);
    }
  }

  /**
   * Acts only when s is still the bound session and a handler exists; it then triggers the
   * handler's startCall and reports true.
   */
  boolean hangupIfCurrent(CallSession s) {
    if (session == s) {
      if (handler != null) {
        handler.startCall();
        return true;
      }
    }

    return false;
  }

  public void setSpeakerEnabled(boolean speakerEnabled) {
    this.speakerEnabled = speakerEnabled;
  }

  boolean startCall(final Context context,
        final CallSession s,
        SurfaceViewRenderer localRenderer,
        SurfaceViewRenderer remoteRenderer) {
    // A missing permission or an already bound session returns false before any field changes, so
    // a caller must endCall first to replace a session.
    if (!hasPermissions(context)) return false;

    if (session != null) {
        return false;
      }

    session = s;

    handler = new CallHandler(context, new CallHandler.PeerStatusListener() {
      @Override
      public void onSessionReady(final SessionDescription localSdp, final List<IceCandidate> candidates) {
        JXLog.debug("[CallManager.prepareCall]on ice completed..." +
                "local sdp =" + localSdp.description +
                ", ice = "+candidates);
        // Sending moves to callExecutor after a 50 ms pause; an interrupt only prints its trace
        // and the send still happens.
        callExecutor.execute(new Runnable() {
          @Override
          public void run() {
            try {
              Thread.sleep(50); //sleep for 50 millisecond

            } catch (InterruptedException e) {
              e.printStackTrace();
            }
            String sdpis = localSdp.description;

            // A session made with CallSession.create reports isIncoming true and sends an invite,
            // while one built from a received IQ sends an accept; the candidates go out only after
            // that call returns.
            if (s.isIncoming()) {
              s.sendInvite(sdpis);
            } else {
              s.accept(sdpis);
            }

            s.sendIceCandidates(candidates);
          }
        });
      }

      @Override
      public void onConnected() {
        JXLog.debug("[CallManager.prepareCall] ice Connected");
      }

      @Override
      public void onError(String status) {
        JXLog.debug("[CallManager.prepareCall] ice " + "disconnected"  + ", status = "+status);
      }

      @Override
      public void onClosed() {
        JXLog.debug("[CallManager.prepareCall] onClosed");
      }
    });

    if (localRenderer != null && remoteRenderer != null) {
      handler.setRenderers(localRenderer, remoteRenderer);
    }

    // Only the exact text "video" turns video on; "audio" or any other value gives false.
    boolean video = s.mediaType.equals("video") ? true : false;

    // The stored nickname and flags are read here once, so later setter calls do not reach this
    // handler.
    handler.initialize(s.isIncoming(), video, nickname, audioEnabled, videoEnabled, speakerEnabled);

    return true;
  }

  void switchCamera() {
    if (handler != null) {
      handler.switchCamera();
    }
  }

  void enableSpeaker(boolean enable) {
    if (handler != null) {
      handler.setSpeakerphoneOn(enable);
    }
  }

  public void setVideoEnabled(boolean videoEnabled) {
    this.videoEnabled = videoEnabled;
  }

  public void setAudioEnabled(boolean audioEnabled) {
    this.audioEnabled = audioEnabled;
  }

  public void setNickname(String nickname) {
    this.nickname = nickname;
  }

  void setSession(CallSession s) {
    session = s;
  }

  void endCall() {
    // The session is cleared even when no handler exists; the handler is closed once and dropped,
    // after which the forwarding methods do nothing.
    session = null;

    if (handler != null) {
      handler.close();
      handler = null;
    }
  }

  void addIceCandidate(IceCandidate msg) {
    if (handler != null) {
      handler.addRemoteIceCandidate(msg);
    }
  }

  void enableAudio(boolean enable) {
    if (handler != null) {
      handler.setMute(!enable);
    }
  }

  void setRemoteSdp(String sdp) {
    if (handler != null) {
      handler.setRemoteAnswer(sdp, null);
    }
  }

  void setRemoteRenderer(SurfaceViewRenderer remoteRenderer) {
    if (handler != null) {
      handler.switchRemoteRenderer(remoteRenderer);
    }
  }

}
