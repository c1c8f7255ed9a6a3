/*
 * Shows an answer's detail screen as a list: row 0 is the answer itself, row 1 is a reply-section
 * header with a sort toggle, and every later row is one reply. All rows are read on demand from
 * the AnswerManager's current state rather than from a stored list, so the manager must be
 * non-null for any row lookup. Taps on like, reply, sort, avatar and question views call back into
 * the manager. The adapter also observes the manager and turns one action type into a reply like.
 */
package com.alveza.sixapp.learn.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.DateUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.AnswerManager;
import com.alveza.sixapp.learn.ViewModel;
import com.alveza.sixapp.learn.bean.LearnAnswer;
import com.alveza.sixapp.learn.bean.LearnReply;
import com.alveza.sixapp.learn.bean.ReferQuestion;
import com.alveza.sixapp.learn.view.CoachSpan;
import com.alveza.sixapp.learn.view.ImageGridView;
import com.alveza.sixapp.learn.view.LabelTextView;
import com.alveza.sixapp.learn.view.MedalView;
import com.alveza.sixapp.learn.view.PhoneView;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

public class AnswerDetailAdapter extends MyBaseRecyclerAdapter<Object, AnswerDetailAdapter.ViewHolder> implements Observer {

    /**
     * Fixed positions of the two leading rows; replies start right after INDEX_TITLE, at position
     * 2.
     */
    private static final int INDEX_ANSWER = 0;
    private static final int INDEX_TITLE = 1;

    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; any other type gets an empty placeholder row.
     */
    public static final int TYPE_ANSWER = 1;
    public static final int TYPE_TITLE = 2;
    public static final int TYPE_REPLY = 3;

    private final AnswerManager answerManager;
    private final Context context;

    /**
     * Registers this adapter as an observer only when a manager is given. getState and every row
     * lookup still dereference answerManager, so a null manager only works until the list asks for
     * its first row.
     */
    public AnswerDetailAdapter(Context context, AnswerManager answerManager) {
        this.context = context;
        this.answerManager = answerManager;
        if (answerManager != null)
            answerManager.addObserver(this);
    }

    private AnswerManager.State getState() {
        return answerManager.getState();
    }

    /**
     * Supplies a single fade-in from alpha 0 to 1 for each row view handed over by the base
     * adapter.
     */
    @Override
    protected Animator[] getAnimators(View view) {
        return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)};
    }

    /**
     * Maps a list position to its model: the answer, a freshly built header whose text embeds the
     * state's total count, or a reply. Replies are offset by two, so with 3 replies positions 2, 3
     * and 4 return replies 0, 1 and 2. The check (position - 1) <= size is the same bound as
     * position - 2 < size, so position 5 returns null.
     */
    @Override
    public Object getItem(int position) {
        if (position == INDEX_ANSWER) {
            return getState().getAnswer2();
        } else if (position == INDEX_TITLE) {
            return new SectionTitle("全部回复(" + getState().getTotal() + ")", SectionTitle.TYPE_SORT);
        } else if (position > INDEX_TITLE && (position - 1) <= getState().getReplies().size()) {
            return getState().getReplies().get(position - 1 - 1);
        }
        return null;
    }

    /**
     * Two fixed rows plus one per reply, so the header and answer rows exist even with zero
     * replies; 3 replies give a count of 5.
     */
    @Override
    public int getItemCount() {
        return 2 + getState().getReplies().size();
    }

    /**
     * Positions past the last reply fall through to the base adapter's type, which
     * onCreateViewHolder turns into the empty item layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == INDEX_ANSWER) {
            return TYPE_ANSWER;
        } else if (position == INDEX_TITLE) {
            return TYPE_TITLE;
        } else if (position > INDEX_TITLE && position < getItemCount()) {
            return TYPE_REPLY;
        } else {
            return super.getItemViewType(position);
        }
    }

    /**
     * Observer callback from the manager. The payload is cast to ViewModel.Action without a check.
     * Only action type 8 is handled: its value is taken as a LearnReply and passed to likeReply2.
     * Every other type is ignored.
     */
    @Override
    public void update(Observable observable, Object o) {
        ViewModel.Action action = (ViewModel.Action) o;
        switch (action.getType()) {
            case 8:
                LearnReply reply = (LearnReply) action.getValue();
                answerManager.likeReply2(reply);
                break;
        }
    }

    /**
     * The answer and reply rows inflate the same item layout. Their holders differ only in which
     * parts they hide and how they bind.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_ANSWER:
                return new AnswerDetailViewHolder(inflater.inflate(R.layout.view_answer_item, parent, false));
            case TYPE_TITLE:
                return new ReplyTitleViewHolder(inflater.inflate(R.layout.view_question_answer_title, parent, false));
            case TYPE_REPLY:
                return new ReplyContentViewHolder(inflater.inflate(R.layout.view_answer_item, parent, false));
            default:
                return new ViewHolder(inflater.inflate(R.layout.item_empty, parent, false));
        }
    }

    /**
     * Binds by the holder's own view type, not by recomputing it from the position. A null model,
     * such as an out-of-range position, leaves the row unbound. The base adapter's binding runs
     * last for every holder type.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        switch (holder.getItemViewType()) {
            case TYPE_ANSWER: {
                LearnAnswer answer = (LearnAnswer) getItem(position);
                if (answer != null) {
                    ((AnswerDetailViewHolder) holder).bindAnswer(answer);
                }
            }
            break;
            case TYPE_TITLE: {
                SectionTitle title = (SectionTitle) getItem(position);
                if (title != null) {
                    ((ReplyTitleViewHolder) holder).bindTitle(title);
                }
            }
            break;
            case TYPE_REPLY: {
                LearnReply reply = (LearnReply) getItem(position);
                if (reply != null) {
                    ((ReplyContentViewHolder) holder).bindReply(reply);
                }
            }
            break;
        }
        super.onBindViewHolder(holder, position);
    }

    public class ViewHolder extends MyViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Binds the answer row. The LearnAnswer is kept as the item view's tag and as the like
     * counter's tag, so click handling reads the model from the views rather than from a field.
     */
    public class AnswerDetailViewHolder extends ViewHolder implements View.OnClickListener {
        private final FrescoImageView avatarView;
        private final TextView nameView;
        private final TextView contentView;
        private final TextView timeView;
        private final TextView zanCountView;
        private final TextView replyCountView;
        private final LinearLayout replyLayout;
        private final RelativeLayout questionLayout;
        private final LabelTextView questionContentView;
        private final TextView createAtView;
        private final TextView answerSumView;
        private final FrescoImageView avatarDecorView;
        private final ImageGridView imageGridView;
        private final PhoneView phoneView;
        private final MedalView medalView;
        private final View dividerView;
        private TextView descView;

        /**
         * Set once per holder, not per bind: the image grid type and padding, the hidden divider
         * and the hidden coins view. They never change when the holder is reused.
         */
        public AnswerDetailViewHolder(View itemView) {
            super(itemView);
            avatarView = (FrescoImageView) itemView.findViewById(R.id.user_avatar);
            nameView = (TextView) itemView.findViewById(R.id.user_name);
            contentView = (TextView) itemView.findViewById(R.id.answer_content);
            timeView = (TextView) itemView.findViewById(R.id.answer_time);
            zanCountView = (TextView) itemView.findViewById(R.id.answer_zan_count);
            replyCountView = (TextView) itemView.findViewById(R.id.answer_reply_count);
            replyLayout = (LinearLayout) itemView.findViewById(R.id.answer_reply);
            questionLayout = (RelativeLayout) itemView.findViewById(R.id.rl_answer_question);
            questionContentView = (LabelTextView) itemView.findViewById(R.id.tv_question_content);
            createAtView = (TextView) itemView.findViewById(R.id.tv_question_create_at);
            answerSumView = (TextView) itemView.findViewById(R.id.tv_question_answer_sum);
            avatarDecorView = (FrescoImageView) itemView.findViewById(R.id.iv_avatar_decorate);
            imageGridView = (ImageGridView) itemView.findViewById(R.id.mImageGridView);
            phoneView = (PhoneView) itemView.findViewById(R.id.mPhoneView);
            medalView = (MedalView) itemView.findViewById(R.id.mMedalView);
            imageGridView.setType(2);
            imageGridView.setPadding(0, context.getResources().getDimensionPixelSize(R.dimen.dp_15), 0, context.getResources().getDimensionPixelSize(R.dimen.dp_5));
            dividerView = itemView.findViewById(R.id.divider);
            dividerView.setVisibility(View.INVISIBLE);
            descView = (TextView) itemView.findViewById(R.id.user_desc);
            ((TextView) itemView.findViewById(R.id.answer_coins)).setVisibility(View.GONE);
        }

        // Tracking is woven in by the event trace aspect.
        @EventTrace(value = "app-studydetail-zanclick", paramsK = "type", paramsV = "4")
        private void onEventTrace(@EventTraceParam("id") String answerId) {

        }

        // Tracking is woven in by the event trace aspect.
        @EventTrace(value = "app-study-coaches-detail", paramsK = {"type", "position"}, paramsV = {"3", "2"})
        private void analyCoach(@EventTraceParam("to") String coachLink) {

        }

        /**
         * Each click reports to the analytics helper after its handler runs, including clicks on
         * ids with no case.
         */
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.user_avatar:
                case R.id.user_name: {
                    // Avatar and name share this branch. It only navigates when the answer is a
                    // coach answer and has a non-empty link, and it then records the link through
                    // the coach trace hook.
                    LearnAnswer answer = (LearnAnswer) itemView.getTag();
                    if (answer.isCoach() && !TextUtils.isEmpty(answer.coachLink)) {
                        Router.forUrl(itemView.getContext(), answer.coachLink).navigate();
                        analyCoach(answer.coachLink);
                    }
                }
                break;
                case R.id.answer_zan_count: {
                    // The selected state acts as a one-shot guard. A second tap does nothing until
                    // bindAnswer resets selection from isLike. The count is incremented on the
                    // model itself, so a later rebind shows the new number, and then likeAnswer2
                    // is sent with the answer id.
                    if (!zanCountView.isSelected()) {
                        LearnAnswer answer = (LearnAnswer) v.getTag();
                        if (answer != null) {
                            zanCountView.setSelected(true);
                            int likeNum = ++answer.likeNum;
                            zanCountView.setText(String.valueOf(likeNum));
                            answerManager.likeAnswer2(answer.id);
                            onEventTrace(answer.id);
                        }
                    }
                }
                break;
                case R.id.answer_reply_count: {
                    // Passing null rather than a reply is what distinguishes replying to the
                    // answer from replying to one of its replies, which passes the tapped reply.
                    answerManager.selectReply((LearnReply) null);
                }
                break;
                case R.id.rl_answer_question:
                    // The tag is the ReferQuestion stored by bindAnswer. The layout is only
                    // visible, and so only clickable, when that question was non-null.
                    ReferQuestion question = (ReferQuestion) v.getTag();
                    answerManager.setShareUrl(question.id);
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        // Cuts the reward down to two decimals instead of rounding it up.
        private double formatReward(double reward) {
            // Subtracting 0.0049 before the rounding %.2f format makes it truncate in practice.
            // For example, 12.349 becomes 12.3441 and formats as 12.34, where plain rounding would
            // give 12.35. Locale.US keeps a dot separator, so Double.valueOf can parse the result.
            return Double.valueOf(String.format(Locale.US, "%.2f", reward - 0.0049));
        }

        /**
         * Every visibility below is set in both directions because holders are recycled. Skipping
         * the else branch would leave a previous answer's decoration, phone or question visible.
         */
        public void bindAnswer(@NonNull LearnAnswer item) {
            itemView.setTag(item);

            // The grid is hidden when there are no thumbnails, but setImages is still called so it
            // drops images from a previous bind.
            imageGridView.setVisibility(item.attachmentsThumbnail != null ? View.VISIBLE : View.GONE);
            imageGridView.setImages(item.attachmentsThumbnail, item.attachments);

            avatarView.loadUrl(item.userImg, R.drawable.pic_teacherface_default);
            avatarView.setOnClickListener(this);

            if (item != null && item.userHonor != null && !TextUtils.isEmpty(item.userHonor.userAvatarDecorate)) {
                avatarDecorView.setVisibility(View.VISIBLE);
                avatarDecorView.loadUrl(item.userHonor.userAvatarDecorate, R.color.transparent);
            } else {
                avatarDecorView.setVisibility(View.INVISIBLE);
            }
            String shortName = item.getShortUserName();
            nameView.setText(shortName);
            nameView.setOnClickListener(this);

            medalView.setItems(item.isCoach(), null);
            // Visibility is decided after setItems, from how many medals the view ended up with.
            // The reply row instead uses the presence of userHonor.
            medalView.setVisibility(medalView.getCount() <= 0 ? View.GONE : View.VISIBLE);

            if (!TextUtils.isEmpty(item.phone)) {
                phoneView.setVisibility(View.VISIBLE);
                phoneView.setPhone(item.phone);
            } else {
                phoneView.setVisibility(View.GONE);
            }

            contentView.setText(item.content);
            timeView.setText(DateUtils.dealWithDateInQuestion(context, item.createAt));
            zanCountView.setText(String.valueOf(item.likeNum));
            zanCountView.setSelected(item.isLike == 1);
            zanCountView.setOnClickListener(this);
            zanCountView.setTag(item);
            replyCountView.setOnClickListener(this);
            // The nested reply container is cleared and hidden on every bind; this row never fills
            // it.
            replyLayout.setVisibility(View.GONE);
            replyLayout.removeAllViews();

            descView.setVisibility(TextUtils.isEmpty(item.coachBrief) ? View.GONE : View.VISIBLE);
            descView.setText(item.coachBrief);

            ReferQuestion question = item.referQuestion;
            // The referenced question is shown only while the state reports sending and a question
            // exists.
            boolean canAskQuestion = getState().isSending() && question != null;
            questionLayout.setVisibility(canAskQuestion ? View.VISIBLE : View.GONE);
            if (canAskQuestion) {
                // With a positive reward, a label is built in front of the question text from the
                // truncated amount. Otherwise reset() removes any label left from an earlier bind.
                if (question.reward > 0) {
                    String label = "悬赏 ¥ " + formatReward(question.reward);
                    questionContentView.buildLabel(label, ContextCompat.getColor(context, R.color.orange_ffb728),
                            ContextCompat.getColor(context, R.color.white), questionContentView.getTextSize(), 0.8F);
                } else {
                    questionContentView.reset();
                }
                // The question text is set through CoachSpan together with its coach info; 3 and 1
                // are the type and position passed to that span.
                CoachSpan.createCoachSpan(questionContentView, question.content, question.coachInfo).setTypeAndPosition(3, 1);
                createAtView.setText(DateUtils.dealWithDateInQuestion(context, question.createdTime));
                answerSumView.setText(question.answerNum + "回答");
                questionLayout.setOnClickListener(this);
                questionLayout.setTag(question);
            }
        }
    }

    /**
     * Header row between the answer and the replies; its sort button flips the manager's order.
     */
    public class ReplyTitleViewHolder extends ViewHolder implements View.OnClickListener {
        private final TextView titleView;
        private final TextView sortButton;

        public ReplyTitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.answer_title);
            sortButton = (TextView) itemView.findViewById(R.id.btn_sort);
            sortButton.setOnClickListener(this);
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (v.getId() == R.id.btn_sort) {
                answerManager.toggleSortOrder();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * Collapses or restores the whole row. Width and height are forced to 0 as well as the
         * visibility being set to GONE, so a hidden header takes no space in the list. Both are
         * restored to full width and wrapped height when shown.
         */
        private void setSectionVisible(boolean visible) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            layoutParams.width = visible ? RecyclerView.LayoutParams.MATCH_PARENT : 0;
            layoutParams.height = visible ? RecyclerView.LayoutParams.WRAP_CONTENT : 0;
            itemView.setLayoutParams(layoutParams);
            itemView.setVisibility(visible ? View.VISIBLE : View.GONE);
            itemView.requestLayout();
        }

        /**
         * Only TYPE_SORT headers are adjusted. The header is hidden when there are no replies,
         * even though the answer row stays. Sort order 0 selects the button and picks the first
         * label; any other order picks the second.
         */
        public void bindTitle(@NonNull SectionTitle item) {
            titleView.setText(item.text);
            if (item.type == SectionTitle.TYPE_SORT) {
                setSectionVisible(getState().getReplies().size() != 0);
                sortButton.setVisibility(View.VISIBLE);
                sortButton.setSelected(getState().getSortOrder() == 0);
                sortButton.setText(getState().getSortOrder() == 0 ? "最早" : "最新");
            }
        }
    }

    /**
     * Binds one reply. The reply and question containers of the shared layout are hidden once in
     * the constructor, because reply rows never use them.
     */
    public class ReplyContentViewHolder extends ViewHolder implements View.OnClickListener {
        private final FrescoImageView avatarView;
        private final TextView nameView;
        private final TextView contentView;
        private final TextView timeView;
        private final TextView zanCountView;
        private final TextView replyCountView;
        private final LinearLayout replyLayout;
        private final RelativeLayout questionLayout;
        private final FrescoImageView avatarDecorView;
        private final MedalView medalView;
        private final TextView descView;

        public ReplyContentViewHolder(View itemView) {
            super(itemView);
            avatarView = (FrescoImageView) itemView.findViewById(R.id.user_avatar);
            nameView = (TextView) itemView.findViewById(R.id.user_name);
            contentView = (TextView) itemView.findViewById(R.id.answer_content);
            timeView = (TextView) itemView.findViewById(R.id.answer_time);
            zanCountView = (TextView) itemView.findViewById(R.id.answer_zan_count);
            replyCountView = (TextView) itemView.findViewById(R.id.answer_reply_count);
            replyLayout = (LinearLayout) itemView.findViewById(R.id.answer_reply);
            questionLayout = (RelativeLayout) itemView.findViewById(R.id.rl_answer_question);
            avatarDecorView = (FrescoImageView) itemView.findViewById(R.id.iv_avatar_decorate);
            medalView = (MedalView) itemView.findViewById(R.id.mMedalView);
            descView = (TextView) itemView.findViewById(R.id.user_desc);
            replyLayout.setVisibility(View.GONE);
            questionLayout.setVisibility(View.GONE);
            ((TextView) itemView.findViewById(R.id.answer_coins)).setVisibility(View.GONE);
        }

        // Tracking is woven in by the event trace aspect.
        @EventTrace(value = "app-studydetail-zanclick", paramsK = "type", paramsV = "5")
        private void onEventTrace(@EventTraceParam("id") String replyId) {

        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.answer_zan_count: {
                    // Same one-shot guard as the answer's like, with the count incremented in
                    // place. The like is sent as an AddLikeReply dispatched through the state
                    // rather than by a direct manager call.
                    if (!zanCountView.isSelected()) {
                        LearnReply reply = (LearnReply) v.getTag();
                        if (reply != null) {
                            zanCountView.setSelected(true);
                            int count = ++reply.likeNum;
                            zanCountView.setText(String.valueOf(count));
                            getState().dispatch(new AnswerManager.AddLikeReply(reply));
                            onEventTrace(reply.id);
                        }
                    }
                }
                break;
                case R.id.answer_reply_count: {
                    // Reads the reply stored on the reply counter by bindReply and makes it the
                    // reply target. A missing tag does nothing.
                    LearnReply reply = (LearnReply) v.getTag();
                    if (reply != null) {
                        answerManager.selectReply(reply);
                    }
                }
                break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * Unlike bindAnswer, no tag is set on the item view itself; the like and reply counters
         * each carry the LearnReply as their tag.
         */
        public void bindReply(@NonNull LearnReply item) {
            avatarView.loadUrl(item.userImg, R.drawable.pic_teacherface_default);
            if (item != null && item.userHonor != null && !TextUtils.isEmpty(item.userHonor.userAvatarDecorate)) {
                avatarDecorView.setVisibility(View.VISIBLE);
                avatarDecorView.loadUrl(item.userHonor.userAvatarDecorate, R.color.transparent);
            } else {
                avatarDecorView.setVisibility(View.INVISIBLE);
            }

            String shortName = item.getShortUserName();
            nameView.setText(shortName);

            // Medal visibility here depends only on whether userHonor exists, not on how many
            // medals setItems produces.
            medalView.setVisibility(item.userHonor != null ? View.VISIBLE : View.GONE);
            medalView.setItems(item.isCoach(), null);

            descView.setVisibility(TextUtils.isEmpty(item.coachBrief) ? View.GONE : View.VISIBLE);
            descView.setText(item.coachBrief);

            // Builds the reply text from the name being replied to, the content, and whether that
            // replied-to user is a coach.
            setReplyText(contentView, item.replyUserName, item.content, item.isReplyUserCoach());

            timeView.setText(DateUtils.dealWithDateInQuestion(itemView.getContext(), item.createAt));
            zanCountView.setText(String.valueOf(item.likeNum));
            zanCountView.setSelected(item.isLike == 1);
            zanCountView.setTag(item);
            zanCountView.setOnClickListener(this);

            replyCountView.setTag(item);
            replyCountView.setOnClickListener(this);
        }

        private void setReplyText(TextView contentView, String replyUserName, String content, boolean isCoach) {
            // The prefix span length is the name length plus 2, the length of the literal that
            // starts the prefix. With a 3-character name it covers indices 0 to 5, so the literal
            // and the whole name are tinted.
            SpannableStringBuilder prefix = new SpannableStringBuilder("回复");
            prefix.append(replyUserName);
            prefix.setSpan(new ForegroundColorSpan(ContextCompat.getColor(itemView.getContext(), R.color.text_light_black)), 0, replyUserName.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The separator is put at the start of the suffix, and only that one character is
            // tinted; the content after it keeps the view's default color.
            SpannableStringBuilder suffix = new SpannableStringBuilder("：" + content);
            suffix.setSpan(new ForegroundColorSpan(ContextCompat.getColor(itemView.getContext(), R.color.text_light_black)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (isCoach) {
                // For coach replies, CoachSpan.buildCoachText sets the text. The prefix and suffix are
                // not joined here.
                CoachSpan.buildCoachText(contentView, suffix, prefix, null, false);
            } else {
                // append mutates prefix and returns it, so the combined text is prefix followed by
                // suffix.
                contentView.setText(prefix.append(suffix));
            }
        }
    }

    /**
     * Value object built by getItem for the header row. Its text already includes the reply total,
     * and its type selects the sort behavior in bindTitle.
     */
    public static class SectionTitle {
        /**
         * Not final, so it is a mutable static. bindTitle compares against its current value, and
         * getItem uses that value to build each header.
         */
        public static int TYPE_SORT = 1;
        public final String text;
        public final int type;

        public SectionTitle(String text, int type) {
            this.text = text;
            this.type = type;
        }
    }
}
