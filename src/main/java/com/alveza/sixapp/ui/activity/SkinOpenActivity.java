/*
 * Shows a full-screen skin image for three seconds and then opens MainActivity, fading in on entry
 * and out on exit. The image URL comes from the launching intent's "app_skin_open_url" extra, and
 * with no intent or an empty URL the screen closes at once. The back key is ignored, so leaving
 * depends on the delayed redirect or the early close.
 */
package com.alveza.sixapp.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.alveza.base.Task.TaskExecutor;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.extend.CommonActivity;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.util.StatusbarUtils;

/**
 * 皮肤开启页
 */
public class SkinOpenActivity extends CommonActivity {

    private FrescoImageView backgroundImage;


    @Override
    protected void playEnterAnimation() {
        // Fade in with no exit animation on the previous screen; paired with playExitAnimation for
        // a symmetric fade.
        overridePendingTransition(android.R.anim.fade_in, 0);
    }

    /**
     * Called right after each finish() in this class, so the closing screen fades out and the next
     * one gets no enter animation.
     */
    @Override
    protected void playExitAnimation() {
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    @Override
    protected void setupViews() {
        setDarkText(false);
        StatusbarUtils.setTranslucentStatus(this);
        StatusbarUtils.setFullScreen(this);
        setContentView(R.layout.activity_skin_open);
    }

    @Override
    protected void initial() {
        bindViews();
        // bindViews must come first, because loadSkinAndRedirect loads into backgroundImage.
        loadSkinAndRedirect();
    }


    @Override
    public void onBackPressed() {
        // 展示期间屏蔽返回键
    }

    private void loadSkinAndRedirect() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            playExitAnimation();
            return;
        }
        String skinUrl = intent.getStringExtra("app_skin_open_url");
        if (StringUtils.isEmpty(skinUrl)) {
            finish();
            playExitAnimation();
            return;
        }

        backgroundImage.loadImage(skinUrl, R.color.transparent);
        // Runs on the UI thread after 3000 ms, whether or not the image has finished loading.
        TaskExecutor.scheduleTaskOnUiThread(3000L, () -> {
            startActivity(new Intent(SkinOpenActivity.this, MainActivity.class));
            finish();
            playExitAnimation();
        });
    }

    private void bindViews() {
        backgroundImage = (FrescoImageView) findViewById(R.id.fiv_bg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusbarUtils.prepareWindow(this);
        super.onCreate(savedInstanceState);
        setTitleBarEnabled(false);
        setSwipeBackEnabled(false);
    }
}
