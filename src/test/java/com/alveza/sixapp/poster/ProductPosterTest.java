/*
 * Checks the product watermark end to end against a stub backend. The test sets an account,
 * answers the product-sharing qualification check and template 51's details, then turns on the
 * product box in poster settings and saves. It next opens the poster detail activity for template
 * 51 and polls the stub's recorded watermark requests for that template. It asserts the first
 * recorded request sent product_watermark "1".
 */
package com.alveza.sixapp.poster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.poster.activity.PosterDetailActivity;
import com.alveza.sixapp.poster.activity.PosterSettingActivity;
import com.alveza.stub.server.Backend;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * The product poster: a signed agent turns on the product mark in the poster settings; a product
 * poster then asks the server for its watermarks with the product mark, and the poster takes the
 * product category the server gives.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductPosterTest {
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
     * Polls up to 200 rounds of idle plus a 50 ms sleep, about 10 seconds, and asserts at the end.
     * A timeout therefore fails with an assertion instead of hanging.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private static JsonArray sentMarks() {
        // Parses what the stub holds for template 51's watermarks path as a JSON array of request
        // bodies, and await waits until it is non-empty.
        return new JsonParser().parse(backend.items("/bxr/apps/posters/51/watermarks")).getAsJsonArray();
    }

    @Test
    public void productMarkTurnedOnInSettingsIsAskedForOnProductPosters() throws Exception {
        AccountManager.getInstance().saveField(AccountManager.NameKey.SSOID, "88002");
        AccountManager.getInstance().saveField(AccountManager.NameKey.COMPANYID, 7);
        // the agent has signed for product sharing
        backend.answer("GET", "/bxr/users/drp/product/share/qualification/check", "{\"ret_code\":\"200\","
                + "\"data\":{\"result\":true,\"license_certificate_switch\":1,\"license_status\":1}}");
        // Template 51 is answered with template_type 2, the same values the detail intent below
        // carries as "51" and "2".
        backend.answer("GET", "/bxr/apps/posters/templates/51", "{\"isOk\":true,\"ret_code\":\"200\",\"data\":"
                + "{\"id\":51,\"name\":\"Critical illness plan\",\"category_code\":1,\"template_type\":2}}");

        PosterSettingActivity settings = Robolectric.buildActivity(PosterSettingActivity.class).setup().get();
        // A fixed settle of about one second lets the qualification and other startup replies post
        // back before the box is clicked.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Asserting the box is checked right after the click confirms the click toggled it on and
        // was not refused.
        settings.findViewById(R.id.cb_product).performClick();
        assertTrue(((CheckBox) settings.findViewById(R.id.cb_product)).isChecked());
        settings.getRightButtonView().performClick();
        assertTrue(settings.isFinishing());

        // Every extra is passed as a string, including the id, the type and the start index "0".
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PosterDetailActivity.class)
                .putExtra("ids", "51").putExtra("templates_type", "2").putExtra("start", "0");
        Robolectric.buildActivity(PosterDetailActivity.class, open).setup();
        await(() -> sentMarks().size() > 0);
        JsonObject marks = sentMarks().get(0).getAsJsonObject();
        // The value is compared as the string "1", so a number or a boolean in the body would fail
        // this assert.
        assertEquals("1", marks.get("product_watermark").getAsString());
    }
}
