/*
 * Lists Province items as single-line rows showing each province's name. It reuses recycled rows
 * and keeps the looked-up TextView in a Holder stored as the row's tag.
 */
package com.alveza.sixapp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.Province;
import com.alveza.sixapp.ui.adapter.extend.MyBaseAdapter;

public class ProvinceAdapter extends MyBaseAdapter<Province> {

    /**
     * Holds the name TextView so findViewById runs once per inflated row.
     */
    public class Holder {
        public TextView province;
        public Holder(View v) {
            province = (TextView) v.findViewById(R.id.area_province);
        }
    }

    private Context context;

    public ProvinceAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // The row is inflated without a parent, and a holder is attached only when the row is new.
        // A recycled row already carries its Holder.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_area_or_group, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Province bean = getItem(position);
        // The text is set on every call, so a reused row shows the current province.
        holder.province.setText(bean.provinceName);
        return convertView;
    }

}
