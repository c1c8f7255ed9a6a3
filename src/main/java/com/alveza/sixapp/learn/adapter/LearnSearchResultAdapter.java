/*
 * Shows mixed search results for questions, articles and section titles in one list, picking a
 * holder per item class and binding each row by position. The keyword set through setKeyword is
 * split into words and shared by every holder to highlight matches in question text, article
 * titles and article tags. Clicks post events on the default EventBus to save the keyword or
 * request more results of a category, and log an analytics event. Call setKeyword before rows
 * bind, or nothing is highlighted.
 */
package com.alveza.sixapp.learn.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.DateUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.VerticleImageSpan;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.XRKApplicationLike;
import com.alveza.sixapp.controller.event.LearnSearchMoreEvent;
import com.alveza.sixapp.learn.activity.LearnSearchActivity;
import com.alveza.sixapp.learn.bean.LearnArticle;
import com.alveza.sixapp.learn.bean.Question;
import com.alveza.sixapp.learn.bean.dto.LearnSearchResultTitle;
import com.alveza.sixapp.learn.event.LearnSearchSaveKeywordEvent;
import com.alveza.sixapp.learn.utils.SearchHelper;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.widget.TagDrawable;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Items are untyped, so the view type is chosen from each item's runtime class and each holder
 * casts the item back.
 */
public class LearnSearchResultAdapter extends MyBaseRecyclerAdapter<Object, LearnSearchResultAdapter.ViewHolder> {
    public static final int TYPE_QUESTION = 2;
    public static final int TYPE_ARTICLE = 3;
    /**
     * Kept well apart from the two content types so a title row cannot clash with them.
     */
    public static final int TYPE_TITLE = 100;

    private Context context;
    /**
     * Space-separated parts of keyword, rebuilt together with it in setKeyword so the two never
     * drift apart.
     */
    private String[] keywords;
    private String keyword;
    private LearnSearchActivity.SEARCH_TYPE searchType;

    public LearnSearchResultAdapter(Context context) {
        this.context = context;
    }

    public String getKeyword() {
        return keyword;
    }

    @Override
    protected Animator[] getAnimators(View view) {
        // Each row fades in from fully transparent to opaque.
        return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f)};
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        if (item instanceof Question) {
            return TYPE_QUESTION;
        } else if (item instanceof LearnArticle) {
            return TYPE_ARTICLE;
        } else if (item instanceof LearnSearchResultTitle) {
            return TYPE_TITLE;
        }
        return 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_QUESTION:
                return new QuestionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_learn_question, parent, false));
            case TYPE_ARTICLE:
                return new EssenceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_learn_search_article, parent, false));
            case TYPE_TITLE:
                return new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_learn_search_title, parent, false));
            default:
                return null;
        }
    }

    public void setSearchType(LearnSearchActivity.SEARCH_TYPE searchType) {
        this.searchType = searchType;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The base class runs first; each holder then reads its own item through
        // getItem(position).
        super.onBindViewHolder(holder, position);
        holder.bind(position);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        // Splits on single spaces, so "a b" gives ["a", "b"], while a double space adds an empty
        // entry; a null keyword clears the highlight words as well.
        this.keywords = keyword == null ? null : keyword.split(" ");
    }

    private void highlightText(TextView textView, String text) {
        // Uses the adapter's current keywords, so the result depends on the last setKeyword call.
        textView.setText(SearchHelper.highlightKeywordsAsText(text, keywords, "#FF4242"));
    }

    /**
     * Rebuilds the flow from scratch: old tag views are removed first, so a recycled row never
     * keeps tags from an earlier item, and an empty or null list leaves it empty.
     */
    public void bindTags(FlowLayout flow, List<String> tags, String[] keywords) {
        if (flow == null) return;
        flow.removeAllViews();
        if (tags == null || tags.isEmpty()) return;
        for (int i = 0; i < tags.size(); i++) {
            View tag = LayoutInflater.from(context).inflate(R.layout.view_learn_tag, null, false);
            TextView tagTextView = (TextView) tag.findViewById(R.id.tv_tag);
            // Each tag gets a "#" prefix before highlighting, so keyword matches are searched in
            // the prefixed text.
            tagTextView.setText(SearchHelper.highlightKeywordsAsText("#" + tags.get(i), keywords, "#FF0000"));
            flow.addView(tag);
        }
    }

    /**
     * Builds one text in which each tag is drawn as an image over placeholder text. The paint is
     * read before the empty check, so it must not be null even when there are no tags. Two tags
     * give "TAG_EXT0 TAG_EXT1 ", with image spans over 0..8 and 9..17 and a space after each one.
     */
    public static CharSequence buildTagText(List<String> tags, Paint paint, String[] keywords) {
        SpannableStringBuilder result = new SpannableStringBuilder();
        // The full glyph height of the paint, passed on so each tag image can be sized against the
        // text it sits in.
        int textHeight = (int) (paint.descent() - paint.ascent());
        // Static, so the application context stands in for resources instead of the adapter's
        // context.
        Context context = XRKApplicationLike.getInstance();
        if (tags == null || tags.isEmpty()) return result;
        for (int i = 0; i < tags.size(); i++) {
            String tag = "#" + tags.get(i);
            TagDrawable tagDrawable = new TagDrawable(context, context.getResources().getDimension(R.dimen.font_11), tag, textHeight)
                    .setTextColor(Color.parseColor("#666666"))
                    .setBorderColor(Color.parseColor("#F5F5F5"))
                    .setVerticalMargin(context.getResources().getDimensionPixelSize(R.dimen.dp_13))
                    .setHorizontalPadding(3)
                    .setCornerRadius(context.getResources().getDimension(R.dimen.dp_4));
            VerticleImageSpan imageSpan = new VerticleImageSpan(tagDrawable);
            // placeholder text that the tag image is drawn over
            String tagText = "TAG_EXT" + i;
            result.append(tagText);
            // The span covers just the placeholder that was appended, which is the last
            // tagText.length() characters; the space after it stays plain text and keeps tags
            // apart.
            result.setSpan(imageSpan, result.length() - tagText.length(), result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            result.append(" ");
        }
        return result;
    }

    /**
     * Gives every row holder a common bind(position) so onBindViewHolder never needs to know the
     * concrete type.
     */
    public abstract class ViewHolder<M> extends MyBaseRecyclerAdapter.MyViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        public M castItem(Object item) {
            // Unchecked cast; it only holds because getItemViewType picked this holder from the
            // item's class.
            return (M) item;
        }

        abstract void bind(int position);
    }

    class QuestionViewHolder extends ViewHolder<Question> {
        private MyQuestionViewWrapper wrapper;

        QuestionViewHolder(View root) {
            super(root);
            wrapper = new MyQuestionViewWrapper(root, 6);
        }

        @Override
        void bind(final int position) {
            Question question = castItem(getItem(position));
            wrapper.bind(position, question);
        }
    }

    /**
     * Reuses the question row of the question list adapter and adds keyword highlighting and
     * search-specific tracking.
     */
    public class MyQuestionViewWrapper extends LearnQuestionAdapter.QuestionViewWrapper {

        MyQuestionViewWrapper(View root, int maxLength) {
            super(root, maxLength);
        }

        @Override
        public void bind(int position, Question question) {
            super.bind(position, question);
            // Runs after super.bind so the highlighted text replaces the plain content the base
            // class set, rather than being overwritten by it.
            highlightText(contentView, question.content);
        }

        @Override
        public void trackQuestionList(String questionId, int reward, int position, int commentCount, String keyword) {
            // Ignores the incoming arguments and reports the bound question's id, reward type 2
            // when its reward is positive and 1 otherwise, a comment count of 0, and the adapter's
            // keyword.
            super.trackQuestionList(question.id, question.reward > 0 ? 2 : 1, position, 0, LearnSearchResultAdapter.this.keyword);
            // Lets the search screen store the keyword once a result is opened.
            EventBus.getDefault().post(new LearnSearchSaveKeywordEvent());
            sensorAnalyListClick("学习",
                    "学习首页搜索-问答",
                    question.id,
                    question.content,
                    question.index,
                    "问答");
        }
    }

    class EssenceViewHolder extends ViewHolder<LearnArticle> {

        private LinearLayout container;
        private TextView titleView;
        private FlowLayout tagFlow;
        private TextView timeView;
        private TextView readNumView;
        private TextView shareNumView;

        EssenceViewHolder(View root) {
            super(root);
            container = (LinearLayout) root.findViewById(R.id.ll_container);
            titleView = (TextView) root.findViewById(R.id.tv_title);
            tagFlow = (FlowLayout) root.findViewById(R.id.fl_tag);
            timeView = (TextView) root.findViewById(R.id.tv_time);
            readNumView = (TextView) root.findViewById(R.id.tv_read_num);
            shareNumView = (TextView) root.findViewById(R.id.tv_share_num);
        }

        @Override
        void bind(int position) {
            final LearnArticle article = castItem(getItem(position));
            if (article == null) return;
            highlightText(titleView, article.getTitle());

            boolean showTag;
            // Tags are shown only when the list is non-null and non-empty; otherwise the flow is
            // hidden and left as it was.
            if (showTag = (article.getSearchTag() != null && !article.getSearchTag().isEmpty())) {
                tagFlow.setVisibility(View.VISIBLE);
            } else {
                tagFlow.setVisibility(View.GONE);
            }
            if (showTag) {
                // Passes the adapter's shared keywords so tag matches use the same words as the
                // title.
                bindTags(tagFlow, article.getSearchTag(), keywords);
            }
            timeView.setText(DateUtils.dealWithDateInQuestion(context, article.getTime()));
            readNumView.setText(article.getReadNum() + "阅读");
            shareNumView.setText(article.getShareNum() + "分享");

            final String link = article.getLink();
            // A new listener is set on every bind, so a recycled row opens the link of its current
            // article and not of an older one.
            container.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    // With no link the click is only auto-tracked: the keyword is not saved and
                    // nothing is opened.
                    if (StringUtils.isEmpty(link)) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    EventBus.getDefault().post(new LearnSearchSaveKeywordEvent());
                    sensorAnalyListClick("学习",
                            "学习首页搜索-精华",
                            article.getId(),
                            article.getTitle(),
                            article.sensorPosition,
                            "精华");
                    // Keyword saving and list-click logging happen before navigation, so both are
                    // done before the next screen opens.
                    Router.forUrl(context, link).navigate();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    class TitleViewHolder extends ViewHolder<LearnSearchResultTitle> {

        private TextView titleView;
        private TextView moreView;

        TitleViewHolder(View root) {
            super(root);
            titleView = (TextView) root.findViewById(R.id.tv_title);
            moreView = (TextView) root.findViewById(R.id.tv_more);
        }

        @Override
        void bind(int position) {
            final LearnSearchResultTitle title = castItem(getItem(position));
            final int category = title.category;
            String type = null;
            // Category values 2 and 3 match TYPE_QUESTION and TYPE_ARTICLE; any other value leaves
            // the title text null.
            if (category == 2) {
                type = "问答";
            } else if (category == 3) {
                type = "精华";
            }
            titleView.setText(type);
            // Copied into a final local so the click listener can capture it.
            final String t = type;
            moreView.setVisibility(title.hasMore ? View.VISIBLE : View.GONE);
            moreView.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    // Sends the section's category so the receiver knows which result type to load
                    // more of.
                    EventBus.getDefault().post(new LearnSearchMoreEvent(category));
                    analyButtonClick("学习首页搜索", "查看更多", t);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        // Body is supplied by the SensorsTrace aspect.
        @SensorsTrace("button_click")
        private void analyButtonClick(@SensorsTraceParam("position") String position,
                                      @SensorsTraceParam("object_name") String objectName,
                                      @SensorsTraceParam("type") String type) {
        }
    }

    // Body is supplied by the SensorsTrace aspect.
    @SensorsTrace("list_click")
    public static void sensorAnalyListClick(@SensorsTraceParam("title") String title,
                                            @SensorsTraceParam("type") String type,
                                            @SensorsTraceParam("object_id") String objectId,
                                            @SensorsTraceParam("object_name") String objectName,
                                            @SensorsTraceParam(value = "position", isValueAutoPlusOne = true) int position,
                                            @SensorsTraceParam("object_type") String objectType) {
    }
}
