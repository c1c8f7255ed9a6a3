/*
 * Draws two watermark views onto a poster bitmap: the days watermark in the top-right corner and
 * the personal watermark in the bottom-right. Each is sized as a fraction of the target width. The
 * first overload starts from a bundled transparent background scaled to a given width and height.
 * The others draw on a mutable copy of a given bitmap, so the input bitmap is not drawn on.
 * captureView captures each watermark from its view, which is then scaled to its box and drawn
 * with anti-aliasing and bitmap filtering; the second watermark draws on whatever bitmap the first
 * one created. All three combining methods are synchronized on the presenter instance.
 */
package com.alveza.sixapp.promotion.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.view.View;

import com.alveza.sixapp.R;
import com.alveza.sixapp.promotion.widget.PromotionDaysWaterMarkView;
import com.alveza.sixapp.promotion.widget.PromotionPersonalWaterMarkView;
import com.alveza.sixapp.util.BitmapUtils;

public class PromotionVisitingCardCombinePresenter {
    /**
     * wh holds the target width at index 0 and the height at index 1. The result is null when
     * neither watermark is drawn, because resultBitmap is only created once a snapshot has been
     * captured.
     */
    public synchronized Bitmap combineWaterMarks(Context context, PromotionDaysWaterMarkView daysWaterMarkView, PromotionPersonalWaterMarkView personalWaterMarkView, int[] wh) {
        Bitmap compoundBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.pic_trans_bg);
        Bitmap resultBitmap = null;
        if (daysWaterMarkView.isContentVisible()) {
            Bitmap snapshot = captureView(daysWaterMarkView);
            if (null != snapshot && !snapshot.isRecycled()) {
                resultBitmap = BitmapUtils.scaleBitmap(compoundBitmap, wh[0], wh[1]);
                if (null != resultBitmap && !resultBitmap.isRecycled()) {
                    Canvas canvas = new Canvas(resultBitmap);
                    //bitmap_ratio
                    float bitmap_ratio = snapshot.getWidth() > 0 && snapshot.getHeight() > 0 ? (1F * snapshot.getWidth() / snapshot.getHeight()) : 348.f / 144.f;
                    // Example with wh[0] = 1080 and a 348x144 snapshot: view_w = (int) 334.08 =
                    // 334, view_h = (int) (334 / 2.4167) = 138, margin = (int) 17.28 = 17, x =
                    // 1080 - 334 - 17 = 729 and y = 17.
                    int view_w = (int) (0.30933332f * wh[0]);
                    int view_h = (int) (view_w / bitmap_ratio);
                    //view_margin
                    int margin_view = (int) (0.016f * wh[0]);
                    //top right
                    int margin_offset_x = wh[0] - view_w - margin_view;
                    int margin_offset_y = margin_view;

                    Bitmap scale = BitmapUtils.scaleBitmap(snapshot, view_w, view_h);
                    //draw
                    canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    Bitmap waterMarkBitmap = scale.copy(Bitmap.Config.ARGB_8888, true);
                    canvas.drawBitmap(waterMarkBitmap, margin_offset_x, margin_offset_y, paint);
                }
            }
        }

        if (personalWaterMarkView.hasVisibleContent()) {
            Bitmap snapshot = captureView(personalWaterMarkView);
            if (null != snapshot && !snapshot.isRecycled()) {
                // If the days watermark was skipped, the background is scaled here instead, so the
                // personal watermark alone still gives a result.
                if (null == resultBitmap) {
                    resultBitmap = BitmapUtils.scaleBitmap(compoundBitmap, wh[0], wh[1]);
                }
                Canvas canvas = new Canvas(resultBitmap);
                // watermark width in the 375-wide layout
                int viewContentW = personalWaterMarkView.isAvatarVisible() ? 200 : 157;
                //bitmap_ratio
                float bitmap_ratio = snapshot.getWidth() > 0 && snapshot.getHeight() > 0 ? (1f * snapshot.getWidth() / snapshot.getHeight()) : (1f * viewContentW / 56);
                // Example without an avatar at wh[0] = 1080: 157 / 375 * 1080 = 452.16 gives
                // view_w = 452. A 157:56 snapshot gives view_h = (int) (452 / 2.8036) = 161 and
                // margin 17, so x = 611, and y = 1920 - 161 - 17 = 1742 for a height of 1920.
                int view_w = (int) (1F * viewContentW / UI_SCREEN_W * wh[0]);
                int view_h = (int) (view_w / bitmap_ratio);
                //view_margin
                int margin_view = (int) (0.016f * wh[0]);
                //bottom right
                int margin_offset_x = wh[0] - view_w - margin_view;
                int margin_offset_y = wh[1] - view_h - margin_view;

                Bitmap scale = BitmapUtils.scaleBitmap(snapshot, view_w, view_h);
                //draw
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                Bitmap waterMarkBitmap = scale.copy(Bitmap.Config.ARGB_8888, true);
                canvas.drawBitmap(waterMarkBitmap, margin_offset_x, margin_offset_y, paint);
            }
        }

        return resultBitmap;
    }

    private static final int UI_SCREEN_W = 375;

    /**
     * 合成水印相关
     */
    public synchronized Bitmap combineWaterMarks(Context context, PromotionDaysWaterMarkView daysWaterMarkView, PromotionPersonalWaterMarkView personalWaterMarkView, Bitmap compoundBitmap) {
        // Same as the five-argument overload with isSquarePoster set to false.
        return combineWaterMarks(context, daysWaterMarkView, personalWaterMarkView, compoundBitmap, false);
    }

    /**
     * Returns null only for a null or recycled input. When neither watermark is drawn, it returns
     * the input bitmap itself; otherwise it returns a new copy carrying the watermarks.
     */
    public synchronized Bitmap combineWaterMarks(Context context, PromotionDaysWaterMarkView daysWaterMarkView, PromotionPersonalWaterMarkView personalWaterMarkView, Bitmap compoundBitmap, boolean isSquarePoster) {
        if (null == compoundBitmap || compoundBitmap.isRecycled()) {
            return null;
        }

        int compoundWidth = compoundBitmap.getWidth();
        int compoundHeight = compoundBitmap.getHeight();

        Bitmap daysBitmap = null;
        // Square posters test hasVisibleText, and other posters test isContentVisible.
        if (isSquarePoster ? daysWaterMarkView.hasVisibleText() : daysWaterMarkView.isContentVisible()) {
            Bitmap snapshot = null;
            try {
                snapshot = captureView(daysWaterMarkView);
            } catch (Exception e) {
                // a failed capture leaves this watermark out
            }
            if (null != snapshot && !snapshot.isRecycled()) {
                // The watermarks are drawn on a mutable copy, so compoundBitmap stays as it was
                // and can be returned as is when nothing is drawn.
                daysBitmap = compoundBitmap.copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(daysBitmap);
                // The sizing matches the first overload but is measured against the input bitmap's
                // own width.
                float snapshot_ratio = snapshot.getWidth() > 0 && snapshot.getHeight() > 0 ? (1F * snapshot.getWidth() / snapshot.getHeight()) : 348.f / 144.f;
                int view_w = (int) (0.30933332f * compoundWidth);
                int view_h = (int) (view_w / snapshot_ratio);
                //view_margin
                int scale_view_margin = (int) (0.016f * compoundWidth);
                //top right
                int margin_offset_x = compoundWidth - view_w - scale_view_margin;
                int margin_offset_y = scale_view_margin;

                Bitmap scale = BitmapUtils.scaleBitmap(snapshot, view_w, view_h);

                //draw
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                Bitmap waterMarkBitmap = scale.copy(Bitmap.Config.ARGB_8888, true);
                canvas.drawBitmap(waterMarkBitmap, margin_offset_x, margin_offset_y, paint);
            }
        }

        // Square posters test hasAnyVisibleChild, and other posters test hasVisibleContent.
        if (isSquarePoster ? personalWaterMarkView.hasAnyVisibleChild() : personalWaterMarkView.hasVisibleContent()) {
            Bitmap snapshot = null;
            try {
                snapshot = captureView(personalWaterMarkView);
            } catch (Exception e) {
                // a failed capture leaves this watermark out
            }
            if (null != snapshot && !snapshot.isRecycled()) {
                if (null == daysBitmap) {
                    // If the days watermark was skipped, the copy is made here instead.
                    daysBitmap = compoundBitmap.copy(Bitmap.Config.ARGB_8888, true);
                }
                Canvas canvas = new Canvas(daysBitmap);
                // watermark width in the 375-wide layout
                int viewContentW = personalWaterMarkView.isAvatarVisible() ? 200 : 157;
                //bitmap_ratio
                float bitmap_ratio = snapshot.getWidth() > 0 && snapshot.getHeight() > 0 ? (1f * snapshot.getWidth() / snapshot.getHeight()) : (1f * viewContentW / 56);
                int view_w = (int) (1F * viewContentW / UI_SCREEN_W * compoundWidth);
                int view_h = (int) (view_w / bitmap_ratio);
                //view_margin
                int margin_view = (int) (0.016f * compoundWidth);
                //bottom right
                int margin_offset_x = compoundWidth - view_w - margin_view;
                // The vertical offset is measured up from the bottom of the input bitmap.
                int margin_offset_y = compoundHeight - view_h - margin_view;
                Bitmap scale = BitmapUtils.scaleBitmap(snapshot, view_w, view_h);
                //draw
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                Bitmap waterMarkBitmap = scale.copy(Bitmap.Config.ARGB_8888, true);
                canvas.drawBitmap(waterMarkBitmap, margin_offset_x, margin_offset_y, paint);
            }
        }

        // A recycled result also falls back to the input bitmap.
        return daysBitmap != null && !daysBitmap.isRecycled() ? daysBitmap : compoundBitmap;
    }

    /**
     * Renders a view into a new ARGB_8888 bitmap of its current width and height; a null view
     * gives null. The view must already be laid out with a non-zero size, because
     * Bitmap.createBitmap throws on zero dimensions. That exception is what the try blocks in the
     * third overload catch.
     */
    public static Bitmap captureView(View view) {
        if (view == null) {
            return null;
        }
        Bitmap bm = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        view.draw(canvas);

        return bm;
    }

}
