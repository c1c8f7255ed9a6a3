/*
 * Draws a circular progress indicator on top of a text view: a stroked ring plus a filled pie
 * wedge that grows clockwise from the top as progress nears the maximum. Colors, stroke width,
 * maximum and starting progress come from the CircleProgress styleable attributes at construction.
 * setProgress and setMaxValue only update fields, and onDraw recomputes the filled fraction on
 * every pass. setProgress posts an invalidate, so it may be called off the UI thread; setMaxValue
 * does not trigger a redraw by itself.
 */
package com.alveza.modvideo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.alveza.modvideo.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class MovieProgressBar extends AppCompatTextView {
    private Context context;
    private Paint fillPaint;//填充
    private Paint strokePaint;//画笔
    float maxValue;
    float progress;
    private int circleColor;
    private int strokeColor;
    private int strokeWidth;
    float sweepRatio = 0f;

    public MovieProgressBar(Context context) {
        this(context,null);
        this.context = context;
    }

    public MovieProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MovieProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttrs(context, attrs, defStyleAttr);
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        // Attributes are read through the theme so style defaults apply; the fallbacks are a 4px
        // stroke, opaque white for both colors, max 100 and progress 0.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleProgress,defStyleAttr, 0);
        strokeWidth = typedArray.getDimensionPixelSize(R.styleable.CircleProgress_stroke_width,4);
        strokeColor = typedArray.getColor(R.styleable.CircleProgress_stroke_color, 0xffffffff);
        circleColor =  typedArray.getColor(R.styleable.CircleProgress_circle_color, 0xffffffff);
        maxValue =  typedArray.getFloat(R.styleable.CircleProgress_max_progress,100);
        progress =  typedArray.getFloat(R.styleable.CircleProgress_progress,0);
        // The TypedArray must be recycled after the last read, so every attribute has to be
        // fetched above this line.
        typedArray.recycle();

        strokePaint = new Paint();
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint();
        fillPaint.setColor(circleColor);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
    }


    public float getCurrentValue() {
        return progress;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public synchronized float getProgress(){
        return progress;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //精确到小数点后两位
        DecimalFormat df = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
        // Rounds the fraction to two decimals through a string; US symbols keep the separator a
        // dot that Float.valueOf can parse, e.g. progress 1 of max 3 formats as 0.33.
        sweepRatio = Float.valueOf(df.format(progress / maxValue));
        //画圆环
        drawCircle(canvas);
        //画弧形
        drawProgressArc(canvas);
    }

    private void drawCircle(Canvas canvas) {
        float centerX = getWidth() / 2;
        float centerY = getWidth() / 2;
        // The radius is inset by half the stroke so the ring's outer edge meets the view edge:
        // width 100 and stroke 4 give centre 50 and radius 48. Both centre coordinates use the
        // width, so the ring is laid out in a square of that side.
        float radius = getWidth() / 2 - strokeWidth / 2;
        canvas.drawCircle(centerX, centerY, radius, strokePaint);
    }


    // 设置最大进度值
    public synchronized void setMaxValue(float max) {
        // Zero is accepted and only negatives are rejected; a stored progress above the new max is
        // left unchanged.
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        } else {
            this.maxValue = max;
        }
    }

    /**
     * 设置当前进度
     */
    public synchronized void setProgress(float progress){
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        // Values above max are clamped, so setting 150 with max 100 stores 100, and the check
        // below then holds for any finite input.
        if (progress > maxValue) {
            progress = maxValue;
        }
        if (progress <= maxValue) {
            this.progress = progress;
            // postInvalidate schedules onDraw from any thread, which rebuilds the wedge from the
            // new value.
            postInvalidate();
        }
    }

    /**
     * 画弧与半径组成的封闭区,绘制进度
     * @param canvas
     */
    private void drawProgressArc(Canvas canvas) {
        // The wedge's box is inset by twice the stroke on each side, leaving a gap inside the
        // ring: width 100 and stroke 4 give a box from 8 to 92.
        RectF oval = new RectF(strokeWidth * 2,strokeWidth * 2, getWidth() -  2* strokeWidth, getWidth() -  2* strokeWidth );
        // Starts at -90 degrees (the top) and sweeps clockwise 360 times the ratio; useCenter
        // closes it to the centre, so 0.25 fills the quarter from twelve to three o'clock.
        canvas.drawArc(oval, -90, 360 * sweepRatio, true, fillPaint);

    }
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 10dp at density 2.75 gives 27.5 + 0.5,
        // stored as 28 px.
        return (int)(dp * scale + 0.5f);
    }
}
