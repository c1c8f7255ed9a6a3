/*
 * Drives BlockPuzzleDialog the way a user would. It fills the dialog with two generated PNGs and a
 * token, moves its seek bar and ends the drag. It then checks the request body sent to onCheck.
 * Finally it feeds back a passing check and expects the token, joined with the point, at onResult,
 * with the dialog dismissed. Both callbacks write into lists, so their call counts can be
 * asserted.
 */
package com.alveza.modsynchroniz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.util.Base64;
import android.widget.SeekBar;

import com.alveza.modsynchroniz.callback.ActionCallback;
import com.alveza.modsynchroniz.model.CaptchaCheckIt;
import com.alveza.modsynchroniz.model.CaptchaGetIt;
import com.alveza.modsynchroniz.widget.BlockPuzzleDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;
import okio.Buffer;

/** Sliding the puzzle sends the answer for checking; a passed check hands on the verification. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BlockPuzzleDialogTest {

    /**
     * Only the image sizes matter here; the bitmap is blank, and NO_WRAP keeps line breaks out of
     * the Base64 string.
     */
    private static String png(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    @Test
    public void answerIsCheckedAndPassedOn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> bodies = new ArrayList<>();
        final List<String> tokens = new ArrayList<>();
        BlockPuzzleDialog dialog = new BlockPuzzleDialog(activity);
        dialog.setActionCallback(new ActionCallback() {
            @Override
            public void onCheck(RequestBody body) {
                try {
                    Buffer buffer = new Buffer();
                    // The body serializes itself into an okio Buffer, which is read back as UTF-8
                    // for JSON parsing; an IOException becomes an AssertionError so the test
                    // fails.
                    body.writeTo(buffer);
                    bodies.add(buffer.readUtf8());
                } catch (java.io.IOException e) {
                    throw new AssertionError(e);
                }
            }

            @Override
            public void onResult(String token) {
                tokens.add(token);
            }
        });
        CaptchaGetIt data = new CaptchaGetIt();
        // A 310×155 background and a 47×155 piece; the expected point below follows from these
        // sizes and the progress value.
        data.originalImageBase64 = png(310, 155);
        data.jigsawImageBase64 = png(47, 155);
        data.token = "tk";
        data.secretKey = "";
        dialog.setCaptchaData(data);
        dialog.showPuzzle();
        assertTrue(dialog.isShowing());

        SeekBar seekBar = findSeekBar(dialog.getWindow().getDecorView());
        assertNotNull(seekBar);
        // Robolectric delivers no touch events, so the test sets the progress and calls the
        // listener's onStopTrackingTouch directly; the dialog sends its check on release.
        seekBar.setProgress(500);
        org.robolectric.Shadows.shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);

        assertEquals(1, bodies.size());
        JSONObject body = new JSONObject(bodies.get(0));
        assertEquals("tk", body.getString("token"));
        // pointJson arrives as a string holding JSON, not as a nested object.
        assertEquals("{\"x\":131.5,\"y\":5.0}", body.getString("pointJson"));

        CaptchaCheckIt check = new CaptchaCheckIt();
        check.result = true;
        // A passing result joins the token and the point with "---", passes that to onResult and
        // closes the dialog.
        dialog.setCheckResult(check);
        assertEquals(1, tokens.size());
        assertEquals("tk---{\"x\":131.5,\"y\":5.0}", tokens.get(0));
        assertFalse(dialog.isShowing());
    }

    /**
     * A depth-first search that returns the first SeekBar in view order, or null if none is found.
     */
    private static SeekBar findSeekBar(android.view.View view) {
        if (view instanceof SeekBar) return (SeekBar) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SeekBar found = findSeekBar(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
