/*
 * Drives one screen recording at a time through a single shared instance.
 * prepareRecording(activity) stores the activity, starts the foreground ScreenRecordService on
 * Android O and later, and asks for screen-capture consent. The host activity must forward its
 * results to onActivityResult, which takes the granted MediaProjection and calls startEncoding.
 * startEncoding builds encoder configs from the encoder names found at construction, reuses one
 * VirtualDisplay, and starts a ScreenRecorder that writes an mp4 into the cache temp directory. A
 * floating window shows the elapsed time, EventBus events report progress, and stopAndSave,
 * forceStop or the projection's onStop callback tear everything down through releaseRecorder.
 */
package com.alveza.sixapp.screenRecord;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodecInfo;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.alveza.base.Task.TaskExecutor;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.FileUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.sixapp.XRKApplicationLike;
import com.alveza.sixapp.data.Cache;
import com.alveza.sixapp.screenRecord.server.ScreenRecordService;
import com.alveza.sixapp.screenRecord.view.RecordFloatWindowManager;
import com.alveza.sixapp.ui.event.ScreenRecordEvent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class ScreenRecordManager {

    /**
     * Only REQUEST_CODE_CAPTURE is checked in onActivityResult for consent; REQUEST_CODE_OVERLAY
     * is public so that callers can start the overlay settings screen with the code that
     * onActivityResult expects.
     */
    private static final int REQUEST_CODE_CAPTURE = 20201;
    private static final int REQUEST_CODE_AUDIO = 20202;
    public static final int REQUEST_CODE_OVERLAY = 20203;

    /**
     * Both names are set later by the asynchronous lookups in the constructor, so they can still
     * be null if a recording starts before those callbacks run.
     */
    private String videoCodecName;
    private String audioCodecName;
    private Activity activity;
    /**
     * Static and shared by every path: it is set to true only after recorder.start() succeeds and
     * is cleared in releaseRecorder, and it gates startRecorder, stopAndSave and forceStop.
     */
    private static boolean isRecording = false;
    private String outputPath;
    private MediaProjection projection;
    private MediaProjectionManager projectionManager;

    private MediaProjection.Callback projectionCallback;

    private ScreenRecorder recorder;

    private VirtualDisplay virtualDisplay;

    private static ScreenRecordManager instance = new ScreenRecordManager();

    /**
     * Releases the recorder first and then posts event code 3 with the file path; if no output
     * path was ever set, it posts nothing.
     */
    private void postRecordingSaved() {
        releaseRecorder();
        if (StringUtils.isEmpty(outputPath)) return;

        ScreenRecordEvent event = new ScreenRecordEvent(3);
        event.setFilePath(outputPath);
        EventBus.getDefault().post(event);
    }

    private boolean isActivityAlive() {
        return activity != null && !activity.isFinishing();
    }

    /**
     * The bitrate is 80 * 1024 = 81920 bits per second, for 16 kHz mono; the profile value is
     * passed through unchanged.
     */
    private AudioEncodeConfig createAudioConfig() {
        String codec = audioCodecName;
        String mime = "audio/mp4a-latm";
        int bitrate = 80 * 1024; // 80kb
        int samplerate = 16000;
        int channelCount = 1;
        int profile = 1;
        return new AudioEncodeConfig(codec, mime, bitrate, samplerate, channelCount, profile);
    }

    /**
     * The bitrate is 2500 * 1024 = 2560000. The size starts from the encoder's upper bounds and is
     * then clamped by the two checks below.
     */
    private VideoEncodeConfig createVideoConfig() {
        String codec = videoCodecName;
        String mime = "video/avc";
        int frameRate = 15; // 15 fps
        int iframe = 1;
        int bitrate = 2500 * 1024;

        int[] maxVideoSize = getMaxVideoSize();
        int width = maxVideoSize[0];
        int height = maxVideoSize[1];

        // Any width above 1080 forces 1080x1920 whatever height the codec reported, so a codec
        // reporting 4096x2304 yields 1080x1920. A width from 1 to 1080 keeps the codec's own upper
        // height.
        if(width>1080){ // limit max 1080p
            width = 1080;
            height = 1920;
        }

        // This catches the {-1, -1} from getMaxVideoSize when the codec name is null, not among
        // the avc encoders, or has no video capabilities.
        if (width <= 0) { // codec size unknown, fall back to 720p
            width = 720;
            height = 1280;
        }

        return new VideoEncodeConfig(width, height, bitrate,
                frameRate, iframe, codec, mime, null);
    }

    /**
     * The field is already created eagerly, so this check only rebuilds it if it was cleared; the
     * method is not synchronized.
     */
    public static ScreenRecordManager getInstance() {
        if (instance == null) {
            instance = new ScreenRecordManager();
        }
        return instance;
    }

    private static File getTempDirectory() {
        return new File(Cache.getScreenRecordTempFileDirectory());
    }

    /**
     * Returns the upper bounds of supported width and height for video/avc on the selected
     * encoder, or {-1, -1} when any step of the lookup yields null.
     */
    private int[] getMaxVideoSize() {
        int width = -1;
        int height = -1;
        MediaCodecInfo codecInfo = findCodec(videoCodecName);
        if (codecInfo != null) {
            MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType("video/avc");
            if (capabilities != null) {
                MediaCodecInfo.VideoCapabilities videoCapabilities = capabilities.getVideoCapabilities();
                if (videoCapabilities != null) {
                    width = videoCapabilities.getSupportedWidths().getUpper();
                    height = videoCapabilities.getSupportedHeights().getUpper();
                }
            }
        }
        return new int[]{width, height};
    }

    /**
     * Does nothing until prepareRecording has set projectionManager, or while the activity is
     * finishing; the user's answer arrives in onActivityResult under REQUEST_CODE_CAPTURE.
     */
    private void requestScreenCapture() {
        if (projectionManager == null) return;
        Intent captureIntent = projectionManager.createScreenCaptureIntent();
        if (isActivityAlive()) {
            activity.startActivityForResult(captureIntent, REQUEST_CODE_CAPTURE);
        }
    }

    /**
     * If the activity is finishing, the recorder stays created but unstarted and isRecording stays
     * false, so a later call can still start it.
     */
    private void startRecorder() {
        if (isRecording) return;
        if (recorder != null && isActivityAlive()) {
            recorder.start();
            RecordFloatWindowManager.getInstance().show(activity);
            EventBus.getDefault().post(new ScreenRecordEvent(2));
            isRecording = true;
        }
    }

    /**
     * Safe to call repeatedly: a null recorder is skipped and the state is reset every time.
     */
    private void releaseRecorder() {
        if (recorder != null) {
            recorder.stop();
        }
        recorder = null;
        isRecording = false;
        try {
            RecordFloatWindowManager.getInstance().hide();
        } catch (Exception e) {
            // the float window may already be gone
        }
    }

    /**
     * Runs when the temp directory cannot be created; it releases only if a recorder already
     * exists.
     */
    private void showPermissionToast() {
        ToastUtils.toastMessage(XRKApplicationLike.getInstance().getApplicationContext(), "使用该功能需要授予存储、录音权限！");
        if (recorder == null) return;
        releaseRecorder();
    }

    /**
     * The recorder is stopped before its display is released. The callback is unregistered before
     * projection.stop(), because stop would otherwise deliver onStop, which calls
     * releaseProjection again.
     */
    public void releaseProjection() {
        releaseRecorder();

        if (virtualDisplay != null) {
            virtualDisplay.setSurface(null);
            virtualDisplay.release();
            virtualDisplay = null;
        }

        if (projection != null) {
            projection.unregisterCallback(projectionCallback);
            projection.stop();
            projection = null;
        }
    }

    private ScreenRecordManager() {
        // Each lookup keeps the first encoder's name and falls back to the named software encoder
        // when the result is null, empty, or has a blank name.
        Utils.findEncodersByTypeAsync("video/avc", arr -> videoCodecName = arr != null && arr.length > 0 && arr[0] != null && StringUtils.isNotEmpty(arr[0].getName()) ? arr[0].getName() : "OMX.google.h264.encoder");
        Utils.findEncodersByTypeAsync("audio/mp4a-latm", arr -> audioCodecName = arr != null && arr.length > 0 && arr[0] != null && StringUtils.isNotEmpty(arr[0].getName()) ? arr[0].getName() : "OMX.google.aac.encoder");
    }

    public void prepareRecording(Activity act) {
        this.activity = act;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(this.activity, ScreenRecordService.class);
            this.activity.startForegroundService(intent);
        }
        Context context = this.activity.getApplicationContext();
        projectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);

        // Fires when the system ends the projection; it releases the recorder and then the display
        // and projection, so the next prepareRecording asks for consent again.
        projectionCallback = new MediaProjection.Callback() {
            @Override
            public void onStop() {
                if (recorder != null) {
                    releaseRecorder();
                }
                releaseProjection();
            }
        };

        // An existing projection is reused without asking again; if a recording is already
        // running, only a toast is shown.
        if (projection == null) {
            requestScreenCapture();
        } else {
            if (!isRecording) {
                startEncoding(projection);
            } else {
                ToastUtils.toastMessage(this.activity, "正在录屏中，请勿重复操作！");
            }
        }
    }

    /**
     * Same teardown as forceStop, except that this path posts the saved event with outputPath
     * before stopping the service.
     */
    public void stopAndSave() {
        if (isRecording) {
            postRecordingSaved();
            Intent intent = new Intent(activity, ScreenRecordService.class);
            activity.stopService(intent);
        }
    }

    public void forceStop() {
        if (isRecording) {
            releaseRecorder();
            Intent intent = new Intent(activity, ScreenRecordService.class);
            activity.stopService(intent);
        }
    }


    /**
     * The recorder shares the single virtual display created or resized for this config.
     */
    private ScreenRecorder createRecorder(MediaProjection mediaProjection,
                                          VideoEncodeConfig video, AudioEncodeConfig audio,
                                          File output) {
        VirtualDisplay display = createVirtualDisplay(mediaProjection, video);

        ScreenRecorder r = new ScreenRecorder(video, audio, display, output.getAbsolutePath());
        r.setCallback(new ScreenRecorder.Callback() {
            // The first progress value becomes the baseline: with a first value of 5000 and a
            // later one of 12500, the window shows (12500 - 5000) / 1000 = 7, using integer
            // division.
            long startTime = 0;

            @Override
            public void onStart() {
                RecordFloatWindowManager.getInstance().updateRecordTime(0);
            }

            @Override
            public void onError(final Throwable throwable) {
                // Only the release and the service stop are posted to the UI thread, because the
                // release hides the float window.
                // The toast, event and file deletion below run on whichever thread delivers the
                // callback.
                TaskExecutor.runTaskOnUiThread(() -> {
                    releaseRecorder();
                    Context appContext = XRKApplicationLike.getInstance().getApplicationContext();
                    appContext.stopService(new Intent(appContext, ScreenRecordService.class));
                });
                // A non-null throwable means the recording failed: the partial output file is
                // deleted and event 5 is posted. A null throwable is treated as a normal finish
                // and triggers a media scan of the file.
                if (null != throwable) {
                    ToastUtils.toastMessage(XRKApplicationLike.getInstance().getApplicationContext(), "录屏出错！");
                    EventBus.getDefault().post(new ScreenRecordEvent(5));
                    throwable.printStackTrace();
                    output.delete();
                } else {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                            .addCategory(Intent.CATEGORY_DEFAULT)
                            .setData(FileUtils.getFileUri(XRKApplicationLike.getInstance().getApplicationContext(), output));
                    if (isActivityAlive()) {
                        activity.sendBroadcast(intent);
                    }
                }
            }

            @Override
            public void onProgress(long time) {
                if (startTime <= 0) {
                    startTime = time;
                }
                long timeSecond = ((time - startTime) / 1000); //s
                RecordFloatWindowManager.getInstance().updateRecordTime(timeSecond);
            }
        });
        return r;
    }

    /**
     * The screen density from AndroidUtils is used as the display density, and the value held in
     * dpi (1) fills the flags argument.
     */
    private VirtualDisplay createVirtualDisplay(MediaProjection mediaProjection, VideoEncodeConfig config) {
        int dpi = 1; //DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC
        int width = config.width;
        int height = config.height;
        int dd = AndroidUtils.getScreenDpi(XRKApplicationLike.getInstance().getApplicationContext());
        // Create the virtual display once, resize it when the config changes.
        if (virtualDisplay == null) {
            // Create new virtual display
            virtualDisplay = mediaProjection.createVirtualDisplay("ScreenRecorder-display0",
                    width, height, dd, dpi,
                    null /*Surface*/, null, null);
        } else {
            // resize if size not matched
            Point size = new Point();
            // The current size is read from the display and compared with the requested config,
            // and a resize happens only on a mismatch.
            virtualDisplay.getDisplay().getSize(size);
            if (size.x != width || size.y != height) {
                virtualDisplay.resize(width, height, dd);
            }
        }
        return virtualDisplay;
    }

    /**
     * Files are named "Screenshots-<yyyyMMdd-HHmmss>-<width>x<height>.mp4", for example ending
     * "-1080x1920.mp4".
     */
    private void startEncoding(MediaProjection mediaProjection) {
        VideoEncodeConfig video = createVideoConfig();
        AudioEncodeConfig audio = createAudioConfig();

        File dir = getTempDirectory();

        // If the directory is missing and cannot be made, the method returns without creating a
        // recorder or setting outputPath.
        if (!dir.exists() && !dir.mkdirs()) {
            showPermissionToast();
            return;
        }
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US);
        final File file = new File(dir, "Screenshots-" + dateFormat.format(new Date())
                + "-" + video.width + "x" + video.height + ".mp4");
        Log.d("@@", "Create recorder with :" + video + " \n " + audio + "\n " + file);

        // outputPath is set before the recorder exists, so postRecordingSaved reports this file
        // even though it has no way to tell whether encoding produced it.
        outputPath = file.getPath();

        recorder = createRecorder(mediaProjection, video, audio, file);
        startRecorder();
    }

    /**
     * A linear search of the avc encoders for an exact name match; it returns null for a null name
     * or when nothing matches.
     */
    private MediaCodecInfo findCodec(String codecName) {
        if (codecName == null) return null;
        MediaCodecInfo selectedCodec = null;
        for (MediaCodecInfo codecInfo : Utils.findEncodersByType("video/avc")) {
            if (codecInfo.getName().equals(codecName)) {
                selectedCodec = codecInfo;
                break;
            }
        }
        return selectedCodec;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_CAPTURE) {
            if (projectionManager == null) return;
            // A null projection covers a denied or cancelled request; the service started in
            // prepareRecording is then stopped so it does not linger.
            MediaProjection mp = projectionManager.getMediaProjection(resultCode, data);
            if (mp == null) {
                Log.e("@@", "media projection is null");
                Context appContext = XRKApplicationLike.getInstance().getApplicationContext();
                appContext.stopService(new Intent(appContext, ScreenRecordService.class));
                return;
            }
            projection = mp;
            // new Handler() binds the callback to the looper of the calling thread, here the
            // thread delivering the activity result.
            projection.registerCallback(projectionCallback, new Handler());
            // Starting the foreground service again before encoding keeps it running for this
            // projection, even if an earlier teardown stopped it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent intent = new Intent(activity, ScreenRecordService.class);
                activity.startForegroundService(intent);
            }

            startEncoding(mp);
        } else if (requestCode == REQUEST_CODE_OVERLAY) {
            // Event 1 is posted only when overlay permission is now granted; below Android M
            // nothing is posted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && Settings.canDrawOverlays(XRKApplicationLike.getInstance().getApplicationContext())) {
                EventBus.getDefault().post(new ScreenRecordEvent(1));
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // OR-ing the grant results gives 0 only when every entry is PERMISSION_GRANTED (0). A
        // single denial (-1) makes it nonzero. An empty results array posts nothing.
        if (requestCode == 103) {
            int result = 0;
            for (int grantResult : grantResults) {
                result |= grantResult;
            }
            if (grantResults.length > 0 && result == 0) {
                EventBus.getDefault().post(new ScreenRecordEvent(1));
            }
        }
    }

    /**
     * The VM policy is swapped for an empty one during the launch and restored in finally, which
     * also covers the early return for a missing file.
     */
    public void shareVideo(Context context, String videoPath) {
        StrictMode.VmPolicy vmPolicy = StrictMode.getVmPolicy();
        try {
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            File file = new File(videoPath);
            if (!file.exists()) {
                ToastUtils.toastMessage(context, "视频数据异常，请重新录制！");
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory("android.intent.category.DEFAULT");
            // The authority string must match the app's declared FileProvider, or getUriForFile
            // throws.
            Uri fileUri = FileProvider.getUriForFile(context, "com.alveza.sixapp.fileprovider", file);
            intent.setDataAndType(fileUri, "video/*");
            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
            // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the chooser, and the URI
            // flags pass read and write access on the content URI to the chosen app.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            context.startActivity(Intent.createChooser(intent, "打开方式"));
        } catch (ActivityNotFoundException anf) {
            ToastUtils.toastMessage(context, "暂无其他应用支持分享该视频");
        } finally {
            StrictMode.setVmPolicy(vmPolicy);
        }
    }
}
