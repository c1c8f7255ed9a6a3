/*
 * Wraps an inflated title bar view, looking up its title text view once, and lets callers set the
 * title, attach a click handler and show or hide the whole bar.
 */
package com.alveza.sixapp.ui.uicontroller;

import android.view.View;
import android.widget.TextView;

import com.alveza.sixapp.R;

public class NavTitleBarController {

    private   View     rootView;
    private TextView titleView;

    /**
     * With a null root both fields stay null, so every setter and show or hide does nothing and
     * getRootView returns null; a layout without tv_title leaves only the title methods inert.
     */
    public NavTitleBarController(View titleBarRootView) {
        if (titleBarRootView != null) {
            this.rootView = titleBarRootView;
            this.titleView = (TextView) titleBarRootView.findViewById(R.id.tv_title);
        }
    }

    public void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setTitle(int resId) {
        if (titleView != null) {
            titleView.setText(resId);
        }
    }

    public void setTitleClickListener(View.OnClickListener listener) {
        if (titleView != null) {
            titleView.setOnClickListener(listener);
        }
    }

    public void hide() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    public void show() {
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    public void release() {

    }

    public View getRootView() {
        return rootView;
    }
}
