/*
 * Fills a comment list made of title rows, comment rows and a "more hot comments" row, each row's
 * kind taken from the item's itemType. Each holder type fills its own views in bind, which
 * onBindViewHolder calls after the base bind. Taps go to the onActionClickListener passed in. A
 * like changes the CourseComment in place, copies the like to the matching comment in the other
 * comment list and refreshes every row before the listener hears of it. buildCommentContent is a
 * static helper that puts a dimmed reply or question prefix before the text.
 */
package com.alveza.sixapp.learn.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alveza.base.util.DateUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.bean.CourseComment;
import com.alveza.sixapp.learn.bean.CourseCommentItem;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

public class CourseCommentAdapter extends MyBaseRecyclerAdapter<CourseCommentItem, CourseCommentAdapter.ViewHolder> {


    /**
     * Receives the taps handled here; every call site checks it for null, so with a null listener
     * likes still change local state but nothing is forwarded.
     */
    public interface onActionClickListener {
        void onMoreClick();

        void onCommentClick(CourseComment comment);

        void onLikeClick(String commentId);
    }

    private Context context;
    onActionClickListener listener;

    public CourseCommentAdapter(Context context, onActionClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected Animator[] getAnimators(View view) {
        // Each row fades in by animating the view's alpha from 0 (transparent) to 1 (opaque).
        return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", 0F, 1F)};
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own itemType is the view type, so the values 0 to 4 that onCreateViewHolder
        // switches on come straight from the data.
        return getItem(position).itemType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
        // Types 0 and 1 share the title layout and 3 and 4 share the comment layout, so bind reads
        // itemType again to tell them apart; any other value gets an empty layout with the base
        // ViewHolder, whose bind does nothing.
        switch (itemType) {
            // 标题
            case 0:
            case 1:
                return new TitleHolder(LayoutInflater.from(context).inflate(R.layout.item_course_comment_title, parent, false));
            // 评论
            case 3:
            case 4:
                return new CommentHolder(LayoutInflater.from(context).inflate(R.layout.item_course_comment, parent, false));
            // 查看更多热门评论
            case 2:
                return new CommentMoreHolder(LayoutInflater.from(context).inflate(R.layout.item_course_comment_morehot, parent, false));
            default:
                return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_empty, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The base bind runs first, then the holder fills its views from the item at this
        // position.
        super.onBindViewHolder(holder, position);
        holder.bind(getItem(position));
    }

    class ViewHolder extends MyBaseRecyclerAdapter.MyViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Does nothing here; each subclass calls super.bind and then fills its own views.
         */
        public void bind(CourseCommentItem item) {
        }
    }

    class TitleHolder extends ViewHolder {
        private TextView title;

        public TitleHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
        }

        @Override
        public void bind(CourseCommentItem item) {
            super.bind(item);
            // Type 0 uses the hot-comments string and any other title type uses the new-comments
            // string, each formatted with item.total.
            if (item.itemType == 0) {
                title.setText(String.format(context.getString(R.string.learn_comment_hot), item.total));
            } else {
                title.setText(String.format(context.getString(R.string.learn_comment_new), item.total));
            }
        }
    }

    class CommentHolder extends ViewHolder {

        private FrescoImageView avatar;
        private TextView name;
        private TextView content;
        private TextView time;
        private TextView likeSum;
        private LinearLayout likeLayout;
        private ImageView likeIcon;
        private ImageView commentIcon;

        public CommentHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_avatar);
            name = itemView.findViewById(R.id.tv_name);
            content = itemView.findViewById(R.id.tv_content);
            time = itemView.findViewById(R.id.tv_time);
            likeSum = itemView.findViewById(R.id.tv_like_sum);
            likeLayout = itemView.findViewById(R.id.ll_like);
            likeIcon = itemView.findViewById(R.id.iv_like);
            commentIcon = itemView.findViewById(R.id.iv_comment);
        }

        @Override
        public void bind(CourseCommentItem item) {
            super.bind(item);
            // Final so the listeners below can capture it; a like changes this same object.
            final CourseComment comment = item.comment;
            avatar.loadUrl(comment.headImageUrl, R.drawable.icon_face_default);
            name.setText(comment.userName);
            content.setText(buildCommentContent(context, comment.content, comment.replyToUserName, comment.type));
            time.setText(DateUtils.formatyyyymmddhhmm(comment.createdTime));
            likeSum.setText(String.valueOf(comment.likeNum));
            // Holders are recycled, so both branches set the icon, the count color and the click
            // listener; the null listener removes one left from an earlier bind, so tapping a
            // liked comment does nothing.
            if (comment.isLike()) {
                likeIcon.setImageResource(R.drawable.common_ico_like_act);
                likeSum.setTextColor(ContextCompat.getColor(context, R.color.orange_f76d1f));
                likeLayout.setOnClickListener(null);
            } else {
                likeIcon.setImageResource(R.drawable.common_ico_like);
                likeSum.setTextColor(ContextCompat.getColor(context, R.color.text_light_black));
                likeLayout.setOnClickListener(new View.OnClickListener() {
                    // 埋点由 @EventTrace 处理
                    @EventTrace(value = "app-studydetail-zanclick", paramsK = "type", paramsV = "2")
                    private void onEventTrace(@EventTraceParam("id") String commentId) {

                    }

                    @Override
                    public void onClick(View v) {
                        // Guards against a second tap that arrives before the rebind from
                        // notifyDataSetChanged replaces this listener.
                        if (!comment.isLike()) {

                            comment.isLike = 1;
                            comment.likeNum++;
                            // Example: liking comment X in a type 3 row also marks the type 4 row
                            // holding X as liked and raises its count by one; a like in a type 4
                            // row is copied to the type 3 row.
                            for (CourseCommentItem itemTemp : getItems()) {
                                // 同步点赞另一列表中的同一条评论
                                int itemTempType = 3;
                                if (item.itemType == 3) {
                                    itemTempType = 4;
                                }
                                // The type test comes first, so comment fields are read only on
                                // rows of the other comment type; the isLike check keeps a copy
                                // that already reports liked from being counted again.
                                if (itemTempType == itemTemp.itemType &&
                                        itemTemp.comment.id.equals(comment.id) && !itemTemp.comment.isLike()) {
                                    itemTemp.comment.isLike = 1;
                                    itemTemp.comment.likeNum++;
                                }
                            }
                            // Rebinds every row so both copies show the new icon, color and count.
                            notifyDataSetChanged();
                            if (listener != null) {
                                listener.onLikeClick(comment.id);
                            }
                            // Runs after the listener call, with the comment id as the traced
                            // event's "id" parameter.
                            onEventTrace(comment.id);
                        }
                    }
                });
            }
            // One listener serves both the content text and the comment icon, so either tap opens
            // the same comment.
            View.OnClickListener listener2 = new View.OnClickListener() {

                @EventTrace(value = "app-study-review_click", paramsK = "position", paramsV = "list")
                private void onCommentClick(@EventTraceParam("id") String commentId, CourseComment comment) {
                    // No null check here; the only caller, onClick below, checks listener first.
                    listener.onCommentClick(comment);
                }

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        onCommentClick(comment.id, comment);
                    }
                }
            };

            content.setOnClickListener(listener2);
            commentIcon.setOnClickListener(listener2);
        }
    }

    class CommentMoreHolder extends ViewHolder {

        private LinearLayout content;

        public CommentMoreHolder(View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.ll_content);
        }

        @Override
        public void bind(CourseCommentItem item) {
            super.bind(item);
            // A new listener is set on each bind; the tap carries no item data and only asks the
            // listener to show more.
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMoreClick();
                    }
                }
            });
        }
    }


    /**
     * Returns content unchanged unless replayName is non-empty and type is not 0. Otherwise the
     * prefix is joined before content and only the prefix is colored. For example, name "Amy" with
     * type 2 gives the prefix "回复Amy：", length 6, colored over characters 0 to 6, while type 1
     * gives "向Amy提问：", length 7.
     */
    public static CharSequence buildCommentContent(Context context, String content, String replayName, int type) {
        if (!StringUtils.isEmpty(replayName) && type != 0) {
            String prefix;
            // 1: 提问，其他: 回复
            if (type == 1) {
                prefix = "向" + replayName + "提问：";
            } else {
                prefix = "回复" + replayName + "：";
            }
            SpannableString spannableString = new SpannableString(prefix + content);
            // SPAN_INCLUSIVE_EXCLUSIVE lets text inserted at the start take the color, while text
            // added right after the prefix does not.
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_light_black)), 0, prefix.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannableString;
        }
        return content;
    }
}
