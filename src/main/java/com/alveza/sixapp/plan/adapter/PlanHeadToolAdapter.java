/*
 * Binds the plan home's PlanToolbar entries to inflated item views, each with an icon loaded from
 * a url, a label and an unread badge. The data list and getItem come from
 * MyBaseRecyclerDataAdapter. A listener set through setOnItemClickListener receives the tapped
 * tool and its position.
 */
package com.alveza.sixapp.plan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.PlanToolbar;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerDataAdapter;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.ui.widget.RedNumTextView;

/**
 * The row of tools at the top of the plan home: icon, label and unread count; a tap hands the tool
 * and its position to the listener.
 */
public class PlanHeadToolAdapter extends MyBaseRecyclerDataAdapter<PlanToolbar, PlanHeadToolAdapter.ViewHolder> {

    private final Context context;
    /**
     * Read when the tap happens, not at bind, so a listener set or replaced after binding still
     * gets the taps; while it is null, taps do nothing.
     */
    private OnItemClickListener<PlanToolbar> onItemClickListener;

    public PlanHeadToolAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener<PlanToolbar> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, so RecyclerView adds the view itself while the
        // parent's layout params still apply.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_message_tool_layout, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final PlanToolbar toolbar = getItem(position);
        // Positions for which getItem returns null are not bound.
        if (toolbar == null) {
            return;
        }
        holder.titleView.setText(toolbar.label);
        holder.iconView.loadUrl(toolbar.icon);
        holder.redNumView.setUnreadNum(toolbar.unreadNum);
        // The listener receives the position as it was at bind time.
        final int pos = position;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(toolbar, pos);
                }
            }
        });
    }

    /**
     * Looks up the three views once per inflated item, so binding calls no findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        FrescoImageView iconView;
        RedNumTextView redNumView;
        TextView titleView;

        ViewHolder(View itemView) {
            super(itemView);
            iconView = (FrescoImageView) itemView.findViewById(R.id.plan_tool_icon);
            redNumView = (RedNumTextView) itemView.findViewById(R.id.tv_red_num);
            titleView = (TextView) itemView.findViewById(R.id.plan_tool_title);
        }
    }

    /**
     * Generic, so the callback hands back the item type directly; in this adapter T is
     * PlanToolbar.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(T t, int position);
    }
}
