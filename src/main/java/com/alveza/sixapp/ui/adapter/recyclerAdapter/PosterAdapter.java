/*
 * Recycler adapter that shows PosterInfo items as thumbnails and forwards taps to an optional
 * PosterListener. The type passed at construction picks the layout and how much of it is bound.
 * Type 3 uses the item_jinju layout with no share area, type 2 shows the share area with title and
 * share count, and other types hide it. Both bind entry points lead into bindPoster, and the inner
 * ViewHolder reads the same type to decide which views it looks up.
 */
package com.alveza.sixapp.ui.adapter.recyclerAdapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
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
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

public class PosterAdapter extends MyBaseRecyclerAdapter {
    final int type;
    Activity activity;
    PosterListener listener;
    /**
     * Defaults to true and is replaced by PosterConfig's showShareCount only when a config is
     * available.
     */
    boolean showShareCount = true;
    public PosterAdapter(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
        PosterConfig.Info info = PosterConfig.getConfig();
        if(info!=null){
            showShareCount = info.showShareCount;
        }
    }

    public void setPosterListener(PosterListener listener){
        this.listener = listener;
    }

    @Override
    protected Animator[] getAnimators(View view) {
        // Each item fades in from fully transparent to opaque.
        return new Animator[] {ObjectAnimator.ofFloat(view, "alpha", 0, 1)};
    }

    /**
     * This method and onBindViewHolder both route to bindPoster, so any binding change belongs
     * there.
     */
    public void bindViewHolder(MyViewHolder holder, int position) {
        bindPoster((ViewHolder) holder,position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPoster((ViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPosterViewHolder(parent,viewType);
    }

    public ViewHolder createPosterViewHolder(ViewGroup parent, int viewType) {
        super.onCreateViewHolder(parent, viewType);
        // Type 3 selects item_jinju and every other type uses item_poster. Inflating against the
        // parent without attaching it keeps the parent's layout params.
        View convertView = LayoutInflater.from(activity).inflate(type==3 ? R.layout.item_jinju:R.layout.item_poster, parent, false);
        ViewHolder holder = new ViewHolder(convertView);
        return holder;
    }

    public void bindPoster(ViewHolder holder, final int position) {
        super.bindViewHolder(holder, position);
        final PosterInfo posterDto = (PosterInfo) getItem(position);
        holder.poster.setImageUrlWithPlaceholder(posterDto.thumbnailUrl, R.drawable.pic_main);
        // Only type 2 holders look up title, count and shareIcon, so those fields are used only
        // under this check; for other types they are null.
        if(type==2) {
            holder.title.setText(posterDto.title);
            // When showShareCount is false, visibility is left as the layout sets it. A count of 0
            // or -1 hides both icon and number, while 5 shows "5".
            if(showShareCount) {
                if (posterDto.shareCounts == 0 || posterDto.shareCounts == -1) {
                    holder.shareIcon.setVisibility(View.GONE);
                    holder.count.setVisibility(View.GONE);
                } else {
                    holder.shareIcon.setVisibility(View.VISIBLE);
                    holder.count.setVisibility(View.VISIBLE);
                    holder.count.setText("" + posterDto.shareCounts);
                }
            }
        }

        holder.poster.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The item is read again at tap time, and nothing happens while no listener is
                // set.
                if(listener!=null){
                    listener.onPosterClick(position,(PosterInfo) getItem(position));
                }
            }
        });
    }

    public interface PosterListener{
        public void onPosterClick(int position,PosterInfo info);
    }

    /**
     * As an inner class, the holder reads the adapter's final type when it is built.
     */
    public class ViewHolder extends MyBaseRecyclerAdapter.MyViewHolder {
        FrescoImageView poster;
        RelativeLayout shareContent;
        TextView title;
        TextView count;
        ImageView shareIcon;
        public ViewHolder(View itemView) {
            super(itemView);
            poster = (FrescoImageView) itemView.findViewById(R.id.iv_poster);
            // Type 3 layouts skip the share lookups entirely.
            if(type!=3) {
                shareContent = (RelativeLayout) itemView.findViewById(R.id.rl_share_content);
                if (type == 2) {
                    shareContent.setVisibility(View.VISIBLE);
                    title = (TextView) itemView.findViewById(R.id.tv_title);
                    count = (TextView) itemView.findViewById(R.id.tv_count);
                    shareIcon = (ImageView) itemView.findViewById(R.id.iv_share);
                } else {
                    shareContent.setVisibility(View.GONE);
                }
            }
        }
    }
}
