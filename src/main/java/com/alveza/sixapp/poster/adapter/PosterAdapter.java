/*
 * Feeds a RecyclerView with a mixed list: posters, square posters (PosterInfo type 3), an
 * advertisement banner, a subject carousel and a date-clock card. getItemViewType maps each item's
 * class to a view-type constant, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder calls that holder's bind, which reads the item again by position. Every holder
 * sizes its views from itemWidth and itemSpacing, which the constructor computes once from the
 * window width and the column count. Set the listener, the source fields or the material data
 * before items bind, since each poster object reports its exposure only once.
 */
package com.alveza.sixapp.poster.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.DateUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.URLUtil;
import com.alveza.base.util.ViewUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.framework.helper.aspects.SensorsTraceHelper;
import com.alveza.sensor.bean.SaMaterialData;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.Advertisement;
import com.alveza.sixapp.entity.PosterListAdv;
import com.alveza.sixapp.entity.PosterListSubject;
import com.alveza.sixapp.poster.PosterConfig;
import com.alveza.sixapp.poster.bean.PosterDateClock;
import com.alveza.sixapp.poster.bean.PosterInfo;
import com.alveza.sixapp.poster.fragment.SharePosterFragment;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.adapter.pagerAdapter.AdvAdapter;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.ui.widget.RollViewPager.RollPagerView;
import com.alveza.sixapp.util.SensorAnalyUtils;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

/**
 * E is the list's element type; items of any class other than the four handled ones fall through
 * to the base adapter's view type and holder.
 */
public class PosterAdapter<E> extends MyBaseRecyclerAdapter<E, PosterAdapter.ViewHolder> {
    /**
     * Taken from the loaded PosterConfig's enableShowShareCount; stays true when no config loads.
     */
    boolean posterEnabled = true;

    /**
     * Receives taps on both poster layouts, with the adapter position and the bound PosterInfo.
     */
    public interface PosterListener {
        void onPosterClick(int index, PosterInfo poster);
    }

    /**
     * These values are switch case labels in onCreateViewHolder, so they must stay final with
     * constant initializers and distinct from each other.
     */
    private final int posterViewType = 2;
    private final int jinJuViewType = 3;
    private final int advViewType = 101;
    private final int subjectViewType = 102;
    private final int clockViewType = 103;
    /**
     * Optional; every click path checks it for null before calling it.
     */
    PosterListener listener;
    /**
     * Pixel width of one column; every item height in the holders is derived from it.
     */
    private final int itemWidth;
    /**
     * 4 dp in pixels, reused as the corner radius for posters and banner pages.
     */
    private final int itemSpacing;
    Context context;

    /**
     * Fallback exposure fields, used only while materialData is null: sourcePage becomes the
     * category, sourceBlock the path and sourceTag the page tag.
     */
    private String sourcePage;
    private String sourceBlock;
    private String sourceTag;

    /**
     * When set, supplies category, path, title, subtitle and description for poster exposures in
     * place of the three source fields.
     */
    private SaMaterialData materialData;

    /**
     * numberInRow must be positive; zero makes the width division throw ArithmeticException.
     * Without a context, fixed fallbacks of 12 px spacing and 480 px total width are used.
     */
    public PosterAdapter(Context context, int numberInRow) {
        this.context = context;
        PosterConfig.Info info = PosterConfig.loadConfig();
        if (info != null) {
            posterEnabled = info.enableShowShareCount;
        }
        itemSpacing = (this.context != null) ? ViewUtils.dip2px(this.context, 4) : 12;
        // The dp margin is (numberInRow + 1) * 12 + 10, so two columns give 46 dp; if that
        // converts to 138 px on a 1080 px window, availableWidth is 942 and itemWidth 471.
        int availableWidth = (this.context != null)
                ? AndroidUtils.getWindowWidth(this.context) - ViewUtils.dip2px(this.context, (numberInRow + 1) * 12 + 10)
                : 480;
        itemWidth = availableWidth / numberInRow;

    }

    /**
     * Each item fades from fully transparent to opaque when these animators play.
     */
    @Override
    protected Animator[] getAnimators(View view) {
        return new Animator[]{
                ObjectAnimator.ofFloat(view, "alpha", 0, 1)};
    }

    /**
     * A PosterInfo with type 3 takes the square layout; any other PosterInfo takes the tall poster
     * layout.
     */
    @Override
    public int getItemViewType(int position) {
        E item = getItem(position);
        if (item instanceof PosterInfo) {
            if (((PosterInfo) item).type == 3) {

                return jinJuViewType;
            }
            return posterViewType;
        }
        if (item instanceof PosterListAdv) {
            return advViewType;
        }
        if (item instanceof PosterListSubject) {

            return subjectViewType;
        }
        if (item instanceof PosterDateClock) {

            return clockViewType;
        }
        // Items of other classes, null included, keep the base adapter's view type.
        return super.getItemViewType(position);
    }

    /**
     * Each holder is inflated with attachToRoot false so the RecyclerView attaches it itself;
     * unknown types are built by the base adapter.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ViewHolder viewHolder;
        switch (viewType) {
            case posterViewType:
                viewHolder = new PosterViewHolder(LayoutInflater.from(context).inflate(R.layout.item_poster, parent, false));
                break;

            case jinJuViewType:
                viewHolder = new JinJuViewHolder(LayoutInflater.from(context).inflate(R.layout.item_jinju, parent, false));
                break;
            case advViewType:
                viewHolder = new AdvViewHolder(LayoutInflater.from(context).inflate(R.layout.item_poster_list_adv_layout, parent, false));
                break;
            case subjectViewType:
                viewHolder = new SubjectViewHolder(LayoutInflater.from(context).inflate(R.layout.item_poster_list_subject_layout, parent, false));
                break;
            case clockViewType:
                viewHolder = new ClockViewHolder(LayoutInflater.from(context).inflate(R.layout.item_poster_list_clock_layout, parent, false));
                break;
            default:
                viewHolder = super.onCreateViewHolder(parent, viewType);
                break;

        }

        return viewHolder;

    }

    public void setPosterListener(PosterListener listener) {
        this.listener = listener;
    }

    /**
     * The base binding runs first, then the holder's own bind, which fetches the item again by
     * position and casts it to its model type.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.bind(position);
    }

    /**
     * Only affects exposures reported after the call; items already exposed are not reported
     * again.
     */
    public void setSource(String sourcePage, String sourceBlock) {
        this.sourcePage = sourcePage;
        this.sourceBlock = sourceBlock;
    }

    public void setSourceTag(String title) {
        this.sourceTag = title;
    }

    public void setMaterialData(final SaMaterialData materialData) {
        this.materialData = materialData;
    }


    /**
     * Holder for ordinary posters; its sizes are fixed once per holder because itemWidth never
     * changes.
     */
    public class PosterViewHolder extends ViewHolder<PosterInfo> {

        FrescoImageView posterImage;
        LinearLayout recommendLayout;
        TextView recommendText;
        TextView tagText;

        public PosterViewHolder(View itemView) {
            super(itemView);
            posterImage = (FrescoImageView) itemView.findViewById(R.id.iv_poster);
            tagText = (TextView) itemView.findViewById(R.id.tv_tag);
            recommendLayout = (LinearLayout) itemView.findViewById(R.id.ll_recommend);
            recommendText = (TextView) itemView.findViewById(R.id.tv_recommend);
            // Height is itemWidth / 0.5633803, so a 471 px wide item gets an 836 px tall image.
            final int height = (int) (itemWidth / 0.5633803f);
            ViewUtils.setSize(posterImage, itemWidth, height);
            posterImage.setCornerRadiusWithOverlay(itemSpacing, -1);
        }

        @Override
        void bind(final int position) {
            // cast is unchecked, so an item of another class at this position throws
            // ClassCastException on this assignment.
            final PosterInfo info = cast(getItem(position));
            posterImage.loadUrl(info.imageUrl, R.drawable.pic_main);
            // The lambda captures this bind's position and info, so each rebind replaces the
            // listener with one for the current item.
            posterImage.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onPosterClick(position, info);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            // Tag and recommendation rows are hidden when their text is null or empty; their text
            // is set either way.
            boolean showTag = StringUtils.isNotEmpty(info.tag);
            tagText.setVisibility(showTag ? View.VISIBLE : View.GONE);
            tagText.setText(info.tag);
            boolean recommendState = StringUtils.isNotEmpty(info.recommend);
            recommendLayout.setVisibility(recommendState ? View.VISIBLE : View.GONE);
            recommendText.setText(info.recommend);
            // The exposed flag lives on the PosterInfo object, so recycling or rebinding the same
            // object reports nothing, while a freshly loaded list of new objects reports again.
            if (info.exposed) {
                return;
            }
            // When materialData is present it replaces all five values, giving its own title and
            // description instead of nulls.
            String categoryType = materialData == null ? sourcePage : materialData.category;
            String path = materialData == null ? sourceBlock : materialData.path;
            String title = materialData == null ? null : materialData.title;
            String pageTag = materialData == null ? sourceTag : materialData.subtitle;
            String description = materialData == null ? null : materialData.description;
            // Position is sent 1-based, so the first item reports "1"; the type name comes from
            // SharePosterFragment using type, templateType and category.
            SensorAnalyUtils.analySensorExposureAll(false, String.valueOf(info.id), title, info.title,
                    SharePosterFragment.getPosterTypeName(info.type, info.templateType, info.category),
                    null, null, String.valueOf(position + 1), categoryType, path, null, null, pageTag, description);
            // Set after the report so the next bind of this object returns early above.
            info.exposed = true;
        }
    }

    /**
     * Same binding and exposure rules as PosterViewHolder, but the image is square, itemWidth by
     * itemWidth.
     */
    public class JinJuViewHolder extends ViewHolder<PosterInfo> {
        FrescoImageView posterImage;
        TextView tagText;
        LinearLayout recommendLayout;
        TextView recommendText;

        public JinJuViewHolder(View itemView) {
            super(itemView);
            posterImage = (FrescoImageView) itemView.findViewById(R.id.iv_poster);
            tagText = (TextView) itemView.findViewById(R.id.tv_tag);
            recommendLayout = (LinearLayout) itemView.findViewById(R.id.ll_recommend);
            recommendText = (TextView) itemView.findViewById(R.id.tv_recommend);
            ViewUtils.setSize(posterImage, itemWidth, itemWidth);
            posterImage.setCornerRadiusWithOverlay(itemSpacing, -1);
        }

        @Override
        void bind(final int position) {
            final PosterInfo info = cast(getItem(position));
            posterImage.loadUrl(info.imageUrl, R.drawable.pic_main);
            posterImage.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onPosterClick(position, info);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            boolean showTag = StringUtils.isNotEmpty(info.tag);
            tagText.setVisibility(showTag ? View.VISIBLE : View.GONE);
            tagText.setText(info.tag);
            boolean recommendState = StringUtils.isNotEmpty(info.recommend);
            recommendLayout.setVisibility(recommendState ? View.VISIBLE : View.GONE);
            recommendText.setText(info.recommend);
            // Uses the same per-object exposed flag as the tall layout, so an item already
            // reported through either holder type is skipped.
            if (info.exposed) {
                return;
            }
            String categoryType = materialData == null ? sourcePage : materialData.category;
            String path = materialData == null ? sourceBlock : materialData.path;
            String title = materialData == null ? null : materialData.title;
            String pageTag = materialData == null ? sourceTag : materialData.subtitle;
            String description = materialData == null ? null : materialData.description;
            SensorAnalyUtils.analySensorExposureAll(false, String.valueOf(info.id), title, info.title,
                    SharePosterFragment.getPosterTypeName(info.type, info.templateType, info.category),
                    null, null, String.valueOf(position + 1), categoryType, path, null, null, pageTag, description);
            info.exposed = true;
        }
    }

    /**
     * Shows the item's advertisements in an auto-scrolling pager backed by one AdvAdapter created
     * per holder.
     */
    public class AdvViewHolder extends ViewHolder<PosterListAdv> {
        private final RollPagerView banner;
        private final AdvAdapter advAdapter;

        public AdvViewHolder(View itemView) {
            super(itemView);
            banner = (RollPagerView) itemView.findViewById(R.id.pv_banner);
            banner.setAnimationDurtion(1000);
            advAdapter = new AdvAdapter(context);
            advAdapter.setCornerRadius(itemSpacing);
            advAdapter.title = "海报列表";
            advAdapter.type = "广告";
            advAdapter.setClickListener(new View.OnClickListener() {
                private void openAdv(String url, int position) {
                    Router.forUrl(context, url).withString("f_source", "app-index-banner-" + position).navigate();
                }

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Reads the target URL from the R.id.url tag and the page index from the
                    // view's plain tag; the plain tag must hold an Integer or the cast throws.
                    String url = (String) v.getTag(R.id.url);
                    int position = (Integer) v.getTag();
                    Advertisement item = advAdapter.getItem(position);
                    // When the index has no advertisement, the click is still recorded before
                    // returning.
                    if (item == null) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if (StringUtils.isNotEmpty(url)) {
                        // outer_channel is appended to the URL and f_source carries the page
                        // index, so page 2 yields app-index-banner-2.
                        openAdv(URLUtil.appendParam(url, "outer_channel", "1001001007", false), position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            banner.setAdapter(advAdapter);
            // Height is itemWidth / 2.2133334, so 471 px gives 212 px.
            int bannerHeight = (int) (itemWidth / 2.2133334f);
            ViewUtils.setHeight(banner, bannerHeight);
        }

        @Override
        void bind(int position) {
            if (advAdapter == null) {
                return;
            }
            PosterListAdv data = cast(getItem(position));
            if (data == null) {
                return;
            }
            // A null or empty list returns before setItems, leaving the pager with whatever pages
            // it already held.
            if (data.advertisements == null || data.advertisements.isEmpty()) {
                return;
            }
            // Auto scroll is switched on only after items are supplied.
            advAdapter.setItems(data.advertisements);
            if (null != banner) {
                banner.setAutoScroll(true);
            }
        }
    }

    /**
     * Renders the date-clock card in one of two shapes, a tall card or a short strip; aspectRatio
     * records which one the recycled holder currently has.
     */
    public class ClockViewHolder extends ViewHolder<PosterDateClock> {
        private final FrescoImageView bgImage;
        private final View transparentView20;
        private final View transparentView45;
        private final FrescoImageView avatarBig;
        private final RelativeLayout bigContent;
        private final LinearLayout bigTextLayout;
        private final TextView dateBig;
        private final FrescoImageView innerImage;
        private final RelativeLayout smallContent;
        private final FrescoImageView avatarSmall;
        private final TextView dateSmall;
        private final FrescoImageView smallEmoji;
        private final TextView tipsText;
        /**
         * Height of bgImage is itemWidth / aspectRatio, so below 1 means the tall card and above 1
         * the short strip; it starts as the card.
         */
        private float aspectRatio = 0.9222222f;

        public ClockViewHolder(View view) {
            super(view);
            bgImage = (FrescoImageView) view.findViewById(R.id.fiv_clock_bg);
            transparentView20 = view.findViewById(R.id.v_transparent_20);
            transparentView45 = view.findViewById(R.id.v_transparent_45);
            avatarBig = (FrescoImageView) view.findViewById(R.id.fiv_avatar_big);
            avatarSmall = (FrescoImageView) view.findViewById(R.id.fiv_avatar_small);
            bigContent = view.findViewById(R.id.rl_big_content);
            smallContent = view.findViewById(R.id.rl_small_content);
            bigTextLayout = (LinearLayout) view.findViewById(R.id.ll_clock_big_text);
            dateBig = (TextView) view.findViewById(R.id.tv_clock_date_big);
            dateSmall = (TextView) view.findViewById(R.id.tv_clock_date_small);
            smallEmoji = view.findViewById(R.id.fiv_clock_small_emoji);
            tipsText = (TextView) view.findViewById(R.id.tv_clock_tips);
            innerImage = (FrescoImageView) view.findViewById(R.id.fiv_inner);

            // Initial card height: 471 px wide gives 510 px.
            int bannerHeight = (int) (itemWidth / aspectRatio);
            ViewUtils.setHeight(bgImage, bannerHeight);
        }

        @Override
        void bind(int position) {
            PosterDateClock clock = cast(getItem(position));
            if (clock == null) {
                return;
            }
            // clockStatus 0 selects the large-card layout below; needClock carries the same value.
            boolean isAllNone = clock.clockStatus == 0 ? true : false;
            boolean needClock = isAllNone ? true : false;
            boolean needLogin = !AccountManager.getInstance().isLoggedIn();
            // A new clock or an empty link falls back to a fixed page address.
            String link = clock.newClock || StringUtils.isEmpty(clock.link) ? "https://bxr.im/actions/mPosterMark/index.html?xrk_limit=1" : clock.link;
            // Logged-out users open the link through Router.openUrl, logged-in users through
            // forUrl().navigate(); both record the click.
            if (needLogin) {
                itemView.setOnClickListener(v -> {
                    Router.openUrl(context, link);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            } else {
                itemView.setOnClickListener(v -> {
                    Router.forUrl(context, link).navigate();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }

            int emptyRes = R.drawable.pic_poster_date_clock;
            String emptyUrl = "";
            String emptyText = "--";
            // The detailed status layout is used only for a logged-in user on an existing clock;
            // every other case gets the placeholder layout after this block.
            if (!clock.newClock && !needLogin) {
                boolean haveClock1 = clock.keepClockDays != null;
                // A null keepClockDays shows "--" in both date views.
                dateBig.setText(haveClock1 ? String.valueOf(clock.keepClockDays) : emptyText);
                dateSmall.setText(haveClock1 ? String.valueOf(clock.keepClockDays) : emptyText);
                // The checks below split the day into 4–11, 12–20 and 21–3 by this hour value.
                long hours = DateUtils.getHours(clock.currentTime);

                // noKeep means a known streak of zero days; a null streak does not count as
                // noKeep.
                boolean noKeep = haveClock1 && clock.keepClockDays == 0;
                boolean showBigAllNone = needClock && noKeep ? true : false;
                boolean showBigHaveKeep = needClock && !noKeep ? true : false;
                boolean lateTime = ((hours >= 12) && (hours < 21)) ? true : false;
                boolean lateAllNone = lateTime && noKeep;
                boolean showHaveKeep = lateTime && !noKeep;
                boolean tooLate = hours >= 21 || hours < 4;
                int tips = R.string.empty;
                // The first matching tip wins: afternoon with zero days, afternoon otherwise,
                // night, then status 0 mornings split by zero or non-zero days. Hour 14 with 5
                // days gives poster_clock_ended, hour 22 poster_clock_too_late, hour 8 with status
                // 1 R.string.empty.
                if (lateAllNone) {
                    tips = R.string.poster_clock_ended_and_none;
                } else if (showHaveKeep) {
                    tips = R.string.poster_clock_ended;
                } else if (tooLate) {
                    tips = R.string.poster_clock_too_late;
                } else if (showBigAllNone) {
                    tips = R.string.poster_no_clock_and_none;
                } else if (showBigHaveKeep) {
                    tips = R.string.poster_no_clock;
                }
                // The background is loaded here only when backgroundData has a non-empty URL, with
                // the clock drawable as fallback.
                boolean useBgUrl = clock.backgroundData != null && StringUtils.isNotEmpty(clock.backgroundData.backgroundUrl) ? true : false;
                if (useBgUrl) {
                    bgImage.loadUrl(clock.backgroundData.backgroundUrl, emptyRes);
                }

                // Both avatars use the account's mePic, falling back to the default face drawable.
                avatarBig.loadUrl(AccountManager.getInstance().getAccount().mePic, R.drawable.icon_face_default);
                avatarSmall.loadUrl(AccountManager.getInstance().getAccount().mePic, R.drawable.icon_face_default);
                innerImage.loadUrl(emptyUrl, R.drawable.btn_poster_date_clock);
                tipsText.setText(tips);
                // isAllNone or tooLate selects the large-card views, otherwise the small strip
                // views show; status 1 at hour 9 gives the strip, status 1 at hour 22 the card.
                transparentView20.setVisibility(isAllNone || tooLate ? View.VISIBLE : View.GONE);
                transparentView45.setVisibility(isAllNone || tooLate ? View.GONE : View.VISIBLE);
                avatarBig.setVisibility(isAllNone || tooLate ? View.VISIBLE : View.GONE);
                bigContent.setVisibility(isAllNone || tooLate ? View.VISIBLE : View.GONE);
                // The big text row needs status 0, an hour from 4 to 11 and a streak that is not
                // zero.
                bigTextLayout.setVisibility((isAllNone && !lateTime && !tooLate && !noKeep) ? View.VISIBLE : View.GONE);
                tipsText.setVisibility(isAllNone || tooLate ? View.VISIBLE : View.GONE);
                smallContent.setVisibility(isAllNone || tooLate ? View.GONE : View.VISIBLE);
                smallEmoji.loadUrl(emptyUrl, R.drawable.icon_post_clock_small_emoji);
                // innerImage shows only for status 0 between hours 4 and 11.
                innerImage.setVisibility(lateTime || tooLate || !isAllNone ? View.GONE : View.VISIBLE);
                // Switch between the wide strip layout and the tall card layout
                if (!isAllNone && !tooLate && aspectRatio < 1) {
                    aspectRatio = 3.531915f;
                    // Heights change only when the mode flips, judged by the stored ratio: 471 px
                    // wide gives a 133 px strip or a 510 px card.
                    int height = (int) (itemWidth / aspectRatio);
                    ViewUtils.setHeight(bgImage, height);
                } else if ((isAllNone || tooLate) && aspectRatio > 1) {
                    aspectRatio = 0.9222222f;
                    int height = (int) (itemWidth / aspectRatio);
                    ViewUtils.setHeight(bgImage, height);
                }
                // materialId is null without background data; clockStatus 1 picks the first status
                // label, any other value the second.
                String materialId = clock.backgroundData != null ? String.valueOf(clock.backgroundData.id) : null;
                String dateClockStatus = clock.clockStatus == 1 ? "已打卡" : "未打卡";
                // This click-type trace goes out on every bind through this branch, while the
                // exposure below is limited by clock.checked to once per object.
                analyAppClick(context, itemView, clock.title, materialId, dateClockStatus);
                if (clock.checked) {
                    return;
                }
                SensorAnalyUtils.analySensorExposureWithInfo(false, materialId, clock.title, null, null,
                        null, null, "海报列表", "早起打卡", dateClockStatus, null);
                // Marking checked only after reporting keeps later binds of the same object
                // silent.
                clock.checked = true;
                return;
            }
            // Placeholder layout: always the large card with "--" and the inner button image,
            // using headImg for the avatar.
            tipsText.setVisibility(View.GONE);
            smallContent.setVisibility(View.GONE);
            avatarBig.loadUrl(clock.headImg, R.drawable.icon_face_default);
            innerImage.loadUrl(emptyUrl, R.drawable.btn_poster_date_clock);
            dateBig.setText(emptyText);
            bigTextLayout.setVisibility(View.VISIBLE);
            innerImage.setVisibility(View.VISIBLE);
            transparentView20.setVisibility(View.VISIBLE);
            transparentView45.setVisibility(View.GONE);
            avatarBig.setVisibility(View.VISIBLE);
            bigContent.setVisibility(View.VISIBLE);
            // Shrinks back to the card only if the previous bind left the strip ratio.
            if (aspectRatio > 1) {
                aspectRatio = 0.9222222f;
                ViewUtils.setHeight(bgImage, (int) (itemWidth / aspectRatio));
            }
            // A new clock loads no URL and uses clock.clockType as the placeholder drawable
            // resource; otherwise the background URL, if any, with the default clock drawable.
            bgImage.loadUrl(clock.newClock ? emptyUrl : (clock.backgroundData != null ? clock.backgroundData.backgroundUrl : emptyUrl),
                    clock.newClock ? clock.clockType : emptyRes);

        }

        // Around advice woven for analyAppClick: reports the SensorsTrace event, then runs the empty body
        private static final Object aspectAroundAnalyAppClick(PosterAdapter.ClockViewHolder inside, Context params,
                                                              View elementContent, String subtitle, String materialId, String dateClockStatus, JoinPoint xPoint, SensorsTraceHelper xAspect, ProceedingJoinPoint joinPoint) {
            // The Method comes from the join point's signature; if it is null or lacks
            // SensorsTrace, only the body runs.
            Method xMethod = ((MethodSignature) joinPoint.getSignature()).getMethod();
            if (xMethod != null && xMethod.isAnnotationPresent(SensorsTrace.class)) {
                try {
                    Object thisObject = joinPoint.getThis();
                    Object[] arrayParams = joinPoint.getArgs();
                    // trace receives the annotated Method, the holder and the original arguments;
                    // any exception it throws is caught and dropped so binding continues.
                    SensorsTraceHelper.trace(xAspect, xMethod, thisObject, arrayParams);
                } catch (Exception e) {
                }
            }
            analyAppClickBody(inside, params, elementContent, subtitle, materialId, dateClockStatus, joinPoint);
            return null;
        }

        /**
         * Builds a join point from the shared static part, this holder and the five arguments,
         * then hands it to the around method. The annotation lists three fixed keys with matching
         * values, and the parameter annotations tag the context, the view and three named values.
         */
        @SensorsTrace(paramsK = {"event_type", "$title", "type"},
                paramsV = {"按钮点击", "海报列表", "早起打卡"},
                type = 5)
        private void analyAppClick(@SensorsTraceContext Context params, @SensorsTraceView View elementContent,
                @SensorsTraceParam("$element_content") String subtitle, @SensorsTraceParam("object_id") String materialId,
                @SensorsTraceParam("information") String dateClockStatus) {
            JoinPoint xPoint = Factory.makeJP(joinPointStaticPart, this, this, new Object[]{params, elementContent, subtitle, materialId, dateClockStatus});
            SensorsTraceHelper xAspect = SensorsTraceHelper.aspectOf();
            aspectAroundAnalyAppClick(this, params, elementContent, subtitle, materialId, dateClockStatus, xPoint, xAspect, (ProceedingJoinPoint) xPoint);
        }

        private static void analyAppClickBody(PosterAdapter.ClockViewHolder inside, Context params, View elementContent, String subtitle, String materialId, String dateClockStatus, JoinPoint xPoint) {

        }

        /**
         * Set once by the static initializer, before any holder exists, and shared by all
         * ClockViewHolder instances; analyAppClick reads it on every call.
         */
        private static JoinPoint.StaticPart joinPointStaticPart = null;

        static {
            initJoinPoints();
        }

        /**
         * Describes analyAppClick as a private void method execution with five parameter types;
         * declaring type, name and types must match the real method or the Method lookup in the
         * around method will not find it.
         */
        private static void initJoinPoints() {
            Factory factory = new Factory("PosterAdapter.java", PosterAdapter.ClockViewHolder.class);
            joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "analyAppClick",
                    "com.alveza.sixapp.poster.adapter.PosterAdapter$ClockViewHolder",
                    "android.content.Context:android.view.View:java.lang.String:java.lang.String:java.lang.String", "context:view:elementContent:objectId:information",
                    "", "void"), 497);
        }
    }

    /**
     * Shows the item's subjects in an auto-scrolling pager, plus a row leading to the page listing
     * all subjects.
     */
    public class SubjectViewHolder extends ViewHolder<PosterListSubject> {
        private final RollPagerView banner;
        private final PostListSubjectAdapter subjectAdapter;
        private final RelativeLayout allSubjectLayout;

        public SubjectViewHolder(View itemView) {
            super(itemView);
            banner = (RollPagerView) itemView.findViewById(R.id.pv_banner);
            allSubjectLayout = itemView.findViewById(R.id.rl_all_subject);
            banner.setAnimationDurtion(1000);
            subjectAdapter = new PostListSubjectAdapter(context);
            // Only the first two corner radii are rounded, each with itemSpacing.
            subjectAdapter.setCornerRadii(itemSpacing, itemSpacing, 0, 0);
            // An entry flagged isAllInner opens the all-subjects page, any other opens its own
            // subject page with its materialSubjectId and type; a null item does nothing.
            subjectAdapter.setOnItemClickListener((v, item, position) -> {
                if (item == null) {
                    return;
                }
                if (item.isAllInner) {
                    navigateAllSubject();
                } else {
                    Router.forUrl(context, RouterConstants.buildUri("dailyshow_post/subject"))
                            .withInt("subject_id", item.materialSubjectId)
                            .withInt("subject_type", item.type)
                            .navigate();
                }
            });
            banner.setAdapter(subjectAdapter);
            allSubjectLayout.setOnClickListener(v -> {
                navigateAllSubject();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            // Same height rule as the advertisement banner: itemWidth / 2.2133334.
            int bannerHeight = (int) (itemWidth / 2.2133334f);
            ViewUtils.setHeight(banner, bannerHeight);
        }

        /**
         * Shared by the pager's all-subjects entry and the separate all-subjects row, always with
         * subject_page_type 1.
         */
        private void navigateAllSubject() {
            Router.forUrl(context, RouterConstants.buildUri("dailyshow_post/allSubject"))
                    .withInt("subject_page_type", 1)
                    .navigate();
        }

        @Override
        void bind(int position) {
            if (subjectAdapter == null) {
                return;
            }
            PosterListSubject data = cast(getItem(position));
            if (data == null) {
                return;
            }
            // Null or empty subjects leave the pager as it was and send no trace.
            if (data.subjects == null || data.subjects.isEmpty()) {
                return;
            }
            subjectAdapter.setItems(data.subjects);
            if (null != banner) {
                banner.setAutoScroll(true);
            }
            // Sends the all-subjects trace, with the row as its view, on each bind that supplied
            // subjects.
            analyAppClick(context, allSubjectLayout);
        }

        // Around advice woven for analyAppClick: reports the SensorsTrace event, then runs the empty body
        private static final Object aspectAroundAnalyAppClick(PosterAdapter.SubjectViewHolder inside, Context params,
                                                              View elementContent, JoinPoint xPoint, SensorsTraceHelper xAspect, ProceedingJoinPoint joinPoint) {
            // Same gating as the clock holder: trace only when the resolved Method carries
            // SensorsTrace, exceptions dropped, then the body.
            Method xMethod = ((MethodSignature) joinPoint.getSignature()).getMethod();
            if (xMethod != null && xMethod.isAnnotationPresent(SensorsTrace.class)) {
                try {
                    Object thisObject = joinPoint.getThis();
                    Object[] arrayParams = joinPoint.getArgs();
                    SensorsTraceHelper.trace(xAspect, xMethod, thisObject, arrayParams);
                } catch (Exception e) {
                }
            }
            analyAppClickBody(inside, params, elementContent, joinPoint);
            return null;
        }

        @SensorsTrace(paramsK = {"event_type", "$title", "$element_content"},
                paramsV = {"按钮点击", "海报列表", "全部专题"},
                type = 5)
        private void analyAppClick(@SensorsTraceContext Context params, @SensorsTraceView View elementContent) {
            // Uses the two-argument form of makeJP, matching analyAppClick's two parameters.
            JoinPoint xPoint = Factory.makeJP(joinPointStaticPart, this, this, params, elementContent);
            SensorsTraceHelper xAspect = SensorsTraceHelper.aspectOf();
            aspectAroundAnalyAppClick(this, params, elementContent, xPoint, xAspect, (ProceedingJoinPoint) xPoint);
        }

        private static void analyAppClickBody(PosterAdapter.SubjectViewHolder inside, Context params, View elementContent, JoinPoint xPoint) {

        }

        /**
         * Each holder class has its own static part; this one is separate from the clock holder's.
         */
        private static JoinPoint.StaticPart joinPointStaticPart = null;

        static {
            initJoinPoints();
        }

        /**
         * The signature lists only Context and View, matching this class's analyAppClick.
         */
        private static void initJoinPoints() {
            Factory factory = new Factory("PosterAdapter.java", PosterAdapter.SubjectViewHolder.class);
            joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "analyAppClick",
                    "com.alveza.sixapp.poster.adapter.PosterAdapter$SubjectViewHolder",
                    "android.content.Context:android.view.View", "context:view", "", "void"), 358);
        }
    }

    /**
     * Typed base for all holders here: M is the model class a subclass expects, and bind(position)
     * is the only entry point onBindViewHolder uses.
     */
    public abstract class ViewHolder<M> extends MyBaseRecyclerAdapter.MyViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Unchecked: no test runs here, so a wrong item type throws ClassCastException only where
         * the result is assigned to a variable of M's concrete type.
         */
        public M cast(Object o) {
            return (M) o;
        }

        abstract void bind(int position);
    }
}
