/*
 * Builds a block-puzzle captcha dialog in code and turns the slider position into an answer for
 * the server. setCaptchaData loads one puzzle's two Base64 images and resets the slider. Dragging
 * only moves the piece on screen. Releasing it makes submit work out the offset in image pixels,
 * keep it in lastPointJson, encrypt it with the puzzle's key and hand a JSON body to onCheck. The
 * caller sends that body and passes the server's answer to setCheckResult, which reuses
 * captchaData and lastPointJson, so it must follow a submit on the same puzzle.
 */
package com.alveza.modsynchroniz.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alveza.modsynchroniz.callback.ActionCallback;
import com.alveza.modsynchroniz.model.CaptchaCheckIt;
import com.alveza.modsynchroniz.model.CaptchaGetIt;

import org.json.JSONObject;

import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Block-puzzle captcha: the piece is slid along the background with a SeekBar; on release the
 * position (in the background image's own pixels) is sent for checking through
 * ActionCallback.onCheck. A passed check hands the verification to onResult and closes the
 * dialog; a failed one shows a message and asks for a new puzzle through onRefresh.
 */
public class BlockPuzzleDialog extends Dialog {
    /**
     * Sent as captchaType in every check body.
     */
    private static final String CAPTCHA_TYPE = "newBlockPuzzle";

    private final FrameLayout puzzleLayout;
    private final ImageView backgroundView;
    private final ImageView pieceView;
    private final SeekBar seekBar;
    private final TextView messageView;
    private ActionCallback actionCallback;
    private CaptchaGetIt captchaData;
    private Bitmap background;
    private Bitmap piece;
    /**
     * Plain point JSON of the last submit; setCheckResult joins it to the token, so it must still
     * hold the answer for the puzzle being checked.
     */
    private String lastPointJson;

    public BlockPuzzleDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = dp(16);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(context);
        title.setText("请完成安全验证");
        title.setTextSize(16);
        title.setTextColor(Color.BLACK);
        root.addView(title);

        puzzleLayout = new FrameLayout(context);
        backgroundView = new ImageView(context);
        backgroundView.setAdjustViewBounds(true);
        puzzleLayout.addView(backgroundView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        pieceView = new ImageView(context);
        pieceView.setAdjustViewBounds(true);
        puzzleLayout.addView(pieceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout.LayoutParams puzzleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        puzzleParams.topMargin = dp(12);
        root.addView(puzzleLayout, puzzleParams);

        seekBar = new SeekBar(context);
        // The slider runs from 0 to 1000, so progress is a fraction of the piece's travel in
        // thousandths, whatever the image size.
        seekBar.setMax(1000);
        LinearLayout.LayoutParams seekParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        seekParams.topMargin = dp(12);
        root.addView(seekBar, seekParams);

        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setText("向右拖动滑块填充拼图");
        root.addView(messageView);

        TextView refresh = new TextView(context);
        refresh.setText("换一张");
        refresh.setTextColor(Color.parseColor("#1E88E5"));
        refresh.setGravity(Gravity.END);
        refresh.setOnClickListener(v -> {
            if (actionCallback != null) actionCallback.onRefresh();
        });
        root.addView(refresh);
        setContentView(root);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only moves the view; nothing is sent until the touch ends.
                pieceView.setTranslationX(pieceOffsetOnScreen(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Releasing the slider is the only thing that triggers a check; setting progress
                // from code, such as the reset to 0, fires only onProgressChanged.
                submit(bar.getProgress());
            }
        });
    }

    public void setActionCallback(ActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    public void setCaptchaData(CaptchaGetIt data) {
        this.captchaData = data;
        // Null data or an undecodable image gives null bitmaps; pieceOffsetInImage then returns 0,
        // and submit returns early while captchaData is null.
        background = decode(data == null ? null : data.originalImageBase64);
        backgroundView.setImageBitmap(background);
        piece = decode(data == null ? null : data.jigsawImageBase64);
        pieceView.setImageBitmap(piece);
        // Puts the new puzzle back at the left edge and enables the slider again, since a previous
        // submit disabled it.
        seekBar.setProgress(0);
        pieceView.setTranslationX(0);
        seekBar.setEnabled(true);
        messageView.setText("向右拖动滑块填充拼图");
    }

    public void showPuzzle() {
        if (!isShowing()) show();
    }

    public void showMessage(String msg) {
        messageView.setText(msg);
        seekBar.setProgress(0);
        seekBar.setEnabled(true);
    }

    public void showError(String msg) {
        messageView.setText(msg);
        // The slider stays disabled until setCaptchaData or showMessage enables it.
        seekBar.setEnabled(false);
    }

    /** Result of the check sent by onCheck. */
    public void setCheckResult(CaptchaCheckIt result) {
        if (result != null && result.result && captchaData != null) {
            messageView.setText("验证通过");
            // The verification is the token, "---" and the plain point JSON, encrypted with the
            // same key as the point. It is built before dismiss while captchaData is still set.
            String verification = encrypt(captchaData.token + "---" + lastPointJson, captchaData.secretKey);
            dismiss();
            if (actionCallback != null) actionCallback.onResult(verification);
        } else {
            // A null result, a failed check or no loaded puzzle all count as failure: the slider
            // is enabled again and a new puzzle is asked for.
            showMessage("验证失败: 再试一下吧！");
            if (actionCallback != null) actionCallback.onRefresh();
        }
    }

    /** Where the piece stands, in pixels of the background image. */
    private double pieceOffsetInImage(int progress) {
        if (background == null) return 0;
        int pieceWidth = piece == null ? 0 : piece.getWidth();
        // Example: a background 310 px wide, a piece 47 px wide and progress 500 of 1000 give (310
        // - 47) * 500 / 1000 = 131.5. At 1000 the piece's right edge meets the background's right
        // edge.
        return (background.getWidth() - pieceWidth) * progress / (double) seekBar.getMax();
    }

    private float pieceOffsetOnScreen(int progress) {
        if (background == null || background.getWidth() == 0) return 0;
        // Scales image pixels to the view's width: with the view 620 px wide, 131.5 becomes 131.5
        // * 620 / 310 = 263.0. Before layout the view's width is 0, so the piece stays at 0.
        return (float) (pieceOffsetInImage(progress) * backgroundView.getWidth() / background.getWidth());
    }

    private void submit(int progress) {
        if (captchaData == null) return;
        // Disabled so that a second drag cannot send another answer before the result arrives.
        seekBar.setEnabled(false);
        // Locale.US keeps the decimal point a dot on any device locale, so 131.5 is written
        // "131.5" and not "131,5".
        lastPointJson = String.format(Locale.US, "{\"x\":%.1f,\"y\":5.0}", pieceOffsetInImage(progress));
        try {
            JSONObject body = new JSONObject();
            body.put("captchaType", CAPTCHA_TYPE);
            body.put("token", captchaData.token);
            body.put("pointJson", encrypt(lastPointJson, captchaData.secretKey));
            if (actionCallback != null) {
                actionCallback.onCheck(RequestBody.create(MediaType.parse("application/json"), body.toString()));
            }
        } catch (Exception e) {
            // If building the JSON body fails, onCheck is not called; the failure message is shown
            // and the slider is enabled again.
            showMessage("验证失败: 再试一下吧！");
        }
    }

    /** AES/ECB with the puzzle's key, Base64; with no key the text is sent as it is. */
    private static String encrypt(String text, String key) {
        // A null or empty key returns the text unchanged.
        if (key == null || key.length() == 0) return text;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key's UTF-8 bytes are used directly as the AES key, so they must be 16, 24 or 32
            // bytes long; any other length throws, and the catch returns the plain text.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            return text;
        }
    }

    private static Bitmap decode(String base64) {
        if (base64 == null || base64.length() == 0) return null;
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            // decodeByteArray returns null for bytes that are not an image; malformed Base64
            // throws IllegalArgumentException, which the catch turns into null.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private int dp(int value) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 12 dp at density 2.625 is 31.5,
        // plus 0.5 gives 32.
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
