/*
 * Feeds a RecyclerView list that mixes article rows and banner rows. getItemViewType picks the row
 * kind from each item's runtime class (a LearnArticle or a List), onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder passes the position to the holder's bindData. Article rows
 * draw their title and label text through buildTaggedText, which turns tags into inline image
 * spans, and on click open the article link through the Router and fire tracing calls. Banner rows
 * load a list of advertisements into a rolling pager with auto-scroll.
 */
package com.alveza.sixapp.learn.adapter;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alveza.base.util.StringUtils;
import com.alveza.base.util.URLUtil;
import com.alveza.base.util.VerticleImageSpan;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.XRKApplicationLike;
import com.alveza.sixapp.entity.Advertisement;
import com.alveza.sixapp.learn.bean.LearnArticle;
import com.alveza.sixapp.learn.utils.LearnUtils;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.adapter.pagerAdapter.AdvAdapter;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.widget.FrescoImageView.CutImageProcessor;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.ui.widget.RollViewPager.RollPagerView;
import com.alveza.sixapp.ui.widget.TagDrawable;
import com.alveza.sixapp.util.SensorAnalyUtils;

import java.util.HashMap;
import java.util.List;

public class LearnArticleAdapter<E> extends MyBaseRecyclerAdapter<E,LearnArticleAdapter.ViewHolder> {

    /**
     * Row-kind codes shared by getItemViewType, onCreateViewHolder and the divider check in
     * ArticleViewHolder.bindData.
     */
    private final int articleViewType = 0;
    private final int bannerViewType = 1;

    @Override
    public int getItemViewType(int position) {
        // Any List item counts as a banner; the base type for other items also gets an article
        // holder, because onCreateViewHolder only singles out bannerViewType.
        E item = getItem(position);
        if(item instanceof LearnArticle){
            return articleViewType;
        }else if(item instanceof List){
            return bannerViewType;
        }else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The holder fetches its own item through getItemAt with this same position, so the cast
        // there depends on getItemViewType having routed the item to a matching holder.
        holder.bindData(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == bannerViewType){
            View bannerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_learn_article_banner,parent,false);
            return new BannerHolder(bannerView);
        }else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_learn_article_item,parent,false);
            return new ArticleViewHolder(view);
        }

    }

    /**
     * Builds a span string: an optional filled top tag, a space, the text (null becomes empty),
     * then each tag from tags (split on "、") as an outlined tag image followed by a space. For
     * example, text "T" with tags "A、B" gives "T", then "TAG_EXT0" drawn as tag A, " ", then
     * "TAG_EXT1" drawn as tag B, " ".
     */
    public static  CharSequence buildTaggedText(CharSequence text,String tags,String topTag,TextView tv) {
        if(text ==null){
            text ="";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Tag height defaults to the TextView's line height (descent minus ascent); when a top tag
        // is present it is replaced by font_17, and the later tags then use that height too.
        int imgLen = (int) (tv.getPaint().descent() - tv.getPaint().ascent());
        Context ctx = XRKApplicationLike.getInstance();
        if (topTag!=null) {
            imgLen = ctx.getResources().getDimensionPixelSize(R.dimen.font_17);
            int radius = ctx.getResources().getDimensionPixelSize(R.dimen.dp_16);
            TagDrawable topTagDrawable = new TagDrawable(ctx,
                    ctx.getResources().getDimension(R.dimen.font_11), topTag, imgLen)
                    .setTextColor(Color.parseColor("#FFFFFF"))
                    .setBorderColor(Color.parseColor("#FF6430"))
                    .setCornerRadius(radius)
                    .setStrokeWidth(ctx.getResources().getDimensionPixelSize(R.dimen.dp_1))
                    .setStyle(3)
                    .setHorizontalPadding(ctx.getResources().getDimensionPixelOffset(R.dimen.dp_1));
            VerticleImageSpan imageSpan = new VerticleImageSpan(topTagDrawable);
            // Placeholder characters that the image span draws over; only their length matters for
            // the span range.
            String extents = "TAG_EXT"+topTag;
            builder.append(extents);
            // The range covers exactly the placeholder just appended, and EXCLUSIVE_EXCLUSIVE
            // keeps the text appended after it out of the span.
            builder.setSpan(imageSpan,builder.length()-extents.length(),builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(" ");
        }
        builder.append(text);
        if (StringUtils.isNotEmpty(tags)) {
            // A string with no "、" yields a single tag, so one label still gets drawn.
            String[] split = tags.split("、");
            if (split != null && split.length > 0) {
                for(int i=0 ;i< split.length;i++){
                    String tag = split[i];
                    TagDrawable tagDrawable = new TagDrawable(ctx,
                            ctx.getResources().getDimension(R.dimen.font_11), tag, imgLen)
                            .setTextColor(Color.parseColor("#FF6430"))
                            .setBorderColor(Color.parseColor("#FF6430"))
                            .setStyle(0)
                            .setHorizontalPadding(ctx.getResources().getDimensionPixelSize(R.dimen.dp_4));
                    VerticleImageSpan imageSpan = new VerticleImageSpan(tagDrawable);
                    // The index keeps each placeholder distinct, and its length sets the span
                    // range on the next lines.
                    String extents = "TAG_EXT"+i;
                    builder.append(extents);
                    builder.setSpan(imageSpan,
                            builder.length()-extents.length()
                            ,builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(" ");
                }

            }
        }
        return builder;
    }

    @Override
    protected Animator[] getAnimators(View view) {
        // An empty array gives rows no entry animation.
        return new Animator[0];
    }

    /**
     * Base holder: each subclass binds its own row shape, and getItemAt performs an unchecked cast
     * of the adapter item to M, which throws at the use site if the item has another type.
     */
    public abstract class ViewHolder<M> extends MyBaseRecyclerAdapter.MyViewHolder{

        public ViewHolder(View itemView) {
            super(itemView);
        }
        abstract void bindData(int pos);

        public M getItemAt(int pos){
            return (M) LearnArticleAdapter.this.getItem(pos);
        }
    }


    public class ArticleViewHolder extends ViewHolder<LearnArticle>{
        FrescoImageView coverImage;
        TextView titleView;
        TextView timeView;
        TextView readNumView;
        TextView likeNumView;
        View bottomLine;
        View videoIcon;
        public ArticleViewHolder(View itemView) {
            super(itemView);
            coverImage = (FrescoImageView) itemView.findViewById(R.id.iv_cover);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            readNumView = (TextView) itemView.findViewById(R.id.tv_read_num);
            likeNumView = (TextView) itemView.findViewById(R.id.tv_like_num);
            bottomLine = itemView.findViewById(R.id.v_bottom_line);
            videoIcon = itemView.findViewById(R.id.ic_video);
            // The listener looks the item up by getBindPosition when the click happens rather than
            // capturing it here, so a recycled holder opens the row it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LearnArticle item = getItemAt(getBindPosition());
                    HashMap<String,String> params = new HashMap<>();
                    params.put("learn_article_id",item.getId());
                    // The article id is appended to the link as learn_article_id before routing,
                    // and the same url is passed to the tracing call.
                    String url= URLUtil.appendParam(item.getLink(),params);
                    Router.forUrl(v.getContext(), url).navigate();
                    anlay(item.getId(),getBindPosition(),url);
                    SensorAnalyUtils.analySensorRecommendClick(item.getId(),item.getTitle(),item.getLink(),null,"精华","列表");
                    sensorAnalyClick("精华",item.getId(),item.getTitle(),"学习精华首页",getBindPosition());
                }
            });
        }
        // Empty on purpose: the event is recorded by the tracing aspect bound to the annotation.
        @EventTrace("app_study_essence_detail")
        public void anlay(@EventTraceParam("id")String id,@EventTraceParam(value = "position",isValueAutoPlusOne = true) int postion,@EventTraceParam("to")String to){

        }
        // Empty on purpose: the event is recorded by the tracing aspect bound to the annotation.
        @SensorsTrace("list_click")
        public void sensorAnalyClick(@SensorsTraceParam("title") String title,
                                     @SensorsTraceParam("object_id") String objectId,
                                     @SensorsTraceParam("object_name") String objectName,
                                     @SensorsTraceParam("type") String type,
                                     @SensorsTraceParam(value = "position",isValueAutoPlusOne = true) int postion) {
        }
        @Override
        public void bindData(int pos) {
            // The title gets the "必读" top tag only for top items; the time line has no text of its
            // own and shows only the label tags.
            LearnArticle item = getItemAt(pos);
            coverImage.loadUrl(item.getCoverUrl());
            titleView.setText(LearnArticleAdapter.buildTaggedText(item.getTitle(),null, item.isTop()?"必读":null,titleView));
            timeView.setText(LearnArticleAdapter.buildTaggedText(null,item.getLabelText(),null,timeView) );
            // Both counters go through LearnUtils.formatCount; the second view shows the share
            // count with the "分享" suffix.
            readNumView.setText(LearnUtils.formatCount(item.getReadNum()) + "阅读");
            likeNumView.setText(LearnUtils.formatCount(item.getShareNum()) + "分享");
            // The divider is hidden when the next row is a banner. The pos+1 bound stops
            // getItemViewType from being asked about a row past the end: with 3 items, pos 2 gives
            // 3<3, which is false, so the divider stays visible.
            bottomLine.setVisibility(pos+1<LearnArticleAdapter.this.getItemCount()&&LearnArticleAdapter.this.getItemViewType(pos+1) == bannerViewType?View.GONE:View.VISIBLE);
            // The video icon shows only for items marked as video articles.
            videoIcon.setVisibility(item.isVideoActicle()?View.VISIBLE:View.GONE);
        }
    }

    /**
     * Banner row: one pager adapter is built per holder and reused, so a rebind only swaps its
     * items.
     */
    class BannerHolder extends ViewHolder<List<Advertisement>>{

        RollPagerView rollPager;
        AdvAdapter advAdapter;
        public BannerHolder(View itemView) {
            super(itemView);
            rollPager = (RollPagerView) itemView.findViewById(R.id.roll_pager);
            rollPager.setAnimationDurtion(1000);
            advAdapter = new AdvAdapter(itemView.getContext());
            advAdapter.setPostProcessor(new CutImageProcessor(itemView.getContext(),60));
            // A single listener serves every page; each page view carries its link in the R.id.url
            // tag and its position in the default tag.
            advAdapter.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String link= (String) v.getTag(R.id.url);
                    // Unboxing the default tag throws if a page view has no Integer tag.
                    int pos2= (Integer) v.getTag();
                    // Navigation happens only when the link is non-empty, but both tracking calls
                    // below run for every click.
                    if(StringUtils.isNotEmpty(link)){
                        Router.forUrl(v.getContext(),link).navigate();
                    }
                    analyBannerClick(null,link);
                    SensorAnalyUtils.analySensorRecommendClick(null,null,link,null,"精华","列表");

                }
            });
            advAdapter.title = "问答";
            rollPager.setAdapter(advAdapter);
        }
        // Empty on purpose: the event is recorded by the tracing aspect bound to the annotation.
        @EventTrace("app_essence_list_banner_click")
        private void analyBannerClick(@EventTraceParam("from") String fromName,@EventTraceParam("to")String toName){

        }
        @Override
        void bindData(int pos) {
            // Each bind replaces the pager's whole advertisement list and then turns auto-scroll
            // on.
            List<Advertisement> item = getItemAt(pos);
            advAdapter.setItems(item);
            rollPager.setAutoScroll(true);

        }
    }

}
