/*
 * Binds no content; a click on the item, if a listener is given, sends a UserAction with code 13
 * and the bound position and data.
 */
package com.alveza.sixapp.reader.holder;

import android.content.Context;
import android.view.View;

import com.alveza.sixapp.reader.bean.ArticleSearchViewData;
import com.alveza.sixapp.ui.widget.CommonRV.BaseHolder;
import com.alveza.sixapp.ui.widget.CommonRV.IActionListener;
import com.alveza.sixapp.wenba.bean.UserAction;

public class ArticleSearchHolder extends BaseHolder<ArticleSearchViewData> {
    public ArticleSearchHolder(View itemView, Context mContext, int type) {
        super(itemView, mContext, type);
    }

    /**
     * Left empty because this holder looks up no child views.
     */
    @Override
    protected void initViews() {

    }

    @Override
    public void bind(final int position, final ArticleSearchViewData data, final IActionListener listener) {

        if (listener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserAction action = new UserAction(position, data, 13);
                    listener.onAction(action);
                }
            });
        }
    }

}
