/*
 * Recycler adapter that shows each PosterMoreList group in a PosterMoreListMaterialView inflated
 * per row. The outer channel reaches a row's view only when its holder is constructed, so
 * setOuterChannel must come before the first rows are created; later calls do not update existing
 * holders. Rows have no entry animation, and a null item leaves the row unchanged.
 */
package com.alveza.sixapp.poster.adapter;

import android.animation.Animator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alveza.sixapp.R;
import com.alveza.sixapp.poster.bean.PosterMoreList;
import com.alveza.sixapp.poster.widget.PosterMoreListMaterialView;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;

public class PosterMoreAdapter extends MyBaseRecyclerAdapter<PosterMoreList, PosterMoreAdapter.ViewHolder> {

    private String outerChannel;

    public void setOuterChannel(String outerChannel) {
        this.outerChannel = outerChannel;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_poster_more_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.bindItem(position);
    }

    @Override
    protected Animator[] getAnimators(View view) {
        // An empty array gives rows no entry animation.
        return new Animator[0];
    }

    public class ViewHolder extends MyBaseRecyclerAdapter.MyViewHolder {
        private final PosterMoreListMaterialView materialView;
        public ViewHolder(View itemView) {
            super(itemView);
            materialView = (PosterMoreListMaterialView) itemView.findViewById(R.id.v_material);
            // The holder is a non-static inner class so it can read the adapter's channel; the
            // value is copied once here.
            materialView.setOuterChannel(outerChannel);
        }

        public void bindItem(int position) {
            PosterMoreList item = getItem(position);
            // A null item leaves a recycled row showing whatever it displayed before.
            if (item == null) {
                return;
            }
            materialView.setData(item);
        }
    }
}
