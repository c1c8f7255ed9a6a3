/*
 * A RelativeLayout that draws a soft shadow around its children. It draws an invisible rectangle
 * whose paint carries a shadow layer, so only the shadow shows. The constructor reads colour,
 * radius, offsets, sides and an on/off flag from XML into the paint. onLayout then sizes the
 * rectangle and sets padding to keep the children inside the shadow. onDraw paints it behind them.
 */
package com.alveza.sixapp.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.alveza.sixapp.R;

public class ShadowLayout extends RelativeLayout {


    /**
     * 使用图层阴影的darwable.
     */
    private Paint shadowPaint;
    private RectF shadowRect;

    private int shadowColor;
    private float shadowRadius;
    private float shadowDx; // 向右的偏移
    private float shadowDy; // 向下的偏移


    /**
     * Each side has its own hex digit, so sides combine with bitwise OR. GRAVITY_ALL is the OR of
     * all four.
     */
    public static final int GRAVITY_ALL = 0x1111;
    public static final int SHADOW_TOP = 0x0010;
    public static final int SHADOW_LEFT = 0x0001;
    public static final int SHADOW_BOTTOM = 0x1000;
    public static final int SHADOW_RIGHT = 0x0100;

    private int shadowGravity = GRAVITY_ALL;

    // 控制绘制
    private boolean shadowEnabled;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowRect = new RectF();

        shadowColor = 0x00000000;
        shadowRadius = 0;
        shadowDx = 0;
        shadowDy = 0;

        parseAttributes(attrs);
    }

    /**
     * 解析配置值
     */
    private void parseAttributes(AttributeSet attrs) {
        // 阴影层需要软件图层绘制
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // A ViewGroup skips onDraw by default; without this the shadow would never be painted.
        setWillNotDraw(false);


        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ShadowLayout);
        if (typedArray != null) {
            // Entries in the ShadowLayout styleable are read by index: 1 colour, 4 radius, 2 and 3
            // offsets, 5 sides, 0 enabled. The defaults are black, no blur, no offset, all sides,
            // and enabled.
            shadowColor = typedArray.getColor(1, ContextCompat.getColor(getContext(), android.R.color.black));
            shadowRadius = typedArray.getDimension(4, dpToPx(0f));
            shadowDx = typedArray.getDimension(2, dpToPx(0f));
            shadowDy = typedArray.getDimension(3, dpToPx(0f));
            shadowGravity = typedArray.getInt(5, GRAVITY_ALL);
            shadowEnabled = typedArray.getBoolean(0, true);

            typedArray.recycle();
        }

        shadowPaint.setAntiAlias(true);
        // A transparent fill with a shadow layer paints only the shadow.
        shadowPaint.setColor(Color.TRANSPARENT);
        shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);

    }

    /**
     * 绘制透明矩形，只显示出它的阴影层。
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (shadowEnabled) {
            canvas.drawRect(shadowRect, shadowPaint);
        } else {
            // With the shadow turned off, onLayout leaves shadowRect empty, so the rectangle
            // covers the padded content area instead.
            RectF rectF = new RectF(0 + getPaddingLeft(), 0 + getPaddingTop(), getMeasuredWidth() - getPaddingRight(), getMeasuredHeight() - getPaddingBottom());
            canvas.drawRect(rectF, shadowPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (!shadowEnabled) {
            return;
        }

        // Example: radius 10 px at density 2 gives 10 + 6.5 = 16.5. On a 200 px wide view with
        // every side on, shadowRect runs from 16.5 to 183.5 and each padding is 16.
        final float shadowSpace = shadowRadius + dpToPx(3f);
        float right = getWidth();
        float bottom = getHeight();

        float left = 0;
        float top = 0;
        int leftPadding = 0;
        int topPadding = 0;
        int rightPadding = 0;
        int bottomPadding = 0;

        if ((shadowGravity & SHADOW_LEFT) == SHADOW_LEFT) {
            leftPadding = (int) shadowSpace;
            left = shadowSpace;
        }
        if ((shadowGravity & SHADOW_TOP) == SHADOW_TOP) {
            topPadding = (int) shadowSpace;
            top = shadowSpace;
        }
        if ((shadowGravity & SHADOW_RIGHT) == SHADOW_RIGHT) {
            rightPadding = (int) shadowSpace;
            right = getWidth() - shadowSpace;
        }
        if ((shadowGravity & SHADOW_BOTTOM) == SHADOW_BOTTOM) {
            bottomPadding = (int) shadowSpace;
            bottom = getHeight() - shadowSpace;
        }

        // A positive offset moves the shadow toward that edge, so the rectangle is pulled in and
        // padding added by the same amount. A dx of 4 makes the right edge 179.5 and the right
        // padding 20.
        if (shadowDy != 0) {
            bottom -= shadowDy;
            bottomPadding += (int) shadowDy;
        }
        if (shadowDx != 0) {
            right -= shadowDx;
            rightPadding += (int) shadowDx;
        }

        shadowRect.left = left;
        shadowRect.top = top;
        shadowRect.right = right;
        shadowRect.bottom = bottom;

        // Any padding set in XML or code is overwritten on each layout.
        setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
    }

    private float dpToPx(float dp) {
        // The 0.5 rounds for the later int casts, but the result stays a float, so dpToPx(0) is
        // 0.5.
        return (getContext().getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        // The new colour shows from the next draw.
        shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
    }
}
