/*
 * Binds the customers of one type into recycled item_customer_type rows, and lets a changed
 * customer replace its old entry by id, followed by a rebind.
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

import java.util.List;

/**
 * The customers of one type: avatar, name and label.
 */
public class CustomerTypeAdapter extends MyBaseAdapter<Custom> {
    private final Context context;

    public CustomerTypeAdapter(Context context) {
        this.context = context;
    }

    /**
     * Puts the changed customer in place of the one with its id.
     */
    public void updateItem(Custom custom) {
        List<Custom> items = getItems();
        for (int i = 0; i < items.size(); i++) {
            // Only the first customer with a matching id is replaced. With no match the list stays
            // as it was, but the rows are still rebound.
            if (items.get(i).getId() == custom.getId()) {
                items.set(i, custom);
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_customer_type, null);
        }
        // All three fields are set on every bind, so a reused row shows only this customer.
        Custom custom = getItem(position);
        ((FrescoImageView) convertView.findViewById(R.id.iv_avatar)).loadUrl(custom.getHead_image_url(), R.drawable.avatar);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(custom.getReal_name());
        ((TextView) convertView.findViewById(R.id.tv_label)).setText(custom.getLabel());
        return convertView;
    }
}
