/*
 * Builds a full-size FrameLayout that stacks, in child order, the inflated content pushed down by
 * the title-bar height, a one-pixel divider at that same offset, and optionally a toolbar of
 * exactly that height drawn on top. The toolbar is hidden, collapsed or shown by changing the
 * container's own top margin rather than the toolbar's visibility, and toolbarShown records the
 * last such change. The most recently added toolbar is kept in a field that applyTopMargin reads,
 * so a toolbar must be added before that call.
 */
package com.alveza.sixapp.ui.widget.ToolBar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.alveza.sixapp.R;

public class ToolbarHelper {
    private Context context;
    private FrameLayout container;
    private Toolbar toolbar;
    private ImageView dividerView;

    public View getContainer() {
        return container;
    }


    private View contentView;
    private int titleBarHeight = 0;
    private boolean toolbarShown = true;

    public ToolbarHelper(Context context, int contentId) {
        this.context = context;
        // The content offset, the divider offset and the toolbar height all derive from this one
        // dimension, which is read before anything is inflated.
        titleBarHeight = context.getResources().getDimensionPixelSize(R.dimen.title_bar_height);
        inflateContent(contentId);
        addDivider();
    }


    private void inflateContent(int contentId) {
        container = new FrameLayout(context);
        container.setBackgroundResource(R.color.common_bg);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(layoutParams);
        // Inflated with no parent, so the root's XML layout attributes are ignored and the params
        // below decide its size.
        contentView = LayoutInflater.from(context).inflate(contentId, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT);
        params.topMargin = titleBarHeight;
        container.addView(contentView, params);
    }

    private void addDivider() {
        dividerView = new ImageView(context);
        dividerView.setBackgroundResource(R.color.black_dddddd);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        params.topMargin = titleBarHeight;
        container.addView(dividerView, params);
    }

    public void setDividerVisible(boolean visible) {
        if (dividerView == null) {
            return;
        }
        dividerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    public CommonToolbar addCommonToolbar(){
        // Each call adds another toolbar as the topmost child and replaces the field; an earlier
        // toolbar stays in the container.
        toolbar = new CommonToolbar(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleBarHeight);
        container.addView(toolbar, params);
        return (CommonToolbar) toolbar;
    }

    public WebToolbar addWebToolbar() {
        toolbar = new WebToolbar(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleBarHeight);
        container.addView(toolbar, params);
        return (WebToolbar) toolbar;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }


    public void hideToolbar(){
        // The cast works only once the container sits in a parent that gave it FrameLayout params;
        // the plain params set in inflateContent would fail it. Shifting by the bar height plus
        // dp_2 moves the toolbar fully off-screen, for example a 100px bar and a 4px dp_2 give a
        // margin of -104.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        params.topMargin = -titleBarHeight - context.getResources().getDimensionPixelSize(R.dimen.dp_2);
        container.setLayoutParams(params);
        toolbarShown = false;

    }

    public void collapseToolbar() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        // With a 100px bar the margin is -99, so one pixel row of the toolbar stays on screen just
        // above the divider.
        params.topMargin = - titleBarHeight + 1;
        container.setLayoutParams(params);
        toolbarShown = false;
    }

    public boolean isToolbarShown() {
        return toolbarShown;
    }

    public void showToolbar() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        params.topMargin = 0;
        container.setLayoutParams(params);
        toolbarShown = true;
    }

    private void addTopSpacer(int height) {
        ImageView topSpacer = new ImageView(context);
        topSpacer.setBackgroundResource(R.color.black);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        // Index 0 places the spacer beneath the content, the divider and the toolbar in drawing
        // order.
        container.addView(topSpacer, 0, params);
    }

    /**
     * 给标题栏增加外边距
     */
    public final void applyTopMargin(int marginTop) {
        // 添加一格占位的ImageView
        addTopSpacer(marginTop);
        FrameLayout.LayoutParams toolbarLayoutParams = (FrameLayout.LayoutParams) toolbar
                .getLayoutParams();
        // The toolbar's margin is replaced, while the divider and content margins are added to
        // because they already hold the bar height. With a 100px bar and a marginTop of 60, the
        // toolbar sits at 60 and both others at 160. Calling again adds another spacer and shifts
        // the divider and content further.
        toolbarLayoutParams.topMargin = marginTop;
        FrameLayout.LayoutParams imgLayoutParams = (FrameLayout.LayoutParams) dividerView
                .getLayoutParams();
        imgLayoutParams.topMargin += marginTop;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentView
                .getLayoutParams();
        layoutParams.topMargin += marginTop;
    }
}
