/*
 * Fades a screen's toolbar in as content scrolls: scroll listeners on an XRecyclerView or
 * MyWebView record a scroll offset, and updateShade maps it to alpha on the shade, optional mask
 * and title bar background views, reporting the alpha to an OnToolBarListener. attach or
 * attachWebView must run before scrolling, since the view lookups use the stored rootView. A
 * separate header height callback fades the title bar view while the header is pulled.
 * setToolBarEnabled gates both paths and pins the background opaque when disabled.
 */
package com.alveza.sixapp.managers;

import android.view.View;

import androidx.annotation.FloatRange;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.widget.WebView.MyWebView;
import com.alveza.sixapp.ui.widget.XRecyclerView.HeaderHeightListener;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;

public class ToolBarManager {
    /**
     * Pixels scrolled past the top; 0 or less means the content rests at the top.
     */
    private int scrollOffset;
    private int scrollThreshold = 300;
    private XRecyclerView recyclerView;
    private boolean enabled = true;
    boolean hasMask;
    private View rootView;
    private OnToolBarListener toolBarListener;
    private HeaderHeightListener headerHeightListener;

    /**
     * Three bands: at or above the top gives shade 0, mask 1 and title 0; inside the threshold the
     * values interpolate linearly; at or past it gives shade 1, mask 0 and title 1. Example:
     * offset 150 with threshold 300 gives shade 0.5 and mask 0.5.
     */
    private void updateShade() {
        // Checked again on each call because attach, attachWebView or setRootView can replace
        // rootView.
        hasMask = rootView.findViewById(R.id.img_mask) != null;
        if (scrollOffset <= 0) {
            rootView.findViewById(R.id.img_shade).setAlpha(0);
            if (hasMask) {
                rootView.findViewById(R.id.img_mask).setAlpha(1);
            }
            updateTitleBarAlpha(0);
        } else if (scrollOffset > 0 && scrollOffset < scrollThreshold) {
            float scrollAlpha = (float) scrollOffset / scrollThreshold;
            rootView.findViewById(R.id.img_shade).setAlpha(scrollAlpha);
            if (hasMask) {
                rootView.findViewById(R.id.img_mask).setAlpha(1 - scrollAlpha);
            }
            updateTitleBarAlpha(scrollAlpha);
        } else {
            rootView.findViewById(R.id.img_shade).setAlpha(1);
            if (hasMask) {
                rootView.findViewById(R.id.img_mask).setAlpha(0);
            }
            updateTitleBarAlpha(1);
        }

    }

    /**
     * Reuses the stored views, and each call adds another scroll listener to the recycler view.
     */
    public void reattach() {
        attach(rootView, recyclerView);
    }

    public void attach(View rootView, XRecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        // The views are stored even when one is null, so setRootView or setRecyclerView followed
        // by reattach can finish the setup later.
        if (rootView == null || recyclerView == null) {
            return;
        }
        this.recyclerView.setToolBarEnabled(isToolBarEnabled());
        final LinearLayoutManager finalLayoutManager = (LinearLayoutManager) this.recyclerView.getLayoutManager();
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops with the item at position 1 flush with the top, the offset
                // is reset to 0, but the shade is not redrawn here.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && finalLayoutManager.findViewByPosition(1) != null && finalLayoutManager.findViewByPosition(1).getTop() == 0) {

                    scrollOffset = 0;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!isToolBarEnabled()) {
                    return;
                }
                // Offsets are only tracked while position 0 or 1 is the first visible item,
                // because the offset is read from the first child's top.
                if (finalLayoutManager.findFirstVisibleItemPosition() > 1 || recyclerView == null || recyclerView.getChildAt(0) == null) {
                    return;
                }

                // Example: a first child top of -120 gives an offset of 120.
                scrollOffset = -recyclerView.getChildAt(0).getTop();
                updateShade();
            }
        });

        this.recyclerView.setHeaderHeightListener(new HeaderHeightListener() {
            @Override
            public void onHeaderHeightChanged(int headerHeight) {
                // The external listener is called before the enabled check, so it sees every
                // height change.
                if (headerHeightListener != null) {
                    headerHeightListener.onHeaderHeightChanged(headerHeight);
                }
                if (!isToolBarEnabled()) {
                    return;
                }
                View titleBar = ToolBarManager.this.rootView.findViewById(R.id.title_bar);
                if (titleBar != null) {
                    if (headerHeight <= 0) {
                        titleBar.setAlpha(1);
                    } else {
                        // Example: header height 75 gives alpha (150 - 75) / 150 = 0.5, while a
                        // height of 0 or less keeps the title bar opaque.
                        titleBar.setAlpha((150 - headerHeight) / 150f);
                    }
                }
            }
        });
    }

    public void updateTitleBarAlpha(@FloatRange(from = 0, to = 1) float alphaPercent) {
        if (rootView != null) {
            View titleBar = rootView.findViewById(R.id.title_bar_bg);
            if(titleBar!=null) {
                titleBar.setAlpha(alphaPercent);
            }
            notifyAlphaChanged(alphaPercent);
        }
    }

    public void notifyAlphaChanged(float alpha) {
        if (toolBarListener != null) {
            toolBarListener.onAlphaChanged(alpha);
        }
    }

    public void attachWebView(View rootView, final MyWebView webView) {
        this.rootView = rootView;
        webView.setOnScrollChangedCallback(new MyWebView.OnScrollChangedCallback() {
            @Override
            public void onScrolled(int l, int t) {
                scrollOffset = webView.getScrollY();
                updateShade();
            }
        });
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public void setRecyclerView(XRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setToolBarEnabled(boolean enabled) {
        this.enabled = enabled;
        // Disabling pins the title bar background at full alpha and notifies the listener of it.
        if (!enabled) {
            if (rootView != null) {
                updateTitleBarAlpha(1);
            }
        }
        if (recyclerView != null) {
            recyclerView.setToolBarEnabled(isToolBarEnabled());
        }
    }

    public boolean isToolBarEnabled() {
        return enabled;
    }

    public void setHeaderHeightListener(HeaderHeightListener headerHeightListener) {
        this.headerHeightListener = headerHeightListener;
    }

    public void setToolBarListener(OnToolBarListener listener) {
        this.toolBarListener = listener;
    }

    public interface OnToolBarListener {
        void onAlphaChanged(float alpha);
    }

}
