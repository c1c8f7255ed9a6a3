/*
 * Image badge that tucks partly past the right edge while a RecyclerView scrolls and slides back
 * once scrolling stops, by animating its RelativeLayout right margin. While shown it can repeat a
 * rotation shake loop, gated by sharkEnabled, and it plays or rewinds its drawable when that
 * drawable is a GIF. The flags expanded, slidingIn and slideOutRequested keep a slide-out from
 * cutting into a slide-in. The flags shaking and shakeOnAttach carry the shake loop across window
 * detach and reattach. Clicks open a routed link, and touches are dropped until
 * setVisibility(View.VISIBLE) has been called.
 */
package com.alveza.sixapp.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.sixapp.R;
import com.alveza.sixapp.router.Router;

import pl.droidsonroids.gif.GifDrawable;

public class RegisterGuideView extends AppCompatImageView {
    private boolean expanded = true;// 默认是展开状态
    private Runnable pendingRunnable;// 等待的runable，方便取消
    /**
     * True from a slideIn call until its margin animation ends, including the 500 ms wait before
     * that animation starts.
     */
    private boolean slidingIn;
    /**
     * Set when a slide-out arrives during a slide-in; the next slideIn clears it.
     */
    private boolean slideOutRequested;
    private boolean sharkEnabled = false;// 抖动开关，默认为关闭
    /**
     * True while the shake loop runs; setVisibility reads it to avoid starting a second loop.
     */
    boolean shaking;
    /**
     * Holds, across a detach, whether the loop was running.
     */
    private boolean shakeOnAttach;
    AnimatorSet animatorSet;
    /**
     * Starts false and only setVisibility changes it.
     */
    private boolean visibleFlag = false;

    public RegisterGuideView(Context context) {
        this(context, null);
    }

    public RegisterGuideView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RegisterGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces any earlier click listener; with an empty url, clicks do nothing.
     */
    public void setLinkUrl(final String linkUrl) {
        setOnClickListener(new OnClickListener() {
            @EventTrace("app-novice_bonus_click")
            @Override
            public void onClick(View v) {
                if (!StringUtils.isEmpty(linkUrl))
                    Router.forUrl(v.getContext(), linkUrl).navigate();
            }
        });
    }

    public void setUpRecyclerView(RecyclerView recyclerView) {
        if (recyclerView == null) return;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Dragging and settling both hide the badge; only the idle state brings it back.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        slideIn();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        slideOut();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        slideOut();
                        break;
                    default:
                        break;
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    public GifDrawable getGifDrawable() {
        Drawable drawable = super.getDrawable();
        // Null when the drawable is not a GifDrawable, so callers check the result before starting
        // or pausing it.
        return drawable instanceof GifDrawable ? (GifDrawable) drawable : null;
    }

    private void shake() {
        if (sharkEnabled) {
            // 停止所有动画，避免重复启动
            stopShake();
            shaking = true;
            // 在280毫秒内倾斜到20度
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(this, "rotation", 0f, 20f).setDuration(280);
            // 倾斜到反方向20度
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(this, "rotation", 20f, -20f).setDuration(119);
            // 回摆到10度
            ObjectAnimator anim3 = ObjectAnimator.ofFloat(this, "rotation", -20f, 10f).setDuration(120);
            // 摇摆恢复
            ObjectAnimator anim4 = ObjectAnimator.ofFloat(this, "rotation", 10f, 0f).setDuration(120);

            // One round takes 85 ms of start delay, 1799 ms of wait before anim1, then 280 + 119 +
            // 120 + 120 = 639 ms of rotation, about 2523 ms in all.
            animatorSet = new AnimatorSet();
            // 动画延迟
            animatorSet.setStartDelay(85);
            animatorSet.play(anim1).before(anim2);
            animatorSet.play(anim2).before(anim3);
            animatorSet.play(anim3).before(anim4);
            // anim1 之前再延迟1799毫秒
            animatorSet.play(anim1).after(1799);
            animatorSet.start();
            // 结束后重新开始下一轮抖动
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    shake();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
    }

    private void stopShake() {
        // Does nothing when shaking is disabled; shaking is only set true when it is enabled.
        if (sharkEnabled && animatorSet != null) {
            // Listeners are removed before end() because end() fires onAnimationEnd, which would
            // start the next round.
            animatorSet.removeAllListeners();
            animatorSet.end();
            animatorSet.cancel();
            shaking = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The running state is saved before stopShake clears it, so onAttachedToWindow can resume
        // the loop.
        shakeOnAttach = shaking;
        stopShake();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (shakeOnAttach) {
            shakeOnAttach = false;
            shake();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        this.visibleFlag = (visibility == View.VISIBLE);
        // 可见且没有在抖动时抖动
        if (visibility == View.VISIBLE && !shaking) {
            // The shake starts 500 ms later, and shake itself still checks sharkEnabled.
            this.postDelayed(new Runnable() {

                @Override
                public void run() {
                    shake();
                }
            }, 500);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false drops the whole gesture, so the click listener never fires while
        // visibleFlag is false.
        return visibleFlag ? super.dispatchTouchEvent(event) : false;
    }

    private void slideIn() {
        slideOutRequested = false;
        // Acts only when collapsed; expanded is set at once, before the delayed animation runs, so
        // repeated idle events do not queue another slide-in.
        if (!expanded) {
            slidingIn = true;
            // 如果之前有等待的动画任务，取消它
            if (pendingRunnable != null) {
                this.removeCallbacks(pendingRunnable);
            }
            pendingRunnable = new Runnable() {
                @Override
                public void run() {
                    // The right margin goes from -47 dp to dp_5; passing true makes the end
                    // listener clear slidingIn and act on a queued slide-out.
                    animateMargin(true, -ViewUtils.dip2px(getContext(), 47), getResources().getDimensionPixelSize(R.dimen.dp_5));
                    GifDrawable gifDrawable = getGifDrawable();
                    if (gifDrawable != null) {
                        gifDrawable.start();
                    }
                    shake();
                }
            };
            this.postDelayed(pendingRunnable, 500);
            expanded = true;
        }
    }

    private void slideOut() {
        if (expanded) {
            // 正在展开时只记下收起请求，展开结束后再收起
            if (slidingIn) {
                slideOutRequested = true;
            } else {
                // 如果有等待的动画，取消之
                if (pendingRunnable != null) {
                    this.removeCallbacks(pendingRunnable);
                }
                // 停止抖动动画
                stopShake();
                // Reverse of the slide-in margins; passing false leaves slidingIn and any queued
                // request untouched when the animation ends.
                animateMargin(false, getResources().getDimensionPixelSize(R.dimen.dp_5), -ViewUtils.dip2px(getContext(), 47));
                GifDrawable gifDrawable = getGifDrawable();
                if (gifDrawable != null) {
                    gifDrawable.pause();
                    // Pausing and seeking to 0 makes the next slide-in play the GIF from its
                    // start.
                    gifDrawable.seekTo(0);
                }
                expanded = false;
            }
        }
    }

    public void setSharkEnable(boolean enable) {
        sharkEnabled = enable;
    }

    private void animateMargin(final boolean fromSlideOut, int from, int to) {
        // The cast needs the parent to be a RelativeLayout; other layout params throw
        // ClassCastException.
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                // Each frame writes the new right margin and sets the params again so layout picks
                // it up.
                layoutParams.rightMargin = value;
                setLayoutParams(layoutParams);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (fromSlideOut) {
                    slidingIn = false;
                    if (slideOutRequested) {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again because a slideIn during the 500 ms wait clears
                                // the request.
                                if (slideOutRequested) {
                                    slideOut();
                                }
                            }
                        }, 500);
                    }
                }
            }
        });
        animator.start();
    }
}
