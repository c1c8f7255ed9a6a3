/*
 * Shows each CustomTagData the adapter holds as one row of the platform's single-line list item,
 * with the tag's name as the text.
 */
package com.alveza.sixapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alveza.sixapp.custom.entity.CustomTagData;
import com.alveza.sixapp.ui.adapter.extend.MyBaseAdapter;

/**
 * 已有标签列表适配器: the existing tags whose name holds what is being typed, one name a row.
 */
public class ExistTagAdapter extends MyBaseAdapter<CustomTagData> {

    private final Context context;

    public ExistTagAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view is inflated only when there is none to recycle. A null item writes empty text, so
        // a reused row never keeps an earlier tag's name.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        CustomTagData tag = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(tag == null ? "" : tag.getName());
        return convertView;
    }
}
