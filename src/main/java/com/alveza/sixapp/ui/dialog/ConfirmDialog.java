/*
 * Builds a white, rounded alert panel in code: an optional title, an optional message, a divider
 * and a row of cancel and confirm buttons. The chained setters fill in texts and listeners.
 * setButtonStyle, or its aliases showDialog and show(ButtonStyle), then shows or hides the cancel
 * side and shows the dialog, so it is called last. A button with no listener just dismisses the
 * dialog, while a listener set through setPositiveButton, setNegativeButton or setConfirmButton
 * takes over the tap and has to dismiss the dialog itself.
 */
package com.alveza.sixapp.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a title, a message and one or two buttons. The setters chain; setButtonStyle
 * (or showDialog) lays the buttons out and shows the dialog.
 */
public class ConfirmDialog extends Dialog {

    public enum ButtonStyle {
        ONE_BUTTON,
        TWO_BUTTON
    }

    /**
     * Told of a tap on the confirm button, with the dialog.
     */
    public interface DialogCallback {
        /**
         * setConfirmButton, the only caller here, passes null as data.
         */
        void onClick(ConfirmDialog dialog, String data);
    }

    private final TextView titleView;
    private final TextView messageView;
    private final TextView negativeButton;
    private final TextView positiveButton;
    private final View buttonDivider;
    /**
     * Null until set. The click handlers built in the constructor read these at tap time, so
     * setting them after construction still takes effect.
     */
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    public ConfirmDialog(Context context) {
        this(context, 0);
    }

    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
        // Sizes are written in dp and turned into pixels by the screen density. With a density of
        // 2, the 20 dp padding is 40 px and the buttons are 96 px tall.
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * density);
        root.setBackground(bg);
        root.setMinimumWidth((int) (270 * density));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(0xFF333333);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(padding, padding, padding, 0);
        // Title and message start hidden and appear only once a non-empty text is set.
        titleView.setVisibility(View.GONE);
        root.addView(titleView);

        messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setTextColor(0xFF666666);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(padding, padding, padding, padding);
        messageView.setVisibility(View.GONE);
        root.addView(messageView);

        View line = new View(context);
        line.setBackgroundColor(0xFFE5E5E5);
        // A line one pixel high separates the texts from the buttons.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        negativeButton = makeButton(context, "取消", 0xFF666666);
        positiveButton = makeButton(context, "确定", 0xFFF23030);
        buttonDivider = new View(context);
        buttonDivider.setBackgroundColor(0xFFE5E5E5);
        int buttonHeight = (int) (48 * density);
        // Both buttons have width 0 and weight 1, so they split the row evenly around the
        // one-pixel divider. Hiding the cancel button and the divider lets confirm fill the whole
        // width.
        buttons.addView(negativeButton, new LinearLayout.LayoutParams(0, buttonHeight, 1));
        buttons.addView(buttonDivider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        buttons.addView(positiveButton, new LinearLayout.LayoutParams(0, buttonHeight, 1));
        root.addView(buttons);

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap closes the dialog; with one, closing is left to that
                // listener.
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                } else {
                    dismissDialog();
                }
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                } else {
                    dismissDialog();
                }
            }
        });
        setContentView(root);
    }

    private static TextView makeButton(Context context, String text, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        return button;
    }

    public ConfirmDialog setTitleText(String title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public ConfirmDialog setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        return this;
    }

    public ConfirmDialog setTitleAndMessage(String title, String message) {
        setTitleText(title);
        return setMessage(message);
    }

    public ConfirmDialog setPositiveButton(String text, View.OnClickListener listener) {
        positiveButton.setText(text);
        positiveListener = listener;
        return this;
    }

    public ConfirmDialog setNegativeButton(String text, View.OnClickListener listener) {
        negativeButton.setText(text);
        negativeListener = listener;
        return this;
    }

    public ConfirmDialog setConfirmButton(String text, View.OnClickListener listener) {
        return setPositiveButton(text, listener);
    }

    /**
     * Wraps the callback so it receives this dialog and can dismiss it. The callback must not be
     * null, since it is called without a check.
     */
    public ConfirmDialog setConfirmButton(String text, final DialogCallback callback) {
        return setPositiveButton(text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClick(ConfirmDialog.this, null);
            }
        });
    }

    /**
     * Lays out one button (the positive one) or two, and shows the dialog.
     */
    public ConfirmDialog setButtonStyle(ButtonStyle style) {
        boolean two = style == ButtonStyle.TWO_BUTTON;
        negativeButton.setVisibility(two ? View.VISIBLE : View.GONE);
        buttonDivider.setVisibility(two ? View.VISIBLE : View.GONE);
        Context context = getContext();
        // Shows the dialog unless its context is an Activity that is finishing, so no window is
        // added to a screen that is going away. Any other kind of context is shown directly.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            show();
        }
        return this;
    }

    public void showDialog(ButtonStyle style) {
        setButtonStyle(style);
    }

    public void show(ButtonStyle style) {
        setButtonStyle(style);
    }

    public void dismissDialog() {
        // Dismissing only while the dialog is showing makes repeated closes harmless, for example
        // a tap followed by close().
        if (isShowing()) {
            dismiss();
        }
    }

    public void close() {
        dismissDialog();
    }
}
