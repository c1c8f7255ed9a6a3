/*
 * Renders proposal rows using the insurance list's row layout, showing a placeholder project icon,
 * the proposal name and its sent-time line. The layout's third title line is hidden once, when
 * each row view is created. As in the insurance adapter, every data change is passed on to the
 * optional DataSetChangeListener after the base adapter has been refreshed.
 */
package com.alveza.sixapp.custom.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alveza.base.util.DateUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.entity.Proposal;
import com.alveza.sixapp.interfaces.DataSetChangeListener;
import com.alveza.sixapp.ui.adapter.extend.MyBaseAdapter;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

public class ProposalListAdapter extends MyBaseAdapter<Proposal> {
    private Context context;
    private DataSetChangeListener listener;

    public ProposalListAdapter(Context c, DataSetChangeListener listener) {
        context = c;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_insure_follow_plan_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Proposal proposal = getItem(position);

        // The placeholder is set on every bind because a row's views may come from a recycled
        // item.
        holder.imageView.setPlaceHolderImage(R.drawable.list_icon_project);
        holder.titleView.setText(proposal.name);
        // The sent time is formatted with DateUtils.formatYYYYMMDD and inserted into the resource
        // format string.
        holder.secondTitleView.setText(String.format(context.getString(R.string.customer_proposal_sent_time), DateUtils.formatYYYYMMDD(proposal.sendTime)));
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (listener != null) {
            listener.onDataSetChanged();
        }
    }

    public class ViewHolder {
        public FrescoImageView imageView;
        public RelativeLayout cardView;
        public TextView titleView;
        public TextView secondTitleView;
        public TextView thirdTitleView;

        public ViewHolder(View convertView) {
            imageView = (FrescoImageView) convertView.findViewById(R.id.img);
            cardView = (RelativeLayout) convertView.findViewById(R.id.card_view);
            titleView = (TextView) convertView.findViewById(R.id.tv_title);
            secondTitleView = (TextView) convertView.findViewById(R.id.tv_sec_title);
            thirdTitleView = (TextView) convertView.findViewById(R.id.tv_third_title);
            // Hidden here rather than in getView because nothing in getView shows it again, so the
            // hidden state survives recycling.
            thirdTitleView.setVisibility(View.GONE);
        }
    }
}
