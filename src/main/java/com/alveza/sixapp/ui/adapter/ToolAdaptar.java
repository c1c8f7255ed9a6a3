/*
 * Supplies home-screen tool entries (icon and title) to an adapter view, reusing rows through a
 * tagged holder. While the "home_guide" preference is false, binding position 0 posts a
 * ToolRectPublisher to that row's layout. After layout, the publisher measures the row's on-screen
 * bounds and posts them on the EventBus as a HomeToolReaderRectEvent. The guideShown flag, shared
 * between the adapter and its publishers, limits this to one event per adapter instance.
 */
package com.alveza.sixapp.ui.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alveza.base.util.ViewUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.LocalEvent.HomeToolReaderRectEvent;
import com.alveza.sixapp.entity.HomeToolBean;
import com.alveza.sixapp.ui.adapter.extend.MyBaseAdapter;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.util.SharePreferenceUtil.PreferenceManager;
import com.lorvonor.utils.MeasureUtils;

import de.greenrobot.event.EventBus;

public class ToolAdaptar extends MyBaseAdapter<HomeToolBean> {

    Context context;
    /**
     * Starts false, and is set by the first publisher that actually posts an event, which blocks
     * later ones.
     */
    boolean guideShown;

    public ToolAdaptar(Context context){
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_tool_layout,null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }
        HomeToolBean data =  getItem(position);
        holder.iconView.loadImage(data.getIcon_url());
        holder.titleText.setText(data.getTitle());

        // Only the first tool is measured, and only while the guide preference is still false.
        // Posting waits until the layout has been measured.
        if(position == 0 && !PreferenceManager.getBoolean2("home_guide")) {
            holder.toolLayout.post(new ToolRectPublisher(this, holder));
        }

        return convertView;
    }

    class Holder{
        public LinearLayout toolLayout;
        public FrescoImageView iconView;
        public TextView titleText;
        public Holder(View view){
            toolLayout = (LinearLayout) view.findViewById(R.id.ll_tool);
            iconView = (FrescoImageView) view.findViewById(R.id.home_tool_icon);
            titleText = (TextView) view.findViewById(R.id.home_tool_title);
        }
    }

    /**
     * Static, holding the adapter and holder explicitly, so it can read and set guideShown and the
     * context.
     */
    static class ToolRectPublisher implements Runnable {
        final ToolAdaptar adaptar;
        final ToolAdaptar.Holder holder;

        ToolRectPublisher(ToolAdaptar toolAdaptar, ToolAdaptar.Holder holder) {
            this.adaptar = toolAdaptar;
            this.holder = holder;
        }

        @Override
        public void run() {
            // Publish the first tool's on-screen bounds once, for the home guide overlay
            Rect rect = MeasureUtils.getViewRect(this.holder.toolLayout);
            // If top is 100 or less, or an event was already sent, nothing is posted. A later
            // getView for position 0 can then try again.
            if (rect.top > 100 && !this.adaptar.guideShown) {
                this.adaptar.guideShown = true;
                // Narrows the rectangle by 10 dp converted to pixels for the current context's
                // density.
                rect.right -= ViewUtils.dp2px(this.adaptar.context, 10.0f);
                EventBus.getDefault().post(new HomeToolReaderRectEvent(rect));
            }
        }
    }
}
