/*
 * Pull-to-refresh header that grows with the finger, scrubs a Lottie clip by pull distance, then
 * plays loading and completion clips. The list calls onPull while dragging and onRelease on lift;
 * setState moves through 0 normal, 1 past threshold, 2 refreshing, 3 done, and finishRefresh sets
 * 3. Refreshing plays a pre-loading clip once, then a looping clip until state leaves 2 and 300 ms
 * have passed, then the completion clip, after which reset collapses the header.
 */
package com.alveza.sixapp.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.LogUtil;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.widget.XRecyclerView.BaseRefreshHeader;
import com.alveza.sixapp.ui.widget.XRecyclerView.HeaderHeightListener;
import com.alveza.sixapp.util.AppUtils;
import com.alveza.sixapp.util.StatusbarUtils;

/**
 * 使用Lottie实现的下拉刷新头部
 */

public class RefreshProgressView extends LinearLayout implements BaseRefreshHeader {

    private TextView stateText;

    private ValueAnimator.AnimatorUpdateListener updateListener;
    private AnimatorListenerAdapter animatorListener;

    private LinearLayout contentLayout;

    private LottieAnimationView lottieView;
    /**
     * True from the start of pre-loading until the loading clip hands over to completion; while
     * set, loopRunnable keeps rescheduling and setState(3) leaves completion to the loading clip's
     * update listener.
     */
    private boolean waitingToDone;
    private long startTime;
    private boolean isMAnimation;
    /**
     * Asset name last loaded; used to skip reloads and to tell which clip is showing.
     */
    private String currentAnimation;

    private HeaderHeightListener heightListener;

    /**
     * Set while the completion clip plays; stops setState from swapping back to the M clip and
     * lets completeRunnable act only once.
     */
    private boolean completing;

    private LinearLayout headerLayout;
    private int measuredHeight;
    /**
     * Pull height past which release starts a refresh, e.g. measuredHeight 100 + extraOffset 27 +
     * statusBarHeight 0 = 127 px.
     */
    private int criticalHeight;
    // 0: 正常, 1: 下拉超过临界高度, 2: 刷新中, 3: 刷新完成
    private int state = 0;
    private int statusBarHeight;

    // 动画执行时要额外留下一点位置
    private int extraOffset;
    private long refreshTime;

    private Handler handler = new Handler();

    /**
     * Resumes the Lottie clip if it has stopped; startPreLoading posts it, onAttachedToWindow
     * reposts it while a refresh is waiting, and onDetachedFromWindow cancels it.
     */
    private Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {
            if (lottieView == null) {
                return;
            }
            if (!lottieView.isAnimating()) {
                lottieView.resumeAnimation();
            }
            // 等待完成期间每隔100ms检查一次动画是否在播放
            if (waitingToDone) {
                handler.postDelayed(this, 100);
            }
        }
    };

    private boolean isListMode;

    public RefreshProgressView(Context context,boolean isListMode) {
        this(context, null,isListMode);
    }

    public RefreshProgressView(Context context, AttributeSet attrs, boolean isListMode) {
        this(context, attrs, 0,isListMode);
    }

    public RefreshProgressView(Context context, AttributeSet attrs, int defStyleAttr, boolean isListMode) {
        super(context, attrs, defStyleAttr);
        this.isListMode = isListMode;
        initViews();
    }

    private void updateCriticalHeight() {
        criticalHeight = measuredHeight + extraOffset + statusBarHeight;
    }

    /**
     * Plays the pre-loading clip once; its end listener then switches to the endlessly repeating
     * loading clip and adds a per-frame listener that waits for the refresh to end.
     */
    private void startPreLoading() {
        waitingToDone = true;
        startTime = System.currentTimeMillis();
        setAnimation("refresh_pre_loading.json");
        lottieView.setRepeatCount(0);

        // Drops the previous listener so an older handler does not also fire when this clip ends.
        if (animatorListener != null) {
            lottieView.removeAnimatorListener(animatorListener);
        }
        animatorListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                lottieView.removeAnimatorListener(this);
                setAnimation("refresh_loading.json");
                lottieView.setRepeatCount(ValueAnimator.INFINITE);
                updateListener = new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // 刷新已结束且loading至少播放了300ms后才进入完成动画
                        if (state != 2 && System.currentTimeMillis() - startTime >= 300) {
                            lottieView.removeUpdateListener(this);
                            startCompleting();
                            waitingToDone = false;
                        }
                    }
                };
                lottieView.addAnimatorUpdateListener(updateListener);
                lottieView.playAnimation();
                lottieView.resumeAnimation();
            }
        };
        lottieView.addAnimatorListener(animatorListener);

        handler.removeCallbacks(loopRunnable);
        handler.postDelayed(loopRunnable, 100);
        lottieView.playAnimation();
    }

    private void resetAnimation() {
        setAnimation("refresh_m.json");
    }

    /**
     * Setting the same name again is a no-op, so repeated setState calls do not restart the
     * current clip.
     */
    private void setAnimation(String name) {
        if (name.equals(currentAnimation)) {
            return;
        }
        currentAnimation = name;
        isMAnimation = "refresh_m.json".equals(currentAnimation);
        lottieView.setImageAssetsFolder("images");
        lottieView.setAnimation(name);
        LogUtil.d("refreshState" + hashCode(), name);
    }

    /**
     * Only states 0 and 3 change the text; 1 and 2 keep whatever was last shown.
     */
    private void setTextState(int state) {
        switch (state) {
            case 3:
                stateText.setText(R.string.text_refresh_complete);
                break;
            case 0:
                stateText.setText(R.string.text_refresh_normal);
            default:
                break;
        }
    }

    @Override
    public View getContentView() {
        return contentLayout;
    }

    @Override
    public int getCriticalHeight() {
        return criticalHeight;
    }

    @Override
    public long getRefreshTime() {
        return refreshTime;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public int getVisibleHeight() {
        // The visible height is the inner layout's height param, which setVisibleHeight writes;
        // initViews starts it at 0.
        ViewGroup.LayoutParams lp = headerLayout.getLayoutParams();
        if (lp == null) {
            return 0;
        }
        return lp.height;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (waitingToDone) {
            handler.removeCallbacks(loopRunnable);
            handler.postDelayed(loopRunnable, 100);
        }
        if (lottieView != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (lottieView != null) {
                        lottieView.resumeAnimation();
                    }
                }
            }, 0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(loopRunnable);
        super.onDetachedFromWindow();
    }


    @Override
    public void setHeaderHeightListener(HeaderHeightListener heightListener) {
        this.heightListener = heightListener;
    }

    @Override
    public void setRefreshTime(long refreshTime) {
        this.refreshTime = refreshTime;
    }

    /**
     * Ignores repeats. State 2 starts pre-loading only while the header is showing. State 3 starts
     * completion, or with the header already hidden falls back to 0 after 10 ms; while
     * waitingToDone it does nothing, since the loading clip's listener finishes. Anything else
     * restores the M clip unless completion is playing.
     */
    @Override
    public void setState(int state) {
        if (state == this.state) {
            return;
        }
        boolean isCrossLine = getVisibleHeight() > 0;
        LogUtil.d("refreshState" + hashCode(), "state:" + state + " mState:" + this.state + " isPulling:" + isCrossLine + " waittingToDone:" + waitingToDone);
        if (state == 2 && isCrossLine) {
            startPreLoading();
        } else if (state == 3) {
            if (!waitingToDone) {
                if (isCrossLine) {
                    startCompleting();
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setState(0);
                        }
                    }, 10);
                }
            }
        } else if (!completing) {
            resetAnimation();
        }
        this.state = state;
    }

    @Override
    public void setVisibleHeight(int height) {
        if (height < 0) {
            height = 0;
        }
        // Below the natural height the header hugs the bottom so its lower part appears first;
        // from measuredHeight on it is centred.
        if (height < measuredHeight) {
            setGravity(Gravity.BOTTOM);
        } else {
            setGravity(Gravity.CENTER);
        }
        ViewGroup.LayoutParams lp = headerLayout.getLayoutParams();
        lp.height = height;
        headerLayout.setLayoutParams(lp);
        // Progress reaches 1 exactly at criticalHeight: with measuredHeight 100, extraOffset 27
        // and no status bar, height 77 gives (77 - 27) / 100 = 0.5, and 127 or more gives 1.
        if (isMAnimation) {
            // 按下拉高度设置M动画的进度
            lottieView.setProgress(Math.min((height - extraOffset - statusBarHeight * 1.0f) / measuredHeight, 1));
            setTextState(0);
        }
        // Fully collapsed always returns to state 0, which also restores the M clip unless
        // completion is running.
        if (height == 0) {
            setState(0);
        }
        if (heightListener != null) {
            heightListener.onHeaderHeightChanged(height);
        }
    }

    private boolean isCompleteAnimation() {
        return "refresh_complete.json".equals(currentAnimation);
    }

    private boolean isPreLoadingAnimation() {
        return "refresh_pre_loading.json".equals(currentAnimation);
    }

    /**
     * 播放完成动画，结束后收起头部
     */
    private void startCompleting() {
        if (completing) {
            return;
        }
        // Skipped while pre-loading is still on; the loading clip's update listener calls back
        // here once it has taken over.
        if (isPreLoadingAnimation()) {
            return;
        }
        setTextState(3);
        lottieView.cancelAnimation();
        setAnimation("refresh_complete.json");
        lottieView.setRepeatCount(0);
        completing = true;
        lottieView.removeAllUpdateListeners();
        lottieView.playAnimation();
        lottieView.resumeAnimation();

        // Collapses the header; the completing check turns any later posting of it into a no-op.
        final Runnable completeRunnable = new Runnable() {
            @Override
            public void run() {
                if (completing) {
                    completing = false;
                    reset();
                }
            }
        };
        // 动画未能正常结束时，超时后也要收起
        handler.postDelayed(completeRunnable, lottieView.getDuration() + 510);
        animatorListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                lottieView.removeAnimatorListener(this);
                handler.postDelayed(completeRunnable, 500);
            }
        };
        lottieView.addAnimatorListener(animatorListener);

        // On the first frame past 0 the timer is replaced, so the header collapses 500 ms after
        // the clip actually started and the fallback above is dropped.
        updateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if ((float) animation.getAnimatedValue() > 0) {
                    lottieView.removeUpdateListener(this);
                    handler.removeCallbacks(completeRunnable);
                    handler.postDelayed(completeRunnable, 500);
                }
            }
        };
        lottieView.addAnimatorUpdateListener(updateListener);
    }

    @Override
    public void finishRefresh() {
        setState(3);
    }

    /**
     * Collapses the header over 300 ms and sets state 0 at 500 ms, after the collapse has ended.
     */
    public void reset() {
        animateToHeight(0);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(0);
            }
        }, 500);
    }

    /**
     * Called from the constructor, so isListMode must already be set; the layout params match an
     * AbsListView parent in list mode and a LinearLayout otherwise.
     */
    public void initViews() {
        headerLayout = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.refresh_progress_header, null);
        if(isListMode){
            setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }else {
            LinearLayout.LayoutParams params = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(0,0,0,0);
            setLayoutParams(params);
        }
        setPadding(0, 0, 0, 0);
        addView(headerLayout, new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 0));
        setGravity(Gravity.BOTTOM);
        contentLayout = (LinearLayout) headerLayout.findViewById(R.id.ll_content);
        lottieView = (LottieAnimationView) headerLayout.findViewById(R.id.lottie_m_view);
        stateText = (TextView) headerLayout.findViewById(R.id.tv_state);
        // 一开始显示M动画
        setAnimation("refresh_m.json");
        lottieView.playAnimation();
        measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        extraOffset = getResources().getDimensionPixelSize(R.dimen.dp_9);
        // This height is the base of criticalHeight, the refreshing height and the M clip's
        // progress.
        measuredHeight = getMeasuredHeight();
        updateCriticalHeight();
    }

    @Override
    public void setTipTextColor(int tipColor) {

    }

    @Override
    public void setTranslucentStatus(boolean isTran) {
        // Padding applies only when translucency is requested, the device is KitKat or later and
        // AppUtils reports support; the threshold then grows by the status bar height.
        boolean flag = isTran && AndroidUtils.hasKitKat()
                && AppUtils.supportsTranslucentStatus(getContext());
        statusBarHeight = flag ? StatusbarUtils.getStatusBarHeight(getContext()) : 0;
        headerLayout.setPadding(0, statusBarHeight, 0, 0);
        updateCriticalHeight();
    }


    /**
     * Reveals the header only on a downward pull (delta > 0) but, once visible, follows both
     * directions, clamped at 0; outside a refresh it toggles between 0 and 1 around
     * criticalHeight.
     */
    @Override
    public void onPull(float delta) {
        if (getVisibleHeight() > 0 || delta > 0) {
            setVisibleHeight((int) delta + getVisibleHeight());
            if (state <= 1) {
                // 未处于刷新状态
                if (getVisibleHeight() > criticalHeight) {
                    setState(1);
                } else {
                    setState(0);
                }
            }
        }
    }

    /**
     * Returns true only when a release past the threshold moves state 0 or 1 to 2; a refreshing
     * header settles two extraOffsets above the threshold, e.g. 100 + 81 + 0 = 181 px, otherwise
     * it collapses to 0.
     */
    @Override
    public boolean onRelease() {
        getVisibleHeight();
        boolean isOnRefresh = false;
        if (getVisibleHeight() > criticalHeight && state < 2) {
            setState(2);
            isOnRefresh = true;
        }
        int destHeight = 0;
        int currentState = state;
        if (state == 2) {
            destHeight = measuredHeight + 3 * extraOffset +
                    statusBarHeight;
        }
        animateToHeight(destHeight);
        return isOnRefresh;
    }

    /**
     * Animates from the current height to destHeight over 300 ms, routing each frame through
     * setVisibleHeight so gravity, clip progress, state and the height listener stay in step.
     */
    private void animateToHeight(final int destHeight) {
        ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), destHeight);
        animator.setDuration(300).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
