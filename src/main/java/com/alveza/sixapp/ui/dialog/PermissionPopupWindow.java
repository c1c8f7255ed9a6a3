/*
 * Shows a permission explanation banner at the top of an Activity's window and picks which camera,
 * save and calendar rows to show from a type code. The constructor inflates one root view into a
 * ViewHolder, and every show reuses it. showPermissionTips adds that view to the WindowManager and
 * slides it in. dismissWithAnimation slides it out and calls removePopup when the animation ends.
 * Show and dismiss are meant to alternate, because the same view is added and removed each time.
 */
package com.alveza.sixapp.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.alveza.sixapp.R;

public class PermissionPopupWindow {
    /**
     * Keeps the inflated root and the three rows, so each show can toggle them without looking
     * them up again.
     */
    public static class ViewHolder {
        View rootView;
        RelativeLayout saveLayout;
        RelativeLayout cameraLayout;
        RelativeLayout calendarLayout;
    }

    private ViewHolder holder;
    private final Context context;

    /**
     * An Activity is required, so getSystemService later returns that Activity's WindowManager.
     */
    public PermissionPopupWindow(@NonNull Activity activity) {
        this.context = activity;
        initViews();
    }

    /**
     * Hides the view first, then detaches it; removeView throws if the view is not attached, and
     * that exception is only logged.
     */
    private void removePopup() {
        try {
            if (holder != null) {
                holder.rootView.setVisibility(View.GONE);
                WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

                if (mWindowManager != null) {
                    mWindowManager.removeView(holder.rootView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        holder = new ViewHolder();
        // A null parent means the layout's root params are not applied; the window params in
        // showPermissionTips size the view instead.
        holder.rootView = LayoutInflater.from(context).inflate(R.layout.permissons_popup_layout, null);
        holder.saveLayout = holder.rootView.findViewById(R.id.rl_save);
        holder.cameraLayout = holder.rootView.findViewById(R.id.rl_camera);
        holder.calendarLayout = holder.rootView.findViewById(R.id.rl_calendar);
    }


    /**
     * Codes: 1 shows camera, 2 shows save, 3 shows camera and save, 4 shows calendar. Any other
     * value keeps the rows as they were after inflation or the last call, and the banner is still
     * shown.
     */
    public void showPermissionTips(int permissonType) {
        try {
            if (holder == null) {
                return;
            }
            switch (permissonType) {
                case 1:
                    holder.cameraLayout.setVisibility(View.VISIBLE);
                    holder.saveLayout.setVisibility(View.GONE);
                    holder.calendarLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.cameraLayout.setVisibility(View.GONE);
                    holder.saveLayout.setVisibility(View.VISIBLE);
                    holder.calendarLayout.setVisibility(View.GONE);
                    break;
                case 3:
                    holder.cameraLayout.setVisibility(View.VISIBLE);
                    holder.saveLayout.setVisibility(View.VISIBLE);
                    holder.calendarLayout.setVisibility(View.GONE);
                    break;
                case 4:
                    holder.cameraLayout.setVisibility(View.GONE);
                    holder.saveLayout.setVisibility(View.GONE);
                    holder.calendarLayout.setVisibility(View.VISIBLE);
                    break;
            }

            WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // The window is not focusable, so focus and key input stay with the Activity window
            // underneath; the translucent format lets transparent pixels in the banner blend with
            // what is behind.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            //类型
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            //设置flag
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            params.format = PixelFormat.TRANSLUCENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Full width, content height, pinned to the top centre.
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

            if (mWindowManager != null) {
                // Visibility is reset because removePopup leaves the view GONE.
                holder.rootView.setVisibility(View.VISIBLE);
                mWindowManager.addView(holder.rootView, params);
                // Starts 300 pixels above its resting position at half opacity and reaches
                // position 0, fully opaque, after 500 ms.
                ObjectAnimator rootAnimator = ObjectAnimator.ofFloat(holder.rootView, View.TRANSLATION_Y, -1 * 300f, 0f);
                ObjectAnimator rootAlphaAnimator = ObjectAnimator.ofFloat(holder.rootView, View.ALPHA, 0.5f, 1f);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(rootAnimator).with(rootAlphaAnimator);
                animatorSet.setDuration(500).start();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reverses the show animation: moves up 300 pixels while fading from 1 to 0 over 500 ms. The
     * view is removed only in onAnimationEnd.
     */
    public void dismissWithAnimation() {
        try {
            ObjectAnimator rootAnimator = ObjectAnimator.ofFloat(holder.rootView, View.TRANSLATION_Y, 0f, -1 * 300f);
            ObjectAnimator rootAlphaAnimator = ObjectAnimator.ofFloat(holder.rootView, View.ALPHA, 1f, 0f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(rootAnimator).with(rootAlphaAnimator);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Detaches only after the slide-out completes, so the whole exit animation is
                    // visible.
                    removePopup();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorSet.setDuration(500).start();
        } catch (Exception e) {
            e.printStackTrace();
            // If building or starting the animation throws, the view is removed at once without
            // animating.
            removePopup();
        }
    }
}
