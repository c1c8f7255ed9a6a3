/*
 * Switches the device's audio into communication mode for a call and picks the output route. When
 * the call ends, it restores the earlier mode, speaker and microphone state. start saves that
 * state, unmutes the microphone and runs updateAudioDeviceState. That method prefers a wired
 * headset, otherwise follows the default device, and reports the result to the events callback.
 * stop must follow start for the saved state to be put back, and both ignore repeated calls.
 */
package com.quavenia.lib.call;

import android.content.Context;
import android.media.AudioManager;

import java.util.HashSet;
import java.util.Set;

/**
 * The audio route of a call: speaker or earpiece (a wired headset when one is plugged in), the
 * microphone, and the audio mode for voice calls while the call lasts.
 */
public class AppRTCAudioManager {

    public enum AudioDevice {
        SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, BLUETOOTH, NONE
    }

    public interface AudioManagerEvents {
        void onAudioManagerDevicesChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices);
    }

    private final AudioManager audioManager;
    private AudioDevice defaultAudioDevice = AudioDevice.SPEAKER_PHONE;
    private AudioDevice selectedAudioDevice = AudioDevice.NONE;
    private AudioManagerEvents events;
    private boolean running;
    private int savedAudioMode = AudioManager.MODE_INVALID;
    private boolean savedIsSpeakerPhoneOn;
    private boolean savedIsMicrophoneMute;

    private AppRTCAudioManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static AppRTCAudioManager create(Context context) {
        return new AppRTCAudioManager(context);
    }

    public void setDefaultAudioDevice(AudioDevice device) {
        // Only EARPIECE or SPEAKER_PHONE is kept as the default; anything else, such as
        // WIRED_HEADSET or null, falls back to SPEAKER_PHONE.
        defaultAudioDevice = device == AudioDevice.EARPIECE || device == AudioDevice.SPEAKER_PHONE
                ? device : AudioDevice.SPEAKER_PHONE;
        if (running) {
            updateAudioDeviceState();
        }
    }

    public void start(AudioManagerEvents audioManagerEvents) {
        if (running) {
            return;
        }
        events = audioManagerEvents;
        // Saved before anything changes, so stop can put back exactly what was there.
        savedAudioMode = audioManager.getMode();
        savedIsSpeakerPhoneOn = audioManager.isSpeakerphoneOn();
        savedIsMicrophoneMute = audioManager.isMicrophoneMute();
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        setMicrophoneMute(false);
        running = true;
        updateAudioDeviceState();
    }

    public void stop() {
        if (!running) {
            return;
        }
        // Restores the speaker, then the microphone, then the mode. events is cleared so no later
        // route update reaches the old callback.
        running = false;
        audioManager.setSpeakerphoneOn(savedIsSpeakerPhoneOn);
        audioManager.setMicrophoneMute(savedIsMicrophoneMute);
        audioManager.setMode(savedAudioMode);
        events = null;
    }

    public AudioDevice getSelectedAudioDevice() {
        return selectedAudioDevice;
    }

    public void setSpeakerphoneOn(boolean on) {
        if (audioManager.isSpeakerphoneOn() != on) {
            audioManager.setSpeakerphoneOn(on);
        }
        // With the speaker off, the route is the wired headset if one is plugged in, otherwise the
        // earpiece.
        selectedAudioDevice = on ? AudioDevice.SPEAKER_PHONE
                : (audioManager.isWiredHeadsetOn() ? AudioDevice.WIRED_HEADSET : AudioDevice.EARPIECE);
    }

    public void setMicrophoneMute(boolean on) {
        if (audioManager.isMicrophoneMute() != on) {
            audioManager.setMicrophoneMute(on);
        }
    }

    private void updateAudioDeviceState() {
        // Speaker and earpiece are always listed as available, and a wired headset is added when
        // plugged in; BLUETOOTH is never listed here.
        Set<AudioDevice> available = new HashSet<>();
        available.add(AudioDevice.SPEAKER_PHONE);
        available.add(AudioDevice.EARPIECE);
        if (audioManager.isWiredHeadsetOn()) {
            available.add(AudioDevice.WIRED_HEADSET);
            setSpeakerphoneOn(false);
            selectedAudioDevice = AudioDevice.WIRED_HEADSET;
        } else {
            // Without a headset, a default of EARPIECE turns the speaker off and selects the
            // earpiece, while SPEAKER_PHONE turns it on.
            setSpeakerphoneOn(defaultAudioDevice == AudioDevice.SPEAKER_PHONE);
        }
        if (events != null) {
            events.onAudioManagerDevicesChanged(selectedAudioDevice, available);
        }
    }
}
