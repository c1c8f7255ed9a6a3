/*
 * Placeholder shown when there is no data: it inflates the no-data layout, sets its message, and
 * sizes itself either freely or to the full window width with a given height.
 */
package com.alveza.sixapp.learn.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.sixapp.R;

public class LearnEmptyView extends RelativeLayout {
    public LearnEmptyView(Context context) {
        super(context);
        // Inflating with this view as root attaches the layout as its children.
        LayoutInflater.from(getContext()).inflate(R.layout.item_learn_no_data_layout,this);
    }

    public void setSize(int width,int height){
        ViewUtils.setSize(this,width,height);
    }

    /**
     * Finds the message view on each call.
     */
    public void setEmptyContent(String content){
        ((TextView) findViewById(R.id.tv_empty)).setText(content);
    }

    public void setHeight(int height){
        // Width always follows the window width, and only the height comes from the caller.
        ViewUtils.setSize(this,AndroidUtils.getWindowWidth(getContext()),height);
    }

    public LearnEmptyView(Context context, int height) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.item_learn_no_data_layout,this);
        ViewUtils.setSize(this,AndroidUtils.getWindowWidth(context),height);
    }
}
