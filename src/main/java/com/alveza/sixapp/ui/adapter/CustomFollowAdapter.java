/*
 * Binds each Follows item held by MyBaseAdapter into a recycled item_custom_follow row: its follow
 * time formatted by DateUtils.formatYYYYMMDDHHmm, then its content.
 */
package com.alveza.sixapp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alveza.base.util.DateUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.Custom;
import com.alveza.sixapp.entity.Follows;
import com.alveza.sixapp.ui.adapter.extend.MyBaseAdapter;

/**
 * 跟进记录列表: the date and the content of each follow-up of one customer (the one given).
 */
public class CustomFollowAdapter extends MyBaseAdapter<Follows> {
    private final Context context;
    private final Custom custom;

    public CustomFollowAdapter(Context context, Custom custom) {
        this.context = context;
        this.custom = custom;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_custom_follow, null);
        }
        // Both fields are set on every bind, so a reused row carries nothing over from the
        // previous follow-up.
        Follows follows = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_follow_time)).setText(
                DateUtils.formatYYYYMMDDHHmm(follows.getFollow_time()));
        ((TextView) convertView.findViewById(R.id.tv_follow_content)).setText(follows.getContent());
        return convertView;
    }
}
