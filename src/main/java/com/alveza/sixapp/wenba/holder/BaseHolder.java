/*
 * View holders that inflate their own layout when built, then fill it from one data item through
 * bind, which also receives a listener for actions.
 */
package com.alveza.sixapp.wenba.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.alveza.sixapp.ui.widget.CommonRV.IViewData;
import com.alveza.sixapp.wenba.IWBActionListener;

public abstract class BaseHolder<D extends IViewData> {
    final Context context;
    final int layoutId;
    final View itemView;

    public BaseHolder(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
        // Inflates the getLayoutRes() layout with no parent, not layoutId, which is only stored.
        // initViews runs from here, before subclass field initializers, so subclass view fields
        // must be assigned there and carry no initializer.
        itemView = LayoutInflater.from(context).inflate(getLayoutRes(), null);
        initViews();
    }

    protected abstract int getLayoutRes();

    protected abstract void initViews();

    public int getLayoutId() {
        return layoutId;
    }

    public View getItemView() {
        return itemView;
    }

    public abstract void bind(int position, D data, IWBActionListener listener);
}
