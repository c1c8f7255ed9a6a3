/*
 * Lists the blessing strings held by MyBaseAdapter, one text row per string, reusing row views as
 * they scroll out.
 */
package com.alveza.sixapp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.adapter.extend.MyBaseAdapter;

import java.util.List;

/**
 * 祝福语列表适配器: one blessing text a row.
 */
public class BlessingsAdapter extends MyBaseAdapter<String> {
    private final Context context;

    public BlessingsAdapter(Context context) {
        this.context = context;
    }

    public void setBlessings(List<String> blessings) {
        setItems(blessings);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_blessing, null);
        }
        TextView contentText = (TextView) convertView.findViewById(R.id.tv_blessing);
        // The text is set on every bind, so a recycled row never keeps the previous blessing.
        contentText.setText(getItem(position));
        return convertView;
    }
}
