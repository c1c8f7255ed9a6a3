/*
 * Holder that shows the text of a WBNoneData item in one message view, without using the position
 * or listener it is given.
 */
package com.alveza.sixapp.wenba.holder;

import android.content.Context;
import android.widget.TextView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.wenba.IWBActionListener;
import com.alveza.sixapp.wenba.bean.WBNoneData;

class EmptyHolder extends BaseHolder<WBNoneData> {
    private TextView messageView;

    public EmptyHolder(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_wb_none;
    }

    @Override
    protected void initViews() {
        // Called by the base constructor right after inflation, so messageView is set before any
        // bind call.
        messageView = (TextView) itemView.findViewById(R.id.tv_msg);
    }

    @Override
    public void bind(int position, WBNoneData data, IWBActionListener listener) {
        // A null data item here throws, since its text is read unchecked.
        messageView.setText(data.getText());
    }
}
