/*
 * Shows search configuration items as rows, each with a keyword title, a tag group built from the
 * item's entries and a delete icon, and passes tag clicks and delete clicks to one optional
 * OnClickTagListener. RecyclerView's create and bind calls route to createHolder and the typed
 * bindHolder, which runs the base binding and then MyViewHolder.bind to read the item at that
 * position and wire its tag callback. The listener field is read at click time, so setTagListener
 * works whether it is called before or after rows are bound.
 */
package com.alveza.sixapp.zdb.adapter;

import android.animation.Animator;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.widget.TagView;
import com.alveza.sixapp.zdb.bean.ZdbSearchConfigItem;

public class SearchConfigListAdapter extends MyBaseRecyclerAdapter {

    private OnClickTagListener tagListener;

    public interface OnClickTagListener {
        void onTagClick(ZdbSearchConfigItem item, Object object);
        void onClear();
    }

    public class MyViewHolder extends MyBaseRecyclerAdapter.MyViewHolder {
        TextView tagNameView;
        TagView tagView;
        ImageView deleteView;

        public MyViewHolder(View itemView) {
            super(itemView);
            tagNameView = (TextView) itemView.findViewById(R.id.tag_name);
            tagView = (TagView) itemView.findViewById(R.id.tag_view);
            deleteView = (ImageView) itemView.findViewById(R.id.ivGabage);
            // The click carries no item, so onClear cannot tell which row's icon was pressed.
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDeleteClick(view);
                }
            });
        }

        final void onDeleteClick(View view) {
            if (tagListener != null)
                tagListener.onClear();
        }

        public void bind(int pos) {
            final ZdbSearchConfigItem item = (ZdbSearchConfigItem) SearchConfigListAdapter.this.getItem(pos);
            tagNameView.setText(item.getKeyword());
            // The delete icon shows only for expanded items, and GONE leaves no space for it
            // otherwise.
            deleteView.setVisibility(item.isExpanded() ? View.VISIBLE : View.GONE);
            tagView.setTrackParams("按钮点击","赚多保搜索", item.getKeyword(), null);
            tagView.setStrOrLabelTag(item.getItems());
            // The clicked tag's index is dropped; the listener gets this row's item and the tag
            // object.
            tagView.setOnTagClickListener(((object, index) -> {
                if (tagListener != null)
                    tagListener.onTagClick(item, object);
            }));
        }
    }

    @Override
    protected Animator[] getAnimators(View view) {
        // An empty array gives rows no appear animation.
        return new Animator[0];
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return createHolder(viewGroup, type);
    }

    public MyViewHolder createHolder(ViewGroup viewGroup, int type) {
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_search_config, viewGroup, false));
    }

    public void bindHolder(MyBaseRecyclerAdapter.MyViewHolder holder, final int pos) {
        // The cast makes Java pick the more specific overload below rather than call this method
        // again; a holder of any other type throws ClassCastException.
        bindHolder((MyViewHolder) holder, pos);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        bindHolder((MyViewHolder) holder, pos);
    }

    public void bindHolder(MyViewHolder holder, int pos) {
        super.onBindViewHolder(holder, pos);
        holder.bind(pos);
    }

    public void setTagListener(OnClickTagListener tagListener) {
        this.tagListener = tagListener;
    }
}
