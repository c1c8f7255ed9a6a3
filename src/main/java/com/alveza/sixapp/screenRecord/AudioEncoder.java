package com.alveza.sixapp.screenRecord;

import android.media.MediaFormat;

/**
 * The AAC encoder of the microphone track; PCM is queued into it by ScreenRecorder.
 */
class AudioEncoder extends BaseEncoder {
    private final AudioEncodeConfig config;

    AudioEncoder(AudioEncodeConfig config) {
        super(config.codecName);
        this.config = config;
    }

    AudioEncodeConfig getConfig() {
        return config;
    }

    @Override
    protected MediaFormat createOutputFormat() {
        return config.toFormat();
    }
}
