/*
 * notifyDataSetChanged builds one tab per page of the pager's adapter. Each tab is a FrameLayout
 * with children at fixed indices: title 0, dot 1, tag 2. getTabView, setTabDotVisible and
 * setTabTag depend on these indices. PageListener follows the pager, keeping currentPosition and
 * the swipe offset and scrolling the strip, then passes each event on to the delegate. onDraw
 * places the indicator between the current and the next tab.
 */
package com.alveza.sixapp.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs over a ViewPager, one a page, titled by the adapter's page titles, with a line
 * under the current tab. A tab can carry a red dot and a small tag text at its top right.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Told when a tab is tapped, with its position and title.
     */
    public static class OnTabSelectListener {
        public void onTabSelected(int position, String text) {
        }
    }

    /**
     * Title colors. The indicator color also fills the tag background.
     */
    private static final int COLOR_NORMAL = 0xFF666666;
    private static final int COLOR_SELECTED = 0xFF333333;
    private static final int COLOR_INDICATOR = 0xFFE5302E;

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Null until setViewPager. While null, notifyDataSetChanged builds no tabs.
     */
    private ViewPager pager;
    /**
     * Gets each page event after the strip has handled it.
     */
    private ViewPager.OnPageChangeListener delegatePageListener;
    private OnTabSelectListener tabSelectListener;
    /**
     * During a swipe this is the left page of the visible pair, with currentPositionOffset (0 to
     * 1) measuring progress toward the next one.
     */
    private int currentPosition;
    private float currentPositionOffset;
    /**
     * 0 means no limit. addTab applies it to new tabs and setTabMaxWidth applies it to existing
     * ones.
     */
    private int tabMaxWidth;
    private final int indicatorHeight;
    private final int tabPadding;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill viewport lets the weighted tabs stretch across the strip. willNotDraw(false) is
        // needed because this ViewGroup draws the indicator in onDraw.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = dp(2);
        tabPadding = dp(12);
        indicatorPaint.setColor(COLOR_INDICATOR);
    }

    private int dp(float value) {
        // The cast truncates, for example 2 dp at density 2.75 becomes 5.5 and then 5 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Swipes reach the strip through this listener, and the strip feeds the delegate itself.
        pager.addOnPageChangeListener(new PageListener());
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegatePageListener = listener;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        tabSelectListener = listener;
    }

    /**
     * Widest a tab may be, in px; 0 for no limit.
     */
    public void setTabMaxWidth(int width) {
        tabMaxWidth = width;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            // A width of 0 or less sets Integer.MAX_VALUE, which lifts the limit.
            getTabView(i).setMaxWidth(width > 0 ? width : Integer.MAX_VALUE);
        }
    }

    /**
     * Builds the tabs again from the pager's adapter.
     */
    public void notifyDataSetChanged() {
        // Dots and tags are removed with the tabs, so they must be set again after a rebuild.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null page title becomes an empty tab title.
            addTab(i, title == null ? "" : title.toString());
        }
        // Taken from the pager so the selected style matches the page already showing.
        currentPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    private void addTab(final int position, String title) {
        FrameLayout tab = new FrameLayout(getContext());
        TextView text = new TextView(getContext());
        text.setText(title);
        text.setGravity(Gravity.CENTER);
        text.setSingleLine();
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setTextSize(15);
        text.setPadding(tabPadding, 0, tabPadding, 0);
        if (tabMaxWidth > 0) {
            text.setMaxWidth(tabMaxWidth);
        }
        // The title wraps its text and stays centred, so the indicator measured from it follows
        // the text width.
        tab.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        View dot = new View(getContext());
        GradientDrawable dotShape = new GradientDrawable();
        dotShape.setShape(GradientDrawable.OVAL);
        dotShape.setColor(Color.RED);
        dot.setBackground(dotShape);
        dot.setVisibility(GONE);
        // The dot is 6 dp, 8 dp below the top and 6 dp in from the right.
        FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(dp(6), dp(6), Gravity.TOP | Gravity.RIGHT);
        dotParams.setMargins(0, dp(8), dp(6), 0);
        tab.addView(dot, dotParams);

        TextView mark = new TextView(getContext());
        mark.setTextSize(9);
        mark.setTextColor(Color.WHITE);
        mark.setPadding(dp(3), 0, dp(3), 0);
        GradientDrawable markShape = new GradientDrawable();
        markShape.setCornerRadius(dp(6));
        markShape.setColor(COLOR_INDICATOR);
        mark.setBackground(markShape);
        mark.setVisibility(GONE);
        // The tag has no margins, so it sits in the corner over the dot.
        tab.addView(mark, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));

        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pager != null) {
                    // The style change comes later through PageListener.onPageSelected, not from
                    // here.
                    pager.setCurrentItem(position);
                }
                if (tabSelectListener != null) {
                    tabSelectListener.onTabSelected(position, getTabView(position).getText().toString());
                }
            }
        });
        // Zero width with weight 1 splits the strip's width equally among the tabs.
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    private FrameLayout getTab(int position) {
        return (FrameLayout) tabsContainer.getChildAt(position);
    }

    /**
     * The title view of a tab.
     */
    public TextView getTabView(int position) {
        return (TextView) getTab(position).getChildAt(0);
    }

    public void setTabDotVisible(int position, boolean visible) {
        // Out-of-range positions are ignored.
        if (position >= 0 && position < tabsContainer.getChildCount()) {
            getTab(position).getChildAt(1).setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setRedDot(int position, boolean visible) {
        setTabDotVisible(position, visible);
    }

    public void clearRedDots() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            setTabDotVisible(i, false);
        }
    }

    /**
     * A small text at the top right of a tab; empty hides it.
     */
    public void setTabTag(int position, String tag) {
        if (position < 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        TextView mark = (TextView) getTab(position).getChildAt(2);
        mark.setText(tag);
        // null or "" hides the tag.
        mark.setVisibility(TextUtils.isEmpty(tag) ? GONE : VISIBLE);
    }

    public void setTabMark(int position, String tag) {
        setTabTag(position, tag);
    }

    public void clearTabTags() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            setTabTag(i, null);
        }
    }

    public void resetTabMarks() {
        clearTabTags();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView text = getTabView(i);
            // Only the tab at currentPosition gets the selected color and fake bold.
            text.setTextColor(i == currentPosition ? COLOR_SELECTED : COLOR_NORMAL);
            text.getPaint().setFakeBoldText(i == currentPosition);
            text.invalidate();
        }
    }

    private void scrollToChild(int position, int offset) {
        // With no tabs there is nothing to scroll to.
        if (tabsContainer.getChildCount() == 0) {
            return;
        }
        View child = tabsContainer.getChildAt(position);
        // Centres the tab in the strip. For example, left 400, offset 0, tab width 100 and strip
        // width 360 gives 400 − 130 = 270.
        int newScrollX = child.getLeft() + offset - (getWidth() - child.getWidth()) / 2;
        scrollTo(newScrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips the layout preview, an empty strip, and a position beyond the tabs, which can
        // occur after a rebuild with fewer pages.
        if (isInEditMode() || tabsContainer.getChildCount() == 0 || currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        View tab = tabsContainer.getChildAt(currentPosition);
        TextView text = getTabView(currentPosition);
        // text.getLeft is relative to its tab, so adding the tab's left gives strip coordinates.
        // Trimming tabPadding on each side leaves just the text width.
        float left = tab.getLeft() + text.getLeft() + tabPadding;
        float right = tab.getLeft() + text.getRight() - tabPadding;
        if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            TextView nextText = getTabView(currentPosition + 1);
            float nextLeft = next.getLeft() + nextText.getLeft() + tabPadding;
            float nextRight = next.getLeft() + nextText.getRight() - tabPadding;
            // A linear blend toward the next tab. For example, offset 0.25 from 100 toward 300
            // gives 150.
            left = currentPositionOffset * nextLeft + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * nextRight + (1f - currentPositionOffset) * right;
        }
        int height = getHeight();
        // A bar indicatorHeight tall along the bottom edge of the strip.
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            if (position < tabsContainer.getChildCount()) {
                // Converts the page offset into pixels of the current tab, so the strip scrolls
                // smoothly between two tabs.
                scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            }
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE && pager != null) {
                // Once scrolling stops, the selected tab is centred exactly.
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            // Titles restyle only on selection, not on every scroll frame.
            updateTabStyles();
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }
    }
}
