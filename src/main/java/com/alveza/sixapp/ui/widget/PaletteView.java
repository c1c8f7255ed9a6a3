package com.alveza.sixapp.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws over its background (a screenshot): free lines in the pen color, or a mosaic of
 * squares in the colors of the picture beneath. getBitmap gives the picture with the marks.
 */
public class PaletteView extends View {

    public enum Mode {
        DRAW,
        MOSAIC_CHECKERBOARD
    }

    private static class Stroke {
        final Path path = new Path();
        final Mode mode;
        final int color;

        Stroke(Mode mode, int color) {
            this.mode = mode;
            this.color = color;
        }
    }

    private final List<Stroke> strokes = new ArrayList<>();
    private final Paint penPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mosaicPaint = new Paint();
    private Mode mode = Mode.DRAW;
    private int penColor = 0xFFFF0000;
    private float mosaicSize = 20f;
    private Bitmap backgroundBitmap;
    private android.graphics.drawable.Drawable backgroundSource;

    public PaletteView(Context context) {
        this(context, null);
    }

    public PaletteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaletteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        penPaint.setStyle(Paint.Style.STROKE);
        penPaint.setStrokeCap(Paint.Cap.ROUND);
        penPaint.setStrokeJoin(Paint.Join.ROUND);
        penPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setPenColor(int color) {
        penColor = color;
    }

    public void setMosaicSize(float size) {
        mosaicSize = size;
    }

    public boolean canUndo() {
        return !strokes.isEmpty();
    }

    public void clear() {
        strokes.clear();
        invalidate();
    }

    /**
     * The background with the marks, at the size of the view.
     */
    public Bitmap getBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Stroke stroke = new Stroke(mode, penColor);
                stroke.path.moveTo(x, y);
                strokes.add(stroke);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!strokes.isEmpty()) {
                    strokes.get(strokes.size() - 1).path.lineTo(x, y);
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Stroke stroke : strokes) {
            if (stroke.mode == Mode.DRAW) {
                penPaint.setColor(stroke.color);
                canvas.drawPath(stroke.path, penPaint);
            } else {
                drawMosaic(canvas, stroke.path);
            }
        }
    }

    /**
     * Covers the squares the stroke passes over, each in the color of the background at its
     * center.
     */
    private void drawMosaic(Canvas canvas, Path path) {
        if (getBackground() == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (backgroundBitmap == null || backgroundSource != getBackground() || backgroundBitmap.getWidth() != getWidth() || backgroundBitmap.getHeight() != getHeight()) {
            backgroundSource = getBackground();
            backgroundBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas bgCanvas = new Canvas(backgroundBitmap);
            getBackground().setBounds(0, 0, getWidth(), getHeight());
            getBackground().draw(bgCanvas);
        }
        android.graphics.PathMeasure measure = new android.graphics.PathMeasure(path, false);
        float[] pos = new float[2];
        float length = measure.getLength();
        for (float d = 0; d <= length; d += mosaicSize / 2) {
            if (!measure.getPosTan(d, pos, null)) {
                break;
            }
            int cellX = (int) (pos[0] / mosaicSize);
            int cellY = (int) (pos[1] / mosaicSize);
            int cx = Math.min(getWidth() - 1, Math.max(0, (int) ((cellX + 0.5f) * mosaicSize)));
            int cy = Math.min(getHeight() - 1, Math.max(0, (int) ((cellY + 0.5f) * mosaicSize)));
            mosaicPaint.setColor(backgroundBitmap.getPixel(cx, cy));
            canvas.drawRect(cellX * mosaicSize, cellY * mosaicSize, (cellX + 1) * mosaicSize, (cellY + 1) * mosaicSize, mosaicPaint);
        }
    }
}
