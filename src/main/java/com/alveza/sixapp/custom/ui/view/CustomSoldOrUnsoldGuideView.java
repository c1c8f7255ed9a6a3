/*
 * Empty-state placeholder for the customer lists that inflates its layout and lets setType pick
 * one of two titles.
 */
package com.alveza.sixapp.custom.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alveza.sixapp.R;

/**
 * 准客户、已签单客户当前没有数据时显示的UI
 */

public class CustomSoldOrUnsoldGuideView extends LinearLayout {

    private TextView titleView;

    public CustomSoldOrUnsoldGuideView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.view_unsold_customer_guide_view, this);
        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.empty_type_title);
    }

    /**
     * Type 1 shows the no-prospective-customers title and type 2 the no-signed-customers one; any
     * other value keeps the title from the layout.
     */
    public void setType(int type) {
        if (type == 1) {
            titleView.setText("暂无准客户");
        } else if (type == 2) {
            titleView.setText("暂无已签单客户");
        }
    }
}
