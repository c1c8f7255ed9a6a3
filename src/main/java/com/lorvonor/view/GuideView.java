/*
 * Draws the guide overlay. Each frame fills the view with the Guide's background color and then
 * clears a transparent hole over every highlight the Guide lists. The drawing goes into an
 * offscreen layer, so the CLEAR holes erase only the mask and let what lies under the view show
 * through. Padding, radius and color are read from the Guide on every draw, so changes take effect
 * on the next invalidate.
 */
package com.lorvonor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

import com.lorvonor.Guide;
import com.lorvonor.bean.ViewPosInfo;

/**
 * The guide mask: the Guide's background color over the whole screen, with a clear hole (rect,
 * circle or oval, grown by the Guide's padding) at each highlight.
 */
@SuppressLint("ViewConstructor")
public class GuideView extends View {
    private final Guide guide;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused for every hole so onDraw allocates nothing.
     */
    private final RectF hole = new RectF();

    public GuideView(Context context, Guide guide) {
        super(context);
        this.guide = guide;
        // CLEAR makes every covered pixel fully transparent, whatever the paint's color.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Draws this view in software, so the CLEAR xfermode is applied by software rendering.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Everything up to restoreToCount lands in this layer; the holes clear it, and the layer
        // is then composited onto the canvas.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        maskPaint.setColor(guide.getBackgroundColor());
        canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
        int padding = guide.getPadding();
        for (ViewPosInfo info : guide.getViewPosInfos()) {
            // Highlights with no rect get no hole.
            if (info.rect == null) continue;
            // Example: rect (100, 200, 300, 260) with padding 10 gives a hole of (90, 190, 310,
            // 270).
            hole.set(info.rect.left - padding, info.rect.top - padding, info.rect.right + padding, info.rect.bottom + padding);
            switch (info.shape) {
                case Guide.SHAPE_CIRCLE:
                    // The circle uses the longer side; for the 220 by 80 hole above, r is 110
                    // around (200, 230), spanning the hole's full width.
                    float r = Math.max(hole.width(), hole.height()) / 2;
                    canvas.drawCircle(hole.centerX(), hole.centerY(), r, clearPaint);
                    break;
                case Guide.SHAPE_OVAL:
                    canvas.drawOval(hole, clearPaint);
                    break;
                // Any other shape is a rounded rectangle with the Guide's radius; a radius of 0
                // gives square corners.
                default:
                    canvas.drawRoundRect(hole, guide.getRadius(), guide.getRadius(), clearPaint);
                    break;
            }
        }
        canvas.restoreToCount(layer);
    }
}
