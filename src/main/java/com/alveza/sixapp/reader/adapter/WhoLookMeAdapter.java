/*
 * Shows a list of shared articles with their readers. Each row has the cover, title, share time,
 * total reader count, up to five overlapping reader avatars and a red badge counting this
 * article's read notices. Rows are the base adapter's BeReadArticle items. A separate notice list
 * passed to setArticles is matched to each row by article id. Tapping a row opens the
 * reader-record page for that article, then deletes the article's matching notices through
 * NoticeManager.
 */
package com.alveza.sixapp.reader.adapter;

import android.animation.Animator;
import android.content.Context;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.alveza.sixapp.ui.widget.RedNumTextView;

import java.util.ArrayList;
import java.util.List;

public class WhoLookMeAdapter extends MyBaseRecyclerAdapter<BeReadArticle, WhoLookMeAdapter.ViewHolder> {
    private Context context;
    /**
     * Read notices kept apart from the adapter's items and matched to rows by articleId; while
     * null or empty, every badge shows zero.
     */
    private List<NoticeArticleBeReadDTO> articles;
    public WhoLookMeAdapter(Context context) {
        this.context = context;
    }
    /**
     * Keeps the given list by reference. It redraws only when there is at least one row, because
     * with no rows there is nothing to rebind.
     */
    public void setArticles(List<NoticeArticleBeReadDTO> articles){
        this.articles=articles;
        if(getItemCount()>=1) {
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_who_look_me, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder,position);
        holder.bind(getItem(position));
    }

    /**
     * Returns an empty array so rows get no entrance animation from the base adapter.
     */
    @Override
    protected Animator[] getAnimators(View view) {
        return new Animator[0];
    }

    /**
     * Row holder that is also the click listener for its own container; it finds its row through
     * getBindPosition.
     */
    class ViewHolder extends MyBaseRecyclerAdapter.MyViewHolder implements View.OnClickListener{
        private LinearLayout container;
        private ImageView background;
        private TextView intro;
        private RedNumTextView newsCount;
        private FrescoImageView photo;
        private TextView title;
        private TextView time;
        private RelativeLayout avatars;

        public ViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.ll_container);
            background = (ImageView) itemView.findViewById(R.id.iv_background);
            intro = (TextView) itemView.findViewById(R.id.tv_intro);
            newsCount = (RedNumTextView) itemView.findViewById(R.id.tv_news_count);
            photo = (FrescoImageView) itemView.findViewById(R.id.iv_photo);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            avatars = (RelativeLayout) itemView.findViewById(R.id.rl_avatars);
        }

        /**
         * Null data returns early and leaves whatever the recycled row showed before. Only the row
         * at position 0 shows the background image.
         */
        public void bind(BeReadArticle data) {
            if(data==null)return;
            background.setVisibility(getBindPosition()==0? View.VISIBLE:View.GONE);
            intro.setText(
                    String.format(context.getResources().getString(R.string.how_many_reader_tips)
                            ,data.totalReadNum)
            );

            setAvatars(data.readUserImgs);

            // The badge is the number of notices whose articleId equals this row's id; for
            // example, three notices for "a1" give 3. countReads runs a second time when the first
            // result is positive.
            boolean hasNotices=articles!=null&&!articles.isEmpty();
            if(hasNotices&&countReads(data.articleId)>0) {
                newsCount.setUnreadNum(countReads(data.articleId));
            } else {
                newsCount.setUnreadNum(0);
            }
            // INVISIBLE rather than GONE keeps the badge's space, so a zero count does not shift
            // the row's layout.
            newsCount.setVisibility(newsCount.getUnreadNum()<=0?View.INVISIBLE:View.VISIBLE);

            photo.loadImage(data.cover, R.drawable.pic_main);
            title.setText(data.title);
            time.setText(DateUtils.dealWithDateInArticle(context,data.shareTime));
            container.setOnClickListener(this);
        }
        /**
         * Clears and rebuilds the avatar strip on every bind, because the holder is reused. A null
         * or empty list hides the strip.
         */
        public void setAvatars(List<String> list){
            avatars.removeAllViews();
            if(list==null||list.isEmpty()) {
                avatars.setVisibility(View.GONE);
                return;
            }
            // Caps the strip at five avatars; subList is a view, so the caller's list is not
            // changed.
            if(list.size()>5) {
                list=list.subList(0,5);
            }
            int num=list.size();
            avatars.setVisibility(View.VISIBLE);

            int one = ViewUtils.dip2px(context,22.0F);
            int stamp = ViewUtils.dip2px(context,12.0F);
            // Each avatar is 22dp wide and overlaps the next by 12dp, so the strip width is 22n −
            // 12(n−1) dp; for 3 avatars that is 66 − 24 = 42dp.
            int width=one*num-(num-1)*stamp;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)avatars.getLayoutParams();
            params.width=width;
            params.height=one;

            // Avatars overlap each other; they are added from the last one to the first
            for(int i=num-1 ;i>=0 ;i--){
                FrescoImageView userImg=new FrescoImageView(context);
                RoundingParams roundingParams = RoundingParams.asCircle();
                roundingParams.setBorder(ContextCompat.getColor(context, R.color.line_color), 2.0f);
                userImg.getHierarchy().setRoundingParams(roundingParams);
                userImg.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                userImg.getHierarchy().setPlaceholderImage(R.drawable.icon_face_default, ScalingUtils.ScaleType.FIT_CENTER);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(one, one);
                // The left margin works out to i·(one − stamp): with 3 avatars the margins are 0,
                // 10dp and 20dp. Later children draw on top and the loop runs backwards, so avatar
                // 0, the leftmost, ends up on top.
                layoutParams.setMargins(width - (num - i) * one + (num - i - 1) * stamp, 0, 0, 0);
                userImg.loadUrl(list.get(i));
                avatars.addView(userImg, layoutParams);
            }
        }
        /**
         * Counts notices for the id. Null notices and empty ids on either side never match. The
         * caller must already have checked that articles is not null.
         */
        private int countReads(String id){
            int num=0;
            for(NoticeArticleBeReadDTO notice:articles){
                if(notice!=null&&!StringUtils.isEmpty(notice.articleId)&&!StringUtils.isEmpty(id)&&
                        notice.articleId.equals(id)) {
                    num++;
                }
            }
            return num;
        }
        /**
         * Collects the ids of matching notices, skipping any without an id, and deletes them in
         * one call; no call is made when nothing matches.
         */
        private void removeNotices(String id){
            List<Long> ids = new ArrayList<>();
            for(NoticeArticleBeReadDTO notice:articles){
                if(notice!=null&&!StringUtils.isEmpty(notice.articleId)&&!StringUtils.isEmpty(id)&&
                        notice.id!=null&&notice.articleId.equals(id)) {
                    ids.add(notice.id);
                }
            }
            if(ids.size()>=1) {
                NoticeManager.deleteNoticesById(ids.toArray(new Long[]{}));
            }
        }
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.ll_container:
                    // Ignores a tap whose bound position is no longer inside the item count.
                    if(getBindPosition()>=getItemCount())return;
                    BeReadArticle data=getItem(getBindPosition());
                    if(data==null)return;
                    // Navigation happens first, and notice removal follows only when a notice list
                    // is present.
                    toArticleReaderList(data.articleId);
                    if(articles!=null&&!articles.isEmpty()) {
                        removeNotices(data.articleId);
                    }

                    break;
            }
        }

        @EventTrace("app-share_article_list_click")
        private void toArticleReaderList(@EventTraceParam("id") String articleId){
            // Opens the reader-record route and passes the article id under the key articleid.
            Router.forUrl(context, RouterConstants.buildUri("reader/userrecord")).withString("articleid", articleId).navigate();
        }

    }
}
