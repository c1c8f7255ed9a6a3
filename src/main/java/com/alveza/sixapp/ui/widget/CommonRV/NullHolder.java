package com.alveza.sixapp.ui.widget.CommonRV;

import android.content.Context;
import android.view.View;

/**
 * Holder of a row type no factory knows: shows its empty view and nothing else.
 */
public class NullHolder extends BaseHolder<IViewData> {

    public NullHolder(View itemView, Context context, int type) {
        super(itemView, context, type);
    }
}
