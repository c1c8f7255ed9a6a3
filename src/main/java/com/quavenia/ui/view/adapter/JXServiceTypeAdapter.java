/*
 * Lists service types as tappable rows showing each type's description; a tap hands the chosen
 * type to the listener set through setChooseListener. Rows keep a view holder in the view's tag,
 * so the child lookups run once per inflated row rather than on each bind. replaceData refills the
 * list and redraws.
 */
package com.quavenia.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavenia.im.chat.mcs.entity.JXServiceType;
import com.quavenia.ui.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

/**
 * 服务类型列表
 *
 */
public class JXServiceTypeAdapter extends JXBasicAdapter<JXServiceType, ListView> {
    private LayoutInflater inflater;
    /**
     * Null until setChooseListener is called; taps before that are only tracked.
     */
    private OnChooseServiceTypeListener chooseListener;

    public JXServiceTypeAdapter(Context context, List<JXServiceType> list) {
        super(context, list);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JXServiceTypeAdapter.Viewholder viewholder;
        if (convertView == null) {
            viewholder = new JXServiceTypeAdapter.Viewholder();
            // Inflating against parent without attaching keeps the layout params from the row
            // layout's root.
            convertView = inflater.inflate(R.layout.jx_item_workgroup, parent, false);
            viewholder.title = (TextView) convertView.findViewById(R.id.tv_displayName);
            viewholder.container = (RelativeLayout) convertView.findViewById(R.id.rl_root);
            convertView.setTag(viewholder);
        } else {
            viewholder = (JXServiceTypeAdapter.Viewholder) convertView.getTag();
        }

        JXServiceType serviceType = items.get(position);
        // binding view data with view holder


        viewholder.title.setText(serviceType.getDesc());

        // Set again on every bind so a recycled row reports the item at its current position, not
        // the one it was first created for.
        viewholder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(chooseListener != null){
                    // Looks the item up at tap time, using the position captured when the row was
                    // bound.
                    chooseListener.onServiceTypeChosen(items.get(position));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return convertView;
    }

    /**
     * Caches the two child views of a row so that rebinding skips findViewById.
     */
    static class Viewholder {
        /**
         * The title.
         */
        TextView title;
        RelativeLayout container;
    }


    public void setChooseListener(OnChooseServiceTypeListener chooseListener) {
        this.chooseListener = chooseListener;
    }


    public void replaceData(List<JXServiceType> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public interface OnChooseServiceTypeListener {
        void onServiceTypeChosen(JXServiceType type);
    }


}
