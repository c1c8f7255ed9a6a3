/*
 * Lists articles with their read totals, up to eight overlapping reader avatars and a badge
 * counting the notices that refer to each article. Rows come from the base adapter's items as
 * BeReadArticle, while the separate articles field holds NoticeArticleBeReadDTO notices passed in
 * through setArticles. Each bind counts the notices whose articleId equals the row's. A tap opens
 * the reader/userrecord route for that article and then sends the matching notice ids to
 * NoticeManager.readNotices.
 */
package com.alveza.sixapp.reader.adapter;

import android.animation.Animator;
import android.content.Context;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.alveza.base.util.DateUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.data.net.dto.NoticeArticleBeReadDTO;
import com.alveza.sixapp.managers.NoticeManager;
import com.alveza.sixapp.reader.bean.BeReadArticle;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Business：文章被阅读记录
 */

public class BeReadArticleAdapter extends MyBaseRecyclerAdapter {
    private Context mContext;
    /**
     * Holds notice records, not rows, since rows come from getItem; a null or empty list shows no
     * badges and makes clicks mark nothing.
     */
    private List<NoticeArticleBeReadDTO> articles;

    public BeReadArticleAdapter(Context context) {
        super();
        mContext = context;
    }

    /**
     * The reference is kept as passed, and a refresh is requested only when the adapter already
     * has a row, so notices set on an empty adapter wait for the next bind.
     */
    public void setArticles(List<NoticeArticleBeReadDTO> articles) {
        this.articles = articles;
        if (getItemCount() >= 1) {
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same record layout, whatever viewType is.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_be_read_article_record, null, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }


    public void bindViewHolder(MyViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        bindItem(viewHolder, position);
    }

    /**
     * The base adapter binds first, then the item is cast to BeReadArticle, so every item in this
     * adapter must be of that class.
     */
    public void bindItem(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.bindArticle((BeReadArticle) getItem(position));
    }

    @Override
    protected Animator[] getAnimators(View view) {
        // The empty array supplies no animators for item views.
        return new Animator[0];
    }

    class ViewHolder extends MyViewHolder implements View.OnClickListener {
        private LinearLayout listContainer;
        private RelativeLayout avatarsContainer;
        private TextView timeView;

        private TextView titleView;
        private TextView introView;
        private TextView newsCountView;


        public ViewHolder(View itemView) {

            super(itemView);
            listContainer = (LinearLayout) itemView.findViewById(R.id.ll_container);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            introView = (TextView) itemView.findViewById(R.id.tv_intro);
            newsCountView = (TextView) itemView.findViewById(R.id.tv_news_count);
            avatarsContainer = (RelativeLayout) itemView.findViewById(R.id.rl_avatars);
        }

        public void bindArticle(BeReadArticle article) {
            if (article != null) {
                timeView.setText(DateUtils.dealWithDateInArticle(mContext, article.shareTime));
                titleView.setText(article.title);
                // The read total fills how_many_reader, the same format string the reader list's
                // count row uses.
                introView.setText(String.format(mContext.getResources().getString(R.string.how_many_reader), article.totalReadNum));
                bindAvatars(article.readUserImgs);
                listContainer.setOnClickListener(this);
                // The badge needs a non-null, non-empty notice list, and checking that first also
                // keeps countMatches off a null list; for example, notices for articles A, B and A
                // give A a badge of 2, give B a badge of 1, and hide the badge on any other
                // article.
                boolean isNoticeCountShow = !(articles == null || articles.isEmpty()) && countMatches(article.articleId) > 0;
                newsCountView.setVisibility(isNoticeCountShow ? View.VISIBLE : View.GONE);
                if (isNoticeCountShow) {
                    newsCountView.setText(String.valueOf(countMatches(article.articleId)));
                }
            }
        }



        public void bindAvatars(List<String> avatars) {
            // The strip is cleared first because holders are recycled; without this, avatars from
            // an earlier row would pile up.
            avatarsContainer.removeAllViews();
            if (avatars != null && !avatars.isEmpty()) {
                // Only the first eight avatars are drawn, and subList gives a view on the caller's
                // list that is only read here.
                if (avatars.size() > 8) {
                    avatars = avatars.subList(0, 8);
                }
                avatarsContainer.setVisibility(View.VISIBLE);
                int marginSmall = ViewUtils.dip2px(mContext, 44);
                int marginBig = ViewUtils.dip2px(mContext, 54);
                RelativeLayout.LayoutParams params;
                FrescoImageView headView;

                int avatarsNum = avatars.size();
                // avatars overlap: each one after the first adds only (marginBig - marginSmall) of width
                int avatarsContainerWidth = avatarsNum * marginBig - (avatarsNum - 1) * marginSmall;

                // This replaces the container's layout params with the computed width and a height
                // of one avatar.
                params = new RelativeLayout.LayoutParams(avatarsContainerWidth, marginBig);
                avatarsContainer.setLayoutParams(params);
                int headImgMarginLeft;
                RoundingParams round;
                // Building from last to first adds the first avatar last, and RelativeLayout draws
                // later children on top, so each avatar covers the one to its right.
                for (int i = avatars.size() - 1; i >= 0; i--) {
                    headView = new FrescoImageView(mContext);
                    round = RoundingParams.asCircle();
                    // Each avatar is a circle with a 2-pixel border in line_color, and both image
                    // and placeholder scale with FIT_CENTER.
                    round.setBorder(ContextCompat.getColor(mContext, R.color.line_color), 2);
                    headView.getHierarchy().setRoundingParams(round);
                    headView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                    headView.getHierarchy().setPlaceholderImage(R.drawable.icon_face_default, ScalingUtils.ScaleType.FIT_CENTER);
                    // The left offset reduces to i × (marginBig − marginSmall): for 3 avatars, i =
                    // 2 gives 74 − 54 = 20, i = 1 gives 74 − 108 + 44 = 10, and i = 0 gives 0.
                    headImgMarginLeft = avatarsContainerWidth - marginBig * (avatarsNum - i) + marginSmall * (avatarsNum - i - 1);
                    params = new RelativeLayout.LayoutParams(marginBig, marginBig);
                    params.setMargins(headImgMarginLeft, 0, 0, 0);
                    String imgUrl = avatars.get(i);
                    headView.loadImage(imgUrl);
                    avatarsContainer.addView(headView, params);
                }

            } else {
                // A null or empty avatar list hides the whole strip.
                avatarsContainer.setVisibility(View.GONE);
            }
        }

        /**
         * Counts notices whose articleId equals the given id, skipping null notices and ids
         * StringUtils.isEmpty judges empty on either side, so an empty articleId yields 0;
         * articles must be non-null, which callers check first.
         */
        private int countMatches(String articleId) {
            int count = 0;
            for (NoticeArticleBeReadDTO articleBeRead : articles) {
                if (articleBeRead != null) {
                    if (!StringUtils.isEmpty(articleBeRead.articleId) && !StringUtils.isEmpty(articleId)) {
                        count = articleBeRead.articleId.equals(articleId) ? count + 1 : count;
                    }
                }
            }
            return count;
        }

        /**
         * Gathers the noticeId of every notice for this article, skipping notices without one, and
         * sends them in a single call, or sends nothing when none match; the articles list is left
         * as is, so later binds still count from it.
         */
        private void markNoticesRead(String articleId) {
            List<String> tempNoticeIds = new ArrayList<>();
            for (NoticeArticleBeReadDTO articleBeRead : articles) {
                if (articleBeRead != null) {
                    boolean able = !StringUtils.isEmpty(articleBeRead.articleId) && !StringUtils.isEmpty(articleId) && !StringUtils.isEmpty(articleBeRead.noticeId) && articleBeRead.articleId.equals(articleId);
                    if (able) {
                        tempNoticeIds.add(articleBeRead.noticeId);
                    }
                }

            }
            if (tempNoticeIds.size() >= 1) {
                NoticeManager.readNotices(tempNoticeIds.toArray(new String[]{}));
            }
        }


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_container:
                    // The bind position is checked against the item count so a stale row cannot
                    // read past the end.
                    if (getBindPosition() < getItemCount()) {
                        BeReadArticle article = (BeReadArticle) getItem(getBindPosition());
                        if (article != null) {
                            // Navigation starts before the notices are marked, and the
                            // null-or-empty check keeps markNoticesRead from iterating a null
                            // list.
                            toArticleReaderList(article.articleId);
                            if (!(articles == null || articles.isEmpty())) {
                                markNoticesRead(article.articleId);
                            }
                        }
                    }
                    break;
            }
        }

        /**
         * Annotated with the event name app-share_article_list_click and the articleId as its id
         * parameter, this method opens reader/userrecord with an articleid extra.
         */
        @EventTrace("app-share_article_list_click")
        private void toArticleReaderList(@EventTraceParam("id") String articleId) {
            Router.forUrl(mContext, RouterConstants.buildUri("reader/userrecord"))
                    .withString("articleid", articleId)
                    .navigate();
        }
    }
}
