package com.alveza.sixapp.screenRecord;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.IOException;

/**
 * One MediaCodec encoder, made by name when a codec name is given, otherwise by mime type.
 */
abstract class BaseEncoder {
    private final String codecName;
    private MediaCodec encoder;

    BaseEncoder(String codecName) {
        this.codecName = codecName;
    }

    protected abstract MediaFormat createOutputFormat();

    /**
     * Called after configure and before start, e.g. to make the input surface.
     */
    protected void onCodecCreated(MediaCodec codec) {
    }

    void prepare() throws IOException {
        MediaFormat format = createOutputFormat();
        MediaCodec codec;
        if (codecName != null && codecName.length() > 0) {
            codec = MediaCodec.createByCodecName(codecName);
        } else {
            codec = MediaCodec.createEncoderByType(format.getString(MediaFormat.KEY_MIME));
        }
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        onCodecCreated(codec);
        codec.start();
        encoder = codec;
    }

    MediaCodec getEncoder() {
        return encoder;
    }

    /**
     * Stops and frees the codec; a second call does nothing.
     */
    public void release() {
        if (encoder != null) {
            try {
                encoder.stop();
            } catch (IllegalStateException ignored) {
            }
            encoder.release();
            encoder = null;
        }
    }
}
