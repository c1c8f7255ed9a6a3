/*
 * Shows an empty-list message row: initViews finds the message view, and bind copies the row's
 * text into it.
 */
package com.alveza.sixapp.ui.widget.CommonRV;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.wenba.bean.WBNoneData;

/**
 * The row shown in place of an empty list, with its message.
 */
public class EmptyHolder extends BaseHolder<WBNoneData> {
    private TextView messageView;

    public EmptyHolder(View itemView, Context context, int type) {
        super(itemView, context, type);
    }

    /**
     * Overriding initViews means the onInit hook is not called for this holder.
     */
    @Override
    protected void initViews() {
        messageView = (TextView) itemView.findViewById(R.id.tv_msg);
    }

    @Override
    public void bind(int position, WBNoneData data, IActionListener listener) {
        messageView.setText(data.getText());
    }
}
