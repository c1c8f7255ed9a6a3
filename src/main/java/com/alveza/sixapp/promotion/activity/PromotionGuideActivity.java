/*
 * Shows a full-screen, undimmed dialog-style page that takes a PromotionGuideInfo from the
 * launching intent, shows its cover image and pages its items, and lets the user share the current
 * page or close it. initial() builds the page once, and finishes at once when the info or its item
 * list is missing or empty. The static isShowing flag is raised once content is set up and lowered
 * in both finish() and onDestroy(), so it drops however the page goes away. A share blocks further
 * shares until its listener reports success, cancel or failure; success also closes the page.
 */
package com.alveza.sixapp.promotion.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.alveza.base.util.ToastUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.promotion.adapter.PromotionGuideAdapter;
import com.alveza.sixapp.promotion.bean.PromotionGuideInfo;
import com.alveza.sixapp.ui.extend.BaseActivity;
import com.alveza.sixapp.ui.interfaces.SharedListener;

/**
 * The promotion guide shown over the home page (started by PromotionGuidePresenter with the
 * "key_posters" extra): the cover image and the pinned promotions in a pager, to share one or to
 * close. Share type 2 shows headlines, anything else posters.
 */
public class PromotionGuideActivity extends BaseActivity implements View.OnClickListener {
    public static final String KEY_POSTERS = "key_posters";
    private static final int SHARE_TYPE_HEADLINE = 2;

    /**
     * Set by the presenter before the start, cleared when the guide goes away.
     */
    public static boolean isShowing = false;

    private PromotionGuideInfo guideInfo;
    private ViewPager viewPager;
    private PromotionGuideAdapter adapter;
    /**
     * True from the start of a share until its listener answers, so a second tap does not start a
     * parallel share.
     */
    private boolean shareInProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A dialog-styled window over the home page, not dimming it.
        setTheme(R.style.dialog_parent_style);
        // The theme is set before this call because a theme has to be in place before any views
        // are made.
        super.onCreate(savedInstanceState);
        getWindow().setDimAmount(0);
    }

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_promotion_guide);
        // Dialog-styled windows wrap their content by default; this makes the window fill the
        // screen.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void initial() {
        // A repeated initial() call returns here instead of building a second adapter over the
        // same pager.
        if (adapter != null) {
            return;
        }
        guideInfo = getIntent().getParcelableExtra(KEY_POSTERS);
        // With nothing to page, the guide closes before isShowing is raised.
        if (guideInfo == null || guideInfo.getData() == null || guideInfo.getData().isEmpty()) {
            finish();
            return;
        }
        isShowing = true;
        boolean headline = guideInfo.getShareType() == SHARE_TYPE_HEADLINE;

        ImageView titleImage = (ImageView) findViewById(R.id.iv_title);
        if (guideInfo.getAlert() != null && guideInfo.getAlert().imgUrl != null) {
            Glide.with(this).load(guideInfo.getAlert().imgUrl).into(titleImage);
        }
        // Only one share control is visible, the text button in poster mode or the image in
        // headline mode; both go to the same click handling.
        findViewById(R.id.tv_share).setVisibility(headline ? View.GONE : View.VISIBLE);
        findViewById(R.id.iv_head_line_share).setVisibility(headline ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_share).setOnClickListener(this);
        findViewById(R.id.iv_head_line_share).setOnClickListener(this);
        findViewById(R.id.tv_ignore).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.view_page);
        // Keeps up to three pages on each side of the current one alive, so swiping does not
        // rebuild them.
        viewPager.setOffscreenPageLimit(3);
        adapter = new PromotionGuideAdapter(this, guideInfo);
        adapter.setAdapterType(headline ? PromotionGuideAdapter.TYPE_HEADLINE : PromotionGuideAdapter.TYPE_POSTER);
        adapter.setItems(guideInfo.getData());
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_share || id == R.id.iv_head_line_share) {
            shareCurrent();
        } else if (id == R.id.tv_ignore || id == R.id.tv_sure || id == R.id.iv_close) {
            finish();
        }
    }

    private void shareCurrent() {
        if (adapter == null || shareInProgress) {
            return;
        }
        shareInProgress = true;
        // Shares the item at the pager's current index through the adapter for the current type;
        // only the listener callbacks clear the in-progress flag.
        adapter.getCurrentAdapter().shareItem(viewPager.getCurrentItem(), new SharedListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                shareInProgress = false;
                finish();
            }

            @Override
            public void onCancel() {
                shareInProgress = false;
            }

            @Override
            public void onFail() {
                shareInProgress = false;
                // A failed share keeps the page open and shows a toast.
                ToastUtils.toastMessage(PromotionGuideActivity.this, R.string.share_fail);
            }
        });
    }

    @Override
    public void finish() {
        // Cleared here so the flag drops as soon as closing starts, not only when onDestroy runs
        // later.
        isShowing = false;
        super.finish();
        // No animation for the page underneath, and a fade-out for this one.
        overridePendingTransition(0, R.anim.activity_fade_out);
    }

    @Override
    protected void onDestroy() {
        // Covers the page being destroyed without finish(); adapter is null when initial()
        // returned early, so views are released only when they were built.
        isShowing = false;
        if (adapter != null) {
            adapter.releaseViewAdapters();
        }
        super.onDestroy();
    }
}
