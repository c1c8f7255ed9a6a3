package com.alveza.sixapp.ui.widget.CommonRV;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of one row type of a BaseRvAdapter. The views are looked up in initViews (or onInit),
 * which the constructor calls; each row is shown by bind (or bindData).
 */
public abstract class BaseHolder<D extends IViewData> extends RecyclerView.ViewHolder {
    private final Context context;
    private final int type;

    public BaseHolder(View itemView, Context context, int type) {
        super(itemView);
        this.context = context;
        this.type = type;
        initViews();
    }

    /**
     * Inflates a row layout with list layout params, not yet attached to the list.
     */
    public static View inflate(Context context, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
    }

    public Context getContext() {
        return context;
    }

    public int getType() {
        return type;
    }

    protected void initViews() {
        onInit();
    }

    protected void onInit() {
    }

    public void bind(int position, D data, IActionListener listener) {
        bindData(position, data, listener);
    }

    public void bindData(int position, D data, IActionListener listener) {
    }

    /**
     * Called by adapters that follow attach and detach of their rows.
     */
    public void onAttached() {
        onAttachView();
    }

    public void onDetached() {
        onDetachView();
    }

    public void onAttachView() {
    }

    public void onDetachView() {
    }

    /**
     * Frees what the holder keeps beyond its views (a web view, a timer); holders that keep
     * nothing have nothing to free.
     */
    public void release() {
    }
}
