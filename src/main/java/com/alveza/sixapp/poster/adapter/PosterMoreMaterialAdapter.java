/*
 * Horizontal recycler adapter for the posters of one "more" group. Items with categoryCode 3 use
 * the jinju layout and all others the poster layout, both bound by the same holder. Binding loads
 * the image, sets a click callback, pads the row so the first and last items get wider outer
 * margins, shows the tag only when it has text, and reports exposure once per poster by setting a
 * flag on the item. Items fade in through the alpha animator.
 */
package com.alveza.sixapp.poster.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.poster.bean.PosterInfo;
import com.alveza.sixapp.poster.fragment.SharePosterFragment;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.util.SensorAnalyUtils;

public class PosterMoreMaterialAdapter extends MyBaseRecyclerAdapter<PosterInfo, PosterMoreMaterialAdapter.ViewHolder> {

    private final Context context;
    /**
     * Converted to pixels once from 4dp; also used as the image corner radius.
     */
    private final int itemSpacing;// 4dp
    /**
     * Converted to pixels once from 17dp; used only on the outer side of the first and last items.
     */
    private final int edgeSpacing;// 17dp
    public OnActionClickListener actionClickListener;
    /**
     * View type constants returned by getItemViewType and matched in onCreateViewHolder.
     */
    private final int posterItemType = 2;
    private final int jinjuItemType = 3;
    
    /**
     * Read at bind time, so a change affects only exposures reported afterwards.
     */
    public String outerChannel;

    public PosterMoreMaterialAdapter(Context context) {
        this.context = context;
        itemSpacing = ViewUtils.dip2px(context, 4);
        edgeSpacing = ViewUtils.dip2px(this.context, 17);
    }

    @Override
    protected Animator[] getAnimators(View view) {
        // Each bound item fades in from transparent to opaque.
        return new Animator[]{
                ObjectAnimator.ofFloat(view, "alpha", 0, 1)
        };
    }

    @Override
    public int getItemViewType(int position) {
        PosterInfo item = getItem(position);
        // Only categoryCode 3 picks the jinju layout; any other value, including 0, falls to the
        // poster layout.
        return item.categoryCode == 3 ? jinjuItemType : posterItemType;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == jinjuItemType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.poster_more_material_jinju_item, parent, false));
        } else if(viewType == posterItemType){
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.poster_more_material_poster_item, parent, false));
        }

        // Reached only for a type other than the two above, which getItemViewType never returns.
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.bindPoster(getItem(position));
    }

    class ViewHolder extends MyViewHolder {

        private final FrescoImageView imageView;
        private final TextView tagView;
        private final View contentView;

        ViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.rl_content);
            imageView = (FrescoImageView) itemView.findViewById(R.id.img);
            tagView = (TextView) itemView.findViewById(R.id.tv_tag);
            // The 4dp spacing value doubles as the image corner radius.
            imageView.setCornerRadiusWithOverlay(itemSpacing, -1);
        }

        public void bindPoster(PosterInfo poster) {
            imageView.loadUrl(poster.imageUrl, R.drawable.pic_main);
            // The listener is read at click time, so one set after binding still receives clicks.
            contentView.setOnClickListener(view -> {
                if (actionClickListener != null) {
                    actionClickListener.onActionClick(poster, getBindPosition());
                }
            });
            // Padding follows the bound position: with three items the left paddings are 17, 4 and
            // 4dp and the right ones 4, 4 and 17dp, so neighbours sit 8dp apart; a single item
            // gets 17dp on both sides.
            contentView.setPadding(getBindPosition() == 0 ? edgeSpacing : itemSpacing, 0, getBindPosition() == getItemCount() - 1 ? edgeSpacing : itemSpacing, 0);

            // Visibility and text are both set on every bind so recycled holders never keep a
            // previous poster's tag.
            boolean b = StringUtils.isNotEmpty(poster.tagText);
            tagView.setVisibility(b ? View.VISIBLE : View.GONE);
            tagView.setText(poster.tagText);

            // The flag is stored on the item, so rebinding the same poster does not report it
            // again.
            if (poster.isExposure) {
                return;
            }
            SensorAnalyUtils.analySensorExposureTyped(false, String.valueOf(poster.id), poster.title, SharePosterFragment.getPosterTypeName(poster.categoryCode, poster.subCategoryCode, poster.posterType), null,
                    null, "更多", "海报列表", outerChannel);
            poster.isExposure = true;
        }
    }

    public void setOnActionClickListener(OnActionClickListener actionClickListener) {
        this.actionClickListener = actionClickListener;
    }

    public interface OnActionClickListener {
        void onActionClick(PosterInfo poster, int pos);
    }
}
