/*
 * Previews a site theme and lets the user activate it. setupViews reads the theme's details from
 * intent extras, and initial fills in the header, wires the activate button and requests preview
 * images. BxrControler performs the preview and activation requests, and the results come back as
 * ThemePreViewEvent and ThemeActivateEvent, handled on the main thread. Each event's state 1 means
 * success and state 3 means failure; other states are ignored. An already used theme shows a
 * disabled "已启用" button with no click listener.
 */
package com.alveza.sixapp.ui.activity;

import android.net.Uri;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.ToastUtils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.BxrControler;
import com.alveza.sixapp.controller.event.ThemeActivateEvent;
import com.alveza.sixapp.controller.event.ThemePreViewEvent;
import com.alveza.sixapp.entity.ThemePreview;
import com.alveza.sixapp.ui.dialog.ThemeSuccDialog;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivateThemeActivity extends ToolBarCommonActivity {

    private String themeName;
    private String themeFileName;
    /**
     * A value of 1 shows the VIP tag. Any non-zero value makes activation require a VIP account
     * (see checkVipPermission).
     */
    private int isVip;
    private boolean used;
    private String themeId;
    private String comment;

    private LinearLayout parentLayout;
    private TextView activateButton;

    private LayoutInflater inflater;
    /**
     * Stays null until a successful preview event, which sets it before addPreviewImages reads it.
     */
    private ThemePreview themePreview = null;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_activate_theme);
        themeName = getIntent().getStringExtra("themeName");
        themeFileName = getIntent().getStringExtra("themeFileName");
        isVip = getIntent().getIntExtra("isVip", 0);
        used = getIntent().getBooleanExtra("used", false);
        themeId = getIntent().getStringExtra("themeId");
        comment = getIntent().getStringExtra("comment");

        inflater = LayoutInflater.from(this);
    }

    @Override
    protected void initial() {
        initViews();
        bindActivateListener();
        loadData();
    }

    private void initViews() {
        super.setTitle(R.string.site_theme_preview);
        TextView themeTitle = (TextView) findViewById(R.id.theme_title);
        TextView themeTag = (TextView) findViewById(R.id.theme_tag);
        TextView themeDesc = (TextView) findViewById(R.id.theme_desc);
        themeTitle.setText(themeName);
        if (0x01 == isVip) {
            themeTag.setText("诚信通专属");
            themeTag.setTextColor(ContextCompat.getColor(this, R.color.orange));
            themeTag.setBackgroundResource(R.drawable.theme_txt_shape_vip);
        }

        themeDesc.setText(comment);

        activateButton = (TextView) findViewById(R.id.theme_activate);
        parentLayout = (LinearLayout) findViewById(R.id.ll_parent);
        if (used) {
            disableActivateButton();
        }
    }

    private void bindActivateListener() {
        if (!used) {
            // The activity itself is the listener, so taps land in onClick below.
            activateButton.setOnClickListener(this);
        }
    }

    private void loadData() {
        requestPreview();
    }

    /**
     * 图片宽度按高度的35/62设置
     */
    private void adjustWidth(final View view) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the width is set only once, after the
                // first layout gives the view a real height.
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int height = view.getHeight();
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                // Width is height × 35 / 62 in integer math: a height of 620 gives a width of 350.
                params.width = height * 35 / 62;
                view.setLayoutParams(params);
                // Re-measures the parent so the new child width takes effect.
                parentLayout.requestLayout();
            }
        });


    }

    private void disableActivateButton() {
        activateButton.setClickable(false);
        activateButton.setText("已启用");
        activateButton.setTextColor(ContextCompat.getColor(this, R.color.text_middle_black));
        activateButton.setBackgroundResource(R.drawable.selector_button_grey);
    }

    private void requestPreview() {
        showLoading();
        BxrControler.getThemePreview(themeFileName);
    }

    private void addPreviewImages() {
        for (int i = 0; i < themePreview.getPreviews().size(); i++) {
            // Inflating with the parent but without attaching gives the view
            // LinearLayout.LayoutParams, which adjustWidth casts to.
            View view = inflater.inflate(R.layout.item_theme_preview, parentLayout, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_preview);
            parentLayout.addView(view);

            adjustWidth(view);
            imageView.setImageURI(Uri.parse(themePreview.getPreviews().get(i).getUrl()));
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        if (checkVipPermission()) {
            activateTheme();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Themes with isVip 0 always pass. Otherwise, the current user's isVip string must equal "1",
     * or a toast explains the restriction and activation is skipped.
     */
    private boolean checkVipPermission() {
        if (0 != isVip) {
            if (!AccountManager.getInstance().getUser().isVip.equals("1")) {
                ToastUtils.toastMessage(this, "亲，只有诚信通客户才能启用此主题哦");
                return false;
            }
        }
        return true;
    }

    private void activateTheme() {
        showLoading();
        BxrControler.ActivateTheme(themeId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeActivateEvent(ThemeActivateEvent event) {
        // Loading is hidden before the finishing check, so the spinner clears even when the
        // activity is closing.
        hideLoading();
        if (!isFinishing()) {
            switch (event.state) {
                case 1:
                    ThemeSuccDialog dialog = new ThemeSuccDialog(this);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    // Success disables the button so the same theme cannot be activated again from
                    // this screen.
                    disableActivateButton();

                    break;
                case 3:
                    ToastUtils.toastMessage(this, "启用失败，请稍后重试");

                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemePreViewEvent(ThemePreViewEvent event) {
        if (!isFinishing()) {
            switch (event.state) {
                case 1:
                    themePreview = event.data;
                    addPreviewImages();

                    break;
                case 3:
                    ToastUtils.toastMessage(this, "获取预览图失败，清稍后重试");

                    break;
            }
            // Unlike the activation handler, loading is hidden here only when the activity is not
            // finishing.
            hideLoading();
        }
    }

    /**
     * Sets result code 200 for the caller, then closes.
     */
    public void finishWithResult() {
        setResult(200);
        finish();
    }
}
