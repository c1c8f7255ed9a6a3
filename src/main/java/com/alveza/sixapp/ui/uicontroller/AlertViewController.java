/*
 * Presents a configured app alert in two forms: a dialog given the alert's link, and an image that
 * slides in from the right. setAlert stores the alert and its key and calls show, which opens the
 * dialog when ConfigManager reports the alert as changed and otherwise reveals the image. Tapping
 * the image hides it and reopens the dialog; dismissing the dialog clears the key's cache and
 * brings the image back, with imageShown keeping the slides from repeating.
 */
package com.alveza.sixapp.ui.uicontroller;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceSelector;
import com.alveza.sixapp.entity.AppConfig.AppAlert;
import com.alveza.sixapp.managers.ConfigManager;
import com.alveza.sixapp.ui.dialog.AlertDialog;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

public class AlertViewController {
    /**
     * SHOW_AUTO marks an opening from show and SHOW_CLICK one from an image tap; only SHOW_AUTO
     * records the alert's version.
     */
    private static final int SHOW_AUTO = 0;
    private static final int SHOW_CLICK = 1;
    private Activity activity;
    private AlertDialog dialog;
    private FrescoImageView imageView;
    private AppAlert alert;
    private String alertKey;
    /**
     * Tracks whether the image is slid in, so each slide runs only once per change of state.
     */
    private boolean imageShown = false;

    public AlertViewController(Activity activity) {
        this.activity = activity;
    }

    /**
     * A null view is ignored, leaving any earlier view and its click listener in place.
     */
    public void setImageView(FrescoImageView view) {
        if (view != null) {
            imageView = view;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    slideOutImage();
                    showAlert(SHOW_CLICK);
                }
            });
        }
    }

    /**
     * A null key or alert returns before anything is stored, so neither dialog nor image appears.
     */
    public void setAlert(String key, AppAlert alert) {
        if (alert == null || key == null) {
            return;
        }

        alertKey = key;
        this.alert = alert;

        show();
    }

    /**
     * The dialog is built on the first call and reused for every later one.
     */
    public void show() {
        if (dialog == null) {
            dialog = createDialog();
        }

        // 首次改变的alert自动显示，点击图片可再次显示
        if (ConfigManager.getInstance().isAlertChanged(alert)) {
            this.showAlert(SHOW_AUTO);
        } else {
            slideInImage();
        }
    }

    private AlertDialog createDialog() {
        AlertDialog dialog = new AlertDialog(activity);
        dialog.setOwnerActivity(activity);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 先去掉缓存的key
                ConfigManager.getInstance().clearAlertCache(alertKey);

                // 关闭了对话框，显示图片
                slideInImage();
            }
        });

        return dialog;
    }

    /**
     * Does nothing unless the alert has a non-empty link URL; otherwise passes that link to the
     * shared dialog through updateUrl.
     */
    @EventTrace({"app-super-guacardshow", "app-super-guacardclick"})
    private void showAlert(@EventTraceSelector int fromType) {
        if (alert != null && alert.content != null && !TextUtils.isEmpty(alert.content.linkUrl)) {
            if (fromType == SHOW_AUTO) {
                // 自动打开，则需要把alertKey的版本记录下来
                ConfigManager.getInstance().recordAlertVersion(alert);
            }
            dialog.updateUrl(alert.content.linkUrl);
        }
    }

    /**
     * Expects setImageView to have supplied the view; skipped when already shown or when the alert
     * has no image URL. Slides translationX from the view's measured width to 0 over 300 ms.
     */
    private void slideInImage() {
        if (!imageShown && alert != null && alert.content != null && !TextUtils.isEmpty(alert.content.imageUrl)) {
            imageView.loadImage(alert.content.imageUrl);
            imageView.setVisibility(View.VISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, "translationX", imageView.getMeasuredWidth(), 0);
            animator.setDuration(300);
            animator.start();
            imageShown = true;
        }
    }

    /**
     * Slides the image back out by its own width; it stays VISIBLE, only moved aside.
     */
    public void slideOutImage() {
        if (imageShown) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, "translationX", 0, imageView.getMeasuredWidth());
            animator.setDuration(300);
            animator.start();
            imageShown = false;
        }
    }

    /**
     * 更新配置文件后，需要判断是否图片可见，如果可见，则需要更新图片和链接
     */
    public void refreshAlert() {
        // Acts only while the image is on screen and a key is known; since the alert field is
        // replaced, the next showAlert also uses the new link.
        if (imageView != null && imageView.isShown() && alertKey != null) {
            alert = ConfigManager.getInstance().getAlert(alertKey);
            if (alert != null && alert.content != null && alert.content.imageUrl != null) {
                imageView.loadImage(alert.content.imageUrl);
            }
        }

    }
}
