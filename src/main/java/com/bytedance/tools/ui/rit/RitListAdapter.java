/*
 * Backs a list view with RitInfo items: each row shows the item's id, and tapping a row opens
 * ToolRitDetailActivity with that item, packed by toExtra(), under the "rit_info" extra. Rows are
 * recycled through a ViewHolder stored as the row view's tag, so the child views of a row are
 * looked up only once, when the row is inflated.
 */
package com.bytedance.tools.ui.rit;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bytedance.tools.R;
import com.bytedance.tools.model.RitInfo;
import com.bytedance.tools.ui.ui.ToolRitDetailActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class RitListAdapter extends BaseAdapter {
    private Context        context;
    /**
     * Held by reference, not copied; the count and rows are read from this list each time the list
     * view asks for them.
     */
    private List<RitInfo> items;

    public RitListAdapter(Context context, List<RitInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RitInfo ritInfo = (RitInfo) getItem(position);

        ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder as its tag; only new rows are inflated,
        // with attachToRoot false because the list view attaches them itself.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_rit_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        viewHolder.idView.setText(ritInfo.id);

        // A fresh listener is set on every bind, so a recycled row opens the item now at its
        // position, not the one it showed before; the click is then reported to the analytics
        // helper.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                Intent intent = new Intent(context, ToolRitDetailActivity.class);
                intent.putExtra("rit_info", ritInfo.toExtra());
                context.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return convertView;
    }

    public static class ViewHolder {

        View rootView;
        TextView  idView;

        /**
         * 构造函数
         *
         * @param convertView 复用View
         */
        ViewHolder(View convertView) {
            rootView = convertView.findViewById(R.id.item_rit_root);
            idView = (TextView) convertView.findViewById(R.id.item_rit_id);
        }
    }
}
