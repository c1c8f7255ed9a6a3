/*
 * Binds PosterInfo items into poster cells for a RecyclerView, in one of two layouts chosen at
 * construction. With layoutType 1, each cell also shows a title and, if the poster config allows,
 * a share count. Other layout types show only the image. Clicks on the image go to an optional
 * PosterListener with the clicked position and item.
 */
package com.alveza.sixapp.ui.adapter;

import android.animation.Animator;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.PosterConfig;
import com.alveza.sixapp.entity.PosterInfo;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

public class PosterAdapter extends MyBaseRecyclerAdapter<PosterAdapter.ViewHolder> {
    /**
     * Read both when a holder is created and when it is bound. The two steps use the same == 1
     * test, so the title, count and icon views are looked up exactly when they are later used.
     */
    int layoutType;
    Activity activity;
    /**
     * Defaults to true and is replaced by the config value only when PosterConfig supplies one.
     */
    boolean showShareCount = true;

    PosterListener listener;

    public void setListener(PosterListener listener) {
        this.listener = listener;
    }

    public PosterAdapter(Activity activity, int layoutType){
        this.activity = activity;
        this.layoutType = layoutType;
        PosterConfig.Info info = PosterConfig.getConfig();

        if (info != null) {
            showShareCount = info.showShareCount;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        super.onCreateViewHolder(parent, viewType);
        View view = LayoutInflater.from(activity).inflate(R.layout.item_poster, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        // The cast assumes every item in the base adapter's data is a PosterInfo.
        PosterInfo info = (PosterInfo) getItem(position);
        holder.posterImage.loadImageWithPlaceholder(info.thumbnailUrl,R.drawable.pic_main);

        if (layoutType == 1) {
            holder.titleText.setText(info.title);

            if (showShareCount) {
                // A count of 0 or −1 hides both the share icon and the number. Any other value,
                // for example 12, shows both with the text "12".
                if (info.shareCounts == 0 || info.shareCounts == -1) {
                    holder.shareIcon.setVisibility(View.GONE);
                    holder.countText.setVisibility(View.GONE);
                } else {
                    holder.shareIcon.setVisibility(View.VISIBLE);
                    holder.countText.setVisibility(View.VISIBLE);
                    holder.countText.setText(info.shareCounts + "");
                }
            }
        }

        // The item is looked up again inside the click, using the position captured at bind time.
        holder.posterImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Clicks are ignored until setListener has been called with a non-null listener.
                if (listener != null) {
                    listener.onPosterClick(position, (PosterInfo)getItem(position));
                }
            }
        });
    }

    @Override
    protected Animator[] getAnimators(View view) {
        return new Animator[0];
    }

    /**
     * Non-static so the constructor can read the adapter's layoutType.
     */
    public class ViewHolder extends MyViewHolder {
        FrescoImageView posterImage;
        RelativeLayout shareContent;
        TextView titleText;
        TextView countText;
        ImageView shareIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            posterImage = (FrescoImageView)itemView.findViewById(R.id.iv_poster);
            shareContent = (RelativeLayout)itemView.findViewById(R.id.rl_share_content);

            if (layoutType == 1) {
                shareContent.setVisibility(View.VISIBLE);
                titleText = (TextView)itemView.findViewById(R.id.tv_title);
                countText = (TextView)itemView.findViewById(R.id.tv_count);
                shareIcon = (ImageView)itemView.findViewById(R.id.iv_share);
            }
            else {
                // Outside layout 1, the share area is hidden and its child views are never looked
                // up, so they stay null.
                shareContent.setVisibility(View.GONE);
            }
        }
    }

    public interface PosterListener {
        public void onPosterClick(int position, PosterInfo data);
    }
}
