package com.alveza.sixapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.HomeToolBean;
import com.alveza.sixapp.ui.adapter.extend.MyBaseAdapter;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.util.SharePreferenceUtil.PreferenceManager;

public class ToolAdaptar extends MyBaseAdapter<HomeToolBean> {

    Context context;
    /**
     * Set by the posted runnable so the guide event goes out at most once per adapter instance.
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

        // Only the first tool, and only while getBoolean2 returns false for "home_guide".
        if(position == 0 && !PreferenceManager.getBoolean2("home_guide")) {
            // Posted so measuring happens after layout. getView can run many times for position 0,
            // so several runnables may be queued; guideShown stops all but the first from posting.
            holder.toolLayout.post(new ToolAdaptar$1(this, holder));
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
}
