/*
 * Draws a line chart of monthly integer values, one column per item, with a month label under each
 * point, the year under January items and the value above each point but the last. setAdapter
 * stores the data, measures text heights, requests layout and starts the animator; onMeasure then
 * sizes the view and derives the baselines, and each animation frame redraws with point heights
 * scaled by progress. At progress 1 the drawing cache is cut into tiles, and later draws only
 * paint those tiles. Inside a HorizontalScrollView it scrolls to the right end once data is set.
 */
package com.alveza.sixapp.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;

import java.util.List;

public class ChartView extends View {

    int viewHeight;
    int viewWidth;
    double valueTextHeight;
    double dateTextHeight;
    double yearTextHeight;
    double       bottomY;
    double       dateBaselineY;
    double       chartBaselineY;
    Bitmap[]     cachedBitmaps;
    Path         linePath;
    Adapter      adapter;
    LinearGradient gradient;
    /**
     * primaryColor draws the line, filled points, value text and the top of the fill gradient;
     * secondaryColor draws the axis, date and year text and the last point.
     */
    int primaryColor   = 0xffff6430;
    int secondaryColor = 0xff999999;
    /**
     * The sizes and spacings below are in dp and are multiplied by density in the constructor, so
     * a columnWidth of 50 becomes 100 pixels at density 2; gridStrokeWidth and tileWidth stay in
     * pixels.
     */
    float density       = 0;
    float topPadding    = 4;
    float yearSpacing   = 2;
    float dateSpacing   = 3;
    float bottomSpacing = 3;
    float labelPadding      = 15;
    float valueTextSize     = 11;
    float dateTextSize      = 11;
    float yearTextSize      = 8;
    float linePaintStrokeWidth = 2;
    float gridStrokeWidth      = 1;
    float columnWidth          = 50;
    float pointRadius          = 5;
    float innerPointRadius     = 4;
    int   tileWidth            = 1000;
    //动画效果
    float         animationProgress = 0;
    /**
     * In milliseconds; each update sets animationProgress between 0 and 1, which multiplies every
     * point's height so points rise from the axis.
     */
    long          animationDuration = 1000;
    Paint         pointPaint;
    Paint         innerPointPaint;
    Paint         linePaint;
    Paint         fillPaint;
    TextPaint     dateTextPaint;
    TextPaint     yearTextPaint;
    TextPaint     valueTextPaint;
    Paint         gridPaint;
    ValueAnimator animator;

    public ChartView(Context context) {
        this(context,null);
    }

    public ChartView(Context context,AttributeSet atts) {
        this(context,atts,0);
    }

    public ChartView(Context context,AttributeSet attr,int defStyle) {
        super(context,attr,defStyle);
        setDrawingCacheEnabled(false);//优化
        setWillNotDraw(false);
        density = getResources().getDisplayMetrics().density;
        topPadding = topPadding * density;
        yearSpacing = yearSpacing * density;
        dateSpacing = dateSpacing * density;
        bottomSpacing = bottomSpacing * density;
        labelPadding = labelPadding * density;
        valueTextSize = valueTextSize * density;
        dateTextSize = dateTextSize * density;
        yearTextSize = yearTextSize * density;
        linePaintStrokeWidth = linePaintStrokeWidth * density;
        columnWidth = columnWidth * density;
        pointRadius = pointRadius * density;
        innerPointRadius = innerPointRadius * density;

        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setColor(primaryColor);
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setStrokeWidth(pointRadius);

        innerPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerPointPaint.setColor(Color.WHITE);
        innerPointPaint.setStrokeWidth(innerPointRadius);
        innerPointPaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(primaryColor);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(linePaintStrokeWidth);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_ATOP keeps pixels already drawn in the layer on top and shows the gradient only
        // beneath them inside the path, so the fill lands behind lines, points and labels.
        fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));

        dateTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        dateTextPaint.setTextSize(dateTextSize);
        dateTextPaint.setColor(secondaryColor);

        yearTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        yearTextPaint.setTextSize(yearTextSize);
        yearTextPaint.setColor(secondaryColor);

        valueTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        valueTextPaint.setTextSize(valueTextSize);
        valueTextPaint.setColor(primaryColor);

        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setColor(secondaryColor);
        gridPaint.setStrokeWidth(gridStrokeWidth);

        animator = ValueAnimator.ofFloat(0,1);
        animator.setDuration(animationDuration);//动画时长
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animationProgress = (float)animation.getAnimatedValue();
                // The finished frame is still in the drawing cache that setAdapter enabled; it is
                // split into tiles, the cache is turned off and a hardware layer is set, and from
                // then on onDraw only paints those tiles.
                if (animationProgress == 1) {
                    cachedBitmaps = splitDrawingCache();
                    setDrawingCacheEnabled(false);
                    setLayerType(View.LAYER_TYPE_HARDWARE,null);
                }
                invalidate();
            }
        });
    }

    /**
     * 将drawing cache bitmap 按tileWidth宽度
     * 分割成多个bitmap
     */
    private Bitmap[] splitDrawingCache() {
        // With no cache bitmap this returns null, and onDraw keeps drawing the chart directly.
        Bitmap bitmap = getDrawingCache();
        if (bitmap == null) {
            return null;
        }
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        // Tile count is the width divided by tileWidth, rounded up: a 2500-pixel cache gives tiles
        // of 1000, 1000 and 500, the last taking what remains.
        int remainder = bitmapWidth % tileWidth;
        int count = bitmapWidth / tileWidth;

        if (remainder != 0) {
            count += 1;
        }

        Bitmap[] bitmaps = new Bitmap[count];
        for (int i = 0; i < count; i++) {
            Bitmap convertedBitmap;
            if (i == count - 1) {
                convertedBitmap = Bitmap.createBitmap(bitmap,i*tileWidth,0,bitmapWidth - i*tileWidth,bitmapHeight);
            }else {
                convertedBitmap = Bitmap.createBitmap(bitmap,i*tileWidth,0,tileWidth,bitmapHeight);
            }
            bitmaps[i] = convertedBitmap;
        }
        return bitmaps;
    }

    private void recycleBitmaps() {
        if (cachedBitmaps != null) {
            for (Bitmap bitmap : cachedBitmaps) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
            cachedBitmaps = null;
        }
    }

    public double getTextHeight(Paint textPaint) {
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        return Math.ceil(fontMetrics.descent - fontMetrics.ascent);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        // Tiles are painted side by side at multiples of tileWidth and the method returns; a null
        // tile ends the loop early.
        if (cachedBitmaps != null && cachedBitmaps.length > 0) {
            for (int i = 0; i < cachedBitmaps.length; i++) {
                Bitmap bitmap = cachedBitmaps[i];
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap,i*tileWidth,0,null);
                }else {
                    break;
                }
            }
            return;
        }
        canvas.drawColor(Color.WHITE);
        // The fresh layer starts transparent, which gives the DST_ATOP fill empty pixels to fill;
        // on the opaque white canvas itself the fill would not show.
        int count = canvas.saveLayer(0,0,getWidth(),getHeight(),null,Canvas.ALL_SAVE_FLAG);
        List<Data> items = adapter.getItems();
        int maxValue = adapter.getMaxValue();

        // Pixels per unit of value: the height left between the axis and labelPadding plus one
        // value text line and bottomSpacing, divided by the largest value, so the top point leaves
        // room for its label. A maximum of 0 gives a ratio of 0 and puts every point on the axis.
        double scaleRatio = maxValue != 0 ? (chartBaselineY - labelPadding - valueTextHeight - bottomSpacing) / maxValue : 0;
        if (gradient == null) {
            // The gradient runs from primaryColor at the top to white at the axis and is built
            // once, then reused.
            gradient = new LinearGradient(0,0,0,(float)chartBaselineY,primaryColor,Color.WHITE, Shader.TileMode.CLAMP);
            fillPaint.setShader(gradient);
        }
        // 横轴坐标
        canvas.drawLine(0,(float) chartBaselineY,viewWidth,(float) chartBaselineY,gridPaint);
        // 基准坐标值
        float xPosition = 0;
        for (int i = 0;i < items.size();i++) {
            Data item = items.get(i);
            // The last item gets only a secondary-color point and labels, with no value text and
            // no line into it; the next-to-last item drops its path to the axis instead of drawing
            // its outgoing segment.
            boolean shouldDrawOnlyLabel = i == items.size() - 1;
            Data nextItem = null;
            boolean lastTwoPoints = false;
            if (!shouldDrawOnlyLabel) {
                nextItem = items.get(i+1);
                if (i == items.size() - 2) {
                    lastTwoPoints = true;
                }
            }

            if (i == 0) {
                // Half the first month label's width shifts every point right, so with a 20-pixel
                // label point i sits at i*columnWidth + 10, over the middle of its left-aligned
                // label.
                xPosition = dateTextPaint.measureText(item.getLabel()) / 2;
                linePath.moveTo(xPosition,(float) this.chartBaselineY);
            }

            float x = i * columnWidth + xPosition;
            // Value 40 with scaleRatio 2 at progress 0.5 puts the point 40 pixels above the axis.
            float y = (float)(this.chartBaselineY - animationProgress * item.getValue() * scaleRatio);

            if (!shouldDrawOnlyLabel) {
                linePath.lineTo(x,y);
                if (!lastTwoPoints) {
                    // 绘制线条
                    canvas.drawLine(x,y,x+columnWidth,(float)(this.chartBaselineY - animationProgress * nextItem.getValue() * scaleRatio),linePaint);
                }else {
                    linePath.lineTo(x,(float)this.chartBaselineY);
                }
                // 绘制点
                pointPaint.setColor(this.primaryColor);
                canvas.drawCircle(x,y,pointRadius,pointPaint);
                canvas.drawCircle(x,y,innerPointRadius,innerPointPaint);
            }else {
                canvas.drawText(item.getLabel(),x+columnWidth,(float)this.dateBaselineY,dateTextPaint);
                pointPaint.setColor(this.secondaryColor);
                canvas.drawCircle(x,y,pointRadius,pointPaint);
                canvas.drawCircle(x,y,innerPointRadius,innerPointPaint);
            }

            if (item.isJanuary()) {
                // Year and date labels are left-aligned at i*columnWidth without the xPosition
                // offset; the year appears only under January items, on the bottom line.
                canvas.drawText(item.getYear(), i * this.columnWidth, (float) this.bottomY, yearTextPaint);
            }
            canvas.drawText(item.getLabel(), i * this.columnWidth, (float) this.dateBaselineY, dateTextPaint);

            if (!shouldDrawOnlyLabel) {
                String value = String.valueOf(item.getValue());
                float valueLabelWidth = valueTextPaint.measureText(value);
                // The value is centered on its point and sits bottomSpacing plus pointRadius above
                // it, rising with the point during the animation.
                canvas.drawText(value,i * this.columnWidth + xPosition - valueLabelWidth / 2,(float)(this.chartBaselineY - this.bottomSpacing - this.pointRadius - animationProgress * item.getValue() * scaleRatio),this.valueTextPaint);
            }
        }
        // Closes the fill shape at the first point's axis position; it is drawn last so the
        // DST_ATOP fill goes under everything already in the layer.
        linePath.lineTo(xPosition,(float)this.chartBaselineY);
        canvas.drawPath(linePath,fillPaint);
        canvas.restoreToCount(count);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without data the view takes an enclosing HorizontalScrollView's size, or 1 by 1 before
        // that view is laid out; outside a scroll view it measures normally.
        if (adapter == null) {
            ViewParent parent = getParent();
            if (parent != null && parent instanceof HorizontalScrollView) {
                HorizontalScrollView scrollView = (HorizontalScrollView) parent;
                int scrollViewWidth = scrollView.getWidth();
                int scrollViewHeight = scrollView.getHeight();
                if (scrollViewWidth != 0 && scrollViewHeight != 0) {
                    setMeasuredDimension(scrollViewWidth,scrollViewHeight);
                } else {
                    setMeasuredDimension(1, 1);
                }
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
            return;
        }
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Width ignores the spec: 12 items with a 100-pixel column give 1200 pixels, while height
        // is taken from the spec.
        viewWidth = (int)(adapter.getCount() * this.columnWidth);
        setMeasuredDimension(viewWidth,viewHeight);
        // Baselines stack upward: bottomY for the year, dateBaselineY one year line plus
        // yearSpacing above it, then the axis one date line plus dateSpacing higher; this needs
        // the text heights that setAdapter computes first.
        this.bottomY = viewHeight - this.topPadding;
        this.dateBaselineY = this.bottomY - this.yearTextHeight - this.yearSpacing;
        this.chartBaselineY = this.dateBaselineY - this.dateTextHeight - this.dateSpacing;
    }

    public void setAdapter(Adapter adapter) {
        // An adapter equal item by item to the current one is ignored, so the same data does not
        // restart the animation.
        if (adapter == null || adapter.equals(this.adapter)) {
            return;
        }
        this.adapter = adapter;
        // The cache is enabled so the final frame can be captured; old tiles are recycled and the
        // path is restarted so the next draws render the chart live.
        this.setDrawingCacheEnabled(true);
        this.linePath = new Path();
        recycleBitmaps();
        animationProgress = 0;
        valueTextHeight = getTextHeight(valueTextPaint);
        dateTextHeight = getTextHeight(dateTextPaint);
        yearTextHeight = getTextHeight(yearTextPaint);
        requestLayout();
        this.animator.start();
        final ViewParent parent = this.getParent();
        if (parent != null && parent instanceof HorizontalScrollView) {
            // Posted to run later rather than now, when the new width has not yet been measured.
            post(new Runnable() {
                @Override
                public void run() {
                    ((HorizontalScrollView)parent).fullScroll(View.FOCUS_RIGHT);
                }
            });
        }
    }

    public void recycle() {
        recycleBitmaps();
    }

    public static class Data {
        public Data(String date,int value) {
            this.date = date;//形如201805
            this.value = value;
        }

        String date;

        public String getLabel() {
            // date 不为空
            if (!TextUtils.isEmpty(date)) {
                // The label is the last two characters with a leading zero dropped, plus the month
                // character: "05" gives "5月", "12" gives "12月".
                String monthStr = date.substring(date.length() - 2);
                if (monthStr.startsWith("0")) {
                    monthStr = monthStr.substring(1) + "月";
                }else {
                    monthStr += "月";
                }
                return monthStr;
            }
            return null;
        }
        int     value;
        boolean highlighted = false;

        public String getDate() {
            return date;
        }

        public int getValue() {
            return value;
        }

        public String getYear() {
            if (!TextUtils.isEmpty(date)) {
                // The year is the first four characters; an empty or null date gives null here and
                // in getLabel, and false from isJanuary.
                return date.substring(0,4);
            }
            return null;
        }

        public boolean isJanuary() {
            if (!TextUtils.isEmpty(date)) {
                return "01".equals(date.substring(date.length() - 2));
            }
            return false;
        }

        @Override
        public boolean equals(Object o) {
            if (o == null || !(o instanceof Data)) {
                return false;
            }
            Data data = (Data) o;
            return data.getDate().equals(getDate()) && data.getValue() == getValue();
        }

        public void setHighlighted(boolean highlighted) {
            this.highlighted = highlighted;
        }
    }

    public static class Adapter {
        List<Data> items;

        public Adapter(List<Data> items) {
            this.items = items;
        }

        public int getCount() {
            if (items != null && !items.isEmpty()) {
                return items.size();
            }
            return 0;
        }

        public List<Data> getItems() {
            return items;
        }

        /**
         * Starts at 0, so an empty list or one with only negative values gives 0, which onDraw
         * treats as a zero scale.
         */
        public int getMaxValue() {
            // 检查数据列表中的最大值
            int maxValue = 0;
            if (items != null && !items.isEmpty()) {
                for (Data data : items) {
                    if (data.getValue() > maxValue) {
                        maxValue = data.getValue();
                    }
                }
            }
            return maxValue;
        }

        @Override
        public boolean equals(Object o) {
            if (o == null || !(o instanceof Adapter)) {
                return false;
            }
            Adapter adapter = (Adapter) o;
            List<Data> itemsTest = adapter.getItems();
            // A null or empty list on either side never counts as equal, so setAdapter always
            // accepts an adapter with no items.
            if (itemsTest == null || items == null || itemsTest.size() != items.size() || itemsTest.isEmpty()) {
                return false;
            }
            for (int i = 0;i < itemsTest.size();i++) {
                Data dataTest = itemsTest.get(i);
                if (!dataTest.equals(items.get(i))) {
                    return false;
                }
            }
            return true;
        }
    }
}
