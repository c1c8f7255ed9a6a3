// Stand-in for baiiu's DropDownMenu library (com.baiiu.filter), which no registry serves (it is
// published on JitPack only): DropDownMenu: the tab row (fixedTabIndicator, a FixedTabIndicator)
// over a frame that holds each tab's menu view from the MenuAdapter. A tap on a tab opens its menu
// (or closes it when it is open); close() closes the menu. Opening and closing are told to the
// IOpenMenuListener (onMenuOpenChanged, a name of this app's version of the library).
package com.baiiu.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.baiiu.filter.adapter.MenuAdapter;
import com.baiiu.filter.view.FixedTabIndicator;

public class DropDownMenu extends LinearLayout {
    public interface IOpenMenuListener {
        void onMenuOpenChanged(boolean open, int tab);
    }

    public final FixedTabIndicator fixedTabIndicator;
    private final FrameLayout container;
    private MenuAdapter menuAdapter;
    private IOpenMenuListener openMenuListener;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        fixedTabIndicator = new FixedTabIndicator(context);
        addView(fixedTabIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (44 * getResources().getDisplayMetrics().density)));
        container = new FrameLayout(context);
        container.setVisibility(GONE);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        fixedTabIndicator.setOnItemClickListener((view, position, open) -> {
            if (open) show(position);
            else close();
        });
    }

    public void setMenuAdapter(MenuAdapter adapter) {
        menuAdapter = adapter;
        String[] titles = new String[adapter.getMenuCount()];
        for (int i = 0; i < titles.length; i++) titles[i] = adapter.getMenuTitle(i);
        fixedTabIndicator.setTitles(titles);
        container.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            View menu = adapter.getView(i, container);
            if (menu == null) menu = new View(getContext());
            if (menu.getParent() == null) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                lp.bottomMargin = adapter.getBottomMargin(i);
                container.addView(menu, lp);
            }
            menu.setVisibility(GONE);
        }
    }

    private void show(int position) {
        for (int i = 0; i < container.getChildCount(); i++) container.getChildAt(i).setVisibility(i == position ? VISIBLE : GONE);
        container.setVisibility(VISIBLE);
        if (menuAdapter != null) menuAdapter.onMenuOpened();
        if (openMenuListener != null) openMenuListener.onMenuOpenChanged(true, position);
    }

    public void close() {
        int tab = fixedTabIndicator.getCurrentPosition();
        container.setVisibility(GONE);
        fixedTabIndicator.setCurrentPosition(-1);
        if (openMenuListener != null) openMenuListener.onMenuOpenChanged(false, tab);
    }

    public boolean isShowing() {
        return container.getVisibility() == VISIBLE;
    }

    public void setCurrentIndicatorText(String text) {
        fixedTabIndicator.setCurrentText(text);
    }

    public void setOnExtClickListener(FixedTabIndicator.ExtClickListener listener) {
        fixedTabIndicator.setOnExtClickListener(listener);
    }

    public void setOpenMenuListener(IOpenMenuListener listener) {
        openMenuListener = listener;
    }
}
