/*
 * Adapts a list of HomeMomentItem entries to a pinned-section list view, where each entry's
 * itemType picks either a moment row (0) or a section header (1), and the list pins the headers.
 * Moment rows reuse convertView through an ItemHolder kept in the view tag, while headers are
 * inflated again on every call and show one of two images according to momentType. Clicks on a
 * row's remark or like area first go to the one registered onActionClickListener. A like click
 * then, for a logged-in user, flips the like state in the shared HomeMoment object, updates the
 * count and plays a two-stage bounce on the icon.
 */
package com.alveza.sixapp.ui.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import androidx.core.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.alveza.base.util.DateUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.analy.AnalyManager;
import com.alveza.sixapp.entity.HomeMoment;
import com.alveza.sixapp.entity.Item.HomeMomentItem;
import com.alveza.sixapp.ui.adapter.extend.MyBaseAdapter;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.ui.widget.PinnedSectionListView.PinnedSectionListView;

import java.util.HashMap;
import java.util.Map;

public class HomeMomentAdapter extends MyBaseAdapter<HomeMomentItem>
        implements PinnedSectionListView.PinnedSectionListAdapter {

    private Context context;

    public HomeMomentAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * The type from getItemViewType decides which builder runs; an itemType other than 0 or 1
     * leaves view null, and null is returned.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomeMomentItem item = getItem(position);
        View view = null;
        switch (getItemViewType(position)) {
            case 0:
                view = getItemView(convertView, item);
                break;
            case 1:
                view = getSectionView(item);
                break;
        }
        return view;
    }

    /**
     * The tag carries the holder between calls, so a recycled view is only re-bound, not inflated
     * again; the list recycles per view type, so convertView here always came from this method.
     */
    private View getItemView(View convertView, HomeMomentItem item) {
        ItemHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.home_moment_item, null);
            holder = new ItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        holder.bind(item);

        return convertView;
    }

    /**
     * convertView is ignored, so every call inflates a new header; momentType 0 picks the
     * great-update image and any other value the new-update image.
     */
    private View getSectionView(HomeMomentItem item) {
        View view = View.inflate(context, R.layout.home_moment_section, null);
        ImageView imgSection = (ImageView) view.findViewById(R.id.img_section);
        if (item.momentType == 0) {
            imgSection.setImageResource(R.drawable.index_pic_greatupdate);
        } else {
            imgSection.setImageResource(R.drawable.index_pic_newupdate);
        }
        return view;
    }

    /**
     * Must cover both itemType values used by getView, because the list keeps a recycle pool per
     * type and expects getItemViewType to stay below this count.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        HomeMomentItem item = getItem(position);
        return item.itemType;
    }

    /**
     * Only section headers (type 1) stay pinned at the top while the list scrolls.
     */
    @Override
    public boolean isItemViewTypePinned(int viewType) {
        if (viewType == 1) {
            return true;
        }
        return false;
    }

    /**
     * Holds a row's child views, found once when the row is created, together with its like
     * animation, so bind only has to set data.
     */
    private class ItemHolder {
        private FrescoImageView avatarView;
        private TextView nameView;
        private TextView timeView;
        private RelativeLayout likeLayout;
        private TextView likeNumView;
        private ImageView likeIcon;
        private TextView contentView;
        private TextView remarkView;

        /**
         * The current like AnimatorSet of this row, replaced by a fresh one for every like
         * animation so the previous one can still be ended first.
         */
        private AnimatorSet animSet;

        public ItemHolder(View itemView) {
            avatarView = (FrescoImageView) itemView.findViewById(R.id.img_avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            likeLayout = (RelativeLayout) itemView.findViewById(R.id.ll_like);
            likeNumView = (TextView) itemView.findViewById(R.id.tv_like_num);
            likeIcon = (ImageView) itemView.findViewById(R.id.img_like);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            remarkView = (TextView) itemView.findViewById(R.id.tv_remark);

            // Starting with an empty set lets the first like click call end on it without a null
            // check.
            animSet = new AnimatorSet();
        }

        /**
         * Listeners are set again on every bind and capture item and momentData, so a recycled row
         * always acts on the moment it currently shows.
         */
        public void bind(final HomeMomentItem item) {
            final HomeMoment momentData = item.homeMoment;

            avatarView.setImageUrl(momentData.avatarUrl);
            nameView.setText(momentData.userName);
            timeView.setText(DateUtils.dealwithMomentDate(momentData.createTime));
            likeNumView.setText(String.valueOf(momentData.likeNum));
            // Content made only of whitespace also hides the view, so no empty gap is left in the
            // row.
            if (StringUtils.isEmpty(momentData.content) || StringUtils.trimSpace(momentData.content).length() == 0) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(momentData.content);
            }
            if (StringUtils.isNotEmpty(momentData.event)) {
                // Example: event "Join" and title "Trip" build "Join: Trip"; the dark span covers
                // indices 0 to 6, "Join: ", and the blue span runs from 5 (event.length() + 1) to
                // 10, which takes in the space and "Trip".
                SpannableStringBuilder forGroundColorBuilder =
                        new SpannableStringBuilder(momentData.event);
                forGroundColorBuilder.append(": ");
                forGroundColorBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_light_black)),
                        0, forGroundColorBuilder.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                forGroundColorBuilder.append(momentData.title);
                forGroundColorBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_light_blue)),
                        momentData.event.length() + 1, forGroundColorBuilder.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                remarkView.setText(forGroundColorBuilder);
            } else {
                // Clearing the text keeps a recycled row from showing the remark of a moment it
                // displayed before.
                remarkView.setText("");
            }
            likeIcon.setSelected(momentData.isLike);

            // Tracks the click event, then hands the item to the listener if one is set.
            remarkView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Map<String, Object> properties = new HashMap<>();
                    properties.put("to", item.homeMoment.linkUrl);
                    AnalyManager.getInstance().trackEvent(context, "app-moving_click");


                    if (clickListener != null) {
                        clickListener.onRemarkClicked(item);
                    }
                }
            });

            // The listener hears about the click before any local change, and the count and icon
            // change only for a logged-in user; otherwise the click is passed on and nothing
            // changes in the row.
            likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (clickListener != null) {
                        clickListener.onLikeClicked(item);
                    }
                    if (AccountManager.getInstance().isLoggedIn()) {
                        // Toggle example: a liked moment with 12 likes becomes 11 and unliked, and
                        // a second click restores 12; the change is made on the shared HomeMoment,
                        // so a rebind after scrolling shows the new values.
                        momentData.likeNum += (momentData.isLike ? -1 : 1);
                        momentData.isLike = !momentData.isLike;
                        likeNumView.setText(String.valueOf(momentData.likeNum));
                        likeIcon.setSelected(momentData.isLike);

                        // Stage one grows the icon from 1.0 to 1.5 times its size over 400 ms
                        // while slowing down; stage two shrinks it back over 400 ms with
                        // overshoot, so it dips just below 1.0 before it settles.
                        AnimatorSet animatorSet1 = new AnimatorSet();
                        animatorSet1.setInterpolator(new DecelerateInterpolator());
                        animatorSet1.playTogether(
                                ObjectAnimator.ofFloat(likeIcon, "scaleX", 1.0f, 1.5f).setDuration(400),
                                ObjectAnimator.ofFloat(likeIcon, "scaleY", 1.0f, 1.5f).setDuration(400));
                        AnimatorSet animatorSet2 = new AnimatorSet();
                        animatorSet2.setInterpolator(new OvershootInterpolator());
                        animatorSet2.playTogether(
                                ObjectAnimator.ofFloat(likeIcon, "scaleX", 1.5f, 1.0f).setDuration(400),
                                ObjectAnimator.ofFloat(likeIcon, "scaleY", 1.5f, 1.0f).setDuration(400));
                        // Ending first jumps any bounce still running to its final state before
                        // a fresh set is filled and started.
                        animSet.end();
                        animSet = new AnimatorSet();
                        // Sequential play runs the grow set and then the shrink set, about 800 ms
                        // in all.
                        animSet.playSequentially(animatorSet1, animatorSet2);
                        // Removes any view Animation attached to the icon, which is separate from
                        // the property animators used here.
                        likeIcon.clearAnimation();
                        animSet.start();
                    }
                }
            });
        }
    }

    /**
     * One listener serves every row; while it is null, clicks still do the tracking and the local
     * like toggle.
     */
    public onActionClickListener clickListener;
    public void setOnActionClickListener(onActionClickListener listener){
        this.clickListener=listener;
    }
    /**
     * Called with the row's item when its like area or remark is clicked.
     */
    public interface onActionClickListener{
        void onLikeClicked(HomeMomentItem item);
        void onRemarkClicked(HomeMomentItem item);
   }
}
