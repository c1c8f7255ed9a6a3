/*
 * Runs UploadService as an IntentService against a local Backend. The test writes a 2 KB file to
 * the cache directory and starts the service with its path. Robolectric records started services
 * without running them, so the test takes the queued intent from the application's shadow and
 * calls onHandleIntent itself. It then waits for the backend to list file0 under the half-avatar
 * path and for GuideManager's upload state to become STATE_SUCCESS.
 */
package com.alveza.sixapp.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alveza.sixapp.util.GuideManager;
import com.alveza.stub.server.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/**
 * The upload service job: a photo the app queues on UploadService (as PersonalPhotoActivity does)
 * is posted to the server, and the success state reaches the receiver that the app's start
 * registered.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadServiceTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start(0);
        // Set before the service runs so its upload goes to this backend.
        System.setProperty("sixapp.server", "http://127.0.0.1:" + backend.port());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty("sixapp.server");
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void queuedPhotoUploadReachesTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getCacheDir(), "half.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // The content is never checked; only its arrival at the server is.
            out.write(new byte[2048]);
        }
        app.startService(new Intent(app, UploadService.class).putExtra("filePath", photo.getPath()));
        // Checks that startService queued an intent with the file path.
        Intent queued = shadowOf(app).getNextStartedService();
        assertNotNull(queued);

        // Only create is run; onHandleIntent is then called directly on the test thread rather
        // than on the service's worker.
        UploadService service = Robolectric.buildIntentService(UploadService.class, queued).create().get();
        service.onHandleIntent(queued);

        // Waits until the backend lists file0 among what it received on the avatar path.
        await(() -> backend.items("/bxr/app/users/avatar/half").contains("file0"));
        // The state is set after the server has answered, so it gets its own wait apart from the
        // server's receipt.
        await(() -> GuideManager.getInstance().getUploadState() == UploadService.STATE_SUCCESS);
        assertEquals(UploadService.STATE_SUCCESS, GuideManager.getInstance().getUploadState());
    }
}
