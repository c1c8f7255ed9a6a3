package com.alveza.sixapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

/**
 * A title bar whose layout the subclass names in getLayoutRes; the layout is inflated into this
 * view when it is made.
 */
public abstract class TitleVIew extends RelativeLayout {
    protected Context context;

    public TitleVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(getLayoutRes(), this, true);
    }

    public abstract int getLayoutRes();
}
