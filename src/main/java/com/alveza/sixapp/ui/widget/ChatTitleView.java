/*
 * A TitleVIew subclass whose getLayoutRes returns chat_title_view; the constructor also stores the
 * context in the inherited context field.
 */
package com.alveza.sixapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.alveza.sixapp.R;

public class ChatTitleView extends TitleVIew {

    public ChatTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.chat_title_view;
    }

}
