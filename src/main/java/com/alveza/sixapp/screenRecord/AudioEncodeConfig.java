/*
 * Holds the fixed settings of the microphone track and turns them into the MediaFormat that
 * AudioEncoder configures its codec with. ScreenRecorder also reads sampleRate and channelCount
 * directly, to set up the AudioRecord and to derive timestamps from counted 16-bit frames, so they
 * must match the PCM actually recorded.
 */
package com.alveza.sixapp.screenRecord;

import android.media.MediaFormat;

/**
 * Settings of the microphone track.
 */
public class AudioEncodeConfig {
    /**
     * A null or empty codecName makes BaseEncoder pick a codec by mime type instead.
     */
    final String codecName;
    final String mimeType;
    final int bitRate;
    final int sampleRate;
    final int channelCount;
    /**
     * AAC profile (MediaCodecInfo.CodecProfileLevel.AACObject*).
     */
    final int profile;

    public AudioEncodeConfig(String codecName, String mimeType, int bitRate, int sampleRate,
                             int channelCount, int profile) {
        this.codecName = codecName;
        this.mimeType = mimeType;
        this.bitRate = bitRate;
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.profile = profile;
    }

    MediaFormat toFormat() {
        MediaFormat format = MediaFormat.createAudioFormat(mimeType, sampleRate, channelCount);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, profile);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        return format;
    }

    @Override
    public String toString() {
        return "AudioEncodeConfig{codecName='" + codecName + "', mimeType='" + mimeType
                + "', bitRate=" + bitRate + ", sampleRate=" + sampleRate
                + ", channelCount=" + channelCount + ", profile=" + profile + "}";
    }
}
