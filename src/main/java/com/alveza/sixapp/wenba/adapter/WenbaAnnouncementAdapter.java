/*
 * List adapter that shows each WenbaAnnouncement title in its own row and hides the divider under
 * the final row.
 */
package com.alveza.sixapp.wenba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.adapter.extend.MyBaseAdapter;
import com.alveza.sixapp.wenba.bean.WenbaAnnouncement;

public class WenbaAnnouncementAdapter extends MyBaseAdapter<WenbaAnnouncement> {

    private Context context;

    public WenbaAnnouncementAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        Holder holder;
        // A new row gets a Holder saved as its tag, and a recycled row reuses that holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wenba_announce, viewGroup, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }

        holder.bind(i, getItem(i));

        return convertView;
    }

    private class Holder{
        private View root;
        private TextView text;
        private View divider;
        public Holder(View itemView) {
            root = itemView;
            text = (TextView) itemView.findViewById(R.id.tv_announcement);
            divider = itemView.findViewById(R.id.v_divider);
        }

        public void bind(int position, WenbaAnnouncement item){
            text.setText(item.getTitle());

            // Visibility is set in both branches because rows are recycled, so a view that was
            // last may later show a middle item. INVISIBLE keeps the divider's space, so the row
            // layout does not shift.
            if (position==getCount()-1) {
                divider.setVisibility(View.INVISIBLE);
            }else {
                divider.setVisibility(View.VISIBLE);
            }
        }
    }
}
