/*
 * Answer row bound to WBFollowData that reuses all of WenbaAnswerHolder's binding and tap handling
 * unchanged.
 */
package com.alveza.sixapp.wenba.holder;

import android.content.Context;
import android.view.View;

import com.alveza.sixapp.wenba.bean.WBFollowData;

public class WenbaFollowHolder extends WenbaAnswerHolder<WBFollowData> {
    public WenbaFollowHolder(View itemView, Context context, int viewType) {
        super(itemView, context, viewType);
    }
}
