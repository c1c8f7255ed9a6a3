/*
 * Wraps a MediaCodec video encoder that takes its frames from an input Surface instead of input
 * buffers. The constructor passes config.codecName to BaseEncoder, and createOutputFormat returns
 * the format built by the config. The surface exists only after onCodecCreated has run, so
 * getInputSurface fails until then, and release frees the surface before the base encoder.
 */
package com.alveza.sixapp.screenRecord;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import androidx.annotation.RequiresApi;

import java.util.Objects;

class VideoEncoder extends BaseEncoder {
    private static final boolean DEBUG = false;
    private VideoEncodeConfig config;
    private Surface inputSurface;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VideoEncoder(VideoEncodeConfig config) {
        super(config.codecName);
        this.config = config;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCodecCreated(MediaCodec codec) {
        // MediaCodec allows createInputSurface only between configure and start, which is why it
        // is made in this hook and not in the constructor.
        inputSurface = codec.createInputSurface();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    Surface getInputSurface() {
        return Objects.requireNonNull(inputSurface, "doesn't prepare()");
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void release() {
        // The null check lets release run more than once without releasing the surface twice.
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
        super.release();
    }

    @Override
    protected MediaFormat createOutputFormat() {
        return config.toFormat();
    }
}
