/*
 * Gives every row, whatever its view type, an empty item_none holder and plays no entrance
 * animation, while keeping the base class's click hooks and position tracking.
 */
package com.alveza.sixapp.ui.adapter.recyclerAdapter;

import android.animation.Animator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alveza.sixapp.R;

public class MyBaseRecyclerNotAnimAdapter extends MyBaseRecyclerAdapter {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_none, parent, false));
    }


    @Override
    protected Animator[] getAnimators(View view) {
        // An empty array makes the bind loop start nothing, though lastAnimatedPosition still
        // advances.
        return new Animator[0];
    }

    private class ViewHolder extends MyBaseRecyclerAdapter.MyViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
