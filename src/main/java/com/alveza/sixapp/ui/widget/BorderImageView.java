package com.alveza.sixapp.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BorderImageView extends ImageView {
    private int borderColor = Color.parseColor("#dbdbdb");

    public BorderImageView(Context context) {
       this(context,null);
    }

    public BorderImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The border is drawn after the image so it sits on top of it.
        super.onDraw(canvas);
        Rect rect = canvas.getClipBounds();
        // The 1px stroke is centred on the rect edge, so the right and bottom edges move in one pixel
        // to keep those sides inside the clip.
        rect.right --;
        rect.bottom --;
        Paint paint = new Paint();
        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        canvas.drawRect(rect,paint);
    }

    public void setColor(int color){
        this.borderColor = color;
        // Redraws so the new colour shows right away.
        invalidate();
    }
}
