/*
 * Shows a list of lecturers, filling each row from a Lecture item and giving every row an alpha
 * fade from 0 to 1. onCreateViewHolder inflates learn_head_lecturer_item into a ViewHolder. Each
 * binding entry point ends in bindLecturer, which runs the base binding and then ViewHolder.bind.
 * A row tap records an analytics event with the lecturer id and its 1-based position. It then
 * opens the "learn/lecturer" route, passing the Lecture in a Bundle. The list's items must be
 * Lecture objects that also implement Serializable, because the click handler casts them to both
 * types.
 */
package com.alveza.sixapp.learn.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.alveza.sixapp.R;
import com.alveza.sixapp.analy.AnalyManager;
import com.alveza.sixapp.learn.bean.Lecture;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 学院头部——讲师列表适配器
 */

public class LearnHeadLecturerListAdapter extends MyBaseRecyclerAdapter {

    /**
     * Used for inflating rows, tracking analytics and routing, so it must stay valid for as long
     * as the adapter is shown.
     */
    private Context context;

    public LearnHeadLecturerListAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    protected Animator[] getAnimators(View view) {
        return new Animator[]{
                ObjectAnimator.ofFloat(view, "alpha", 0, 1)
        };
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.learn_head_lecturer_item, parent, false));
    }

    public void bindLecturer(ViewHolder holder, int position) {
        // The base class binding runs before the row's views are filled.
        super.onBindViewHolder(holder, position);
        holder.bind((Lecture) getItem(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder myViewHolder, int i) {
        bindLecturer((ViewHolder) myViewHolder, i);
    }

    /**
     * Takes the MyViewHolder-typed binding entry down the same path, so the holder must have been
     * created by this adapter for the cast to succeed.
     */
    public void bindItem(MyViewHolder holder, int position) {
        bindLecturer((ViewHolder) holder, position);
    }

    /**
     * 讲师条目
     */
    class ViewHolder extends MyBaseRecyclerAdapter.MyViewHolder {
        private View marginView;
        private FrescoImageView bgImage;
        private TextView nameView;
        private TextView briefView;
        private ImageView vipIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            marginView = itemView.findViewById(R.id.view_margin_left);
            bgImage = (FrescoImageView) itemView.findViewById(R.id.img_lecturer_bg);
            nameView = (TextView)itemView.findViewById(R.id.tv_lecturer_name);
            briefView = (TextView) itemView.findViewById(R.id.tv_lecturer_brief);
            vipIcon = (ImageView) itemView.findViewById(R.id.img_isvip);

            // Set once when the holder is created and reused across rebinds, so it reads the
            // current bind position at tap time instead of capturing an item.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("id", ((Lecture)getItem(getBindPosition())).id);
                    // The analytics position is 1-based, so the first row is reported as "1".
                    map.put("position", String.valueOf(getBindPosition() + 1));
                    AnalyManager.getInstance().trackEventWithDevice(context, "app-study-recomtealist", map);
                    Bundle bundle = new Bundle();
                    // The Lecture object itself goes into the bundle, which makes Serializable a
                    // requirement for every item.
                    bundle.putSerializable("lecturer", (Serializable) getItem(getBindPosition()));
                    Router.forUrl(context, RouterConstants.buildUri("learn/lecturer")).appendBundle(bundle).navigate();
                }
            });
        }

        public void bind(Lecture item) {
            bgImage.loadImage(item.standImgUrl, R.drawable.pic_main);
            nameView.setText(item.name);
            briefView.setText(item.brief);

            // Only an isVip value of exactly 1 shows the icon; 0 or any other number hides it.
            boolean isVip = item.isVip == 1 ? true : false;
            vipIcon.setVisibility(isVip ? View.VISIBLE : View.GONE);

            // Both branches set visibility because the view is recycled: a holder first bound at
            // position 0 and later reused at position 3 would otherwise keep its leading margin.
            marginView.setVisibility( getBindPosition() == 0 ? View.VISIBLE : View.GONE);
        }
    }

}
