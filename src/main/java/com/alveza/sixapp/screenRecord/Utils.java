package com.alveza.sixapp.screenRecord;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks up the device's encoders.
 */
class Utils {

    interface Callback {
        void onResult(MediaCodecInfo[] infos);
    }

    /**
     * Encoders of the given mime type, hardware ones as the system lists them first.
     */
    static MediaCodecInfo[] findEncodersByType(String mimeType) {
        MediaCodecList codecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        List<MediaCodecInfo> infos = new ArrayList<MediaCodecInfo>();
        for (MediaCodecInfo info : codecList.getCodecInfos()) {
            if (!info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mimeType)) {
                    infos.add(info);
                    break;
                }
            }
        }
        return infos.toArray(new MediaCodecInfo[0]);
    }

    /**
     * Looks up on a background thread and answers on the main thread.
     */
    static void findEncodersByTypeAsync(final String mimeType, final Callback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaCodecInfo[] found;
                try {
                    found = findEncodersByType(mimeType);
                } catch (RuntimeException e) {
                    found = new MediaCodecInfo[0];
                }
                final MediaCodecInfo[] result = found;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        }, "find-encoders").start();
    }
}
