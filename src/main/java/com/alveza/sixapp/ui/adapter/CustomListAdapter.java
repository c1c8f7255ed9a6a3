/*
 * Binds customers into recycled item_custom_list rows and decides for each row whether to show the
 * index letter by comparing its indexFlag with the row above. setShowIndex switches the letters on
 * or off for all rows and rebinds. Because only neighbouring rows are compared, an unsorted list
 * would show the same letter on several rows.
 */
package com.alveza.sixapp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.Custom;
import com.alveza.sixapp.ui.adapter.extend.MyBaseAdapter;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

/**
 * 客户列表适配器: avatar, name and phone of each customer. With the index shown, the first
 * customer of each letter carries the letter above its row.
 */
public class CustomListAdapter extends MyBaseAdapter<Custom> {
    private final Context context;
    private boolean showIndex;

    public CustomListAdapter(Context context) {
        this.context = context;
    }

    public void setShowIndex(boolean showIndex) {
        this.showIndex = showIndex;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_custom_list, null);
        }
        Custom custom = getItem(position);
        TextView indexText = (TextView) convertView.findViewById(R.id.tv_index);
        String index = custom.getIndexFlag();
        Custom previous = position > 0 ? getItem(position - 1) : null;
        // With flags A, A, B, row 0 has no previous row, row 1 matches A and row 2 differs, so
        // rows 0 and 2 carry a letter. A null flag counts as first but shows nothing.
        boolean firstOfLetter = previous == null || index == null || !index.equals(previous.getIndexFlag());
        indexText.setVisibility(showIndex && firstOfLetter && index != null ? View.VISIBLE : View.GONE);
        indexText.setText(index);
        ((FrescoImageView) convertView.findViewById(R.id.iv_avatar)).loadUrl(custom.getHead_image_url(), R.drawable.avatar);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(custom.getReal_name());
        ((TextView) convertView.findViewById(R.id.tv_phone)).setText(custom.getPhones());
        return convertView;
    }
}
