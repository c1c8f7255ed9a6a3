/*
 * Checks that sharing a finished poster opens the share dialog. The test grants storage
 * permissions, opens the poster list activity, and builds a blank bitmap and a named PosterInfo.
 * It then calls the share presenter's shareBitmap, mostly with null arguments. After idling the
 * main looper it takes the latest dialog and reads private fields of ShareDialog and ShareProxy by
 * reflection. It asserts the share type, the thumbnail, the page title and the owning activity.
 */
package com.alveza.sixapp.poster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;

import com.alveza.sixapp.ShareProxy;
import com.alveza.sixapp.entity.SensorsShareData;
import com.alveza.sixapp.poster.activity.PosterListActivity;
import com.alveza.sixapp.poster.bean.PosterInfo;
import com.alveza.sixapp.poster.presenter.SharePosterPresenter;
import com.alveza.sixapp.ui.dialog.ShareDialog;
import com.alveza.stub.server.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/**
 * Sharing a poster: the poster screen's share presenter hands the finished poster image to the
 * share dialog, which opens holding it as an image share titled with the poster.
 */
@RunWith(RobolectricTestRunner.class)
public class PosterShareTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start(0);
        System.setProperty("sixapp.server", "http://127.0.0.1:" + backend.port());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty("sixapp.server");
    }

    /**
     * getDeclaredField finds only fields declared on the exact class given, so callers must pass
     * the class that declares the field, not a subclass.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void sharingAPosterOpensTheShareDialogWithIt() throws Exception {
        // Both storage permissions are granted on the application's shadow before the share runs,
        // so the share proceeds with storage access already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        PosterListActivity activity = Robolectric.buildActivity(PosterListActivity.class).setup().get();
        PosterInfo poster = new PosterInfo("http://127.0.0.1/a.png", 31);
        poster.name = "Spring greeting";
        // A blank 60 by 90 ARGB_8888 bitmap is the image handed to the share.
        Bitmap image = Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888);

        // The poster's name is passed as the title argument, and the sensors data is later checked
        // for it.
        new SharePosterPresenter(activity, null).shareBitmap(image, poster, 2, null, "poster", false,
                "海报", null, poster.name, 1, null, null, null, null, 0, null);
        // Idling runs anything the share call posted to the main looper before the latest dialog
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The class is compared exactly, so a subclass of ShareDialog would fail this assert.
        assertEquals(ShareDialog.class, dialog.getClass());
        assertEquals(true, dialog.isShowing());
        ShareProxy proxy = (ShareProxy) field(dialog, ShareDialog.class, "shareProxy");
        assertEquals(ShareProxy.ShareType.IMAGE, proxy.getShareType());
        // The thumbnail is only checked for presence; its size is not checked.
        assertNotNull(field(proxy, ShareProxy.class, "thumbImage"));
        SensorsShareData trace = (SensorsShareData) field(proxy, ShareProxy.class, "sensorsData");
        assertEquals("Spring greeting", trace.pageTitle);
        // assertSame requires the very same activity instance, not just an equal one.
        assertSame(activity, field(proxy, ShareProxy.class, "activity"));
    }
}
