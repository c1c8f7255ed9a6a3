/*
 * Captures a VirtualDisplay into an MP4 through a surface-fed video encoder and, when an audio
 * config is given, a microphone-fed AAC encoder, both written by one MediaMuxer. start() spawns a
 * single worker that runs record(): it prepares the codecs, loops feeding PCM and draining both
 * encoders, and in its finally block releases the display surface, microphone, codecs and muxer.
 * The quit flag set by stop() makes the loop send end of stream to both encoders; the loop ends
 * once both outputs have reported it. Muxing holds samples back until every expected track has its
 * format.
 */
package com.alveza.sixapp.screenRecord;

import android.hardware.display.VirtualDisplay;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Records what a virtual display shows (and the microphone, when an audio config is given) into
 * an MP4 file. The work runs on the recorder's own thread; stop() ends it, and the callback's
 * onError then reports the outcome: null for a finished file, the cause otherwise.
 */
public class ScreenRecorder {

    public interface Callback {
        void onStart();

        /**
         * null when the recording ended normally and the file is complete.
         */
        void onError(Throwable throwable);

        /**
         * Presentation time, in milliseconds, of the latest video frame written.
         */
        void onProgress(long time);
    }

    /**
     * Microseconds (10 ms) each dequeue call waits, bounding how long one loop pass can stall on
     * an idle codec.
     */
    private static final long TIMEOUT_US = 10000;

    private final VideoEncodeConfig videoConfig;
    private final AudioEncodeConfig audioConfig;
    private final VirtualDisplay display;
    private final String dstPath;
    /**
     * volatile because these are written on the caller's thread and read on the worker thread.
     */
    private volatile Callback callback;
    private volatile boolean quit;
    private Thread worker;

    public ScreenRecorder(VideoEncodeConfig video, AudioEncodeConfig audio, VirtualDisplay display,
                          String dstPath) {
        this.videoConfig = video;
        this.audioConfig = audio;
        this.display = display;
        this.dstPath = dstPath;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Starts recording; a recorder records once.
     */
    public synchronized void start() {
        // worker is never cleared, so a second start does nothing, even after the recording has
        // ended.
        if (worker != null) {
            return;
        }
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                record();
            }
        }, "ScreenRecorder");
        worker.start();
    }

    /**
     * Ends the recording and waits (up to three seconds) until the file is finished, so the
     * caller may use it right after. Safe to call more than once.
     */
    public void stop() {
        quit = true;
        Thread thread;
        synchronized (this) {
            thread = worker;
        }
        // The join is skipped when stop() runs on the worker itself, such as from a callback,
        // since a thread cannot wait for itself.
        if (thread != null && thread != Thread.currentThread()) {
            try {
                // After three seconds the caller goes on even if the file is not finished; onError
                // still reports the outcome later.
                thread.join(3000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void record() {
        VideoEncoder video = new VideoEncoder(videoConfig);
        AudioEncoder audio = audioConfig == null ? null : new AudioEncoder(audioConfig);
        AudioRecord mic = null;
        MediaMuxer muxer = null;
        Muxing muxing = null;
        Throwable error = null;
        try {
            video.prepare();
            // The display now draws straight into the encoder's input surface, so video frames
            // need no manual feeding.
            display.setSurface(video.getInputSurface());
            if (audio != null) {
                mic = createMicrophone(audioConfig);
                audio.prepare();
                mic.startRecording();
            }
            muxer = new MediaMuxer(dstPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            muxing = new Muxing(muxer, audio != null);
            Callback cb = callback;
            if (cb != null) {
                cb.onStart();
            }
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Audio timestamps are the start time plus frames counted so far; at 44100 Hz, after
            // 44100 frames the next buffer is stamped one second after the start.
            long audioStartUs = System.nanoTime() / 1000;
            long audioFrames = 0;
            boolean videoEosSent = false;
            // With no audio, both audio flags start true, so the loop waits only for video.
            boolean audioEosQueued = audio == null;
            boolean videoDone = false;
            boolean audioDone = audio == null;
            while (!videoDone || !audioDone) {
                // A surface-fed encoder gets its end of stream through signalEndOfInputStream,
                // sent once.
                if (quit && !videoEosSent) {
                    video.getEncoder().signalEndOfInputStream();
                    videoEosSent = true;
                }
                if (!audioEosQueued) {
                    MediaCodec codec = audio.getEncoder();
                    int in = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (in >= 0) {
                        ByteBuffer buffer = codec.getInputBuffer(in);
                        buffer.clear();
                        // Once video end of stream is sent, the buffer is queued empty with the
                        // end-of-stream flag instead of reading more PCM; each read is capped at
                        // 2048 bytes.
                        int read = videoEosSent ? 0 : mic.read(buffer, Math.min(buffer.remaining(), 2048));
                        if (read < 0) {
                            // A negative read is an AudioRecord error code; it is queued as an
                            // empty buffer instead of failing.
                            read = 0;
                        }
                        long pts = audioStartUs + audioFrames * 1000000L / audioConfig.sampleRate;
                        // Bytes to frames for 16-bit PCM: 2048 bytes in stereo is 2048 / (2 * 2) =
                        // 512 frames.
                        audioFrames += read / (2 * audioConfig.channelCount);
                        codec.queueInputBuffer(in, 0, read, pts,
                                videoEosSent ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                        audioEosQueued = videoEosSent;
                    }
                }
                if (!videoDone) {
                    videoDone = drain(video.getEncoder(), info, muxing, true);
                }
                if (!audioDone) {
                    audioDone = drain(audio.getEncoder(), info, muxing, false);
                }
            }
        } catch (Throwable t) {
            // Any failure, Errors included, ends the loop and is reported through onError after
            // cleanup.
            error = t;
        } finally {
            try {
                // Detached before the codecs are released; a failure here must not skip the rest
                // of the cleanup.
                display.setSurface(null);
            } catch (RuntimeException ignored) {
            }
            if (mic != null) {
                try {
                    mic.stop();
                } catch (IllegalStateException ignored) {
                }
                mic.release();
            }
            video.release();
            if (audio != null) {
                audio.release();
            }
            if (muxer != null) {
                try {
                    // A muxer that never started gets no stop call; an empty recording is reported
                    // as an error instead.
                    if (muxing.started) {
                        muxer.stop();
                    } else if (error == null) {
                        error = new IllegalStateException("nothing was recorded");
                    }
                } catch (IllegalStateException e) {
                    // The first error wins, so a stop failure surfaces only when recording itself
                    // went fine.
                    if (error == null) {
                        error = e;
                    }
                }
                muxer.release();
            }
        }
        Callback cb = callback;
        if (cb != null) {
            cb.onError(error);
        }
    }

    /**
     * Writes what the encoder has ready; true once its end of stream came out.
     */
    private boolean drain(MediaCodec codec, MediaCodec.BufferInfo info, Muxing muxing, boolean isVideo) {
        while (true) {
            int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            // Nothing ready within the timeout: control goes back to the loop so the other encoder
            // is served.
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return false;
            }
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The output format comes before the first real sample and gives the muxer this
                // encoder's track.
                muxing.addTrack(isVideo, codec.getOutputFormat());
                continue;
            }
            if (index < 0) {
                continue;
            }
            ByteBuffer buffer = codec.getOutputBuffer(index);
            if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                // Codec config data is not written as a sample.
                info.size = 0;
            }
            if (info.size > 0 && buffer != null) {
                // Narrows the buffer to the valid bytes, which Muxing copies from the position
                // when it must hold them.
                buffer.position(info.offset);
                buffer.limit(info.offset + info.size);
                muxing.write(isVideo, buffer, info);
                Callback cb = callback;
                if (isVideo && cb != null) {
                    cb.onProgress(info.presentationTimeUs / 1000);
                }
            }
            boolean eos = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
            // The buffer goes back to the codec only after it was written or copied, since both
            // read it in place.
            codec.releaseOutputBuffer(index, false);
            if (eos) {
                return true;
            }
        }
    }

    private static AudioRecord createMicrophone(AudioEncodeConfig config) {
        // Only a count of 1 maps to mono; any other count records in stereo.
        int channel = config.channelCount == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
        int minSize = AudioRecord.getMinBufferSize(config.sampleRate, channel, AudioFormat.ENCODING_PCM_16BIT);
        // getMinBufferSize returns a negative error code for parameters the device does not
        // support.
        if (minSize <= 0) {
            throw new IllegalStateException("microphone format not supported: " + config);
        }
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, config.sampleRate, channel,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize * 2, 4096));
        // A microphone that cannot be opened leaves the object uninitialized rather than throwing,
        // so the state is checked and the object freed.
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            throw new IllegalStateException("microphone not available");
        }
        return record;
    }

    /**
     * Starts the muxer once every expected track has its format; samples that come earlier wait.
     */
    private static class Muxing {
        private final MediaMuxer muxer;
        private final boolean withAudio;
        private int videoTrack = -1;
        private int audioTrack = -1;
        boolean started;
        /**
         * Each entry is {isVideo, copied bytes, copied BufferInfo}, written in arrival order once
         * the muxer starts.
         */
        private final List<Object[]> waiting = new ArrayList<Object[]>();

        Muxing(MediaMuxer muxer, boolean withAudio) {
            this.muxer = muxer;
            this.withAudio = withAudio;
        }

        void addTrack(boolean isVideo, MediaFormat format) {
            // Tracks cannot be added to a started muxer, so a later format change is ignored.
            if (started) {
                return;
            }
            if (isVideo && videoTrack < 0) {
                videoTrack = muxer.addTrack(format);
            } else if (!isVideo && audioTrack < 0) {
                audioTrack = muxer.addTrack(format);
            }
            if (videoTrack >= 0 && (!withAudio || audioTrack >= 0)) {
                muxer.start();
                started = true;
                for (Object[] sample : waiting) {
                    MediaCodec.BufferInfo info = (MediaCodec.BufferInfo) sample[2];
                    muxer.writeSampleData((Boolean) sample[0] ? videoTrack : audioTrack,
                            ByteBuffer.wrap((byte[]) sample[1]), info);
                }
                waiting.clear();
            }
        }

        void write(boolean isVideo, ByteBuffer buffer, MediaCodec.BufferInfo info) {
            if (started) {
                muxer.writeSampleData(isVideo ? videoTrack : audioTrack, buffer, info);
                return;
            }
            // The codec reuses its buffer after release, so a sample that must wait is copied with
            // its info, offset reset to zero.
            byte[] copy = new byte[info.size];
            buffer.get(copy);
            MediaCodec.BufferInfo copyInfo = new MediaCodec.BufferInfo();
            copyInfo.set(0, info.size, info.presentationTimeUs, info.flags);
            waiting.add(new Object[]{isVideo, copy, copyInfo});
        }
    }
}
