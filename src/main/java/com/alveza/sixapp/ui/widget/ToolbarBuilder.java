/*
 * Builds a vertical LinearLayout with a new Toolbar on top at its natural height and the given
 * layout below it. The content gets height 0 with weight 1, so it fills whatever the tool bar
 * leaves. Callers set getContentView as the screen's view and configure the bar through
 * getToolbar.
 */
package com.alveza.sixapp.ui.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Puts the app's Toolbar above a screen's layout: a vertical layout holding the tool bar and the
 * inflated content.
 */
public class ToolbarBuilder {
    private final LinearLayout contentView;
    private final Toolbar toolbar;

    public ToolbarBuilder(Activity activity, int layoutId) {
        contentView = new LinearLayout(activity);
        contentView.setOrientation(LinearLayout.VERTICAL);
        toolbar = new Toolbar(activity);
        contentView.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Inflated against the LinearLayout but not attached, so the root's params are resolved
        // for it and then replaced by the weighted params below.
        View content = LayoutInflater.from(activity).inflate(layoutId, contentView, false);
        contentView.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public View getContentView() {
        return contentView;
    }
}
