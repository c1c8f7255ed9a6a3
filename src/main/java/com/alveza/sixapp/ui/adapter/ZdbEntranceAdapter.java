/*
 * Shows Drp.Config.Entrance items as cells with an icon and a title. A click logs the cell's
 * 1-based position and opens the entry's link through Router. The column count, fixed at
 * construction, picks the item layout for every cell.
 */
package com.alveza.sixapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.alveza.sixapp.R;
import com.alveza.sixapp.analy.AnalyManager;
import com.alveza.sixapp.modules.drp.Drp;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.adapter.extend.MyBaseAdapter;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

import java.util.HashMap;
import java.util.Map;

public class ZdbEntranceAdapter extends MyBaseAdapter<Drp.Config.Entrance> {

    private Context context;
    /**
     * Used only to choose the layout: more than 2 columns uses the third layout, and 2 or fewer
     * uses the single layout.
     */
    private int columns;

    public ZdbEntranceAdapter(Context context,int columns) {
        this.context = context;
        this.columns = columns;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // The choice happens only when a view is inflated, so all recycled cells share one
            // layout; columns is private and has no setter, so it cannot change later.
            int layoutId = columns>2?R.layout.zdb_entrance_single_item_third:R.layout.zdb_entrance_single_item;
            convertView = LayoutInflater.from(context).inflate(layoutId, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Drp.Config.Entrance data = getItem(position);
        // A transparent placeholder leaves the cell blank while the icon loads.
        holder.iconView.setImageUrlWithPlaceholder(data.iconUrl,R.color.transparent);
        holder.titleView.setText(data.title);
        // A new listener is set on each call and captures this position and entry, so a recycled
        // cell opens the link of the entry it now shows; position 0 is tracked as "1".
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Map<String, String> properties = new HashMap<>();
                properties.put("position",String.valueOf(position+1));
                AnalyManager.getInstance().trackEventWithDevice(context, "app-super_indexcard",properties);
                Router.forUrl(context,data.linkUrl).navigate();
            }
        });
        return convertView;
    }

    class ViewHolder {
        public FrescoImageView iconView;
        public TextView titleView;

        public ViewHolder(View itemView) {
            this.iconView = (FrescoImageView) itemView.findViewById(R.id.img);
            this.titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
