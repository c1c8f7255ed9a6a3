/*
 * Lists the current user's answers: each row shows the referenced question with an optional reward
 * label, an avatar, an avatar decoration, the first attachment thumbnail, the answer text and its
 * time. The avatar URL is one adapter-wide value set through setAvatarUrl and read by every bind,
 * so it takes effect only for rows bound after it is set. onBindViewHolder runs the base step,
 * then ViewHolder.bind fills the views, resetting or hiding each optional part when its data is
 * absent. Tapping a row looks its item up again by bound position and routes to learn/answer with
 * that item's id.
 */
package com.alveza.sixapp.learn.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.DateUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.bean.MyAnswer;
import com.alveza.sixapp.learn.bean.ReferQuestion;
import com.alveza.sixapp.learn.bean.UserHonor;
import com.alveza.sixapp.learn.view.CoachSpan;
import com.alveza.sixapp.learn.view.LabelTextView;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

import java.util.Locale;

/**
 * Description: 我提供的回答
 * <p>
 */
public class LearnMyAnswerAdapter extends MyBaseRecyclerAdapter<MyAnswer, LearnMyAnswerAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Shared by every row rather than taken from each answer; a change only shows in rows bound
     * afterwards.
     */
    private String avatarUrl;   // 头像url


    public LearnMyAnswerAdapter(Context context) {
        mContext = context;
    }

    @Override
    protected Animator[] getAnimators(View view) {
        return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", 0, 1)};
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_learn_my_answer, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        MyAnswer data = getItem(position);
        holder.bind(data);
    }

    class ViewHolder extends MyBaseRecyclerAdapter.MyViewHolder implements View.OnClickListener {

        /**
         * Sizes the decoded answer thumbnail to the dp_90 by dp_60 dimensions; it is built once
         * per holder, not on every bind.
         */
        private ResizeOptions avatarResizeOptions;

        private RelativeLayout container;
        private FrescoImageView avatarImage;
        private FrescoImageView avatarDecorateImage;
        private LabelTextView questionContent;
        private TextView answerContent;
        private FrescoImageView answerImage;
        private TextView createTime;

        public ViewHolder(final View itemView) {
            super(itemView);

            avatarResizeOptions = new ResizeOptions(
                    mContext.getResources().getDimensionPixelSize(R.dimen.dp_90), mContext.getResources().getDimensionPixelSize(R.dimen.dp_60));

            container = (RelativeLayout) itemView.findViewById(R.id.rl_container);
            avatarImage = (FrescoImageView) itemView.findViewById(R.id.iv_avatar);
            avatarDecorateImage = (FrescoImageView) itemView.findViewById(R.id.iv_avatar_decorate);
            questionContent = (LabelTextView) itemView.findViewById(R.id.ltv_question_content);
            answerContent = (TextView) itemView.findViewById(R.id.tv_answer_content);
            createTime = (TextView) itemView.findViewById(R.id.tv_create_at);
            answerImage = (FrescoImageView) itemView.findViewById(R.id.iv_answer_image);
        }

        /**
         * @param data
         */
        public void bind(MyAnswer data) {
            if (data == null) {
                return;
            }
            //问题
            ReferQuestion question = data.referQuestion;
            // When there is no question or its content is empty, the question view is cleared
            // so it does not keep the text from an earlier bind.
            if (question != null && StringUtils.isNotEmpty(question.content)) {
                // Only a reward above zero gets a label; a reward of zero or below goes to the
                // reset branch.
                double reward = data.referQuestion.reward;
                if (reward > 0d) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("悬赏 ");
                    builder.append("¥ ");
                    // formatReward returns a double, so the appended text drops trailing zeros: a
                    // reward of 5 shows as "悬赏 ¥ 5.0" and 1.999 as "悬赏 ¥ 1.99".
                    builder.append(formatReward(data.referQuestion.reward));
                    questionContent.buildLabel(builder.toString(), ContextCompat.getColor(mContext, R.color.orange_ffb728), ContextCompat.getColor(mContext, R.color.white), questionContent.getTextSize(), 0.8f);
                } else {
                    questionContent.reset();
                }
                // The question text is set through CoachSpan together with the question's coach
                // info, in both the rewarded and the unrewarded case.
                CoachSpan.createCoachSpan(questionContent, data.referQuestion.content, data.referQuestion.coachInfo)
                        .setTypeAndPosition(4, 2);
            } else {
                questionContent.reset();
                questionContent.setText("");
            }

            //提供人
            avatarImage.loadUrl(avatarUrl, R.drawable.icon_face_default);
            // The avatar line above loads the same adapter-wide avatarUrl for every row, with the
            // default face as fallback. The decoration is shown only when userHonor exists and has
            // a non-empty URL; otherwise it is made INVISIBLE, which keeps its space, while the
            // answer image below uses GONE and gives its space up.
            UserHonor userHonor = data.userHonor;
            if (userHonor != null && !TextUtils.isEmpty(userHonor.userAvatarDecorate)) {
                avatarDecorateImage.setVisibility(View.VISIBLE);
                avatarDecorateImage.loadUrl(data.userHonor.userAvatarDecorate, R.color.transparent);
            }else {
                avatarDecorateImage.setVisibility(View.INVISIBLE);
            }

            //提供是否有图片
            if (data.attachmentsThumbnail != null && data.attachmentsThumbnail.size() > 0){
                answerImage.setVisibility(View.VISIBLE);
                // Only the first thumbnail is shown even when there are several, using
                // pic_main_32_21 as placeholder and the holder's resize options.
                answerImage.loadImage(null, data.attachmentsThumbnail.get(0), R.drawable.pic_main_32_21, avatarResizeOptions);
            }else {
                answerImage.setVisibility(View.GONE);
            }
            //提供回答
            answerContent.setText(data.contect);
            createTime.setText(DateUtils.dealWithDateInQuestion(mContext, data.createdAt));
            // The holder itself is the listener, so onClick reads the item by position at tap time
            // instead of capturing data here.
            container.setOnClickListener(this);

        }

        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            // Reads the item from the adapter at the holder's bound position, so the id belongs to
            // the item the row currently shows, even after the holder has been recycled.
            MyAnswer data = getItem(getBindPosition());
            openAnswer(data.id);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * 打开回答详情页
         *
         * @param id
         */
        private void openAnswer(String id) {
            // Builds the learn/answer route through RouterConstants and passes the answer id as
            // the "id" string extra.
            Router.forUrl(mContext, RouterConstants.buildUri("learn/answer"))
                    .withString("id", id)
                    .navigate();
        }

        /**
         * 保留两位小数，修正显示
         *
         * @param reward
         * @return
         */
        private double formatReward(double reward) {
            // Subtracting 0.0049 before rounding to two places makes most values round down:
            // 12.345 becomes 12.3401 and then "12.34", and 1.999 becomes 1.9941 and then "1.99"
            // rather than "2.00". Locale.US keeps a dot as the decimal separator so Double.valueOf
            // can parse the string back.
            return Double.valueOf(String.format(Locale.US, "%.2f", reward - 0.0049));
        }
    }

    /**
     * bind reads this field each time it runs, so rows bound before this call keep their old
     * avatar until they are bound again.
     */
    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

}
