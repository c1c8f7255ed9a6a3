/*
 * Feeds the learning home list: each LearnRes item is classified by which of its fields is set
 * into a question, course, article, banner or section-title row, and onCreateViewHolder inflates
 * the matching layout and holder. onBindViewHolder lets the base adapter run first, then calls the
 * holder's bind, which re-reads the item by bind position and fills its views. Course and article
 * rows share one holder class and one layout, so that holder's bind and click handler check the
 * view type again. Clicks go through Router to a link or a learn/ path with a Bundle. Tracking is
 * reported from some binds and clicks through annotated methods whose bodies are empty.
 */
package com.alveza.sixapp.learn.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.URLUtil;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.Advertisement;
import com.alveza.sixapp.learn.bean.Course;
import com.alveza.sixapp.learn.bean.LearnArticle;
import com.alveza.sixapp.learn.bean.LearnArticleTitle;
import com.alveza.sixapp.learn.bean.LearnRes;
import com.alveza.sixapp.learn.bean.Question;
import com.alveza.sixapp.learn.bean.UserHonor;
import com.alveza.sixapp.learn.utils.LearnUtils;
import com.alveza.sixapp.learn.view.CoachSpan;
import com.alveza.sixapp.learn.view.LabelTextView;
import com.alveza.sixapp.learn.view.RoundedBackgroundSpan;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.adapter.pagerAdapter.AdvAdapter;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.widget.FrescoImageView.CutImageProcessor;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.ui.widget.RollViewPager.RollPagerView;
import com.alveza.sixapp.util.SensorAnalyUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class LearnHomeAdapter extends MyBaseRecyclerAdapter<LearnRes, LearnHomeAdapter.ViewHolder> {

    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder; the values must
     * stay distinct, and TYPE_COURSE and TYPE_ARTICLE map to the same holder class.
     */
    public final int TYPE_ARTICLE = 0;
    public final int TYPE_QUESTION = 1;
    public final int TYPE_COURSE = 2;
    public final int TYPE_AD = 3;
    public final int TYPE_TITLE = 4;
    /**
     * Kept for ProImageGetter, which loads drawables from its resources, and for the tracking
     * calls made from holders.
     */
    private final Context context;

    public LearnHomeAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected Animator[] getAnimators(View view) {
        // Supplies a single animator that fades the item view's alpha from 0 to 1.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);

        return new Animator[]{alpha};
    }

    @Override
    public int getItemViewType(int position) {
        // Fields are tested in a fixed order, so an item with several non-null fields takes the
        // first match: question wins over course, course over article, and so on. An item with
        // none of them falls through to the base adapter's type.
        LearnRes learnRes = getItem(position);
        if (learnRes.question != null) {
            return TYPE_QUESTION;
        } else if (learnRes.course != null) {
            return TYPE_COURSE;
        } else if (learnRes.article != null) {
            return TYPE_ARTICLE;
        } else if (learnRes.ads != null) {
            return TYPE_AD;
        } else if (learnRes.title != null) {
            return TYPE_TITLE;
        }

        return super.getItemViewType(position);
    }

    /**
     * Prepends a rounded badge to text being built in the builder, sized from the view's text
     * size. A null view or a view without a context leaves the builder untouched.
     */
    public static void addTopBadge(TextView contentView, SpannableStringBuilder builder) {
        if (contentView == null || contentView.getContext() == null) {
            return;
        }

        RoundedBackgroundSpan roundedBackgroundSpan = new RoundedBackgroundSpan.Builder()
                .setBackgroundColor(ContextCompat.getColor(contentView.getContext(), R.color.orange_ff6430))
                .setTextColor(ContextCompat.getColor(contentView.getContext(), R.color.white))
                .setBoxSize(contentView.getTextSize(), 0.8f)
                .setCornerRadius(8)
                .build();
        String top = "置顶";
        // Inserting at index 0 puts the badge ahead of anything already in the builder, such as a
        // reward label. The exclusive span flags keep text inserted at either edge from taking the
        // badge styling.
        builder.insert(0, top);
        builder.setSpan(roundedBackgroundSpan, 0, top.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The space goes at the end of the builder, not after the badge, so it separates
        // everything built so far from text appended later.
        builder.append(" ");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Course and article rows use the same layout and holder; the holder decides at bind time
        // which data to show.
        if (viewType == TYPE_COURSE || viewType == TYPE_ARTICLE) {
            return new CourseArticleViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_learn_home_course, parent, false));
        }

        if (viewType == TYPE_QUESTION) {
            return new QuestionViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_learn_home_question, parent, false));
        }

        if (viewType == TYPE_AD) {
            return new BannerHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_learn_question_ad, parent, false));
        }

        if (viewType == TYPE_TITLE) {
            return new TitleViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_learn_home_title, parent, false));
        }

        // Types not handled here, including the base adapter's default type, are created by the
        // base adapter.
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The base class runs its own binding first; only then does the holder read its item and
        // fill views.
        super.onBindViewHolder(holder, position);
        holder.bind(position);
    }

    /**
     * Base for every row holder here; each subclass fills its views in bind.
     */
    public abstract class ViewHolder extends MyBaseRecyclerAdapter.MyViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        public LearnRes getLearnRes() {
            // Looks the item up by the holder's bind position, so it returns the current item
            // rather than one captured when the holder was built.
            return LearnHomeAdapter.this.getItem(getBindPosition());
        }

        abstract void bind(int position);
    }

    class TitleViewHolder extends ViewHolder {

        FrescoImageView icon;
        TextView titleView;
        TextView moreView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            icon = (FrescoImageView) itemView.findViewById(R.id.fiv_icon);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            moreView = (TextView) itemView.findViewById(R.id.tv_more);
        }

        @Override
        void bind(int position) {
            // A null title leaves the views showing whatever a recycled holder held before.
            final LearnArticleTitle title = getLearnRes().title;
            if (title == null) {
                return;
            }
            icon.loadUrl(title.icon);
            titleView.setText(title.name);
            // The listener is set again on each bind so it captures this item's title and link,
            // not the one from a previous binding.
            moreView.setOnClickListener((View v) -> {
                Router.forUrl(v.getContext(), title.linkUrl).navigate();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            // Reported on every bind, with the title name as the type parameter.
            analyAppClick(context, moreView, title.name);
        }
    }

    // 首页轮播图
    class BannerHolder extends ViewHolder {
        RollPagerView pager;
        AdvAdapter adapter;

        public BannerHolder(View itemView) {
            super(itemView);
            pager = (RollPagerView) itemView.findViewById(R.id.roll_pager);
            // Animation duration handed to the pager; the pager and adapter are created once per
            // holder and reused across binds.
            pager.setAnimationDurtion(1000);
            adapter = new AdvAdapter(itemView.getContext());
            adapter.setPostProcessor(new CutImageProcessor(itemView.getContext(), 125));
            adapter.setClickListener((View v) -> {
                // The adapter is expected to tag each page view with its link under R.id.url and
                // with its page index as the plain tag; the index picks the Advertisement for the
                // recommend event.
                String tag = (String) v.getTag(R.id.url);
                int position = (int) v.getTag();
                // Nothing is opened or reported for an empty link, but the auto-track call below
                // still runs, as it does on every path out of this listener.
                if (StringUtils.isNotEmpty(tag)) {
                    Router.forUrl(v.getContext(), tag).navigate();
                    Advertisement ad = adapter.getItem(position);
                    // If no Advertisement exists at that index, navigation has already happened;
                    // only the recommend event is skipped.
                    if (ad == null) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    SensorAnalyUtils.analySensorRecommendClick(ad.id + "", ad.title, tag, null, null, "问答首页banner");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            adapter.title = "问答";
            pager.setAdapter(adapter);
        }

        @Override
        void bind(int position) {
            List<Advertisement> ltAds = getLearnRes().ads;
            // The whole ads list replaces the adapter's items on every bind, and auto scroll is
            // switched on again after that.
            adapter.setItems(ltAds);
            pager.setAutoScroll(true);
        }
    }

    /**
     * Helper that wraps a question row's views and click handling; QuestionViewHolder creates one
     * per item view and forwards binds to it.
     */
    public static class QuestionViewWrapper extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Position and question from the last bind; onClick reads them instead of looking the item
         * up again.
         */
        public int position;
        public Question question;
        public Context context;

        public View container;
        public LabelTextView contentView;
        public TextView likeSumView;
        public TextView commentSumView;
        public RelativeLayout bestAnswerLayout;
        public FrescoImageView avatar;
        public LabelTextView nameContentView;
        public View bottomLine, topLine;
        public FrescoImageView avatarDecorate;


        public QuestionViewWrapper(View itemView) {
            super(itemView);
            context = itemView.getContext();
            container = itemView.findViewById(R.id.rl_container);
            contentView = itemView.findViewById(R.id.tv_content);
            likeSumView = itemView.findViewById(R.id.tv_like_sum);
            commentSumView = itemView.findViewById(R.id.tv_comment_sum);
            bestAnswerLayout = itemView.findViewById(R.id.rl_best_answer);
            avatar = itemView.findViewById(R.id.iv_avatar);
            nameContentView = itemView.findViewById(R.id.tv_name_and_content);
            avatarDecorate = itemView.findViewById(R.id.iv_avatar_decorate);
            topLine = itemView.findViewById(R.id.top_line);
            bottomLine = itemView.findViewById(R.id.bottom_line);
        }

        public void bind(int position, Question question, LearnRes learnRes) {
            // Stored before the null check, so a null question also clears the state onClick
            // relies on and makes a click do nothing but the auto-track call.
            this.position = position;
            this.question = question;

            if (question == null) {
                return;
            }

            // Clears labels left from a previous binding. Then the reward label is built, the
            // pinned badge is inserted in front of it, and the coach span adds the question
            // content.
            contentView.reset();
            if (question.reward > 0) {
                // For example, a reward of 12.349 is shown as "悬赏 ¥ 12.34", and 5.0 as "悬赏 ¥ 5.0",
                // because the double is concatenated after rounding.
                String ds = "悬赏 ¥ " + roundReward(question.reward);
                contentView.buildLabel(ds, ContextCompat.getColor(context, R.color.orange_ffb728), ContextCompat.getColor(context, R.color.white), contentView.getTextSize(), 0.8f, (int) (contentView.getTextSize() * 0.6f));
            }
            // Only an isTop value of exactly 1 shows the pinned badge.
            if (learnRes.isTop == 1) {
                addTopBadge(contentView, contentView.getBuilder());
            }
            CoachSpan.createCoachSpan(contentView, question.content, question.coachInfo);

            likeSumView.setText(LearnUtils.formatCount(question.totalLikeSum) + "赞");
            commentSumView.setText(LearnUtils.formatCount(question.answerSum) + "回答");

            Question.BestAnswer bestAnswer = question.bestAnswer;
            if (bestAnswer != null) {
                // Visibility is set in both branches because recycled holders may carry the
                // previous row's state.
                bestAnswerLayout.setVisibility(View.VISIBLE);
                avatar.loadUrl(bestAnswer.userImg, R.drawable.icon_face_default);
                setNameAndContent(nameContentView, bestAnswer.getShortUserName(), bestAnswer.content, bestAnswer.isCoach());
            } else {
                bestAnswerLayout.setVisibility(View.GONE);
            }

            container.setOnClickListener(this);

            //勋章
            if (bestAnswer != null && bestAnswer.userHonor != null && !TextUtils.isEmpty(bestAnswer.userHonor.userAvatarDecorate)) {
                avatarDecorate.setVisibility(View.VISIBLE);
                avatarDecorate.loadUrl(bestAnswer.userHonor.userAvatarDecorate, R.color.transparent);
            } else {
                // INVISIBLE rather than GONE keeps the decoration's space in the layout, so the
                // avatar does not shift between rows with and without it.
                avatarDecorate.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * The annotation records the event with id, position (sent as position + 1), from and
         * type; questionType is not part of the event and only goes into the Bundle.
         */
        @EventTrace(value = "app-study-question_list_click")
        private void onClickQuestionList(@EventTraceParam(value = "id") String questionId,
                                         int questionType,
                                         @EventTraceParam(value = "position", isValueAutoPlusOne = true) int position,
                                         @EventTraceParam(value = "from") int isNice,
                                         @EventTraceParam(value = "type") String type) {
            Bundle bundle = new Bundle();
            bundle.putString("id", questionId);
            bundle.putInt("type", questionType);
            // Opens the question page with the id and type in the Bundle.
            Router.forUrl(context, RouterConstants.buildUri("learn/question")).appendBundle(bundle).navigate();
        }

        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            if (question == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Always reports from as 0 and type as "main", with the position stored at bind time.
            clickQuestion(question.id, question.type, position, 0, "main");

            SensorAnalyUtils.analySensorRecommendClick(question.id, question.content, null, null, "问答", "列表");
            LearnHomeAdapter.sensorAnalyListClick("学习首页", question.id, question.content, position, "问答");

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        public void clickQuestion(String questionId, int questionType, int position, int isNice, String type) {
            // Public entry point to the private annotated method, so callers outside this class
            // can trigger the same navigation and event.
            onClickQuestionList(questionId, questionType, position, isNice, type);
        }

        private void setNameAndContent(TextView contentView, String name, String content, boolean isCoach) {
            // The name is colored text_black over its full length.
            SpannableStringBuilder nameBuilder = new SpannableStringBuilder(name);
            nameBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(itemView.getContext(), R.color.text_black)), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The full-width colon separator is the only character of the content part given the
            // text_black span; the answer text keeps the view's own color.
            SpannableStringBuilder contentBuilder = new SpannableStringBuilder("：" + content);
            contentBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(itemView.getContext(), R.color.text_black)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Coach answers are laid out by CoachSpan from the separate name and content builders;
            // other answers are shown as name followed directly by content.
            if (isCoach) {
                CoachSpan.buildCoachText(contentView, contentBuilder, nameBuilder, null, false);
            } else {
                contentView.setText(nameBuilder.append(contentBuilder));
            }
        }

        // 减去 0.0049 后保留两位小数，近似截断
        private double roundReward(double reward) {
            // Subtracting 0.0049 before %.2f rounding makes most values round down, e.g. 12.349
            // becomes 12.3441 and prints "12.34", while 12.35 becomes 12.3451 and stays "12.35".
            // Locale.US keeps a dot as the decimal mark so Double.valueOf can parse the result.
            return Double.valueOf(String.format(Locale.US, "%.2f", reward - 0.0049));
        }

    }

    public class QuestionViewHolder extends ViewHolder {

        private QuestionViewWrapper wrapper;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            wrapper = new QuestionViewWrapper(itemView);
        }

        @Override
        void bind(int position) {
            // Reads the question by bind position, the same item getLearnRes returns, and passes
            // the full LearnRes so the wrapper can check isTop.
            Question question = LearnHomeAdapter.this.getItem(getBindPosition()).question;
            wrapper.bind(position, question, getLearnRes());
        }
    }

    public class CourseArticleViewHolder extends ViewHolder {
        LabelTextView contentView;
        TextView desc1View;
        TextView desc2View;
        FrescoImageView coverView;
        View videoIcon;

        public CourseArticleViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.tv_content);
            desc1View = itemView.findViewById(R.id.tv_desc1);
            desc2View = itemView.findViewById(R.id.tv_desc2);
            coverView = itemView.findViewById(R.id.iv_cover);
            videoIcon = itemView.findViewById(R.id.ic_video);
            // Set once per holder; the listener looks up the item and view type when the click
            // happens, so it follows whatever row the holder is currently bound to.
            itemView.setOnClickListener((View v) -> {
                LearnRes learnRes = getLearnRes();
                if (learnRes == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The view type is checked again because this holder serves both course and
                // article rows; any type other than course is treated as an article.
                if (LearnHomeAdapter.this.getItemViewType(getBindPosition()) == TYPE_COURSE) {
                    openCourse(v, learnRes.course);
                } else {
                    openArticle(v, learnRes.article);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        //打开课程
        private void openCourse(View v, Course course) {
            if (course == null) {
                return;
            }
            Bundle bundle = new Bundle();
            // The whole Course object travels in the Bundle, together with an auto_play flag set
            // to true.
            bundle.putSerializable("course", course);
            bundle.putSerializable("auto_play", true);
            Router.forUrl(v.getContext(), RouterConstants.buildUri("learn/course")).appendBundle(bundle).navigate();

            // Reported only after a non-null course has been opened; the article path sends no
            // list click event.
            sensorAnalyListClick("学习首页", course.id, course.name, getBindPosition(), "听课");
        }

        //打开文章
        private void openArticle(View v, LearnArticle learnArticle) {
            if (learnArticle == null) {
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            // The link is passed through URLUtil.appendParam with an empty parameter map before
            // routing.
            String url = URLUtil.appendParam(learnArticle.getLink(), params);
            Router.forUrl(v.getContext(), url).navigate();
        }

        @Override
        void bind(int position) {
            LearnRes learnRes = getLearnRes();
            // Captured before the text changes and assigned back at the end; setting layout params
            // again makes the view request a new layout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();

            if (LearnHomeAdapter.this.getItemViewType(position) == TYPE_COURSE) {
                // Only course rows reset the label builder, so the pinned badge is rebuilt from an
                // empty state on each bind.
                contentView.reset();
                if (learnRes.isTop == 1) {
                    addTopBadge(contentView, contentView.getBuilder());
                }

                Course course = learnRes.course;
                // Returning here skips the remaining views and the layout params reset at the end.
                if (course == null) return;

                contentView.setText(course.name);
                // Course titles are capped at two lines; the article branch sets an unlimited
                // count so a recycled holder does not keep this cap.
                contentView.setMaxLines(2);

                desc1View.setText(course.lecture != null ? "主播：" + course.lecture.name : "");
                desc2View.setText(LearnUtils.formatCount(course.playNum) + "收听");
                coverView.loadUrl(course.columnCover);

                // Each branch sets the video icon because the same holder can switch between a
                // course and an article row.
                videoIcon.setVisibility(View.GONE);
            } else {
                LearnArticle article = learnRes.article;
                if (article == null) return;

                contentView.setMaxLines(Integer.MAX_VALUE);
                boolean isVideoArticle = article.isVideoActicle();
                if (isVideoArticle) {
                    // The title is HTML-escaped so characters in it are not read as markup; only
                    // the appended img tag is parsed, and its src string goes to ProImageGetter.
                    String title = TextUtils.htmlEncode(String.valueOf(article.getTitle())) + "  <img src=\"2131231526\">";
                    contentView.setText(Html.fromHtml(title, new ProImageGetter(), null));
                } else {
                    contentView.setText(article.getTitle());
                }
                desc1View.setText(LearnUtils.formatCount(article.getReadNum()) + "阅读");
                desc2View.setText(LearnUtils.formatCount(article.getShareNum()) + "分享");
                coverView.loadUrl(article.getCoverUrl());

                // The icon shows only for video articles.
                videoIcon.setVisibility(isVideoArticle ? View.VISIBLE : View.GONE);

                // Reported on every bind of an article row, with the article's own sensor type and
                // position.
                sensorAnalyClick(context, itemView, article.sensorType, article.getId(), article.getTitle(), article.sensorPosition, "精华");
            }
            contentView.setLayoutParams(layoutParams);
        }
    }

    private final class ProImageGetter implements Html.ImageGetter {

        @Override
        public Drawable getDrawable(String source) {
            // Treats the img src as an integer drawable resource id; a non-numeric src throws
            // NumberFormatException.
            int id = Integer.parseInt(source);
            Drawable drawable = context.getResources().getDrawable(id);
            // Html.fromHtml draws the image using these bounds, so the drawable is given its
            // intrinsic width and height.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            return drawable;
        }
    }

    // 埋点由 @SensorsTrace 切面处理
    @SensorsTrace(paramsK = "title", paramsV = "学习", value = "list_click")
    public static void sensorAnalyListClick(@SensorsTraceParam("type") String type,
                                            @SensorsTraceParam("object_id") String objectId,
                                            @SensorsTraceParam("object_name") String objectName,
                                            @SensorsTraceParam(isValueAutoPlusOne = true, value = "position") int position,
                                            @SensorsTraceParam("object_type") String objectType) {
    }

    // 埋点由 @SensorsTrace 切面处理
    @SensorsTrace(paramsK = "event_type", paramsV = "按钮点击", type = 5)
    private void analyAppClick(@SensorsTraceContext Context context,
                               @SensorsTraceView View view,
                               @SensorsTraceParam("type") String type) {
    }

    // 埋点由 @SensorsTrace 切面处理
    @SensorsTrace(paramsK = "$title", paramsV = "学习", type = 5)
    public static void sensorAnalyClick(@SensorsTraceContext Context context,
                                        @SensorsTraceView View view,
                                        @SensorsTraceParam("type") String type,
                                        @SensorsTraceParam("object_id") String objectId,
                                        @SensorsTraceParam("object_name") String objectName,
                                        @SensorsTraceParam(isValueAutoPlusOne = true, value = "position") int position,
                                        @SensorsTraceParam("object_type") String objectType) {
    }
}
