// Stand-in for AndroidMP3Recorder's com.czt.mp3recorder.MP3Recorder, which no registry serves (it
// was published on JCenter, with a native LAME encoder). It records the microphone to the given
// file with the platform's MediaRecorder (AAC audio).
package com.czt.mp3recorder;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

public class MP3Recorder {
    private static final int MAX_VOLUME = 2000;
    private final File file;
    private MediaRecorder recorder;
    private boolean recording;

    public MP3Recorder(File file) {
        this.file = file;
    }

    public void start() throws IOException {
        if (recording) return;
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(file.getAbsolutePath());
        recorder.prepare();
        recorder.start();
        recording = true;
    }

    /** the volume now, from 0 to getMaxVolume() */
    public int getVolume() {
        if (!recording || recorder == null) return 0;
        try {
            return Math.min(MAX_VOLUME, recorder.getMaxAmplitude() * MAX_VOLUME / 32767);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public void stop() {
        if (recorder == null) return;
        try {
            if (recording) recorder.stop();
        } catch (RuntimeException ignored) {
        } finally {
            recorder.release();
            recorder = null;
            recording = false;
        }
    }

    /** the largest volume getVolume() answers */
    public int getMaxVolume() {
        return MAX_VOLUME;
    }

    public boolean isRecording() {
        return recording;
    }
}
