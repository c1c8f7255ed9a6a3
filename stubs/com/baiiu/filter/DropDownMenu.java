// Stand-in for baiiu's DropDownMenu library (com.baiiu.filter), which no registry serves (it is
// published on JitPack only): DropDownMenu: the tab row (field a, a FixedTabIndicator)
// over a frame that holds each tab's menu view from the MenuAdapter. A tap on a tab opens its menu
// (or closes it when it is open); d() closes the menu. Opening and closing are told to the
// IOpenMenuListener.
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
        void a(boolean open, int tab);
    }

    public final FixedTabIndicator a;
    private final FrameLayout container;
    private MenuAdapter menuAdapter;
    private IOpenMenuListener openMenuListener;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        a = new FixedTabIndicator(context);
        addView(a, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (44 * getResources().getDisplayMetrics().density)));
        container = new FrameLayout(context);
        container.setVisibility(GONE);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        a.setOnItemClickListener((view, position, open) -> {
            if (open) show(position);
            else d();
        });
    }

    public void setMenuAdapter(MenuAdapter adapter) {
        menuAdapter = adapter;
        String[] titles = new String[adapter.a()];
        for (int i = 0; i < titles.length; i++) titles[i] = adapter.a(i);
        a.setTitles(titles);
        container.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            View menu = adapter.a(i, container);
            if (menu == null) menu = new View(getContext());
            if (menu.getParent() == null) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                lp.bottomMargin = adapter.b(i);
                container.addView(menu, lp);
            }
            menu.setVisibility(GONE);
        }
    }

    private void show(int position) {
        for (int i = 0; i < container.getChildCount(); i++) container.getChildAt(i).setVisibility(i == position ? VISIBLE : GONE);
        container.setVisibility(VISIBLE);
        if (menuAdapter != null) menuAdapter.b();
        if (openMenuListener != null) openMenuListener.a(true, position);
    }

    /** close */
    public void d() {
        int tab = a.getCurrentPosition();
        container.setVisibility(GONE);
        a.a(-1);
        if (openMenuListener != null) openMenuListener.a(false, tab);
    }

    public boolean isShowing() {
        return container.getVisibility() == VISIBLE;
    }

    public void setCurrentIndicatorText(String text) {
        a.setCurrentText(text);
    }

    public void setOnExtClickListener(FixedTabIndicator.ExtClickListener listener) {
        a.setOnExtClickListener(listener);
    }

    public void setOpenMenuListener(IOpenMenuListener listener) {
        openMenuListener = listener;
    }
}
