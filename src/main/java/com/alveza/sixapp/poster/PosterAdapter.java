/*
 * Shows a list of PosterInfo items as poster images in a RecyclerView, picking one of two item
 * layouts from each item's type and fading each item in. RecyclerView's create and bind callbacks,
 * and the base adapter's onBindItem, all go through createItemViewHolder and bindItem. Taps on a
 * poster image go to an optional PosterListener.
 */
package com.alveza.sixapp.poster;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alveza.sixapp.R;
import com.alveza.sixapp.poster.bean.PosterInfo;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

public class PosterAdapter extends MyBaseRecyclerAdapter {
    Activity activity;
    final int posterType;
    /**
     * View-type codes returned by getItemViewType and switched on in createItemViewHolder; the two
     * must stay distinct.
     */
    private final int normalViewType = 0x2;
    private final int jinjuViewType = 0x3;
    /**
     * Stays true unless PosterConfig.getInfo() returns a config at construction, in which case its
     * showDefault value is copied.
     */
    boolean showDefaultConfig = true;

    public void onBindItem(MyBaseRecyclerAdapter.MyViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public PosterAdapter(Activity activity, int posterType) {
        this.activity = activity;
        this.posterType = posterType;
        PosterConfig.Info posterConfig = PosterConfig.getInfo();
        if (posterConfig != null) {
            showDefaultConfig = posterConfig.showDefault;
        }
    }

    /**
     * PosterInfo.type 3 maps to jinjuViewType (0x3), and every other type, such as 1, maps to
     * normalViewType (0x2). Each list item is cast to PosterInfo, so every item must be one.
     */
    @Override
    public int getItemViewType(int position) {
        int itemViewType = normalViewType;
        PosterInfo posterInfo = (PosterInfo) getItem(position);
        switch (posterInfo.type) {
            case 3:
                itemViewType = jinjuViewType;
                break;
            default:
                itemViewType = normalViewType;
                break;
        }
        return itemViewType;
    }

    /**
     * Null until setPosterListener is called; clicks do nothing while it is null.
     */
    PosterListener listener;

    public void setPosterListener(PosterListener listener) {
        this.listener = listener;
    }

    public interface PosterListener {
        void onItemClick(int position, PosterInfo info);
    }

    /**
     * Used for both layouts, so item_jinju and item_poster must each contain a FrescoImageView
     * with id iv_poster.
     */
    public class ViewHolder extends MyBaseRecyclerAdapter.MyViewHolder {
        FrescoImageView posterImage;

        public ViewHolder(View itemView) {
            super(itemView);
            posterImage = (FrescoImageView) itemView.findViewById(R.id.iv_poster);
        }
    }

    /**
     * Any viewType other than jinjuViewType, including unknown codes, falls back to item_poster.
     */
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        super.onCreateViewHolder(parent, viewType);
        ViewHolder holder;
        switch (viewType) {
            case jinjuViewType:
                holder = new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_jinju, parent, false));
                break;
            case normalViewType:
            default:
                holder = new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_poster, parent, false));
                break;
        }
        return holder;
    }

    /**
     * Loads imageUrl with pic_main as the placeholder. Each bind installs a new click listener
     * that replaces the one left from the view's previous item.
     */
    public void bindItem(final ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        final PosterInfo posterInfo = (PosterInfo) getItem(position);
        holder.posterImage.loadImage(posterInfo.imageUrl, R.drawable.pic_main);
        holder.posterImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is looked up again at click time, using the position captured at bind
                // time.
                if (listener != null) {
                    listener.onItemClick(position, (PosterInfo) getItem(position));
                }
            }
        });
    }

    /**
     * 淡入动画
     */
    @Override
    protected Animator[] getAnimators(View view) {

        Animator[] animators = new Animator[]{
                ObjectAnimator.ofFloat(view, "alpha", 0, 1),
        };
        return animators;
    }
}
