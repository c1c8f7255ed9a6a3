/*
 * Wraps a GuideView in a Dialog whose window fills the screen with a transparent background, so
 * only the view's own mask is seen, and closes the dialog on any tap on the view. The window
 * enters and leaves with the project's in/out animation style.
 */
package com.lorvonor.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lorvonor.R;

/**
 * Full-screen dialog that shows a GuideView; a tap anywhere closes it.
 */
public class GuideDialog extends Dialog {

    public GuideDialog(Context context, int themeResId, GuideView guideView) {
        super(context, themeResId);
        // A View can have only one parent, so detaching it first lets the same GuideView go into a
        // new dialog without setContentView throwing IllegalStateException.
        if (guideView.getParent() instanceof ViewGroup) {
            ((ViewGroup) guideView.getParent()).removeView(guideView);
        }
        setContentView(guideView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        guideView.setOnClickListener(v -> dismiss());
        Window window = getWindow();
        if (window != null) {
            // Without the transparent background and full-size layout, the window would keep the
            // theme's own background and size around the mask.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.setWindowAnimations(R.style.window_in_out_anim_style);
        }
    }
}
