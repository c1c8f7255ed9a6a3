/*
 * Adds nothing to AppBarLayout.ScrollingViewBehavior beyond the constructor that layout XML
 * inflation needs, so views using it follow the stock scrolling-view behavior.
 */
package com.alveza.sixapp.ui.widget.Behavior;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.AppBarLayout;

public class XRecyclerViewBehavior extends AppBarLayout.ScrollingViewBehavior {
    private static final String TAG = "XRecyclerViewBehavior";

    public XRecyclerViewBehavior(Context context, AttributeSet attributeSet){
        super(context,attributeSet);
    }

}
