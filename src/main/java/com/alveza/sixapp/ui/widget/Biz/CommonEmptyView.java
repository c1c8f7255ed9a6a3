/*
 * Placeholder that fills the window's width, inflates a no-data layout, and lets callers resize it
 * or change its message; the one-argument constructor gives it a height of 0.
 */
package com.alveza.sixapp.ui.widget.Biz;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.sixapp.R;

public class CommonEmptyView extends RelativeLayout {

    public CommonEmptyView(Context context) {
        this(context, 0);
    }

    public CommonEmptyView(Context context, int height) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.item_common_no_data_layout, this);
        ViewUtils.setSize(this, AndroidUtils.getWindowWidth(context) ,height);
    }

    /**
     * Sets both dimensions exactly as given, whereas setHeight always resets the width to the
     * window width.
     */
    public void setSize(int width, int height) {
        ViewUtils.setSize(this, width ,height);
    }

    public void setEmptyContent(String content) {
        // The message view is looked up on each call rather than kept in a field.
        TextView tv = (TextView) findViewById(R.id.tv_empty);
        tv.setText(content);
    }

    public void setHeight(int height){
        ViewUtils.setSize(this, AndroidUtils.getWindowWidth(getContext()), height);
    }
}
