/*
 * Lists search configuration groups, each row showing a name, its tags, and a delete icon visible
 * only for selected groups. Tag clicks and delete clicks both go to the single OnClickTagListener,
 * and are ignored while none is set.
 */
package com.alveza.sixapp.product.adapter;

import android.animation.Animator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.product.bean.ZdbSearchConfigItem;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.widget.TagView;

public class SearchConfigListAdapter extends MyBaseRecyclerAdapter<ZdbSearchConfigItem, SearchConfigListAdapter.MyViewHolder> {

    private OnClickTagListener tagListener;

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_search_config, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.bind(position);
    }

    public class MyViewHolder extends MyBaseRecyclerAdapter.MyViewHolder {
        TextView nameView;
        ImageView garbageView;
        TagView tagView;

        public MyViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tag_name);
            tagView = itemView.findViewById(R.id.tag_view);
            garbageView = itemView.findViewById(R.id.ivGabage);
            // Set once per holder; onDeleteClick gets no item or position, so the listener must
            // know on its own which group to remove.
            garbageView.setOnClickListener(v -> {
                if (tagListener != null) {
                    tagListener.onDeleteClick();
                }
            });

        }

        public void bind(int position) {
            ZdbSearchConfigItem item = getItem(position);
            nameView.setText(item.getName());
            garbageView.setVisibility(item.getSelected() ? View.VISIBLE : View.GONE);
            // Tracking parameters take the group name, with null as the last value.
            tagView.setTrackParams("按钮点击","赚多保搜索", item.getName(),null);
            tagView.setStrOrLabelTag(item.getItems());
            // Replaced on every bind so a tag click reports the group currently bound to this
            // recycled row, together with the clicked tag object.
            tagView.setOnTagClickListener((o, position1) -> {
                if (tagListener != null) {
                    tagListener.onTagClick(item, o);
                }
            });
        }
    }

    @Override
    protected Animator[] getAnimators(View view) {
        // An empty array means rows appear without any entry animation.
        return new Animator[0];
    }

    public interface OnClickTagListener {
        void onTagClick(ZdbSearchConfigItem tag, Object item);
        void onDeleteClick();
    }

    public void setOnClickTagListener(OnClickTagListener listener) {
        this.tagListener = listener;
    }
}
