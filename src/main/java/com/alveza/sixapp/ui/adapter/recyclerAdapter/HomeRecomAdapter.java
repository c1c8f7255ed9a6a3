/*
 * A RecyclerView adapter for a home feed in which each item carries an integer itemType that picks
 * one of several holder classes and layouts. getItemViewType reads that type, createHolder
 * inflates the matching holder, and both bind entry points go through bindItemAt, which casts the
 * item to HomeRecomItem and calls the holder's bindItem. All holders share the adapter's context,
 * inflater and optional action listener. Their click handlers open links through Router and record
 * events through AnalyManager. Plan rows look up their notice state on a worker thread and apply
 * it on the main thread, and updateActivity swaps in a new ActivityInfo by matching its link and
 * refreshes that row.
 */
package com.alveza.sixapp.ui.adapter.recyclerAdapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvonor.utils.MeasureUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.analy.AnalyManager;
import com.alveza.sixapp.controller.event.LocalEvent.HomeToolRectEvent;
import com.alveza.sixapp.entity.ActivityInfo;
import com.alveza.sixapp.entity.Advertisement;
import com.alveza.sixapp.entity.HomeFeed;
import com.alveza.sixapp.entity.HomeToolBean;
import com.alveza.sixapp.entity.Item.HomeRecomItem;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.store.helper.NoticeDbHelper;
import com.alveza.sixapp.ui.adapter.HomeArticleGridAdapter;
import com.alveza.sixapp.ui.adapter.ToolAdaptar;
import com.alveza.sixapp.ui.adapter.pagerAdapter.HomeAdvAdapter;
import com.alveza.sixapp.ui.widget.AdjustGridView;
import com.alveza.sixapp.ui.widget.AutoFitView.AutoFitTextView;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.ui.widget.RollViewPager.RollPagerView;
import com.alveza.sixapp.ui.widget.TagDrawable;
import com.alveza.sixapp.util.AndroidUtils;
import com.alveza.sixapp.util.ImageUtils;
import com.alveza.sixapp.util.SharePreferenceUtil.PreferenceManager;
import com.alveza.sixapp.util.StringUtils;
import com.alveza.sixapp.util.Task.TaskExecutor;
import com.alveza.base.util.ViewUtils;
import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

public class HomeRecomAdapter extends MyBaseRecyclerAdapter {

    /**
     * Built once from the constructor's context and shared by every holder that createHolder
     * inflates.
     */
    private final LayoutInflater inflater;
    /**
     * Optional callback for plan row and flag taps; every use checks it for null first, so passing
     * null turns those callbacks off without failing.
     */
    onActionClickListener listener;
    Context context;

    public HomeRecomAdapter(Context context, onActionClickListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    // Both bind entry points delegate to the typed binding below
    @Override
    public void bindViewHolder(MyBaseRecyclerAdapter.MyViewHolder holder, int position) {
        bindItemAt((ViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast assumes the holder came from createHolder, which only ever returns ViewHolder
        // subclasses.
        bindItemAt((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {

        // Types 0 to 8 have their own branches in createHolder; any other value falls through to
        // the default empty spacer.
        HomeRecomItem item = (HomeRecomItem) getItem(position);
        return item.itemType;
    }

    /**
     * Maps itemType to a holder: 0 banner, 1 tools grid, 2 line layout bound by the no-op base
     * ViewHolder, 3 plan row, 4 multi-article grid, 5 single article, 6 concept card, 7
     * three-column grid, and 8 or any other value an empty spacer built from a bare View instead
     * of an inflated layout.
     */
    public ViewHolder createHolder(ViewGroup parent, int viewType) {

        ViewHolder holder = null;
        switch (viewType) {
            case 0:
                holder = new HomeAdBannerHolder(inflater.inflate(R.layout.home_ad_banner_item, parent, false));
                break;
            case 1:
                holder = new HomeToolsHolder(inflater.inflate(R.layout.home_tools_item, parent, false));
                break;
            case 2:
                holder = new ViewHolder(inflater.inflate(R.layout.home_line_item, parent, false));
                break;
            case 3:
                holder = new HomePlanHolder(inflater.inflate(R.layout.home_plan_item, parent, false));
                break;
            case 4:
                holder = new HomeArticleMultiHolder(inflater.inflate(R.layout.home_article_multiple_item, parent, false));
                break;
            case 5:
                holder = new HomeArticleSingleHolder(inflater.inflate(R.layout.home_article_single_item, parent, false));
                break;
            case 6:
                holder = new HomeConceptHolder(inflater.inflate(R.layout.home_concept_item, parent, false));
                break;
            case 7:
                holder = new HomeCol3Holder(inflater.inflate(R.layout.home_col_3_item, parent, false));
                break;
            case 8:
                holder = new HomeEmptyHolder(new View(context));
                break;
            default:
                holder = new HomeEmptyHolder(new View(context));
                break;
        }
        return holder;
    }

    public void bindItemAt(ViewHolder holder, int position) {

        // This reaches the base class implementation, not the override above, so bindViewHolder
        // and bindItemAt do not call each other in a loop.
        super.bindViewHolder(holder, position);
        HomeRecomItem item = (HomeRecomItem) getItem(position);
        holder.bindItem(item);
    }

    /**
     * Implemented by the host to react to plan row taps; a tap on a row's flag delivers the same
     * ActivityInfo through onActivityFlagClick instead.
     */
    public interface onActionClickListener {

        void onActivityClick(ActivityInfo info);

        void onActivityFlagClick(ActivityInfo flagInfo);
    }

    /**
     * Base holder whose bindItem and bindItemWithText do nothing, so type 2 rows show their
     * inflated layout unchanged; each subclass calls super.bindItem before doing its own binding.
     */
    class ViewHolder extends MyViewHolder {

        public ViewHolder(View itemView) {

            super(itemView);
        }

        public void bindItem(HomeRecomItem item) {

        }

        public void bindItemWithText(HomeRecomItem item, String str) {

        }

    }

    class HomeCol3Holder extends ViewHolder {

        private AdjustGridView gridView;

        private HomeCol3GridAdapter gridAdapter;

        public HomeCol3Holder(View itemView) {

            super(itemView);
            gridView = (AdjustGridView) itemView.findViewById(R.id.grid_view);
        }

        @Override
        public void bindItem(HomeRecomItem item) {

            super.bindItem(item);

            // A fresh grid adapter is made on every bind, so a recycled holder never carries cells
            // over from the item it showed before.
            gridAdapter = new HomeCol3GridAdapter(context);

            gridView.setAdapter(gridAdapter);

            gridAdapter.setData(item.homeFeeds);
        }
    }

    class HomeConceptHolder extends ViewHolder {

        private FrescoImageView image;

        private TextView titleView;

        public HomeConceptHolder(View itemView) {

            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            image = (FrescoImageView) itemView.findViewById(R.id.img);
        }

        @Override
        public void bindItem(HomeRecomItem item) {

            super.bindItem(item);
            final HomeFeed homeFeed = item.homeFeed;

            // The cover is requested as a square as wide as the screen less a 30dp margin; for
            // example, a 1080px screen with a 90px margin asks for a 990 by 990 thumbnail.
            int imgLenth = AndroidUtils.getScreenWidth(context) - context.getResources().getDimensionPixelOffset(R.dimen.dp_30);

            String coverUrl = ImageUtils.buildThumbnailUrl(640, imgLenth, imgLenth, homeFeed.coverUrl);

            image.setImageUrl(coverUrl);
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(homeFeed.title);

            // Provider tag drawn as an image span after the title
            TagDrawable tagDrawable = new TagDrawable(context,
                    context.getResources().getDimension(R.dimen.font_12),
                    homeFeed.provider,
                    context.getResources().getDimensionPixelSize(R.dimen.dp_17))
                    .setTextColor(Color.parseColor("#999999"))
                    .setBorderColor(Color.parseColor("#cccccc"))
                    .setRadius((float) context.getResources().getDimensionPixelOffset(R.dimen.dp_3))
                    .setHorizontalPadding(context.getResources().getDimensionPixelOffset(R.dimen.dp_4))
                    .setLeftMargin(context.getResources().getDimensionPixelOffset(R.dimen.dp_7))
                    .setVerticalPadding(context.getResources().getDimensionPixelOffset(R.dimen.dp_2));
            // ALIGN_BOTTOM lines the bottom of the tag drawable up with the bottom of the text
            // line.
            ImageSpan span = new ImageSpan(tagDrawable, ImageSpan.ALIGN_BOTTOM);

            stringBuilder.append(".");
            // One placeholder character is appended, and the span covers only that character, so
            // the drawable replaces it; a title of length 3 grows to length 4 and the span runs
            // from 3 to 4.
            stringBuilder.setSpan(span, stringBuilder.length() - ".".length(), stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            titleView.setText(stringBuilder);
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    HashMap<String, String> extraMap = new HashMap<>();
                    extraMap.put("type", homeFeed.provider);
                    extraMap.put("to", homeFeed.linkUrl);

                    // The event records the provider as type and the destination as to, and then
                    // the router opens that same link.
                    AnalyManager.getInstance().trackEvent(context, "app-list-bottom", extraMap);

                    Router.getInstance().open(context, homeFeed.linkUrl);
                }
            });
        }
    }

    class HomeArticleSingleHolder extends ViewHolder {

        private FrescoImageView image;

        private TextView titleView;

        private TextView tagView;

        public HomeArticleSingleHolder(View itemView) {

            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            tagView = (TextView) itemView.findViewById(R.id.tv_tag);
            image = (FrescoImageView) itemView.findViewById(R.id.img);
        }

        @Override
        public void bindItem(HomeRecomItem item) {

            super.bindItem(item);
            final HomeFeed homeFeed = item.homeFeed;
            titleView.setText(homeFeed.title);

            // Unlike the concept card, the single-article thumbnail is a fixed 100dp square
            // whatever the screen width.
            int imgLenth = context.getResources().getDimensionPixelOffset(R.dimen.dp_100);

            String coverUrl = ImageUtils.buildThumbnailUrl(640, imgLenth, imgLenth, homeFeed.coverUrl);

            image.setImageUrl(coverUrl);

            // Only the first tag is shown; a null or empty tag list hides the view, so a recycled
            // holder never keeps a tag from an earlier item.
            if (homeFeed.tags != null && !homeFeed.tags.isEmpty()) {
                tagView.setVisibility(View.VISIBLE);
                tagView.setText(homeFeed.tags.get(0));
            } else {
                tagView.setVisibility(View.GONE);
            }
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    HashMap<String, String> extraMap = new HashMap<>();
                    extraMap.put("type", homeFeed.provider);
                    extraMap.put("to", homeFeed.linkUrl);
                    AnalyManager.getInstance().trackEvent(context, "app-list-bottom", extraMap);
                    Router.getInstance().open(context, homeFeed.linkUrl);
                }
            });
        }
    }

    class HomeArticleMultiHolder extends ViewHolder {

        private AdjustGridView gridView;

        private HomeArticleGridAdapter gridAdapter;

        public HomeArticleMultiHolder(View itemView) {

            super(itemView);
            gridView = (AdjustGridView) itemView.findViewById(R.id.grid_view);
        }

        @Override
        public void bindItem(HomeRecomItem item) {

            super.bindItem(item);

            // Rebuilt on each bind for the same reason as the three-column grid, so no cells from
            // a previous item remain.
            gridAdapter = new HomeArticleGridAdapter(context);

            gridView.setAdapter(gridAdapter);

            gridAdapter.setData(item.homeFeeds);

        }
    }

    class HomePlanHolder extends ViewHolder {

        public FrescoImageView iconImage;

        public ImageView noticeImage;

        public ImageView shadeImage;

        public AutoFitTextView titleView;

        public TextView remarkView;

        public TextView flagView;


        public HomePlanHolder(View itemView) {

            super(itemView);
            iconImage = (FrescoImageView) itemView.findViewById(R.id.img_icon);
            titleView = (AutoFitTextView) itemView.findViewById(R.id.tv_title);
            remarkView = (TextView) itemView.findViewById(R.id.tv_remark);
            flagView = (TextView) itemView.findViewById(R.id.tv_flag);
            shadeImage = (ImageView) itemView.findViewById(R.id.img_shade);
            noticeImage = (ImageView) itemView.findViewById(R.id.img_notice);
        }

        @Override
        public void bindItem(HomeRecomItem item) {

            super.bindItem(item);
            final ActivityInfo activityInfo = item.activityInfo;
            iconImage.setImageUrl(activityInfo.icon);
            titleView.setText(activityInfo.title);

            // The remark starts hidden and appears only below, when data exists and its remark is
            // not blank.
            remarkView.setVisibility(View.GONE);
            // Tagging the badge with this bind's ActivityInfo lets the async callback tell whether
            // the holder has since been rebound to a different item.
            noticeImage.setTag(activityInfo);
            if (activityInfo.data != null) {

                // Query the notice state off the main thread, then update the badge on it
                TaskExecutor.execute(new Runnable() {

                    @Override
                    public void run() {

                        final boolean shown = NoticeDbHelper.hasNotice(activityInfo.link);
                        TaskExecutor.postToMain(new Runnable() {

                            @Override
                            public void run() {

                                // This compares by identity: if the holder was recycled and
                                // rebound before the query finished, the tag now points at another
                                // object and the stale result is dropped.
                                if (noticeImage.getTag() == activityInfo) {
                                    noticeImage.setVisibility(shown ? View.VISIBLE : View.GONE);
                                }
                            }
                        });
                    }
                });


                remarkView.setText(activityInfo.data.remark);

                remarkView.setVisibility(StringUtils.isBlank(activityInfo.data.remark) ? View.GONE : View.VISIBLE);
                flagView.setText(activityInfo.data.title);
                flagView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (listener != null) {
                            listener.onActivityFlagClick(activityInfo);
                        }
                        // Tapping the flag uses up a visible notice: the badge hides at once and
                        // the stored notice for this link is cleared, so the next lookup reports
                        // none.
                        if (noticeImage.getVisibility() == View.VISIBLE) {

                            noticeImage.setVisibility(View.GONE);
                            NoticeDbHelper.clearNotice(activityInfo.link);
                        }
                    }
                });
            } else {
                // Without data, every part of the flag state is reset, including its click
                // listener, because a recycled holder may still hold values from an earlier row.
                remarkView.setText("");
                flagView.setText("");
                flagView.setOnClickListener(null);
                noticeImage.setVisibility(View.GONE);
            }
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (listener != null) {
                        listener.onActivityClick(activityInfo);
                    }
                }
            });
            // Shade is shown only when the next item is the empty spacer
            shadeImage.setVisibility(((HomeRecomItem) getItem(position + 1)).itemType != 8 ? View.GONE : View.VISIBLE);
        }
    }

    class HomeToolsHolder extends ViewHolder {

        GridView gridView;

        ToolAdaptar toolAdapter;

        public HomeToolsHolder(View itemView) {

            super(itemView);
            gridView = (GridView) itemView.findViewById(R.id.grid_view);
            // Padding is cleared once in the constructor, so the grid takes the full row and
            // ignores any padding in the inflated layout.
            itemView.setPadding(0, 0, 0, 0);
        }

        @Override
        public void bindItem(HomeRecomItem item) {

            super.bindItem(item);

            // A new tool adapter is created on each bind; the click listener below reads from this
            // adapter, so it always resolves positions against the current list.
            toolAdapter = new ToolAdaptar(context);

            gridView.setAdapter(toolAdapter);
            List<HomeToolBean> homeToolBeanList = item.homeToolBeanList;

            if (homeToolBeanList != null) {

                toolAdapter.setData(homeToolBeanList);

                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // Only positions inside the adapter's count are looked up; any other tap
                        // does nothing.
                        if (position < toolAdapter.getCount()) {
                            HomeToolBean tool = toolAdapter.getItem(position);

                            String url = tool.getLink_url();

                            // The source string uses the zero-based grid position, so tapping the
                            // third tool opens its link with source app-index-tool-2.
                            Router.getInstance().openWithSource(context, url, "app-index-tool-" + position);

                            HashMap<String, String> toolMap = new HashMap<String, String>();

                            toolMap.put("url", tool.getLink_url());

                            // The log event name is built from the tool id, so id 12 gives
                            // page01_tab_12, while the trackEvent below sends the link, id and
                            // position as extras.
                            AnalyManager.getInstance().logEvent(context, String.format("page01_tab_%s", tool.getId()), toolMap);

                            HashMap<String, String> extraMap = new HashMap<String, String>();
                            extraMap.put("to", tool.getLink_url());
                            extraMap.put("id", tool.getId());
                            extraMap.put("position", String.valueOf(position));
                            AnalyManager.getInstance().trackEvent(context, "app-index-tool", extraMap);

                        }
                    }
                });

                // Up to five tools take one column each in a single row. Six to eight tools use
                // four columns and more than eight use five, so seven tools form rows of four and
                // three, and nine form rows of five and four.
                if (homeToolBeanList.size() <= 5) {
                    gridView.setNumColumns(homeToolBeanList.size());
                } else {
                    if (homeToolBeanList.size() == 5 || homeToolBeanList.size() > 8) {
                        gridView.setNumColumns(5);
                    } else {
                        gridView.setNumColumns(4);
                    }
                }
                // The guide rectangle is posted only while this preference reads false.
                boolean isNewUser = PreferenceManager.getBoolean2("home_guide");
                if (!isNewUser) {
                    // Report the tool grid bounds once laid out, for the home guide
                    gridView.post(new Runnable() {

                        @Override
                        public void run() {

                            Rect toolRect = MeasureUtils.getViewRect(gridView);
                            // After layout the measured grid bounds are widened by 5dp at the top
                            // and the bottom and pulled in by 5dp on the right, and then
                            // HomeToolRectEvent goes out on the default EventBus.
                            toolRect.top -= ViewUtils.dip2px(context, 5.0F);
                            toolRect.right -= ViewUtils.dip2px(context, 5.0F);
                            toolRect.bottom += ViewUtils.dip2px(context, 5.0F);
                            EventBus.getDefault().post(new HomeToolRectEvent(toolRect));
                        }
                    });
                }
            }

        }
    }

    class HomeAdBannerHolder extends ViewHolder {

        RollPagerView pager;

        HomeAdvAdapter adapter;

        public HomeAdBannerHolder(View itemView) {

            super(itemView);
            pager = (RollPagerView) itemView.findViewById(R.id.roll_pager);
            pager.setAnimationDurtion(1000);
            // The banner height is four fifteenths of the screen width, with the division done
            // first in integers: a 1080px screen gives 72 times 4, which is 288px, and a 1079px
            // screen gives 71 times 4, which is 284px.
            int adHeight = (AndroidUtils.getScreenWidth(context) / 15) * 4;
            ViewUtils.setHeight(pager, adHeight);
            itemView.setPadding(0, 0, 0, 0);
        }

        @Override
        public void bindItem(HomeRecomItem item) {

            super.bindItem(item);
            List<Advertisement> adList = item.adImagesList;

            // A null ad list leaves the pager as it is, including any adapter and pages set by an
            // earlier bind.
            if (adList != null) {

                // The ad adapter and its click listener are built once per holder and then reused;
                // later binds only replace its data and attach it to the pager again.
                if (adapter == null) {
                    adapter = new HomeAdvAdapter(context);
                    adapter.setItemClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            // Each page view holds its link under R.id.url and its zero-based
                            // index as the plain tag; a tap on a page with a blank link does
                            // nothing.
                            String url = (String) view.getTag(R.id.url);
                            int position = (int) view.getTag();

                            if (StringUtils.isNotBlank(url)) {

                                HashMap<String, String> adMap = new HashMap<String, String>();

                                adMap.put("url", url);

                                AnalyManager.getInstance().logEvent(context, "page01_banner", adMap);

                                HashMap<String, String> extraMap = new HashMap<String, String>();
                                extraMap.put("to", url);
                                // The tracked id counts from one while the router source counts
                                // from zero, so the first banner sends id 1 and source
                                // app-index-banner-0.
                                extraMap.put("id", String.valueOf(position + 1));
                                AnalyManager.getInstance().trackEvent(context, "app-index-banner", extraMap);

                                Router.getInstance().openWithSource(context, url, "app-index-banner-" + position);

                            }

                        }
                    });
                }
                adapter.setData(adList);
                pager.setAdapter(adapter);
            }
        }
    }

    /**
     * Spacer holder for type 8 and unknown types: a bare view given a fixed 13dp height and the
     * common background colour, with no bindItem of its own.
     */
    class HomeEmptyHolder extends ViewHolder {

        public HomeEmptyHolder(View itemView) {

            super(itemView);

            ViewUtils.setHeight(itemView, context.getResources().getDimensionPixelOffset(R.dimen.dp_13));
            itemView.setBackgroundColor(context.getResources().getColor(R.color.common_bg));
        }

    }

    @Override
    protected Animator[] getAnimators(View view) {

        // Returns one animator that fades the given view from fully transparent to fully opaque.
        return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)};
    }

    /**
     * Finds the first item whose ActivityInfo link equals info.link, swaps in the new info and
     * stops there. index shifts the position passed to notifyItemChanged, so a match at 2 with
     * index 1 refreshes adapter position 3. If nothing matches, nothing changes.
     */
    public void updateActivity(ActivityInfo info, int index) {

        for (int i = 0; i < getItemCount(); i++) {
            if (((HomeRecomItem) getItem(i)).activityInfo != null
                    && ((HomeRecomItem) getItem(i)).activityInfo.link.equals(info.link)) {
                ((HomeRecomItem) getItem(i)).activityInfo = info;
                notifyItemChanged(i + index);
                break;
            }
        }
    }
}
