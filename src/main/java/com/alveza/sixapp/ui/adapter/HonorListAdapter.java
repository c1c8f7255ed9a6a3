/*
 * Builds each row of an honor list from a HonorBean, showing its image and its name. The base
 * adapter supplies items by position through getItem. getView reuses a recycled row when the list
 * hands one back, and otherwise inflates a new row. It keeps each row's looked-up child views in a
 * ViewHolder stored as the row's tag.
 */
package com.alveza.sixapp.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.HonorBean;
import com.alveza.sixapp.ui.adapter.extend.MyBaseAdapter;

/**
 * Desc: 荣誉榜adapter
 */

public class HonorListAdapter extends MyBaseAdapter<HonorBean> {
    /**
     * Used only to inflate new rows in getView.
     */
    private Context context;

    public HonorListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HonorBean honorBean = getItem(position);
        ViewHolder vh ;
        // A null convertView means there is no recycled row to reuse, so a new row is inflated and
        // its holder is attached as the tag. A recycled row already carries the holder that the
        // cast below reads back.
        if (convertView == null) {
            convertView = View.inflate(context,
                    R.layout.honor_list_item, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // The image and name are set on every call, reused row or not, so a recycled row never
        // keeps the previous item's content.
        vh.image.setImageURI(Uri.parse(honorBean.getImage_url()));
        vh.name.setText(honorBean.getName());
        return convertView;
    }

    /**
     * Holds the two child views so that findViewById runs once per inflated row instead of on
     * every bind.
     */
    static class ViewHolder {
        ImageView image;
        TextView  name;

        public ViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.img_honor);
            name = (TextView) view.findViewById(R.id.tv_name);
        }
    }
}
