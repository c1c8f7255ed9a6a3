/*
 * Supplies list rows whose holders come from ZdbHomeFactory by view type, and forwards
 * RecyclerView attach and detach events to each BaseHolder. Each event first runs the base
 * adapter's handling, then calls the holder's own onAttached or onDetached hook, so holders can
 * react to entering or leaving the window.
 */
package com.alveza.sixapp.zdb.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;

import com.alveza.sixapp.ui.widget.CommonRV.BaseHolder;
import com.alveza.sixapp.ui.widget.CommonRV.BaseRvAdapter;
import com.alveza.sixapp.ui.widget.CommonRV.IActionListener;
import com.alveza.sixapp.ui.widget.CommonRV.IViewData;
import com.alveza.sixapp.zdb.ZdbHomeFactory;

/**
 * 赚多保项目列表
 */
public class ZdbHomeAdapter<D extends IViewData> extends BaseRvAdapter {

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        attachHolder((BaseHolder) holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        detachHolder((BaseHolder) holder);
    }

    public ZdbHomeAdapter(Context context, IActionListener clickListener) {
        super(context, clickListener);
    }

    @Override
    public BaseHolder createViewHolder(int viewType) {
        return ZdbHomeFactory.createHolder(getContext(), viewType);
    }

    /**
     * 解绑
     */
    public void detachHolder(BaseHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // A null holder still reaches the base handling but skips the hook.
        if (holder != null) {
            holder.onDetached();
        }
    }

    /**
     * 绑定
     */
    public void attachHolder(BaseHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder != null) {
            holder.onAttached();
        }
    }
}
