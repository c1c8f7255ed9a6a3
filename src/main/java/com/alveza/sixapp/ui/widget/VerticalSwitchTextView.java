/*
 * Draws one string from a list and, after each pause, slides it out vertically while the next
 * string slides in, looping through the list and reporting taps and switches to a callback.
 * setTextContent stores the list and starts a ValueAnimator. onMeasure and updateTextMetrics turn
 * the view size and font into two resting baselines. The animator's listeners write progress and
 * advance the index, and onDraw places the strings from progress and those baselines. The
 * animator, index, current and next strings and progress are shared by these methods and the two
 * listener classes.
 */
package com.alveza.sixapp.ui.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.sixapp.R;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 可以纵向切换文字的TextView
 * 用法3步骤：
 * 1)在xml文件中设置VerticalSwitchTextView
 * 2)使用setTextContent设置文字内容列表
 * 3)使用setCbInterface设置文字单击的回调函数
 */

public class VerticalSwitchTextView extends TextView implements View.OnClickListener{
    public interface VerticalSwitchTextViewCbInterface{
        public void onTextClicked(int index);
        public void onTextSwitched(int nextIndex);
    }

    /**
     * Default milliseconds for one slide and for the pause before each slide; the constructor's
     * attribute reads can replace both.
     */
    private static final int DEFAULT_ANIM_DURATION = 500;
    private static final int DEFAULT_ANIM_INTERVAL = 2000;

    private static final int DEFAULT_TEXT_SIZE_SP = 13;

    //最长的文字,用于控制文字的大小
    private String longestText = "";
    //当前的文字
    private String currentText;
    //下一条文字
    private String nextText;
    //当前播放文字的下标
    private int currentIndex = 0;

    //文字列表
    private List<String> textList;
    //文字的数量
    private int itemCount;
    //动画时长(毫秒)
    private int animDuration = DEFAULT_ANIM_DURATION;
    //动画间隔(毫秒)
    private int animInterval = DEFAULT_ANIM_INTERVAL;

    private int viewWidth;
    private int viewHeight;

    //文字大小
    private int textSize;

    //文字高度
    private float textHeight;

    //滚动模式 0: 向上滚动模式  1: 向下滚动模式
    private int scrollMode = 0;

    //是否自动适应文字大小  true: fit  false fixed
    private boolean fitText = true;

    //控制器点击回调
    public VerticalSwitchTextViewCbInterface callback;

    /**
     * Fraction of the current switch, from 0 (current string at rest) to 1 (next string at rest),
     * written by the update listener and read by onDraw.
     */
    private float progress = 0;

    /**
     * Set from getPaddingLeft in updateTextMetrics and used as the x of every drawText call.
     */
    private int textPaddingLeft = 0;
    //动画
    private ValueAnimator animator;
    //基准的行间距
    private float fontLeading;
    //当前文字绘制的基准点
    private float currentBaselineY;
    //下一条文字绘制的基准点
    private float nextBaselineY;

    private Paint textPaint;

    public VerticalSwitchTextView(Context context) {
        this(context, null);
    }

    public VerticalSwitchTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalSwitchTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Values are read by their index in the styleable array; each falls back to its default
        // when absent, and the array is recycled even if a read throws.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VerticalSwitchTextView);
        try {
            animDuration = typedArray.getInt(1, DEFAULT_ANIM_DURATION);
            animInterval = typedArray.getInt(3, DEFAULT_ANIM_INTERVAL);
            scrollMode = typedArray.getInt(4, 0);
            textSize = typedArray.getDimensionPixelSize(0, ViewUtils.sp2px(context,DEFAULT_TEXT_SIZE_SP));
            fitText = typedArray.getBoolean(2, true);

        } finally {
            typedArray.recycle();
        }

        init();
    }


    private void init() {
        setOnClickListener(this);
        textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
    }

    private void createAnimator() {
        // Runs progress from 0 to 1 over animDuration after an animInterval pause. Both listeners
        // hold the view only weakly and detach themselves once it is gone.
        animator = ValueAnimator.ofFloat(0, 1).setDuration(animDuration);
        animator.setStartDelay(animInterval);
        animator.addUpdateListener(new WeakAnimatorUpdateListener(this));
        animator.addListener(new WeakAnimatorListener(this));
    }

    public void setTextContent(List<String> textList) {
        // Null or empty lists are ignored. So is a different list object holding the same strings,
        // which keeps the running cycle going. Passing the very same list object again goes
        // through and resets to the first item.
        if (textList == null || textList.size() == 0 || (textList != this.textList && isSameList(textList))) {
            return;
        }

        this.textList = textList;
        this.itemCount = this.textList.size();

        this.currentText = this.textList.get(0);
        this.nextText = this.itemCount > 1 ? this.textList.get(1) : this.textList.get(0);

        // Listeners are removed before cancel and end so that end cannot run onAnimationEnd, which
        // would advance the index and start the animator again.
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator.end();
            animator = null;
        }

        // Before the first measure viewWidth is 0 and onMeasure will compute the metrics; after
        // that, a new list needs them recomputed here.
        if (viewWidth > 0) {
            updateTextMetrics();
        }

        this.progress = 0;
        this.currentIndex = 0;
        invalidate();

        // A single item is drawn still, with no animator, and its next string is the same string.
        if (this.itemCount > 1) {
            createAnimator();
            animator.start();
        }
    }

    public void restartAnimation() {
        // Restarts the cycle from the pause but keeps currentIndex and both strings, so the item
        // now shown stays in place until the next switch.
        if (textList == null || textList.size() == 1) {
            return;
        }

        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator.end();
            animator = null;
        }

        this.progress = 0;
        invalidate();
        createAnimator();
        animator.start();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        updateTextMetrics();
    }

    private void updateTextMetrics() {
        // In fit mode the paint restarts at textSize, the widest string is found by measured
        // width, and the size drops one pixel at a time until that string fits viewWidth. For
        // example, a string 230 px wide at size 40 in a 200 px view stops at 34, since width
        // scales with size.
        if (fitText && textList != null) {
            int realTextSize = textSize;
            textPaint.setTextSize(realTextSize);
            float maxTextWidth = viewWidth;
            longestText = "";
            for (int i = 0; i < textList.size(); i++) {
                if (textPaint.measureText(textList.get(i)) > textPaint.measureText(longestText)) {
                    longestText = textList.get(i);
                }
            }

            while (textPaint.measureText(longestText) > maxTextWidth) {
                realTextSize-=1;
                textPaint.setTextSize(realTextSize);
            }
        }

        Rect rect = new Rect();
        if (itemCount > 0) {
            String firtText = textList.get(0);
            textPaint.getTextBounds(firtText, 0, firtText.length(), rect);

            textPaddingLeft = getPaddingLeft();

            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            //计算文字高度
            textHeight = metrics.bottom - metrics.top;
            fontLeading = metrics.leading;
            // currentBaselineY centers one line. nextBaselineY is the baseline of the first of two
            // lines centered together with leading between them. For example, viewHeight 60, top
            // -20, bottom 5 and leading 0 give textHeight 25, current 60 - 17.5 - 5 = 37.5 and
            // next 60 - 5 - 25 - 0 - 5 = 25.
            currentBaselineY = viewHeight
                    - (viewHeight - textHeight) / 2
                    - metrics.bottom;
            nextBaselineY = viewHeight
                    - (viewHeight - textHeight * 2 - fontLeading) / 2
                    - textHeight
                    - fontLeading
                    - metrics.bottom;

            setMeasuredDimension(viewWidth, viewHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (itemCount > 0) {
            // Maps progress to a value that runs from the resting baseline at 0, through 0 at 0.5,
            // to its negative at 1. With a rest of 37.5, progress 0.25 gives 19 and 0.75 gives
            // -19. While the value is positive the current string is drawn; after that the next
            // one is.
            int currentBaselineY = Math.round(this.currentBaselineY * 2 * (0.5f - this.progress));
            //第二条文字即将切入的基准点
            int nextBaselineY = Math.round(this.nextBaselineY - progress * 2 * (textHeight + fontLeading + this.nextBaselineY));
            if (fitText) {
                // Up mode draws the current string at the mapped value, so it rises from rest to
                // the top edge. It then draws the next string at that value plus twice the rest,
                // so it rises from 75 back to 37.5 in the example above. Any non-zero scrollMode
                // takes the mirrored downward branch.
                if (scrollMode == 0) {
                    if (currentBaselineY > 0) {
                        canvas.drawText(currentText, textPaddingLeft, currentBaselineY, textPaint);
                    } else {
                        canvas.drawText(nextText, textPaddingLeft, currentBaselineY + this.currentBaselineY * 2, textPaint);
                    }
                } else {
                    if (currentBaselineY > 0) {
                        canvas.drawText(currentText, textPaddingLeft, this.currentBaselineY * 2 - currentBaselineY, textPaint);
                    } else {
                        canvas.drawText(nextText, textPaddingLeft, -currentBaselineY, textPaint);
                    }
                }

            } else {
                if (scrollMode == 0) {
                    if (currentBaselineY > 0) {
                        // Without fit, a string wider than the view may come back in two pieces.
                        // Each piece is drawn one line height (textHeight plus leading) below the
                        // previous one, starting from the two-line baseline, which moves up by
                        // twice (textHeight + leading + nextBaselineY) over the whole switch.
                        String[] texts = splitText(currentText, textPaint, viewWidth);
                        if (texts.length <= 1) {
                            canvas.drawText(currentText, textPaddingLeft, currentBaselineY, textPaint);
                        } else {
                            for (int i = 0; i < texts.length; i++) {
                                canvas.drawText(texts[i], textPaddingLeft, nextBaselineY, textPaint);
                                nextBaselineY += (textHeight + fontLeading);
                            }
                        }
                    } else {
                        String[] texts = splitText(nextText, textPaint, viewWidth);
                        if (texts.length <= 1) {
                            canvas.drawText(nextText, textPaddingLeft, currentBaselineY + this.currentBaselineY * 2, textPaint);
                        } else {
                            for (int i = 0; i < texts.length; i++) {
                                // Adding that same span back starts the incoming pieces below the
                                // view and brings the first one to nextBaselineY exactly at
                                // progress 1.
                                canvas.drawText(texts[i], textPaddingLeft, nextBaselineY + (textHeight + fontLeading + this.nextBaselineY) * 2, textPaint);
                                nextBaselineY += (textHeight + fontLeading);
                            }
                        }
                    }
                } else {
                    // The downward mode without fit draws a single line only, mirrored as in fit
                    // mode.
                    if (currentBaselineY > 0) {
                        canvas.drawText(currentText, textPaddingLeft, this.currentBaselineY * 2 - currentBaselineY, textPaint);
                    } else {
                        canvas.drawText(nextText, textPaddingLeft, -currentBaselineY, textPaint);
                    }
                }

            }
        }
    }

    private String[] splitText(String str, Paint paint, float width) {
        // A string that fits comes back as one piece. Otherwise it is cut once, before the first
        // character StringUtils.isFigure accepts, or kept whole if there is none. A match at index
        // i gives substring(0, i) and the rest; a match at index 0 gives an empty first piece.
        if (paint.measureText(str) <= width) {
            return new String[]{str};
        }

        String[] texts = new String[2];
        for (int i = 0; i < str.length(); i++) {
            if (StringUtils.isFigure(str.substring(i, i + 1))) {
                texts[0] = str.substring(0, i);
                texts[1] = str.substring(i, str.length());
                return texts[1] == null ? new String[]{str} : texts;
            }
        }
        return new String[]{str};
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // currentIndex changes only when a slide ends, so a tap during the slide reports the
        // outgoing item.
        if (itemCount > currentIndex) {
            if (callback != null) {
                callback.onTextClicked(currentIndex);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setCbInterface(VerticalSwitchTextViewCbInterface callbackHandler){
        callback = callbackHandler;
    }

    /**
     * Compares the sizes, then each pair in order with equals, so the same strings in another
     * order count as a different list.
     */
    private boolean isSameList(List<String> textList) {
        if (this.textList == null) {
            return false;
        }

        if (this.textList.size() != textList.size()) {
            return false;
        }

        for (int i = 0; i < textList.size(); i++) {
            if (!this.textList.get(i).equals(textList.get(i))) {
                return false;
            }
        }
        return true;
    }


    /**
     * Drives the loop: each finished slide advances the index, loads the next pair of strings and
     * starts the same animator again after animInterval. If the view has been collected, it
     * detaches and cancels instead.
     */
    private static class WeakAnimatorListener implements Animator.AnimatorListener {

        private WeakReference<VerticalSwitchTextView> viewRef;

        public WeakAnimatorListener(VerticalSwitchTextView view) {
            viewRef = new WeakReference<VerticalSwitchTextView>(view);
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            VerticalSwitchTextView switchText = viewRef.get();
            if (switchText != null) {
                // Wraps to 0 after the last item. With 3 items, index 2 becomes 0, and the next
                // string becomes item 1.
                switchText.currentIndex = (switchText.currentIndex + 1) % switchText.itemCount;
                if (switchText.callback != null) {
                    switchText.callback.onTextSwitched(switchText.currentIndex);
                }
                switchText.currentText = switchText.textList.get(switchText.currentIndex);
                switchText.nextText = switchText.textList.get((switchText.currentIndex + 1) % switchText.itemCount);
                // Resetting progress means any redraw during the pause shows the new current
                // string at rest.
                switchText.progress = 0;
                switchText.animator.setStartDelay(switchText.animInterval);
                switchText.animator.start();
            } else {
                animation.removeAllListeners();
                animation.cancel();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }


    private static class WeakAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        private WeakReference<VerticalSwitchTextView> viewRef;


        public WeakAnimatorUpdateListener(VerticalSwitchTextView view) {
            viewRef = new WeakReference<VerticalSwitchTextView>(view);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            VerticalSwitchTextView switchText = viewRef.get();
            if (switchText != null) {
                switchText.progress = (float) animation.getAnimatedValue();
                // The frame at 1 is skipped: the end listener then sets progress to 0 with the
                // incoming string as current, which draws the same image.
                if (switchText.progress < 1) {
                    switchText.invalidate();
                }
            } else {
                animation.removeAllListeners();
                animation.cancel();
            }
        }
    }
}
