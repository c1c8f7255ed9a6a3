/*
 * Shows search results of mixed material in a RecyclerView, choosing one of three row layouts from
 * each item's type and filling it from the item's PosterInfo. The inherited base records each
 * row's bind position and fades the row in before bindItem runs. Every holder variant calls the
 * shared bindItem first, so tapping the ll_content area reports the item's PosterInfo and that
 * position to actionClickListener. getPosterInfos walks the current items and returns, in list
 * order, the PosterInfo entries whose posterType is 2 or 3.
 */
package com.alveza.sixapp.ui.adapter.recyclerAdapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.alveza.base.util.ViewUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.Item.HomeMaterialItem;
import com.alveza.sixapp.poster.bean.PosterInfo;
import com.alveza.sixapp.ui.widget.Fresco.WrapContentDraweeView;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

import java.util.ArrayList;
import java.util.List;

public class HomeSearchMaterialAdapter extends MyBaseRecyclerAdapter<HomeMaterialItem, HomeSearchMaterialAdapter.ViewHolder> {
    /**
     * Used to inflate every row layout and to convert the corner-radius dimension to pixels.
     */
    private Context context;

    public HomeSearchMaterialAdapter(Context context) {
        this.context = context;
    }

    /**
     * The returned list is new on each call, though its PosterInfo objects are the ones the items
     * hold; for example, items with posterType 1, 2, 3, 2 yield three entries.
     */
    public List<PosterInfo> getPosterInfos() {
        List<PosterInfo> posterInfoList = new ArrayList<>();
        for (HomeMaterialItem item : getItems()) {
            if (item.posterInfo.posterType == 2 || item.posterInfo.posterType == 3) {
                posterInfoList.add(item.posterInfo);
            }
        }
        return posterInfoList;
    }

    /**
     * Read when a tap happens rather than at bind time, so setting or replacing it later also
     * affects rows already on screen; when it is null, taps on ll_content only reach the analytics
     * call.
     */
    public OnActionClickListener actionClickListener;

    public interface OnActionClickListener {
        void onPosterAction(PosterInfo item, int position);
    }


    @Override
    protected Animator[] getAnimators(View view) {
        // Each newly animated row fades from fully transparent to opaque; the base class sets the
        // duration and decides when to run it.
        return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", 0, 1)};
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type picks the holder in onCreateViewHolder: 0 gives the article row, 1
        // the poster row, 2 the logion row and anything else the base holder.
        return getItem(position).type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder;
        switch (viewType) {
            case 0:
                viewHolder = new ArticleHolder(LayoutInflater.from(context).inflate(R.layout.home_head_material_article_item, parent, false));
                break;
            case 1:
                viewHolder = new PosterHolder(LayoutInflater.from(context).inflate(R.layout.home_head_material_poster_item, parent, false));
                break;
            case 2:
                viewHolder = new LogionHolder(LayoutInflater.from(context).inflate(R.layout.home_head_material_logion_item, parent, false));
                break;
            default:
                // Unknown types reuse the logion layout with the plain holder, which wires the tap
                // but loads no image.
                viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.home_head_material_logion_item, parent, false));
                break;
        }
        return viewHolder;
    }

    public void setActionClickListener(OnActionClickListener listener) {
        this.actionClickListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // super must run first: it stores the position that the tap listener later reports, and it
        // plays or resets the fade.
        super.onBindViewHolder(holder, position);
        holder.bindItem(getItem(position));
    }


    /**
     * Base holder for every row type; the subclasses add image and title views and reach this
     * bindItem through super.
     */
    class ViewHolder extends MyViewHolder {
        private View contentView;

        ViewHolder(View itemView) {
            super(itemView);
            // Every layout inflated for this adapter needs an ll_content view, because bindItem
            // sets its click listener.
            contentView = itemView.findViewById(R.id.ll_content);
        }

        /**
         * A new listener is set on each bind, so a recycled view reports the item now bound to it
         * and not the one it showed before.
         */
        public void bindItem(HomeMaterialItem homeMaterialItem) {
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnActionClickListener listener = actionClickListener;
                    if (listener != null) {
                        listener.onPosterAction(homeMaterialItem.posterInfo, getBindPosition());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Image-only row with rounded corners, loaded through FrescoImageView with an optional decode
     * size.
     */
    private class LogionHolder extends ViewHolder {
        private FrescoImageView imageView;
        private ResizeOptions resizeOptions;

        LogionHolder(View itemView) {
            super(itemView);
            imageView = (FrescoImageView) itemView.findViewById(R.id.img);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // Only fixed, positive layout sizes give a decode size; match_parent and wrap_content
            // are negative, so resizeOptions stays null and null is passed to loadImage.
            if (layoutParams != null && layoutParams.width > 0 && layoutParams.height > 0) {
                resizeOptions = new ResizeOptions(layoutParams.width, layoutParams.height);
            }
        }

        @Override
        public void bindItem(HomeMaterialItem homeMaterialItem) {
            super.bindItem(homeMaterialItem);
            PosterInfo posterInfo = homeMaterialItem.posterInfo;
            // The dimension is converted to pixels on each bind and applied before the image load
            // starts.
            float radius = ViewUtils.dimen2px(context, R.dimen.dp_pic_radius);
            imageView.setCornerRadius(radius);
            imageView.loadImage(null, posterInfo.imageUrl, 0, resizeOptions);
        }
    }

    /**
     * Image-only row drawn through the drawee hierarchy instead of FrescoImageView.
     */
    private class PosterHolder extends ViewHolder {
        private WrapContentDraweeView draweeView;

        PosterHolder(View itemView) {
            super(itemView);
            draweeView = (WrapContentDraweeView) itemView.findViewById(R.id.img);
        }


        @Override
        public void bindItem(HomeMaterialItem homeMaterialItem) {
            super.bindItem(homeMaterialItem);
            PosterInfo posterInfo = homeMaterialItem.posterInfo;
            GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
            // A new RoundingParams is built on each bind and set on the hierarchy, giving the
            // poster corners of the shared radius.
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setCornersRadius(ViewUtils.dimen2px(context, R.dimen.dp_pic_radius));
            hierarchy.setRoundingParams(roundingParams);
            // imageUrl must be non-null here, since Uri.parse rejects null.
            draweeView.setImageURI(Uri.parse(posterInfo.imageUrl));
        }
    }

    /**
     * Image and title row; the image is set up as in LogionHolder and the title is wrapped by
     * hand.
     */
    private class ArticleHolder extends ViewHolder {
        private FrescoImageView imageView;
        private TextView titleView;
        private ResizeOptions resizeOptions;

        ArticleHolder(View itemView) {
            super(itemView);
            imageView = (FrescoImageView) itemView.findViewById(R.id.img);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            if (layoutParams != null && layoutParams.width > 0 && layoutParams.height > 0) {
                resizeOptions = new ResizeOptions(layoutParams.width, layoutParams.height);
            }
        }

        @Override
        public void bindItem(HomeMaterialItem homeMaterialItem) {
            super.bindItem(homeMaterialItem);
            PosterInfo posterInfo = homeMaterialItem.posterInfo;
            float radius = ViewUtils.dimen2px(context, R.dimen.dp_pic_radius);
            imageView.setCornerRadius(radius);
            imageView.loadImage(null, posterInfo.imageUrl, 0, resizeOptions);
            // Titles of up to 10 characters show as they are; 11 to 20 characters become the first
            // ten, a newline and the rest; longer titles keep characters 0 to 9, a newline,
            // characters 10 to 18 and an ellipsis, so a 25-character title shows 10 characters, a
            // break, 9 characters and "...".
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            if (posterInfo.title.length() <= 10) {
                titleView.setText(posterInfo.title);
            } else if (posterInfo.title.length() <= 20) {
                ssb.append(posterInfo.title.substring(0, 10)).append("\n").append(posterInfo.title.substring(10));
                titleView.setText(ssb.toString());
            } else {
                ssb.append(posterInfo.title.substring(0, 10)).append("\n").append(posterInfo.title.substring(10, 19)).append("...");
                titleView.setText(ssb.toString());
            }

        }
    }

}
