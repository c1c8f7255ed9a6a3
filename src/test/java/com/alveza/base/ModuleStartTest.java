/*
 * Checks that starting the application named in the manifest brings up the modules.
 * BaseApplication has an instance and the main application id, the recognition module holds an
 * application whose context is the running one, and OkDownload's context leads to the same
 * application. A local Backend is started once for the class, with its address in the
 * "sixapp.server" property, which is cleared afterwards.
 */
package com.alveza.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alveza.modrecognition.RecognitionApplicationLike;
import com.alveza.sixapp.AppContext;
import com.alveza.stub.server.Backend;
import com.liulishuo.okdownload.OkDownload;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The application the manifest names (the Tinker shell AppContext) starts the ModuleConfig modules
 * through XRKApplicationLike: each module gets the running application, and the video module gives
 * OkDownload its context.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleStartTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Port 0 lets Backend pick a free port, which port() reads back.
        backend = Backend.start(0);
        System.setProperty("sixapp.server", "http://127.0.0.1:" + backend.port());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty("sixapp.server");
    }

    @Test
    public void manifestApplicationStartsTheModules() {
        Application app = RuntimeEnvironment.getApplication();
        // With no application given in @Config, Robolectric creates the class named in the
        // manifest.
        assertTrue(app instanceof AppContext);

        assertNotNull(BaseApplication.getInstance());
        assertEquals("com.alveza.sixapp", BaseApplication.getMainApplicationId());
        Application recognition = RecognitionApplicationLike.getApplication();
        assertNotNull(recognition);
        assertSame(app, recognition.getApplicationContext());
        RecognitionApplicationLike.initSdk("127.0.0.1");

        // Comparing through getApplicationContext lets a wrapping context held by OkDownload still
        // pass.
        assertSame(app, OkDownload.with().context().getApplicationContext());
    }
}
