/*
 * Shows a RecyclerView list that mixes questions, course groups and advertisement carousels,
 * choosing a row layout from the runtime class of each item. getItemViewType sorts items into four
 * row kinds, onCreateViewHolder builds the matching holder, and onBindViewHolder calls that
 * holder's bindData, which casts the item at the bound position. Question rows delegate all view
 * work to QuestionViewWrapper, which fills the views and, on click, opens the question detail and
 * sends tracking events. The mode given to the constructor is shared by every holder and changes
 * banner placement, time labels, flags, separator lines and tracking labels.
 */
package com.alveza.sixapp.learn.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alveza.base.util.DateUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.AppManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.Advertisement;
import com.alveza.sixapp.learn.bean.Question;
import com.alveza.sixapp.learn.utils.LearnUtils;
import com.alveza.sixapp.learn.view.CoachSpan;
import com.alveza.sixapp.learn.view.LabelTextView;
import com.alveza.sixapp.learn.view.LearnCourseView;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.adapter.pagerAdapter.AdvAdapter;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.widget.FrescoImageView.CutImageProcessor;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.ui.widget.RollViewPager.RollPagerView;
import com.alveza.sixapp.util.SensorAnalyUtils;

import java.util.List;
import java.util.Locale;

/**
 * Items of type E may be a Question, a non-empty List whose first element is an Advertisement, or
 * any other List; anything else falls to the base class view type, which onCreateViewHolder does
 * not handle.
 */
public class LearnQuestionAdapter<E> extends MyBaseRecyclerAdapter<E, LearnQuestionAdapter.ViewHolder> {
    /**
     * Row view types; being final ints with constant initializers, they can serve as switch case
     * labels in onCreateViewHolder.
     */
    private final int questionType = 0;
    private final int columnsType = 1;
    private final int adType = 2;
    private final int bannerType = 3;
    /**
     * Display modes passed in as mode, not view types, even though some share numeric values with
     * the row types above.
     */
    public static final int TYPE_QUESTION = 0;
    public static final int TYPE_COLUMNS = 1;
    public static final int TYPE_REWARD = 2; //悬赏
    public static final int TYPE_MAIN = 3;
    public static final int TYPE_OWNER = 4;
    public static final int TYPE_SECONDARY = 5;
    public static final int TYPE_UPDATED = 6;
    public static final int TYPE_SEVEN = 7;
    public static final int TYPE_EXPERT = 8;//专家页
    /**
     * Read by the holders when they are created and bound, so it should be set before any row is
     * built.
     */
    public int mode = -1;
    private Context context;

    public LearnQuestionAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    @Override
    protected Animator[] getAnimators(View view) {
        // Each animated row fades in from fully transparent to opaque.
        return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", 0, 1)};
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first element is checked to detect an ad list; for example a list starting with
        // an Advertisement at position 0 in expert mode becomes a full banner, while the same list
        // at position 2 becomes an ad row.
        E item = getItem(position);
        if (item instanceof Question) {
            return questionType;
        } else if (item instanceof List && !((List) item).isEmpty() && ((List) item).get(0) instanceof Advertisement) {
            if (position == 0 && mode == TYPE_EXPERT) {
                return bannerType;
            }
            return adType;
        } else if (item instanceof List) {
            return columnsType;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The base class binds first, then the holder fills its own views.
        super.onBindViewHolder(holder, position);
        holder.bindData(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A view type with no matching case leaves this null.
        ViewHolder viewHolder = null;
        switch (viewType) {
            case columnsType:
                LearnCourseView courseView = new LearnCourseView(context);
                viewHolder = new ColumnsViewHolder(courseView);
                break;
            case questionType:
                View view = LayoutInflater.from(context).inflate(R.layout.item_learn_question, parent, false);
                viewHolder = new QuestionViewHolder(view);
                break;
            case adType:
                View banner = LayoutInflater.from(context).inflate(R.layout.item_learn_question_ad, parent, false);
                viewHolder = new BannerHolder(banner);
                break;
            // Ad rows and expert banners share BannerHolder but use different layouts, so both
            // layouts must contain R.id.roll_pager.
            case bannerType:
                View banners = LayoutInflater.from(context).inflate(R.layout.item_learn_question_banner, parent, false);
                viewHolder = new BannerHolder(banners);
                break;

        }
        return viewHolder;
    }

    class ColumnsViewHolder extends ViewHolder<List> {

        LearnCourseView columns;

        public ColumnsViewHolder(LearnCourseView itemView) {
            super(itemView);
            columns = itemView;
        }

        @Override
        void bindData(int position) {
            // Reads the item through getBindPosition rather than the position argument.
            List courseList = castData(getItem(getBindPosition()));
            columns.setData(courseList);
        }
    }

    class BannerHolder extends ViewHolder<List<Advertisement>> {

        RollPagerView pager;
        AdvAdapter adapter;

        public BannerHolder(View itemView) {
            super(itemView);
            pager = itemView.findViewById(R.id.roll_pager);
            // Sets the page-change animation to 1000 ms.
            pager.setAnimationDurtion(1000);
            adapter = new AdvAdapter(itemView.getContext());
            // The pager adapter and its image post-processor are created once per holder and
            // reused when the row is rebound.
            adapter.setPostProcessor(new CutImageProcessor(itemView.getContext(),125));
            adapter.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The route comes from the view's R.id.url tag and the page index from its
                    // default tag; navigation and the click event happen only when the route is
                    // non-empty.
                    String router = (String)v.getTag(R.id.url);
                    int position = (int)v.getTag();
                    if (StringUtils.isNotEmpty(router)) {
                        Router.forUrl(v.getContext(), router).navigate();
                        Advertisement item = adapter.getItem(position);
                        // The banner label sent with the click depends on whether the list is in
                        // expert mode.
                        String navType = mode==TYPE_EXPERT?"专家页banner":"问答首页banner";
                        SensorAnalyUtils.analySensorRecommendClick(item.id + "", item.title, router, null,null,navType);
                    }
                }
            });
            adapter.title = "问答";
            pager.setAdapter(adapter);
        }

        @Override
        void bindData(int position) {
            List<Advertisement> advertisementList = castData(getItem(getBindPosition()));
            adapter.setItems(advertisementList);
            // Auto-scroll is switched on again on every bind.
            pager.setAutoScroll(true);
        }
    }

    public class QuestionViewHolder extends ViewHolder<Question> {

        private QuestionViewWrapper wrapper;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            // The wrapper keeps the mode from construction time, so later changes to the adapter's
            // mode do not reach existing holders.
            wrapper = new QuestionViewWrapper(itemView,mode);
        }

        @Override
        void bindData(int position) {
            Question questionData = castData(getItem(getBindPosition()));
            // The item is read at getBindPosition, but the position argument is what the wrapper
            // stores for click tracking.
            wrapper.bind(position,questionData);
        }
    }

    /**
     * Static and built from a view alone, so any view using the same ids can be filled through it;
     * bind must run before a click, because onClick reads question and position.
     */
    public static class QuestionViewWrapper extends RecyclerView.ViewHolder implements View.OnClickListener{
        public Question question;
        public int position;
        public int mode = -1;
        public View container;
        public LabelTextView contentView;
        public TextView timeView;
        public TextView likeSumView;
        public TextView commentSumView;
        public TextView topView;
        public TextView niceView;
        public View divider;
        public RelativeLayout bestAnswerLayout;
        public Context context;
        public FrescoImageView avatarView;
        public LabelTextView nameContentView;
        public FrescoImageView avatarDecorateView;
        public View topLine;
        public View bottomLine;

        public QuestionViewWrapper(View itemView,int mode) {
            super(itemView);
            this.mode = mode;
            context = itemView.getContext();
            container = itemView.findViewById(R.id.rl_container);
            contentView = (LabelTextView) itemView.findViewById(R.id.tv_content);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            likeSumView = itemView.findViewById(R.id.tv_like_sum);
            commentSumView = itemView.findViewById(R.id.tv_comment_sum);
            topView = itemView.findViewById(R.id.tv_is_top);
            niceView = itemView.findViewById(R.id.tv_is_nice);
            divider = itemView.findViewById(R.id.v_divider);
            bestAnswerLayout = itemView.findViewById(R.id.rl_best_answer);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            nameContentView = itemView.findViewById(R.id.tv_name_and_content);
            avatarDecorateView = itemView.findViewById(R.id.iv_avatar_decorate);
            topLine = itemView.findViewById(R.id.top_line);
            bottomLine = itemView.findViewById(R.id.bottom_line);
        }

        /**
         * The image category asked for with question lists, the same as for answers.
         */
        public static int getListMode() {
            return com.alveza.sixapp.learn.QuestionDetailManager.getDefaultType();
        }

        /**
         * Uses the pixel size of dp_75 from the current activity, and 150 px when there is no
         * current activity.
         */
        public static int getDimenSize() {
            int resId = R.dimen.dp_75;
            int dimenSize = 150;
            Context context = AppManager.getInstance().getCurrentActivity();
            if (context != null) {
                dimenSize = context.getResources().getDimensionPixelSize(resId);
            }
            return dimenSize;
        }

        public void bind(int position,Question question) {
            this.position = position;
            this.question = question;
            // A positive reward adds a price label before the text; otherwise reset clears any
            // label left from a recycled row.
            if (question.reward > 0) {
                String rewardText = "悬赏 ¥ " + roundReward(question.reward);
                contentView.buildLabel(rewardText,
                        ContextCompat.getColor(context,R.color.orange_ffb728),
                        ContextCompat.getColor(context,R.color.white),
                        contentView.getTextSize(),0.8f);
            }else {
                contentView.reset();
            }

            // Owner and secondary modes use coach span type 2, all others type 1, each with the
            // fixed value 4.
            int type = mode == TYPE_OWNER || mode == TYPE_SECONDARY ? 2 : 1;
            CoachSpan.createCoachSpan(contentView,question.content,question.coachInfo).setTypeAndPosition(4,type);

            // Expert mode reads the top flag through isTop(), other modes read the isTop field
            // directly.
            boolean isTop = mode == TYPE_EXPERT ? question.isTop() : question.isTop;
            topView.setVisibility(isTop ? View.VISIBLE: View.GONE);

            // The essence badge is hidden in question mode even when essence is 1.
            niceView.setVisibility(mode != TYPE_QUESTION && question.essence == 1? View.VISIBLE: View.GONE);

            // Since && binds tighter than ||, this reads isTop() || (mode != TYPE_QUESTION &&
            // essence == 1), so the divider shows whenever either badge condition holds.
            divider.setVisibility(question.isTop() || mode != TYPE_QUESTION && question.essence == 1 ? View.VISIBLE : View.GONE);

            // Expert, reward, owner and other modes fall to the created time. Updated mode also
            // falls back to it when updatedTime is 0. If the chosen time is 0, the text is cleared.
            if(mode == TYPE_UPDATED && question.updatedTime != 0) {
                timeView.setText(DateUtils.dealWithDateInQuestion(context, question.updatedTime));
            }else if ((mode == TYPE_QUESTION || mode == TYPE_MAIN) && question.updatedTime != 0){
                timeView.setText(DateUtils.dealWithDateInQuestion(context, question.updatedTime) + " 更新");
            } else if(question.createdTime != 0) {
                timeView.setText(DateUtils.dealWithDateInQuestion(context, question.createdTime) + " 发布");
            } else {
                timeView.setText("");
            }

            likeSumView.setText(LearnUtils.formatCount(question.totalLikeSum) + "赞");
            commentSumView.setText(LearnUtils.formatCount(question.answerSum) + "回答");

            // Without a best answer the whole answer block is hidden, so a recycled row shows no
            // stale answer.
            final Question.BestAnswer bestAnswer = question.bestAnswer;
            if (bestAnswer != null) {
                bestAnswerLayout.setVisibility(View.VISIBLE);
                avatarView.loadUrl(bestAnswer.userImg, R.drawable.icon_face_default);
                setCoachText(nameContentView, bestAnswer.getShortUserName(), bestAnswer.content, bestAnswer.isCoach());
            }else {
                bestAnswerLayout.setVisibility(View.GONE);
            }
            // The listener is set on every bind; it uses the question and position stored at the
            // start of bind.
            container.setOnClickListener(this);
            // The avatar decoration needs a best answer, a honor object and a non-empty URL;
            // otherwise it is INVISIBLE, which keeps its space in the layout.
            if (bestAnswer != null && bestAnswer.userHonor!=null && !TextUtils.isEmpty(bestAnswer.userHonor.userAvatarDecorate)){
                avatarDecorateView.setVisibility(View.VISIBLE);
                avatarDecorateView.loadUrl(bestAnswer.userHonor.userAvatarDecorate,R.color.transparent);
            }else {
                avatarDecorateView.setVisibility(View.INVISIBLE);
            }
            // Updated mode swaps the top line for a bottom line; exactly one of the two is
            // visible.
            topLine.setVisibility(mode==TYPE_UPDATED?View.GONE:View.VISIBLE);
            bottomLine.setVisibility(mode==TYPE_UPDATED?View.VISIBLE:View.GONE);
        }

        @Override
        public void onClick(View v) {
            // The event type label is main or owner for those modes and list for all others.
            String type = "list";
            if (mode == TYPE_MAIN) {
                type = "main";
            }else if (mode == TYPE_OWNER) {
                type = "owner";
            }
            // The fourth argument is 1 only in question mode and becomes the event's from
            // parameter.
            trackQuestionList(question.id,question.type,position,mode == TYPE_QUESTION ? 1 : 0,type);
            String navType = "列表";
            SensorAnalyUtils.analySensorRecommendClick(question.id, question.content,null, null, "问答",navType);
            // Only main, reward and expert modes get a list label, so other modes skip the
            // list_click event.
            String from = null;
            if (mode == TYPE_MAIN) {
                from = "学习问答全部";
            }else if (mode == TYPE_REWARD) {
                from = "学习问答悬赏";
            }else if (mode == TYPE_EXPERT) {
                from = "学习问答专家";
            }
            if (from != null) {
                sensorAnalyClick(null,question.id,question.content,from,position);
            }
        }

        /**
         * The body is empty; the annotations name the event and its parameters, and position is
         * marked to be sent as one higher.
         */
        @SensorsTrace(value = "list_click", paramsK = "title", paramsV = "问答")
        public void sensorAnalyClick(@SensorsTraceParam(value = "url") String url,
                                     @SensorsTraceParam(value = "object_id") String objectId,
                                     @SensorsTraceParam(value = "object_name") String objectName,
                                     @SensorsTraceParam(value = "type") String type,
                                     @SensorsTraceParam(value = "position", isValueAutoPlusOne = true) int position) {
        }

        /**
         * Opens the learn/question route with the question id and type in a bundle; the type
         * parameter has no trace annotation, so it is not an event parameter.
         */
        @EventTrace("app-study-question_list_click")
        private void onClickQuestionList(@EventTraceParam("id") String questionId,
                                         int questionType,
                                         @EventTraceParam(value = "position",isValueAutoPlusOne = true) int position,
                                         @EventTraceParam("from") int isNice,
                                         @EventTraceParam("type") String type) {
            Bundle bundle = new Bundle();
            bundle.putString("id", questionId);
            bundle.putInt("type", questionType);
            Router.forUrl(context, RouterConstants.buildUri("learn/question"))
                    .appendBundle(bundle)
                    .navigate();
        }

        /**
         * Public entry point that forwards to the private annotated method.
         */
        public void trackQuestionList(String questionId,int type,int position,int isSeven,String from) {
            onClickQuestionList(questionId, type, position,isSeven, from);
        }

        // subtracting 0.0049 before formatting keeps "%.2f" from rounding the amount up
        private double roundReward(double reward) {
            // For example 12.345 becomes 12.3401 and formats as 12.34, and 12.999 becomes 12.9941
            // and formats as 12.99; Locale.US keeps a dot as the decimal mark so Double.valueOf
            // can parse it back.
            return Double.valueOf(String.format(Locale.US, "%.2f",reward - 0.0049));
        }

        /**
         * Colors the user name and the full-width colon that follows it; the answer text after the
         * colon keeps the view's own color.
         */
        private void setCoachText(TextView coachText, String userName, String content, boolean isCoach) {
            int color = R.color.text_black;
            SpannableStringBuilder nameBuilder = new SpannableStringBuilder(userName);
            nameBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(itemView.getContext(), color)), 0, userName.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder contentBuilder = new SpannableStringBuilder("：" + content);
            contentBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(itemView.getContext(), color)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Coach answers go through CoachSpan to build the text; other answers are the name
            // followed directly by the colon and content.
            if (isCoach) {
                CoachSpan.buildCoachText(coachText,contentBuilder,nameBuilder,null,false);
            }else {
                coachText.setText(nameBuilder.append(contentBuilder));
            }
        }

        public static int getDefaultCount() {
            return 1;
        }

    }

    /**
     * castData is an unchecked cast, so a mismatched item does not fail here but throws
     * ClassCastException where the result is assigned to a concrete type.
     */
    public abstract class ViewHolder<M> extends MyBaseRecyclerAdapter.MyViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Each row kind reads its own item and fills its views here.
         */
        abstract void bindData(int position);

        public M castData(Object data) {
            return (M) data;
        }

    }

}
