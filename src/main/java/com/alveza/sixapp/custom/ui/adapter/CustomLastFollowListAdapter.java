/*
 * Lists each customer's latest follow-up entry with their avatar, name, follow time and note. Each
 * row's views are looked up once in the ViewHolder constructor, and getView only rebinds their
 * values. notifyDataSetChanged also tells the optional listener passed to the constructor, so
 * another component can react whenever the list data is refreshed.
 */
package com.alveza.sixapp.custom.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alveza.base.util.DateUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.entity.CustomLastedFollow;
import com.alveza.sixapp.interfaces.DataSetChangeListener;
import com.alveza.sixapp.ui.adapter.extend.MyBaseAdapter;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

public class CustomLastFollowListAdapter extends MyBaseAdapter<CustomLastedFollow> {

    private Context context;
    /**
     * Optional; may be null, in which case data changes are not reported to anyone.
     */
    private DataSetChangeListener listener;


    public CustomLastFollowListAdapter(Context context, DataSetChangeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The base refresh runs before the listener is told, so the listener sees the list already
     * marked as changed.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        if (listener != null) {
            listener.onDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_insure_follow_plan_list, null);
            // The avatar is made round once per inflated view, inside the holder constructor. Binding only
            // sets the image URL, falling back to the portrait drawable.
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CustomLastedFollow item = getItem(position);
        // If there is no avatar URL, the portrait drawable is passed as the image to show instead.
        viewHolder.avatarView.setImageUrl(item.avatarUrl, R.drawable.list_icon_portrait);
        viewHolder.titleView.setText(item.realName);

        // The follow time goes through DateUtils.formatyyyymmddhhmm, which fixes the display
        // format for the whole list.
        viewHolder.secTitleView.setText(DateUtils.formatyyyymmddhhmm(item.followTime));

        viewHolder.thirdTitleView.setText(item.content);
        return convertView;
    }

    public class ViewHolder {
        public FrescoImageView avatarView;
        public TextView        titleView;
        public TextView        secTitleView;
        public TextView        thirdTitleView;
        public RelativeLayout  cardView;

        /**
         * Runs once for each inflated row. Recycled rows reuse these references through the view
         * tag.
         */
        public ViewHolder(View view) {
            avatarView = (FrescoImageView) view.findViewById(R.id.img);
            avatarView.clearRoundingParamsCircle();
            cardView = (RelativeLayout) view.findViewById(R.id.card_view);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            secTitleView = (TextView) view.findViewById(R.id.tv_sec_title);
            thirdTitleView = (TextView) view.findViewById(R.id.tv_third_title);
        }
    }
}
