/*
 * Shows a swipeable poster pager built from comma-separated ids and thumbnail URLs in the
 * launching intent, hosted in a SharePosterFragment, and opens PosterListActivity when the user
 * drags far enough left on the last page. initPosters turns the extras into a PosterInfo list that
 * the fragment reads and writes back through an IPosterLoadMore callback. onWindowFocusChanged
 * takes the fragment's ViewPager and tracks whether the last page is showing. dispatchTouchEvent
 * uses that flag to slide the footer and pager with the finger, then either launches the list or
 * animates both back. shouldOpenList ignores further drags until onResume resets the layout.
 */
package com.alveza.sixapp.ui.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.socialize.UMShareAPI;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.PosterInfo;
import com.alveza.sixapp.iview.IPosterLoadMore;
import com.alveza.sixapp.ui.dialog.SharePosterFragment;
import com.alveza.sixapp.ui.extend.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class PosterDetailActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout footerLayout;
    TextView refreshText;
    ViewPager viewPager;
    /**
     * X of the ACTION_DOWN that began the current drag; dragDistance is the latest X minus it, so
     * it is negative when dragging left.
     */
    float touchDownX = 0;
    float dragDistance = 0;
    /**
     * True only when the pager's current item is the adapter's last index; the drag-to-open
     * handling runs only then.
     */
    boolean isLastPage = false;
    /**
     * Holds dp until initPosters multiplies it by screen density, e.g. 30 at density 3 becomes 90
     * px.
     */
    int thresholdPx = 30;
    /**
     * Set when a released drag passed the threshold; it stays true until onResume, so touches pass
     * straight through meanwhile.
     */
    boolean shouldOpenList = false;
    /**
     * Read lazily on the first touch, because the footer has no measured width before layout.
     */
    int footerWidth;
    /**
     * Decor view width captured on the first ACTION_DOWN; it is the footer's resting X, just past
     * the right edge.
     */
    int screenWidth = 0;

    SharePosterFragment posterFragment;


    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_poster_list);
    }

    @Override
    protected void initial() {
        footerLayout = (RelativeLayout) findViewById(R.id.rl_footer);
        refreshText = (TextView) findViewById(R.id.tv_refresh);
        findViewById(R.id.btn_left).setOnClickListener(this);

        initPosters();
    }

    private void initPosters() {
        // Scales in place, so running this twice on one instance would scale the value twice.
        thresholdPx = (int) (thresholdPx * getResources().getDisplayMetrics().density);

        String params = getIntent().getStringExtra("ids");
        String uris = getIntent().getStringExtra("thumbnailurl");
        String startParam = getIntent().getStringExtra("start");

        // Without ids no fragment is created and posterFragment stays null, which
        // onWindowFocusChanged checks.
        if (params == null || params.isEmpty()) {
            return;
        }
        // split never returns null; a string of only commas yields an empty array, caught here.
        String[] ids = params.split(",");
        if (ids == null || ids.length == 0) {
            return;
        }

        String[] thumburls = null;
        if (uris != null && !uris.isEmpty()) {
            thumburls = uris.split(",");
        }

        final List<PosterInfo> posters = new ArrayList<>();
        // Each id must parse as an int, and thumbnails are matched by index with missing ones left
        // null, e.g. ids "5,8,9" with thumbnails "a,b" give a, b, null.
        for (int i = 0; i < ids.length; ++i) {
            int id = Integer.parseInt(ids[i]);
            String thumb = null;
            if (thumburls != null && thumburls.length > i) {
                thumb = thumburls[i];
            }

            posters.add(new PosterInfo(thumb, id));
        }

        // An out-of-range start falls back to the first page, e.g. start "7" with 3 posters
        // becomes 0.
        int start = 0;
        if (startParam != null) {
            start = Integer.parseInt(startParam);
            if (start < 0 || start >= posters.size()) {
                start = 0;
            }
        }

        posterFragment = new SharePosterFragment();
        posterFragment.setActivity(this);
        // The fragment reads and replaces entries of the shared posters list by position;
        // removeItem does nothing, so the size stays the count passed to setPageInfo.
        posterFragment.setPosterLoadMore(new IPosterLoadMore() {
            @Override
            public void removeItem(int position) {

            }

            @Override
            public PosterInfo getPoster(int position) {
                return posters.get(position);
            }

            @Override
            public void updatePoster(PosterInfo poster, int position) {
                posters.set(position, poster);
            }
        });
        posterFragment.setPageInfo(start, posters.size());
        posterFragment.setStyle(SharePosterFragment.Style.Normal);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(R.id.fl_container, posterFragment);
        ft.commit();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // No fragment is created when the intent carries no poster ids
        if (posterFragment == null) {
            return;
        }
        // Focus can change many times, so the listener is added only when the fragment returns a
        // different pager, avoiding duplicate listeners on the same one.
        ViewPager previousPager = viewPager;
        viewPager = posterFragment.getViewPager();
        // Recomputed here as well because the page may have changed before the listener was
        // attached.
        isLastPage = viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1;
        if (previousPager != viewPager) {
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    isLastPage = viewPager.getAdapter().getCount() - 1 == position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After the list was launched, returning puts the footer back off the right edge and the
        // pager at X 0, and re-enables dragging.
        if (shouldOpenList) {
            shouldOpenList = false;
            footerLayout.setX(getWindow().getDecorView().getWidth());

            viewPager.setX(0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Until focus has supplied the pager, touches pass through untouched.
        if (footerLayout == null || viewPager == null) {
            return super.dispatchTouchEvent(ev);
        }
        if (footerWidth == 0) {
            footerWidth = footerLayout.getWidth();
        }
        // Off the last page, or while a list launch is pending, the pager gets normal handling.
        if (!isLastPage || shouldOpenList) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                dragDistance = 0;
                if (screenWidth == 0) {
                    screenWidth = getWindow().getDecorView().getWidth();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The footer follows the finger from off-screen, e.g. screen 1080 and drag -150
                // put it at X 930.
                dragDistance = ev.getX() - touchDownX;
                footerLayout.setX(screenWidth + dragDistance);

                // The prompt switches wording once the leftward drag reaches thresholdPx plus
                // footerWidth, the same test used on release.
                refreshText.setText((-dragDistance < thresholdPx + footerWidth ? "左滑" : "释放") + "查看更多海报");

                // The pager only shifts left; a rightward drag moves the footer further off-screen
                // but leaves the pager at 0.
                if (dragDistance < 0) {
                    viewPager.setX(dragDistance);
                }

                break;
            // Covers UP, CANCEL and any other action; e.g. with threshold 90 and footer 240, a
            // drag of -350 (350 ≥ 330) opens the list, while -200 springs back.
            default:
                shouldOpenList = -dragDistance >= thresholdPx + footerWidth;
                if(shouldOpenList) {
                    Intent intent = new Intent(this, PosterListActivity.class);
                    // The DELAY_KEY extra makes PosterListActivity add its fragment after a 500 ms
                    // delay.
                    intent.putExtra(PosterListActivity.DELAY_KEY, "yes");
                    startActivity(intent);
                } else {
                    // Animates from the release offset back to 0 over 200 ms, applying the same
                    // positioning rules as ACTION_MOVE.
                    ValueAnimator animator = ValueAnimator.ofFloat(dragDistance, 0);
                    animator.setDuration(200);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            float cur = (float)valueAnimator.getAnimatedValue();
                            footerLayout.setX(screenWidth + cur);

                            if (cur <= 0) {
                                viewPager.setX(cur);
                            }
                        }
                    });
                    animator.start();
                }


                break;
        }

        // Every event is still forwarded, so the pager keeps receiving touches while the footer
        // drag runs.
        return super.dispatchTouchEvent(ev);
    }
}
