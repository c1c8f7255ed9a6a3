/*
 * Runs as an IntentService that uploads one photo file per received intent and reports progress
 * through the "com.alveza.sixapp.PHOTOUPLOAD_STATE" broadcast. onHandleIntent stores the intent's
 * "filePath" extra, then uploadPersonalPhoto broadcasts and saves the uploading state and hands
 * the upload to a Bolts background task. A continuation then inspects that task and broadcasts
 * either failure or success, attaching the half header avatar's file URL on success.
 */
package com.alveza.sixapp.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import bolts.Continuation;
import bolts.Task;

import com.alveza.base.preference.PreferenceManager;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.FileStore;
import com.alveza.sixapp.entity.Avatar;

import java.io.File;
import java.util.concurrent.Callable;

public class UploadService extends IntentService {
    String TAG = "UploadService";
    String filePath = null;
    /**
     * These codes travel in the broadcast's "state" extra and in the "personal_photo_upload_state"
     * preference.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_UPLOADING = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_FAILED = 3;

    public UploadService(String name) {
        super(name);
    }

    /**
     * Android instantiates services through a no-argument constructor; the empty name is what
     * IntentService uses to name its worker thread.
     */
    public UploadService() {
        this("");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing extra yields null, which makes new File(path) throw inside the background
        // callable, so the task faults and STATE_FAILED is broadcast.
        filePath = intent.getStringExtra("filePath");
        uploadPersonalPhoto();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // Uploads the photo and broadcasts the resulting upload state
    private void uploadPersonalPhoto() {
        // Copying the field into a final local pins this intent's path for the background
        // callable, even if a later intent overwrites filePath.
        final String path = filePath;
        final Intent broadCastIntent = new Intent("com.alveza.sixapp.PHOTOUPLOAD_STATE");
        broadCastIntent.putExtra("state", STATE_UPLOADING);
        sendBroadcast(broadCastIntent);
        // Persisting the state lets code that missed the broadcast read it later.
        PreferenceManager.setData("personal_photo_upload_state", Integer.valueOf(STATE_UPLOADING));
        // The upload runs on the Bolts background executor, so onHandleIntent returns once the
        // task is scheduled, not when the upload finishes.
        Task.callInBackground(new Callable<Avatar>() {
            @Override
            public Avatar call() throws Exception {
                return loadAvatar();
            }

            public Avatar loadAvatar() throws Exception {
                File f = new File(path);
                return ServiceManager.get(FileStore.class).uploadPhotoOfAgent(f);
            }
        }).continueWith(new Continuation<Avatar, Avatar>() {
            @Override
            public Avatar then(Task<Avatar> task) throws Exception {
                return onUploadResult(task);
            }

            public Avatar onUploadResult(Task<Avatar> task) throws Exception {
                Intent broadCastIntent = new Intent("com.alveza.sixapp.PHOTOUPLOAD_STATE");
                Avatar avatar = null;
                // Both cancellation and an exception from the upload count as failure, and no
                // "imageUrl" extra is sent.
                if (task.isCancelled() || task.isFaulted()) {
                    broadCastIntent.putExtra("state", STATE_FAILED);
                    sendBroadcast(broadCastIntent);
                } else {
                    avatar = task.getResult();
                    // If the avatar or its half header avatar is null, STATE_FAILED is broadcast.
                    if (null != avatar && null != avatar.getHalf_header_avatar()) {
                        broadCastIntent.putExtra("imageUrl", avatar.getHalf_header_avatar().getFile_url());
                        broadCastIntent.putExtra("state", STATE_SUCCESS);
                        sendBroadcast(broadCastIntent);
                    } else {
                        broadCastIntent.putExtra("state", STATE_FAILED);
                        sendBroadcast(broadCastIntent);
                    }
                }
                // The avatar becomes the continuation's result: null on every failure path except
                // a non-null avatar that lacks a half header avatar.
                return avatar;
            }
        });
    }

}
