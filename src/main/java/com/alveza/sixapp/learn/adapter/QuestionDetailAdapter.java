/*
 * Builds the RecyclerView rows for a question detail screen from the state held by a
 * QuestionDetailManager: one question row, a "best answers" title, the best answers, an "all
 * answers" title, the answers, and a final empty-state row. Position arithmetic in getItemCount,
 * getItemViewType, getItem and the bind helpers must agree on that layout. Clicks in the rows are
 * turned into manager calls or actions dispatched through the state. The adapter observes the
 * manager, and update() picks a narrow refresh, such as the countdown or the collect button on the
 * visible question row, or a full notifyDataSetChanged. The sortType field and the attached
 * recyclerView are shared between the outer adapter and its holders.
 */
package com.alveza.sixapp.learn.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.DateUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.URLUtil;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.Advertisement;
import com.alveza.sixapp.learn.QuestionDetailManager;
import com.alveza.sixapp.learn.ViewModel;
import com.alveza.sixapp.learn.bean.LearnAnswer;
import com.alveza.sixapp.learn.bean.LearnQuestion;
import com.alveza.sixapp.learn.bean.LearnReply;
import com.alveza.sixapp.learn.bean.UserHonor;
import com.alveza.sixapp.learn.view.CoachSpan;
import com.alveza.sixapp.learn.view.ImageGridView;
import com.alveza.sixapp.learn.view.LabelTextView;
import com.alveza.sixapp.learn.view.LectureCourseErrorView;
import com.alveza.sixapp.learn.view.MedalView;
import com.alveza.sixapp.learn.view.PhoneView;
import com.alveza.sixapp.learn.view.QuestionDetailShrinkLayout;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.adapter.pagerAdapter.AdvAdapter;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.widget.FrescoImageView.CutImageProcessor;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.ui.widget.RollViewPager.RollPagerView;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;

import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

/**
 * Registers itself as an Observer of the manager in the constructor, so every Action the manager
 * publishes reaches update(); getState() reads through the manager on each call, so a null manager
 * fails on the first bind.
 */
public class QuestionDetailAdapter extends MyBaseRecyclerAdapter<Object, QuestionDetailAdapter.ViewHolder> implements Observer {
    /**
     * 问题详情
     */
    private class QuestionDetailViewHolder extends ViewHolder implements View.OnClickListener {
        /**
         * Views of the question row, looked up once per holder and reused as RecyclerView recycles
         * the holder.
         */
        private final TextView createTimeView;
        private final TextView zanView;
        private final ViewStub costStub;
        private final TextView descView;
        private TextView collectionView;
        private final LabelTextView contentLabelView;
        private final TextView userNameView;
        private final FrescoImageView avatarView;
        private final MedalView medalView;
        private final TextView essenceView;
        /**
         * Per holder; cleared the first time the expand control becomes visible, so the list is
         * scrolled to the top only once.
         */
        private boolean firstLoad = true;
        /**
         * Stays null until the first question with type 2 is bound, then holds the inflated cost
         * stub; a ViewStub can be inflated only once, so later binds reuse it.
         */
        private View costView;

        /**
         * Looks up all views, wires the shrink layout to its expand control and installs the
         * listener that keeps the control's text, arrow, margins and mask in step with the
         * expanded state.
         */
        QuestionDetailViewHolder(View itemView) {
            super(itemView);
            contentLabelView = (LabelTextView) itemView.findViewById(R.id.question_content);
            userNameView = (TextView) itemView.findViewById(R.id.user_name);
            avatarView = (FrescoImageView) itemView.findViewById(R.id.user_avatar);
            avatarDecorateView = (FrescoImageView) itemView.findViewById(R.id.iv_avatar_decorate);
            createTimeView = (TextView) itemView.findViewById(R.id.question_create_time);
            zanView = (TextView) itemView.findViewById(R.id.question_zan);
            essenceView = (TextView) itemView.findViewById(R.id.tv_is_nice);
            costStub = (ViewStub) itemView.findViewById(R.id.question_cost);
            medalView = itemView.findViewById(R.id.mMedalView);
            collectionView = (TextView) itemView.findViewById(R.id.question_collection);

            //遮罩层
            mongoliaLayerView = itemView.findViewById(R.id.expande_mongolia_layer);
            //收缩布局
            shrinkLayout = (QuestionDetailShrinkLayout) itemView.findViewById(R.id.mContentLayout);
            expandControlLayout = itemView.findViewById(R.id.rl_expandeConctrol);
            expandArrowView = itemView.findViewById(R.id.ivExpandeArrow);
            expandTextView = (TextView) itemView.findViewById(R.id.tvExpandeConctrol);
            rollPager = itemView.findViewById(R.id.roll_pager);
            descView = itemView.findViewById(R.id.user_desc);

            // The shrink layout is given the control view so it can report control visibility
            // changes back through the listener below.
            shrinkLayout.setControllView(expandControlLayout);
            // Callbacks read state through getState() and this holder's views, so they reflect
            // whichever question is bound when they fire.
            shrinkLayout.setOnShrinkListener(new QuestionDetailShrinkLayout.OnShrinkListener() {

                // Empty body; the call passes the question id, the expanded flag and the reward
                // flag as the annotated event parameters, with each boolean picking one of the two
                // selector strings.
                @EventTrace(value = "app-learning-expand-all")
                private void analy(@EventTraceParam(value = "id") String questionId,
                                   @EventTraceParam(value = "position", selector = {"展开全部", "收起全部"}) boolean isExpande,
                                   @EventTraceParam(value = "type", selector = {"reward", "question"}) boolean isReward
                ) {

                }

                @Override
                public void onShrinkChanged(boolean isExpande, int offset) {
                    // Label shows the action the next tap performs: "收起全部" while expanded, "展开全部"
                    // while collapsed.
                    expandTextView.setText(isExpande ? "收起全部" : "展开全部");
                    // Arrow turns 180 degrees over 500 ms: from 0 to 180 when expanding, from 180
                    // to 360 when collapsing, so it ends pointing the opposite way each time.
                    int startRotation = isExpande ? 0 : 180;
                    ObjectAnimator.ofFloat(expandArrowView, View.ROTATION, startRotation, startRotation + 180.0F).setDuration(500).start();
                    // Re-runs the margin and mask logic, since the top margin depends on the new
                    // expanded state.
                    onControlVisibilityChanged(View.VISIBLE);
                    // Tracking needs a bound question; without one the visual change still happens
                    // but no event is sent.
                    if (getState() == null || getState().getQuestion() == null) return;
                    // A reward above zero marks the event as the reward type; for example reward 5
                    // gives isReward true.
                    analy(getState().getQuestionId(), isExpande, getState().getQuestion().reward > 0);
                }

                @Override
                public void onControlVisibilityChanged(int controlVisibility) {
                    // The control's margins are adjusted in place and reapplied, which requires
                    // the control to sit inside a RelativeLayout.
                    RelativeLayout.LayoutParams tmp = (RelativeLayout.LayoutParams) expandControlLayout
                            .getLayoutParams();
                    int topMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_8);
                    // Visible control: top margin 0 when expanded, one dp_8 when collapsed; the
                    // bottom margin is always dp_8.
                    if (controlVisibility == View.VISIBLE) {
                        int topM = shrinkLayout.isExpanded() ? 0 : topMargin;
                        tmp.topMargin = topM;
                        tmp.bottomMargin = topMargin;
                        expandControlLayout.setLayoutParams(tmp);
                        //第一次加载，列表自动滑到最上方
                        if (firstLoad && recyclerView != null) {
                            // Keeps the list at the question when the collapsed content first
                            // reports its control; recyclerView is null while the adapter is
                            // detached, so the scroll is skipped then.
                            recyclerView.scrollToPosition(0);
                            firstLoad = false;
                        }
                    } else if (controlVisibility == View.GONE) {
                        // Margins are only reset when they are not already zero, avoiding a
                        // needless relayout.
                        if (tmp.topMargin != 0) {
                            tmp.topMargin = 0;
                            tmp.bottomMargin = 0;
                            expandControlLayout.setLayoutParams(tmp);
                        }
                    }
                    // The mask over the cut-off content shows only when the layout is collapsed
                    // and the control is visible; an expanded or control-less layout hides it.
                    mongoliaLayerView.setVisibility(!shrinkLayout.isExpanded() && controlVisibility == View.VISIBLE ? View.VISIBLE : View.GONE);
                }
            });

            // The context used by the listener callbacks and the bind methods is taken from the
            // item view.
            context = itemView.getContext();
        }

        /**
         * Created lazily by bindCountDown and then reused; updateCountDown does nothing until it
         * exists.
         */
        private CountDownWidget countDownWidget;

        /**
         * Empty body; called once per successful like with the question id as the annotated
         * parameter.
         */
        @EventTrace(value = "app-studydetail-zanclick", paramsK = {"type"}, paramsV = {"3"})
        private void eventTrace(@EventTraceParam("id") String questionId) {
        }

        /**
         * One listener serves the collect, like, reward and reward-description views, dispatching
         * on view id.
         */
        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.question_collection:
                    // isCollect == 1 means already collected, so the tap cancels; any other value
                    // collects. The button text is refreshed later through action 38 in update().
                    if (getState().getQuestion().isCollect == 1) {
                        cancelCollection();
                    } else {
                        collectQuestion();
                    }
                    break;

                case R.id.question_zan:
                    // Only an unselected like view reacts, so a question can be liked once per
                    // bind; a selected view ignores taps.
                    if (!zanView.isSelected()) {
                        LearnQuestion question = getState().getQuestion();
                        zanView.setSelected(true);
                        // likeNum is incremented on the question object itself, so the new count
                        // survives a rebind before the server replies; for example 7 becomes 8 and
                        // "8" is shown.
                        int count = ++question.likeNum;
                        zanView.setText(String.valueOf(count));
                        // The AddLikeQuestion action goes through the state's dispatch, which
                        // leads back to the manager rather than calling it directly.
                        getState().dispatch(new QuestionDetailManager.AddLikeQuestion(question));
                        eventTrace(question.id);
                    }
                    break;
                case R.id.btn_do_reward:
                    // The reward button dispatches a bare Action of type 18 with no value.
                    getState().dispatch(new ViewModel.Action(18));
                    break;
                case R.id.btn_reward_desc:
                    getState().dispatch(new QuestionDetailManager.ShowRewardDesc());
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * Null questions leave the button untouched; otherwise the text follows isCollect == 1 and
         * the listener is re-attached on each bind.
         */
        private void bindCollectionButton(LearnQuestion question) {
            if (question == null) return;
            boolean isCollection = question.isCollect == 1;
            collectionView.setText(context.getResources().getString(isCollection ? R.string.question_cancle_collection : R.string.question_collection));
            collectionView.setOnClickListener(this);
        }

        /**
         * Empty body; the banner click handler calls it with the ad id, url, activity title and
         * the question id as material_id.
         */
        @SensorsTrace(value = "recommend_click")
        public void analySensorRecommendClick(@SensorsTraceParam(value = "object_id") String objectId,
                                              @SensorsTraceParam(value = "object_name") String objectName,
                                              @SensorsTraceParam(value = "url") String url,
                                              @SensorsTraceParam(value = "abtest_type") String type,
                                              @SensorsTraceParam(value = "position") String position,
                                              @SensorsTraceParam(value = "type") String bi_type,
                                              @SensorsTraceParam(value = "material_id") String material_id//问题详情ID
        ) {
        }

        /**
         * Empty body; the banner click handler passes the ad id, the question id as type, null as
         * from and the url as to.
         */
        @EventTrace("app_study_question_detail_banner")
        private void analyBannerClick(@EventTraceParam("id") String tag,
                                      @EventTraceParam("type") String type,
                                      @EventTraceParam("from") String from,
                                      @EventTraceParam("to") String to) {
        }

        /**
         * Binds everything on the question row except the banner; a null question leaves the
         * recycled views showing whatever they held before.
         */
        public void bindQuestion(LearnQuestion question) {
            if (question == null) return;
            // Both thumbnails and full attachments are handed to the shrink layout, which owns the
            // image display.
            shrinkLayout.setImages(question.attachmentsThumbnail, question.attachments);
            essenceView.setVisibility(question.essence == 1 ? View.VISIBLE : View.GONE);
            //high lighting the reward
            if (question.reward > 0) {
                // Concatenation prints the reward as Java formats the number, e.g. a reward of 5.0
                // yields "悬赏 ¥ 5.0", unlike the two-decimal cost title.
                String rewardStr = "悬赏 ¥ " + question.reward;
                // Colours are resolved from resources each bind; the label reuses the content
                // view's text size and the 0.8f factor.
                contentLabelView.buildLabel(rewardStr, ContextCompat.getColor(context, R.color.orange_ffb728), ContextCompat.getColor(context, R.color.white), contentLabelView.getTextSize(), 0.8f);
            } else {
                //还原之前的高亮
                contentLabelView.reset();
            }

            // Content text is set through CoachSpan with the coach info; the buildLabel or reset
            // above runs first so it applies to this text.
            CoachSpan.createCoachSpan(contentLabelView, question.content, question.coachInfo).setTypeAndPosition(2, 1);
            createTimeView.setText(DateUtils.dealWithDateInQuestion(context, question.createAt));
            zanView.setText(String.valueOf(question.likeNum));
            // isLike == 1 selects the view, which also blocks further like taps in onClick.
            zanView.setSelected(question.isLike == 1);
            zanView.setOnClickListener(this);
            avatarView.loadUrl(question.userImg, R.drawable.pic_teacherface_default);
            /**
             * 评论添加用户等级
             */
            UserHonor mUserHonor = question.userHonor;
            String tmpName = question.getShortUserName();
            userNameView.setText(tmpName);
            // The medal view shows whenever honour data exists, although the medal items come only
            // from isCoach().
            medalView.setVisibility(mUserHonor != null ? View.VISIBLE : View.GONE);
            medalView.setItems(question.isCoach(), null);
            // A non-empty decoration URL shows the frame over the avatar; otherwise it turns
            // INVISIBLE, keeping its space in the layout.
            if (mUserHonor != null && !TextUtils.isEmpty(mUserHonor.userAvatarDecorate)) {
                avatarDecorateView.setVisibility(View.VISIBLE);
                avatarDecorateView.loadUrl(mUserHonor.userAvatarDecorate, R.color.transparent);
            } else {
                avatarDecorateView.setVisibility(View.INVISIBLE);
            }

            // Only type 2 questions get the cost section, inflated on first need; other types
            // leave costView as it is.
            if (question.type == 2) {
                if (costStub != null && costView == null) {
                    costView = costStub.inflate();
                }
                bindCostView(costView, question);
            }

            // The coach brief line is hidden when empty, and the text is set either way.
            descView.setVisibility(!TextUtils.isEmpty(question.coachBrief) ? View.VISIBLE : View.GONE);
            descView.setText(question.coachBrief);

            //绑定收藏按钮
            bindCollectionButton(question);

        }

        /**
         * Fills the cost section; a null view (stub missing or never inflated) leaves it unbound.
         */
        private void bindCostView(View view, LearnQuestion question) {
            if (view == null) return;
            // isExpired holds getState().isAnswerable(); the branches below treat true as the
            // ended state.
            boolean isExpired = getState().isAnswerable();
            ImageButton rewardDescBtn = (ImageButton) view.findViewById(R.id.btn_reward_desc);
            rewardDescBtn.setOnClickListener(this);

            Button doCostBtn = (Button) view.findViewById(R.id.btn_do_reward);
            doCostBtn.setOnClickListener(this);
            boolean showButton = true;
            boolean isSelf = false;
            // Button shows only for a type 2 question, owned by the signed-in account (compared as
            // strings of ssoid), while isExpired is false.
            showButton = showButton && question.type == 2;
            // String.valueOf keeps the comparison working whatever numeric or string type ssoid
            // has on the question.
            isSelf = String.valueOf(question.ssoid).equals(AccountManager.getInstance().getAccount().ssoid);
            showButton = showButton && isSelf && !isExpired;
            doCostBtn.setVisibility(showButton ? View.VISIBLE : View.GONE);

            TextView costTipView = (TextView) view.findViewById(R.id.question_cost_tip);

            TextView costTitleView = (TextView) view.findViewById(R.id.question_cost_title);
            View countDEtailView = view.findViewById(R.id.countdown);
            // Ended state hides the tip and countdown and shows "本次悬赏已结束"; otherwise the
            // two-decimal reward, e.g. 5 → "悬赏 ¥ 5.00", and a live countdown are shown.
            if (isExpired) {
                costTipView.setVisibility(View.GONE);
                costTitleView.setText("本次悬赏已结束");
                countDEtailView.setVisibility(View.GONE);
            } else {
                costTipView.setVisibility(View.VISIBLE);
                // Format without a Locale, so the decimal separator follows the device default.
                costTitleView.setText(String.format("悬赏 ¥ %.2f", question.reward));
                countDEtailView.setVisibility(View.VISIBLE);
                bindCountDown(view.findViewById(R.id.countdown));
            }
        }

        /**
         * The widget binds to the first countdown view it is given and is not rebuilt on later
         * calls.
         */
        private void bindCountDown(View countDownView) {
            if (countDownWidget == null) {
                countDownWidget = new CountDownWidget(countDownView);
            }

            // Seconds-style countdown value from the state is split into days, hours, minutes and
            // seconds by DateUtils.TimeSpan.
            DateUtils.TimeSpan timeSpan = new DateUtils.TimeSpan(getState().getCountdown());
            countDownWidget.bindTimeSpan(timeSpan);
        }

        /**
         * Entry point for update() ticks: only refreshes the digits, skipping the rest of the row.
         */
        private void updateCountDown(long countDown) {
            if (countDownWidget != null) {
                DateUtils.TimeSpan timeSpan = new DateUtils.TimeSpan(countDown);
                countDownWidget.bindTimeSpan(timeSpan);
            }
        }

        /**
         * Frame drawn over the avatar, assigned in the constructor alongside the other views.
         */
        private final FrescoImageView avatarDecorateView;

        //////////////////////////////////////////////////////////投放
        private AdvAdapter advAdapter;
        /**
         * Views for the collapsible content, its expand control, arrow, label and mask, assigned
         * in the constructor.
         */
        private QuestionDetailShrinkLayout shrinkLayout;
        private View expandArrowView;
        private View expandControlLayout;
        private TextView expandTextView;
        private View mongoliaLayerView;
        private RollPagerView rollPager;
        /**
         * Latest banner list, kept so the click listener resolves an ad id against the current
         * data rather than the list from the first bind.
         */
        private List<Advertisement> advList;

        /**
         * First call configures the pager and adapter once; every call pushes the new list, keeps
         * auto-scroll on and hides the pager for a null or empty list.
         */
        public void bindBanner(List<Advertisement> list) {
            boolean show = list != null && !list.isEmpty();
            advList = list;
            if (advAdapter == null) {
                // Pager transition set to 1000 ms on first setup only.
                rollPager.setAnimationDurtion(1000);
                advAdapter = new AdvAdapter(itemView.getContext());
                // Banner images pass through a CutImageProcessor built with 125.
                advAdapter.setPostProcessor(new CutImageProcessor(itemView.getContext(),125));
                advAdapter.setClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View view) {
                        // Each banner view carries its url under R.id.url and its index as the
                        // plain tag; the cast to int needs that tag to be present.
                        String url = (String) view.getTag(R.id.url);
                        int position = (int) view.getTag();
                        if (StringUtils.isNotEmpty(url)) {
                            // The outer_channel parameter is added before routing; an empty url
                            // skips routing but tracking still runs.
                            url = URLUtil.appendParam(url, "outer_channel", "1000002004", true);
                            Router.forUrl(view.getContext(), url).navigate();
                        }
                        // Ad id is null when the position falls outside the current list, for
                        // example a tap after the list shrank.
                        String ads_id = advList != null && advList.size() > position ? advList.get(position).id + "" : null;
                        // Page title comes from the hosting Activity when the context is one;
                        // otherwise null.
                        String title = context instanceof Activity && ((Activity) context).getTitle() != null ? ((Activity) context).getTitle().toString() : null;
                        analyBannerClick(ads_id, getState().getQuestionId(), null, url);
                        analySensorRecommendClick(ads_id, null, url, null, title, "banner", getState().getQuestionId());
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                // Title set on the banner adapter once, at creation.
                advAdapter.title = "问答";
                rollPager.setAdapter(advAdapter);
            }

            // Data is replaced on every bind, even when the adapter already existed.
            advAdapter.setData(list);
            rollPager.setAutoScroll(true);
            rollPager.setVisibility(show ? View.VISIBLE : View.GONE);

        }
        //////////////////////////////////////////////////////////投放

    }


    /**
     * 问题全部回答
     */
    private class QuestionAnswerViewHolder extends ViewHolder implements View.OnClickListener {
        /**
         * Views of one answer row, looked up once per holder.
         */
        private final FrescoImageView avatarView;
        private final FrescoImageView avatarDecorateView;
        private final TextView userNameView;
        private final TextView contentView;
        private final TextView timeView;
        private final TextView zanCountView;
        private final TextView replyCountView;
        private final LinearLayout replyLayout;
        private final LinearLayout replyListLayout;
        private final TextView replyMoreView;
        private final TextView coinsView;
        /**
         * Nine-grid of answer images, shown only when thumbnails are present.
         */
        private final ImageGridView mImageGridView;
        private final PhoneView mPhoneView;
        /**
         * Medal view, hidden when it has no items after setItems.
         */
        private final MedalView mMedalView;

        /**
         * Caps the answer text at three lines with an end ellipsis and prepares the runnable that
         * rewrites the last visible line with a "…查看更多" link.
         */
        public QuestionAnswerViewHolder(View itemView) {
            super(itemView);
            avatarView = (FrescoImageView) itemView.findViewById(R.id.user_avatar);
            avatarDecorateView = (FrescoImageView) itemView.findViewById(R.id.iv_avatar_decorate);
            userNameView = (TextView) itemView.findViewById(R.id.user_name);
            contentView = (TextView) itemView.findViewById(R.id.answer_content);
            timeView = (TextView) itemView.findViewById(R.id.answer_time);
            zanCountView = (TextView) itemView.findViewById(R.id.answer_zan_count);
            replyCountView = (TextView) itemView.findViewById(R.id.answer_reply_count);
            replyLayout = (LinearLayout) itemView.findViewById(R.id.answer_reply);
            replyListLayout = (LinearLayout) itemView.findViewById(R.id.answer_reply_list);
            replyMoreView = (TextView) itemView.findViewById(R.id.answer_reply_more);
            coinsView = (TextView) itemView.findViewById(R.id.answer_coins);
            mImageGridView = (ImageGridView) itemView.findViewById(R.id.mImageGridView);
            mPhoneView = (PhoneView) itemView.findViewById(R.id.mPhoneView);
            mMedalView = (MedalView) itemView.findViewById(R.id.mMedalView);
            descView = (TextView) itemView.findViewById(R.id.user_desc);
            contentView.setEllipsize(TextUtils.TruncateAt.END);
            contentView.setMaxLines(3);
            // Runs after layout so the TextView's line and ellipsis data exist; a missing Layout
            // means not yet laid out, so it retries every 30 ms.
            expandRunnable = new Runnable() {
                @Override
                public void run() {
                    Layout layout = contentView.getLayout();
                    if (layout != null) {
                        boolean checkMoreLines = false;
                        int ellipsize = layout.getEllipsisCount(layout.getLineCount() - 1);
                        // Text that exceeds the line limit but shows no ellipsis is still treated
                        // as truncated, cutting at the end of line maxLines.
                        if (ellipsize <= 0 && layout.getLineCount() > contentView.getMaxLines()) {
                            checkMoreLines = true;
                        }
                        // Recomputed from the same layout, so it equals the earlier value.
                        ellipsize = layout.getEllipsisCount(layout.getLineCount() - 1);
                        if (ellipsize > 0 || checkMoreLines) {
                            //最后一个ellipsize
                            int line = checkMoreLines ? contentView.getMaxLines() : layout.getLineCount();
                            // Start of the line to rewrite: line maxLines when forced, otherwise
                            // the last laid-out line.
                            int startPos = layout.getLineStart(line - 1);
                            // End is that line's end when forced, or where the ellipsis begins;
                            // e.g. line start 40 with ellipsis start 18 gives end 58.
                            int endPos = checkMoreLines ? layout.getLineEnd(line - 1) : startPos + layout.getEllipsisStart(line - 1);
                            String content = contentView.getText().toString();
                            // Clamps an empty or inverted range so substring never runs backwards.
                            if (endPos <= startPos) {
                                endPos = startPos;
                            }
                            // Text before the last line is kept whole and forced to end in a
                            // newline, so the rewritten line starts on its own line.
                            String lastLineText = content.substring(startPos, endPos);
                            String fixLastText = content.substring(0, startPos);
                            if (!fixLastText.endsWith("\n")) {
                                fixLastText = fixLastText + "\n";
                            }
                            TextPaint useTextPaint = contentView.getPaint();
                            // Drops five characters from the line before measuring, e.g. 18 → 13,
                            // leaving room for the suffix; lines of five or fewer characters are
                            // not cut here.
                            int maxCut = lastLineText.length() - 5;
                            if (maxCut > 0) {
                                lastLineText = lastLineText.substring(0, maxCut);
                            }
                            float textWidth = 0;
                            // Available width is the view width minus horizontal padding.
                            float needWidth = contentView.getWidth()-contentView.getPaddingLeft()-contentView.getPaddingRight();
                            textWidth = useTextPaint.measureText(lastLineText + "…查看更多");
                            // Removes one character at a time until the line plus "…查看更多" fits in
                            // the available width.
                            while (textWidth > needWidth) {
                                lastLineText = lastLineText.substring(0, lastLineText.length() - 1);
                                textWidth = useTextPaint.measureText(lastLineText + "…查看更多");
                            }
                            // The suffix is appended after fitting, so the measured width matches
                            // what is shown.
                            lastLineText += "…查看更多";
                            SpannableString spannableString = new SpannableString(fixLastText + lastLineText);
                            // Colours the last four characters, "查看更多", leaving the ellipsis in
                            // the normal text colour.
                            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#2c9be7")), spannableString.length() - 4, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            contentView.setText(spannableString);
                        }
                    } else {
                        // Reposts itself until the TextView has been laid out.
                        contentView.postDelayed(this, 30);
                    }
                }
            };
        }

        /**
         * Created in the constructor and posted after each bind.
         */
        private Runnable expandRunnable;

        /**
         * Binds one answer and tags the item, content, like, reply-count and more views with it so
         * onClick can find the answer; a null answer leaves the recycled row unchanged.
         */
        public void bindAnswer(LearnAnswer answer, boolean hasDivider, boolean showReward) {
            if (answer != null) {
                // The item tag is read back in onClick for avatar and name taps.
                itemView.setTag(answer);
                //九宫格
                mImageGridView.setVisibility(answer.attachmentsThumbnail != null ? View.VISIBLE : View.GONE);
                mImageGridView.setImages(answer.attachmentsThumbnail, answer.attachments);

                String tmpName = answer.getShortUserName();
                userNameView.setText(tmpName);
                mMedalView.setItems(answer.isCoach(), null);
                // Visibility is decided after setItems so it reflects the items just set.
                mMedalView.setVisibility(mMedalView.getCount() > 0 ? View.VISIBLE : View.GONE);
                userNameView.setOnClickListener(this);

                descView.setVisibility(!TextUtils.isEmpty(answer.coachBrief) ? View.VISIBLE : View.GONE);
                descView.setText(answer.coachBrief);

                // Plain content is set first; the posted runnable later replaces it with the
                // truncated, linked version when needed.
                contentView.setText(answer.content);
                contentView.setTag(answer);
                avatarView.loadUrl(answer.userImg, R.drawable.pic_teacherface_default);
                avatarView.setOnClickListener(this);
                UserHonor userHonor = answer.userHonor;
                if (userHonor != null && !TextUtils.isEmpty(userHonor.userAvatarDecorate)) {
                    avatarDecorateView.setVisibility(View.VISIBLE);
                    avatarDecorateView.loadUrl(userHonor.userAvatarDecorate, R.color.transparent);
                } else {
                    // INVISIBLE rather than GONE keeps the avatar frame's space.
                    avatarDecorateView.setVisibility(View.INVISIBLE);
                }
                //手机
                if (!TextUtils.isEmpty(answer.phone)) {
                    mPhoneView.setVisibility(View.VISIBLE);
                    mPhoneView.setPhone(answer.phone);
                } else {
                    mPhoneView.setVisibility(View.GONE);
                }
                // The amount shows only when positive and the caller allows it, formatted to two
                // decimals, e.g. 3 → "¥3.00".
                if (answer.reward > 0 && showReward) {
                    coinsView.setText(String.format("¥%.2f", answer.reward));
                    coinsView.setVisibility(View.VISIBLE);
                } else {
                    coinsView.setVisibility(View.GONE);
                }
                timeView.setText(DateUtils.dealWithDateInQuestion(itemView.getContext(), answer.createAt));
                zanCountView.setText(String.valueOf(answer.likeNum));
                zanCountView.setSelected(answer.isLike == 1);
                zanCountView.setTag(answer);
                zanCountView.setOnClickListener(this);
                replyCountView.setTag(answer);
                replyCountView.setOnClickListener(this);
                // Replies are added to the layout, so it is cleared first; without the clear a
                // recycled holder would stack old replies.
                List<LearnReply> replies = answer.replies;
                // Null or empty replies clear the list and hide the reply block.
                if (replies != null && !replies.isEmpty()) {
                    replyListLayout.removeAllViews();
                    bindReplies(answer.replies, answer.replyNum);
                    replyLayout.setVisibility(View.VISIBLE);
                } else {
                    replyListLayout.removeAllViews();
                    replyLayout.setVisibility(View.GONE);
                }
                replyMoreView.setTag(answer);
                replyMoreView.setOnClickListener(this);
                // Posted rather than run directly, because the new text has no layout until the
                // next pass.
                contentView.post(expandRunnable);
            }
        }

        /**
         * Coach brief line under the user name, assigned in the constructor.
         */
        private TextView descView;

        /**
         * Adds one view per reply with non-empty content; the caller clears the layout first.
         */
        public void bindReplies(@NonNull List<LearnReply> replies, int replyCount) {
            // The "共N条回复>" link shows only for more than two replies, e.g. 5 → "共5条回复>".
            if (replyCount > 2) {
                replyMoreView.setVisibility(View.VISIBLE);
                replyMoreView.setText("共" + replyCount + "条回复>");
            } else {
                replyMoreView.setVisibility(View.GONE);
            }


            // One-based, and it advances for skipped empty replies too, so it tracks the reply's
            // place in the list.
            int index = 1;
            for (LearnReply reply : replies) {
                if (!TextUtils.isEmpty(reply.content)) {
                    // Bottom margin 20 unless this is the last counted reply and no more link
                    // follows; e.g. replyCount 2 gives 20 then 0, while replyCount 5 gives 20 on
                    // every row.
                    boolean more = index < replyCount || replyCount > 2;
                    replyListLayout.addView(createReplyView(reply.userName, reply.content, more ? 20 : 0, reply.isCoach()));
                }
                index++;
            }
        }

        /**
         * Builds a two-line, 13sp TextView showing "user：content", with the name and the colon in
         * the lighter colour and the rest in text_black.
         */
        private TextView createReplyView(String user, String content, int marginBottom, boolean isCoach) {
            SpannableStringBuilder userBuilder = new SpannableStringBuilder(user);
            // The span covers the whole name, so user must be non-null.
            userBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_light_black)), 0, user.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder contentBuilder = new SpannableStringBuilder("：" + content);
            // Only the leading "：" is recoloured; the content keeps the view's text colour.
            contentBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_light_black)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = marginBottom;
            TextView textView = new TextView(context);
            textView.setMaxLines(2);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextColor(ContextCompat.getColor(context, R.color.text_black));
            textView.setTextSize(13);
            // Coach replies hand both builders to CoachSpan instead of setting the joined text
            // directly.
            if (isCoach) {
                CoachSpan.buildCoachText(textView, contentBuilder, userBuilder, null, false);
            } else {
                textView.setText(userBuilder.append(contentBuilder));
            }

            textView.setLayoutParams(layoutParams);

            return textView;
        }

        /**选中学堂*/
        @EventTrace(value = "app-study-coaches-detail",paramsK = {"type","position"},paramsV = {"2","2"})
        private void analyCoach(@EventTraceParam("to") String to) {

        }

        /**
         * Empty body; called once per successful answer like with the answer id.
         */
        @EventTrace(value = "app-studydetail-zanclick", paramsK = {"type"}, paramsV = {"4"})
        private void onEventTrace(@EventTraceParam(value = "id") String answerId) {
        }

        /**
         * One listener handles like, reply, more and avatar/name taps, reading the answer from the
         * view or item tag set in bindAnswer.
         */
        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.answer_zan_count:
                    // zanCountView and v are the same view here; a selected view means already
                    // liked, so taps are ignored.
                    if (!zanCountView.isSelected()) {
                        // The tag set during bind provides the answer, and its likeNum is
                        // incremented in place, e.g. 2 → 3.
                        LearnAnswer hotAnswer = (LearnAnswer) v.getTag();
                        zanCountView.setSelected(true);
                        int count = ++hotAnswer.likeNum;
                        zanCountView.setText(String.valueOf(count));
                        getState().dispatch(new QuestionDetailManager.AddLikeAnswer(hotAnswer));
                        onEventTrace(hotAnswer.id);
                    }
                    break;
                case R.id.answer_reply_count:
                    // Reply tap dispatches an Action of type 18's neighbour, type 20, carrying the
                    // tagged answer.
                    getState().dispatch(new ViewModel.Action(20, (LearnAnswer) v.getTag()));
                    break;
                case R.id.answer_reply_more:
                    getState().dispatch(new QuestionDetailManager.ShowAnswerDetail((LearnAnswer) v.getTag()));
                    break;

                case R.id.user_avatar:
                case R.id.user_name:
                    // Avatar and name taps use the item tag, so they need a bound answer.
                    LearnAnswer answer = (LearnAnswer) itemView.getTag();
                    // Only coach answers with a non-empty link navigate; other answers ignore the
                    // tap.
                    if (answer.isCoach() && !TextUtils.isEmpty(answer.coachLink)) {
                        Router.forUrl(itemView.getContext(), answer.coachLink).navigate();
                        analyCoach(answer.coachLink);
                    }
                    break;

            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }


    /**
     * 回答标题
     */
    private class AnswerTitleViewHolder extends ViewHolder implements View.OnClickListener {
        /**
         * Section header text and the sort button, which is used only in the all-answers header.
         */
        private final TextView titleView;
        private final TextView sortButton;

        /**
         * The listener is attached once here; every header row shares the adapter's single sort
         * popup.
         */
        public AnswerTitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.answer_title);
            sortButton = (TextView) itemView.findViewById(R.id.btn_sort);
            sortButton.setOnClickListener(this);
        }

        /**
         * Hides the header entirely when its section is empty: all answers when getTotal() is 0,
         * best answers when the list is empty.
         */
        void bindTitle(SectionTitle title) {
            if (title.type == SectionTitle.TYPE_ALL_ANSWERS) {
                // Visibility follows the total, not the size of the loaded answer list.
                setHeaderVisible(getState().getTotal() > 0);
                sortButton.setVisibility(View.VISIBLE);
                // The button is drawn selected only for the SORT_OLD order.
                sortButton.setSelected(getState().getSort() == SORT_OLD);
                // Starts at the "nice" text so any sort value outside the three cases still shows
                // a label.
                int textId = R.string.filter_nice;
                switch (getState().getSort()) {
                    case SORT_OLD:
                        textId = R.string.filter_old;
                        break;
                    case SORT_NEW:
                        textId = R.string.filter_new;
                        break;
                    case SORT_NICE:
                        textId = R.string.filter_nice;
                        break;
                }
                sortButton.setText(context.getString(textId));
            } else if (title.type == SectionTitle.TYPE_BEST_ANSWERS) {
                // The best-answers header has no sort button.
                setHeaderVisible(getState().getBestAnswers().size() != 0);
                sortButton.setVisibility(View.GONE);
            }
            titleView.setText(title.text);
        }

        /**
         * The popup is built on first tap and reused; showSortPopup only creates it, and the show
         * happens here.
         */
        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_sort:
                    if (sortPopup == null) {
                        showSortPopup();
                    }
                    // Anchored below the button with a -24 horizontal and 10 vertical offset.
                    sortPopup.showAsDropDown(v, -24, 10);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * Zeroes the row's size as well as setting GONE, so a hidden header takes no space in the
         * list; restoring uses MATCH_PARENT by WRAP_CONTENT.
         */
        private void setHeaderVisible(boolean visible) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            lp.width = visible ? RecyclerView.LayoutParams.MATCH_PARENT : 0;
            lp.height = visible ? RecyclerView.LayoutParams.WRAP_CONTENT : 0;
            itemView.setLayoutParams(lp);
            itemView.setVisibility(visible ? View.VISIBLE : View.GONE);
            itemView.requestLayout();
        }
    }

    /**
     * 显示空提示
     */
    private class EmptyViewHolder extends ViewHolder implements LectureCourseErrorView.onActionClick {

        /**
         * Plain tip text from the layout plus an error view added in code.
         */
        private final TextView emptyTipView;
        private final LectureCourseErrorView lectureErrorView;

        /**
         * The item's root must be a ViewGroup, because the error view is appended to it here.
         */
        public EmptyViewHolder(View itemView) {
            super(itemView);
            ViewGroup root = (ViewGroup) itemView;
            lectureErrorView = new LectureCourseErrorView(root.getContext(), this);
            emptyTipView = (TextView) itemView.findViewById(R.id.empty_tip);
            root.addView(lectureErrorView);
        }


        /**
         * Collapses the row to zero size when hidden, the same way as the header rows.
         */
        private void setItemLayoutVisible(boolean show) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            layoutParams.width = show ? RecyclerView.LayoutParams.MATCH_PARENT : 0;
            layoutParams.height = show ? RecyclerView.LayoutParams.WRAP_CONTENT : 0;
            itemView.setLayoutParams(layoutParams);
            itemView.setVisibility(show ? View.VISIBLE : View.GONE);
            itemView.requestLayout();
        }

        /**
         * When shown, sortType 25 (set by action 25 in update()) selects the expanded error view;
         * any other value shows the plain tip. When not shown, the children stay as they were and
         * only the row is collapsed.
         */
        public void updateEmptyState(boolean show) {
            if (show && getSortType() == 25) {
                lectureErrorView.expand();
                emptyTipView.setVisibility(View.GONE);
            } else if (show && getSortType() != 25) {
                emptyTipView.setVisibility(View.VISIBLE);
                lectureErrorView.collapse();
            }
            setItemLayoutVisible(show);

        }

        /**
         * The error view's action loads the next page through the manager.
         */
        @Override
        public void onRefresh2() {
            manager.loadNextPage();
        }
    }

    /**
     * Set while attached and cleared on detach; position lookups and the first-load scroll read
     * it.
     */
    private XRecyclerView recyclerView;
    /**升序*/
    private static final int SORT_OLD = 0;
    /**最新*/
    public static final int SORT_NEW = 1;
    /**精华*/
    public static final int SORT_NICE = 2;
    /**回答标题*/
    public static final int TYPE_ANSWER_TITLE = 3;
    /**空数据或错误*/
    public static final int TYPE_EMPTY = 4;

    /**
     * Built once on first sort tap and kept for later taps.
     */
    private PopupWindow sortPopup;
    /**
     * Holds either SORT_OLD or 25, as set in update(); EmptyViewHolder only checks whether it
     * equals 25.
     */
    private int sortType;
    /**
     * Context used for resources, the popup and coloured spans; holders may read it too.
     */
    private Context context;

    public void setSortType(int type) {
        sortType = type;
    }

    public int getSortType() {
        return sortType;
    }

    /**
     * Source of all state and target of collect, like and sort calls.
     */
    private QuestionDetailManager manager;

    /**
     * Stores the context and manager and subscribes to manager updates when a manager is given.
     */
    public QuestionDetailAdapter(Context context, QuestionDetailManager manager) {
        this.context = context;
        this.manager = manager;
        if (manager != null) {
            manager.addObserver(this);
        }
    }

    /**
     * Inflates the three-option sort menu into a focusable popup dp_56 wide; a background drawable
     * is set so outside touches can dismiss it.
     */
    private void showSortPopup() {
        View content = LinearLayout.inflate(context, R.layout.view_question_detail_answers_sort, null);
        sortPopup = new PopupWindow(content, context.getResources().getDimensionPixelSize(R.dimen.dp_56), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        sortPopup.setTouchable(true);
        sortPopup.setOutsideTouchable(true);
        // Background drawable without a bitmap, acting as a transparent background.
        sortPopup.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // Defaults to SORT_NICE, so an unmatched id still sorts by that order.
                int value = SORT_NICE;
                switch (id) {

                    case R.id.tv_new:
                        value = SORT_NEW;
                        break;
                    case R.id.tv_old:
                        value = SORT_OLD;
                        break;
                    case R.id.tv_nice:
                        value = SORT_NICE;
                }
                // Dismisses before asking the manager to change the sort.
                sortPopup.dismiss();
                manager.changeSort(value);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
        content.findViewById(R.id.tv_nice).setOnClickListener(onClickListener);
        content.findViewById(R.id.tv_new).setOnClickListener(onClickListener);
        content.findViewById(R.id.tv_old).setOnClickListener(onClickListener);

    }

    /**
     * Position 0 is the question row (type 1); the two title positions are TYPE_ANSWER_TITLE; all
     * rows before the last are answers (type 2); the last is TYPE_EMPTY.
     */
    @Override
    public int getItemViewType(int position) {
        // With 2 best answers and 3 answers: 0 question, 1 and 4 titles, 2–3 and 5–7 answers, 8
        // empty.
        switch (position) {
            case 0:
                // 问题详情
                return 1;
            default:
                // Title checks come before the answer rule because the titles also sit before the
                // last position.
                if (position == getAllAnswersTitlePosition() || position == getBestAnswersTitlePosition()) {
                    return TYPE_ANSWER_TITLE;
                }
                // 2 为回答
                return getItemCount() - 1 > position ? 2 : getItemCount() - 1 == position ? TYPE_EMPTY : super.getItemViewType(position);
        }
    }

    /**
     * The attached view must be an XRecyclerView, or the cast fails.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept for getHeadViewCount and scrolls in the holders.
        this.recyclerView = (XRecyclerView) recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Cleared so callbacks after detach skip the first-load scroll.
        this.recyclerView = null;
    }

    /**
     * Supplies the base adapter with one fade-in animator, alpha 0 to 1, on the item view.
     */
    @Override
    protected Animator[] getAnimators(View itemView) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(itemView, "alpha", 0f, 1f);
        return new Animator[]{alpha};
    }

    /**
     * Maps a position to its model object; titles, the empty row and out-of-range positions return
     * null.
     */
    @Override
    public Object getItem(int position) {
        // Best answers sit between the two titles; e.g. best title 1 and position 2 give index 0.
        if (getBestAnswersTitlePosition() < position && position < getAllAnswersTitlePosition()) {
            position = position - getBestAnswersTitlePosition() - 1;
            if (position >= 0 && position < getState().getBestAnswers().size()) {
                return getState().getBestAnswers().get(position);
            }
        } else if (getAllAnswersTitlePosition() < position) {
            // Answers follow the all-answers title; with 2 best answers that title is at 4, so
            // position 5 gives index 0.
            position = position - getAllAnswersTitlePosition() - 1;
            if (position >= 0 && position < getState().getAnswers().size()) {
                return getState().getAnswers().get(position);
            }
        } else if (position == 0) {
            return getState().getQuestion();
        }
        // Title rows and the empty row have no item.
        return null;
    }

    /**
     * Always 1: the best-answers title directly follows the question row.
     */
    private int getBestAnswersTitlePosition() {
        return 0 + 1;
    }

    /**
     * Best title plus best answers plus one; e.g. 2 best answers put the all-answers title at 4.
     */
    private int getAllAnswersTitlePosition() {
        return getBestAnswersTitlePosition() + getState().getBestAnswers().size() + 1;
    }

    /**
     * Reads the manager's current state on each call rather than caching it.
     */
    private QuestionDetailManager.State getState() {
        return manager.getState();
    }

    /**
     * Question row, two titles and one empty row make four fixed rows, so 2 best answers and 3
     * answers give 9; a missing state or answer list shows only the question row.
     */
    @Override
    public int getItemCount() {
        // TYPE_ANSWER_TITLE (3) stands in the count for the question row and the two title rows,
        // with the trailing 1 for the empty row.
        if (getState() == null || getState().getAnswers() == null) return 1;
        //问题回答+最佳回答标题+全部回答标题+详情+empty
        int size = getState().getAnswers().size();
        // 最佳回答数量+回答标题+空数
        return getState().getBestAnswers().size() + TYPE_ANSWER_TITLE + size + 1;
    }

    /**
     * Types 1, 2, TYPE_ANSWER_TITLE and TYPE_EMPTY each get their own holder; any other type falls
     * back to a plain holder on an empty layout.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 1:
                return new QuestionDetailViewHolder(inflater.inflate(R.layout.view_question_detail, parent, false));
            case 2:
                return new QuestionAnswerViewHolder(inflater.inflate(R.layout.view_answer_item, parent, false));
            case TYPE_ANSWER_TITLE:
                return new AnswerTitleViewHolder(inflater.inflate(R.layout.view_question_answer_title, parent, false));
            case TYPE_EMPTY:
                return new EmptyViewHolder(inflater.inflate(R.layout.view_empty_answer, parent, false));
        }
        return new ViewHolder(inflater.inflate(R.layout.item_empty, parent, false));
    }

    /**
     * Dispatches on the holder's type rather than recomputing it from the position, then lets the
     * base adapter run its own binding.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (null == holder) {
            return;
        }
        // The empty row is shown only while getTotal() is 0, otherwise it collapses to no height.
        int viewType = holder.getItemViewType();
        switch (viewType) {
            case 1:
                QuestionDetailViewHolder questionHolder = (QuestionDetailViewHolder) holder;
                bindQuestionDetail(questionHolder, position);
                break;
            case 2:
                bindAnswer((QuestionAnswerViewHolder) holder, position);
                break;
            case TYPE_ANSWER_TITLE:
                bindAnswerTitle((AnswerTitleViewHolder) holder, position);
                break;
            case TYPE_EMPTY:
                EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
                emptyViewHolder.updateEmptyState(getState().getTotal() == 0);
                break;
        }
        // The base call runs after the row-specific binding for every type.
        super.onBindViewHolder(holder, position);
    }

    /**
     * Best answers are bound with the reward shown; answers in the full list are bound without it.
     */
    private void bindAnswer(QuestionAnswerViewHolder holder, int position) {
        if (getState() == null || getState().getAnswers() == null) return;
        if (getBestAnswersTitlePosition() < position && position < getAllAnswersTitlePosition()) {
            position = position - getBestAnswersTitlePosition() - 1;
            if (position >= 0 && position < getState().getBestAnswers().size()) {
                // The second argument is true for every best answer but the last.
                holder.bindAnswer(getState().getBestAnswers().get(position), position != getState().getBestAnswers().size() - 1, true);
            }
        } else if (getAllAnswersTitlePosition() < position) {
            position = position - getAllAnswersTitlePosition() - 1;
            if (position >= 0 && position < getState().getAnswers().size()) {
                // For the full list the last-row check compares against getTotal(), not the loaded
                // list size.
                holder.bindAnswer(getState().getAnswers().get(position), position == getState().getTotal() - 1 ? false : true, false);
            }
        }
    }

    /**
     * Binds only at position 0 and only when a question exists, then refreshes the banner from the
     * state's advertisements.
     */
    private void bindQuestionDetail(QuestionDetailViewHolder holder, int position) {
        if (getState() == null || getState().getQuestion() == null) return;
        if (position == 0) {
            holder.bindQuestion(getState().getQuestion());
            holder.bindBanner(getState().getAdvertisements());
        }
    }

    private void bindAnswerTitle(AnswerTitleViewHolder holder, int position) {
        if (getState() == null || getState().getAnswers() == null || getState().getBestAnswers() == null) return;
        QuestionDetailAdapter.SectionTitle title = null;
        // Title text embeds the count, e.g. "全部回答 (12)" from getTotal() and "最佳回答 (2)" from the
        // best list size.
        if (getAllAnswersTitlePosition() == position) {
            title = new QuestionDetailAdapter.SectionTitle("全部回答 (" + getState().getTotal() + ")", QuestionDetailAdapter.SectionTitle.TYPE_ALL_ANSWERS);
        } else if (getBestAnswersTitlePosition() == position) {
            title = new QuestionDetailAdapter.SectionTitle("最佳回答 (" + getState().getBestAnswers().size() + ")", QuestionDetailAdapter.SectionTitle.TYPE_BEST_ANSWERS);
        }
        if (title != null) {
            holder.bindTitle(title);
        }
    }


    /**
     * Delegates the collect request to the manager; the button label follows after action 38.
     */
    private void collectQuestion() {
        manager.collectQuestion();
    }

    private void cancelCollection() {
        manager.uncollectQuestion();
    }

    /**
     * Updates only the countdown digits on the question row if it is currently attached; returns
     * false when the row is off screen or is not a question holder.
     */
    private boolean updateAnswerCountDown(long target) {
        int position = 0;
        // The question sits at adapter position 0, shifted by the header views XRecyclerView adds
        // in front.
        int index = position + recyclerView.getHeadViewCount();
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(index);
        // Type 1 confirms the holder is the question row before the cast.
        if (holder != null && holder.getItemViewType() == 1) {
            ((QuestionDetailViewHolder) holder).updateCountDown(target);
            return true;
        }
        return false;
    }

    /**
     * Refreshes only the collect button on the visible question row; off-screen rows pick up the
     * change on their next bind.
     */
    private void bindQuestionCollection(LearnQuestion question) {
        int position = 0;
        int index = position + recyclerView.getHeadViewCount();
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(index);
        if (question != null && holder != null && holder.getItemViewType() == 1) {
            ((QuestionDetailViewHolder) holder).bindCollectionButton(question);
        }
    }

    /**
     * Null answers are ignored; otherwise the manager submits the like.
     */
    private void submitAnswerLike(LearnAnswer answer) {
        if (answer != null) {
            manager.likeAnswer(answer);
        }
    }

    /**
     * Handles manager actions by type, preferring narrow updates on the visible question row over
     * full refreshes.
     */
    @Override
    public void update(Observable o, Object arg) {
        // Every notification must carry a ViewModel.Action. A type 19 countdown tick with the
        // question row on screen only updates the digits; otherwise it falls through to the
        // switch, which has no case for 19.
        ViewModel.Action action = (ViewModel.Action) arg;
        // 倒计时：问题详情可见时只刷新倒计时
        if (action.getType() == 19 && updateAnswerCountDown(getState().getCountdown())) {
            return;
        }
        // Types without a case are ignored.
        switch (action.getType()) {
            case 7:
                submitAnswerLike((LearnAnswer) action.getValue());
                break;
            // These action types reset sortType to SORT_OLD, which turns the empty row back to the
            // plain tip, and rebind every row.
            case 1:
            case 2:
            case 8:
            case 24:
            case 32:
            case 41:
                setSortType(SORT_OLD);
                notifyDataSetChanged();
                break;
            // Type 25 sets sortType to 25, so after the full rebind the empty row shows the error
            // view.
            case 25:
                setSortType(25);
                notifyDataSetChanged();
                break;
            // Type 38 rebinds only the collect button from the current question.
            case 38:
                bindQuestionCollection(getState().getQuestion());
                break;
            // Type 6 calls refreshDetail, which asks the manager's likeCurrentQuestion.
            case 6:
                refreshDetail();
                break;
        }
    }

    /**
     * Passes straight through to the manager.
     */
    private void refreshDetail() {
        manager.likeCurrentQuestion();
    }

    /**
     * Text and kind of a section header; bindTitle compares type against the two constants to pick
     * the all-answers or best-answers behaviour.
     */
    public static class SectionTitle {
        /**
         * Public static and not final, so any code can reassign them, which would change how
         * bindTitle matches titles built later.
         */
        public static int TYPE_ALL_ANSWERS = 2;
        public static int TYPE_BEST_ANSWERS = 3;
        public final String text;
        public final int type;

        public SectionTitle(String text, int type) {
            this.text = text;
            this.type = type;
        }


    }

    /**
     * Common base for every row holder; adapter methods take this type and cast by view type.
     */
    public class ViewHolder extends MyBaseRecyclerAdapter.MyViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Four text views for days, hours, minutes and seconds inside the reward countdown.
     */
    private class CountDownWidget {
        private TextView dayView;
        private TextView hourView;
        private TextView minuteView;
        private TextView secondView;

        /**
         * A null view leaves all four fields null.
         */
        public CountDownWidget(View view) {
            if (view != null) {
                dayView = (TextView) view.findViewById(R.id.countdown_d);
                hourView = (TextView) view.findViewById(R.id.countdown_h);
                minuteView = (TextView) view.findViewById(R.id.countdown_min);
                secondView = (TextView) view.findViewById(R.id.countdown_sec);
            }
        }

        /**
         * Days are printed unpadded; hours, minutes and seconds are zero-padded to two digits,
         * e.g. 1 day 5 h 3 min 9 s → "1", "05", "03", "09".
         */
        public void bindTimeSpan(DateUtils.TimeSpan span) {
            dayView.setText(String.valueOf(span.days));
            // Locale.CHINA fixes the digit style regardless of device settings.
            hourView.setText(String.format(Locale.CHINA, "%02d", span.hours));
            minuteView.setText(String.format(Locale.CHINA, "%02d", span.minutes));
            secondView.setText(String.format(Locale.CHINA, "%02d", span.seconds));
        }
    }
}
