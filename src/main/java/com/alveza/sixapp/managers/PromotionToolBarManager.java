/*
 * Shrinks and restyles a strip of three header entries (poster, top line, product) as an
 * XRecyclerView scrolls. Each entry gets a height, padding, image size and offset, text offset,
 * margin, size and colour, interpolated between an expanded look at progress 0 and a collapsed
 * look at 1. bind must run first with both arguments non-null, because it looks up the child views
 * and reads the dimensions that applyProgress uses. Scroll callbacks update scrollOffset,
 * updateCollapseProgress clamps it into a progress, and applyProgress writes that progress to all
 * three entries. setEnabled pins the strip at progress 1 when disabled and passes the flag on to
 * the list's header collapse setting.
 */
package com.alveza.sixapp.managers;

import androidx.annotation.FloatRange;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.widget.XRecyclerView.HeaderHeightListener;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;
import com.alveza.sixapp.util.TextShadeUtils;

public class PromotionToolBarManager {

    private boolean enabled = true;
    private View rootView;
    private XRecyclerView recyclerView;
    private View posterLayout;
    private View posterImage;
    private View topLineLayout;
    private View topLineImage;
    private View productLayout;
    private View productImage;
    private TextView posterText;
    private TextView topLineText;
    private TextView productText;
    private int startHeight;
    /**
     * Pixels of scroll over which progress rises from 0 to 1; an offset of 150 gives progress 0.5.
     */
    private int scrollThreshold = 300;
    /**
     * How far the first visible child has moved above the list's top edge, in pixels; it is also
     * reset to 0 when scrolling stops with position 1 at the top.
     */
    private int scrollOffset;

    /**
     * Start values and their deltas, all read in bind; applyProgress subtracts delta times
     * progress from each start value, so progress 1 yields start minus delta.
     */
    private int endHeight;
    private int imageStartSize;
    private int imageSizeDelta;
    private int startPadding;
    private int paddingDelta;
    /**
     * These are plain numbers passed to TextView.setTextSize(float), which reads them in scaled
     * pixels.
     */
    private float maxTextSize;
    private float minTextSize;
    private int imageTranslation;
    private int textTranslation;
    private int marginDelta;
    private int startTopMargin;

    /**
     * Keeps both references, installs the scroll listener, then caches the nine child views and
     * the pixel sizes; if either argument is null only the references are stored.
     */
    public void bind(View rootView, XRecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        if (this.rootView != null && this.recyclerView != null) {
            // Passes the current flag so that a setEnabled call made before bind still takes
            // effect.
            recyclerView.setHeaderCollapseEnabled(isEnabled());
            //滑动事件
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // On idle with the item at adapter position 1 exactly at the top, only the
                    // offset is zeroed; no progress is applied here, so the strip keeps its last
                    // look until the next onScrolled.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (layoutManager.findViewByPosition(1) != null) {
                            if (layoutManager.findViewByPosition(1).getTop() == 0) {
                                scrollOffset = 0;
                            }
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Offsets are tracked only while a header row is still the first visible item;
                    // once the list scrolls past the headers, updates stop and the last progress
                    // remains.
                    if (isEnabled() && layoutManager.findFirstVisibleItemPosition() <= PromotionToolBarManager.this.recyclerView.getHeadViewCount()) {
                        if (recyclerView == null || recyclerView.getChildAt(0) == null) {
                            return;
                        }
                        // A first child whose top is -120 gives an offset of 120, which becomes
                        // progress 0.4 with the 300 threshold.
                        scrollOffset = -recyclerView.getChildAt(0).getTop();
                        updateCollapseProgress();
                    }
                }
            });

            recyclerView.setHeaderHeightListener(new HeaderHeightListener() {
                @Override
                public void onHeaderHeightChanged(int height) {
                    if (!isEnabled()) {
                    }
                }
            });
            posterLayout = rootView.findViewById(R.id.ll_poster);
            topLineLayout = rootView.findViewById(R.id.ll_top_line);
            productLayout = rootView.findViewById(R.id.ll_product);
            posterImage = rootView.findViewById(R.id.iv_poster);
            topLineImage = rootView.findViewById(R.id.iv_top_line);
            productImage = rootView.findViewById(R.id.iv_product);
            posterText = (TextView) rootView.findViewById(R.id.tv_poster);
            topLineText = (TextView) rootView.findViewById(R.id.tv_top_line);
            productText = (TextView) rootView.findViewById(R.id.tv_product);
            // Dimension resources are converted to whole pixels here, so every later size is in
            // pixels.
            startHeight = rootView.getResources().getDimensionPixelSize(R.dimen.dp_96);
            endHeight = rootView.getResources().getDimensionPixelSize(R.dimen.dp_42);
            imageStartSize = rootView.getResources().getDimensionPixelSize(R.dimen.dp_44);
            imageSizeDelta = rootView.getResources().getDimensionPixelSize(R.dimen.dp_22);
            startPadding = rootView.getResources().getDimensionPixelSize(R.dimen.dp_15);
            paddingDelta = rootView.getResources().getDimensionPixelSize(R.dimen.dp_7);
            maxTextSize = 16;
            minTextSize = 12;
            imageTranslation = rootView.getResources().getDimensionPixelSize(R.dimen.dp_16);
            textTranslation = rootView.getResources().getDimensionPixelSize(R.dimen.dp_12);
            marginDelta = rootView.getResources().getDimensionPixelSize(R.dimen.dp_27);
            startTopMargin = rootView.getResources().getDimensionPixelSize(R.dimen.dp_5);
        }
    }

    /**
     * Clamps the offset into 0..1: -20 gives 0, 90 gives 0.3, and 450 gives 1.
     */
    private void updateCollapseProgress() {
        if (scrollOffset <= 0) {
            applyProgress(0);
        } else if (scrollOffset < scrollThreshold) {
            applyProgress((float) scrollOffset / scrollThreshold);
        } else {
            applyProgress(1);
        }
    }

    /**
     * Sizes all three entries identically from one progress value; the casts truncate only the
     * amount subtracted, so at progress 0.5 each value lands about halfway from its start value
     * toward its end value.
     */
    public void applyProgress(@FloatRange(from = 0, to = 1) float progress) {
        if (rootView != null) {
            // These layout params are edited in place, so the entries must sit inside a
            // LinearLayout or the casts fail.
            LinearLayout.LayoutParams pl = (LinearLayout.LayoutParams) posterLayout.getLayoutParams();
            LinearLayout.LayoutParams tl = (LinearLayout.LayoutParams) topLineLayout.getLayoutParams();
            LinearLayout.LayoutParams pr = (LinearLayout.LayoutParams) productLayout.getLayoutParams();
            pl.height = startHeight - (int) ((startHeight - endHeight) * progress);
            tl.height = startHeight - (int) ((startHeight - endHeight) * progress);
            pr.height = startHeight - (int) ((startHeight - endHeight) * progress);
            int padding = startPadding - (int) (paddingDelta * progress);
            posterLayout.setPadding(0, padding, 0, padding);
            topLineLayout.setPadding(0, padding, 0, padding);
            productLayout.setPadding(0, padding, 0, padding);
            // One square LayoutParams object is shared by all three images.
            LinearLayout.LayoutParams il = new LinearLayout.LayoutParams(imageStartSize - (int) (imageSizeDelta * progress),
                    imageStartSize - (int) (imageSizeDelta * progress));
            posterImage.setLayoutParams(il);
            topLineImage.setLayoutParams(il);
            productImage.setLayoutParams(il);
            // Images shift left while the texts below shift right, each by its full amount at
            // progress 1.
            posterImage.setTranslationX(-imageTranslation * progress);
            topLineImage.setTranslationX(-imageTranslation * progress);
            productImage.setTranslationX(-imageTranslation * progress);

            posterText.setTranslationX(textTranslation * progress);
            topLineText.setTranslationX(textTranslation * progress);
            productText.setTranslationX(textTranslation * progress);
            LinearLayout.LayoutParams tv = (LinearLayout.LayoutParams) posterText.getLayoutParams();
            LinearLayout.LayoutParams tt = (LinearLayout.LayoutParams) topLineText.getLayoutParams();
            LinearLayout.LayoutParams tp = (LinearLayout.LayoutParams) productText.getLayoutParams();
            // The top margin falls from startTopMargin by up to marginDelta.
            tv.setMargins(0, startTopMargin - (int) (marginDelta * progress), 0, 0);
            tt.setMargins(0, startTopMargin - (int) (marginDelta * progress), 0, 0);
            tp.setMargins(0, startTopMargin - (int) (marginDelta * progress), 0, 0);
            // Text size runs the other way from the images: 12 at progress 0, 14 at 0.5, and 16 at
            // 1.
            posterText.setTextSize(minTextSize + (maxTextSize - minTextSize) * progress);
            topLineText.setTextSize(minTextSize + (maxTextSize - minTextSize) * progress);
            productText.setTextSize(minTextSize + (maxTextSize - minTextSize) * progress);
            // TextShadeUtils blends from a colour shared by all three entries toward a separate
            // second colour for each entry.
            posterText.setTextColor(TextShadeUtils.getShadeColor(progress, 0xFF222222, 0xFFC869EF));
            topLineText.setTextColor(TextShadeUtils.getShadeColor(progress, 0xFF222222, 0xFFF48833));
            productText.setTextColor(TextShadeUtils.getShadeColor(progress, 0xFF222222, 0xFF66C52E));
        }
    }

    /**
     * Disabling forces the collapsed look at once; enabling does not redraw, so the strip changes
     * only on the next tracked scroll.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled && rootView != null) {
            applyProgress(1);
        }
        if (recyclerView != null) {
            recyclerView.setHeaderCollapseEnabled(isEnabled());
        }
    }

    public boolean isEnabled() {
        return enabled;
    }
}
