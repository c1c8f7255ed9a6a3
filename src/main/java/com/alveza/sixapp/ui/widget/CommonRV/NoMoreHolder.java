/*
 * Shows the text of the no-more row, found once in initViews and filled in by bind.
 */
package com.alveza.sixapp.ui.widget.CommonRV;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alveza.sixapp.R;

/**
 * Shows the text of the "no more" last row.
 */
public class NoMoreHolder extends BaseHolder<NoMoreViewData> {
    private TextView textView;

    public NoMoreHolder(View itemView, Context context, int type) {
        super(itemView, context, type);
    }

    @Override
    protected void initViews() {
        textView = (TextView) itemView.findViewById(R.id.tv_tips);
    }

    @Override
    public void bind(int position, NoMoreViewData data, IActionListener listener) {
        // The field is null when the layout has no tv_tips; bind then does nothing.
        if (textView != null) {
            textView.setText(data.getText());
        }
    }
}
