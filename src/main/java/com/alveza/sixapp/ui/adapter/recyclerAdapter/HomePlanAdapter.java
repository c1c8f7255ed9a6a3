/*
 * Shows plan products in a RecyclerView as cards, with an optional cap on the row count and a "see
 * more" row. getItemCount applies the cap and stores the uncapped count in totalCount, which
 * bindProduct later reads to decide where the see-more row goes. Each bind sets the card's look,
 * hides or shows its optional sections, and records exposure events. Clicks on the card, the
 * comparison banner, the addition row or the see-more row go through onClick to routing and
 * analytics. Which route and which analytics labels are used depends on mode, fixed at
 * construction.
 */
package com.alveza.sixapp.ui.adapter.recyclerAdapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.PlanProduct;
import com.alveza.sixapp.managers.PlanManager;
import com.alveza.sixapp.product.utils.TitleHelper;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.activity.MainActivity;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.util.ExposureHelper;
import com.alveza.sixapp.util.SensorAnalyUtils;

public class HomePlanAdapter extends MyBaseRecyclerAdapter<PlanProduct, HomePlanAdapter.ViewHolder> {

    /**
     * Passed only as a parameter of the detail-open tracking calls in onClick; the exposure record
     * in bindProduct reads the company id from PlanManager instead.
     */
    private int companyId;
    private Context context;
    /**
     * Either MODE_HOME or MODE_PLAN; with any other value a card click still sends the
     * recommend-click event but opens nothing.
     */
    private int mode;
    public static final int MODE_HOME = 1;
    public static final int MODE_PLAN = 2;

    private int totalCount;  // item count before the limit is applied

    /**
     * Only LIMIT_TEN and LIMIT_ELEVEN cap the list; NO_LIMIT and any other value leave
     * getItemCount uncapped.
     */
    private int limitMode = NO_LIMIT;
    public static final int NO_LIMIT = -1;
    public static final int LIMIT_TEN = 10;
    public static final int LIMIT_ELEVEN = 11;

    /**
     * Defaults to MODE_HOME, so the home-screen channel values and analytics labels are used.
     */
    public HomePlanAdapter(Context context) {
        this(context, MODE_HOME);
    }

    @Override
    protected Animator[] getAnimators(View view) {
        return new Animator[]{
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        };
    }

    @Override
    public int getItemCount() {
        // A side effect: bindProduct's see-more check reads totalCount, so it relies on this
        // method having run since the data last changed, which RecyclerView does before binding.
        totalCount = super.getItemCount();
        // Caps only when there are more items than the limit. For example, LIMIT_ELEVEN with 15
        // items shows 11, and with 8 items shows all 8.
        if ((limitMode == LIMIT_TEN || limitMode == LIMIT_ELEVEN) && totalCount > limitMode) {
            return limitMode;
        } else {
            return totalCount;
        }
    }

    public HomePlanAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    public void setCompanyId(int id) {
        companyId = id;
    }

    /**
     * Takes one of NO_LIMIT, LIMIT_TEN or LIMIT_ELEVEN; the value is also the row count shown once
     * the list exceeds it.
     */
    public void setLimitMode(int mode) {
        limitMode = mode;
    }

    @Override
    public HomePlanAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.home_plan_item, parent, false));
    }

    @Override
    public void onBindViewHolder(HomePlanAdapter.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.bindProduct(getItem(position));
    }

    class ViewHolder extends MyBaseRecyclerAdapter.MyViewHolder implements View.OnClickListener {

        private RelativeLayout contentLayout;

        private FrescoImageView iconView;
        private TextView titleView;
        private TextView descView;

        private TextView tagNameView;
        private TextView tagView;
        private LinearLayout tagLayout;

        private LinearLayout productTagLayout;

        private LinearLayout additionLayout;
        private TextView additionTitleView;
        private TextView additionDescView;

        private View dividerView;

        private RelativeLayout tipsLayout;
        private TextView tipsView;
        private ImageView arrowView;

        private RelativeLayout compareLayout;
        private FrescoImageView compareImageView;

        public ViewHolder(View view) {
            super(view);
            contentLayout = (RelativeLayout) view.findViewById(R.id.rl_content);

            iconView = (FrescoImageView) view.findViewById(R.id.img_icon);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            descView = (TextView) view.findViewById(R.id.tv_desc);

            tagNameView = (TextView) view.findViewById(R.id.tv_tag_name);
            tagView = (TextView) view.findViewById(R.id.tv_tag);
            tagLayout = (LinearLayout) view.findViewById(R.id.ll_tag);

            productTagLayout = (LinearLayout) view.findViewById(R.id.ll_product_tag);

            additionLayout = (LinearLayout) view.findViewById(R.id.ll_addition);
            additionTitleView = (TextView) view.findViewById(R.id.tv_addition_title);
            additionDescView = (TextView) view.findViewById(R.id.tv_addition_desc);

            dividerView = view.findViewById(R.id.divider);

            tipsLayout = (RelativeLayout) view.findViewById(R.id.rl_tips_layout);
            tipsView = (TextView) view.findViewById(R.id.tv_tips);
            arrowView = (ImageView) view.findViewById(R.id.iv_arrow);

            compareLayout = (RelativeLayout) view.findViewById(R.id.rl_compare);
            compareImageView = (FrescoImageView) view.findViewById(R.id.iv_product_compare);

            // compare banner keeps a 702:100 ratio of the padded window width
            float compareImageHeight = (AndroidUtils.getWindowWidth(context) - ViewUtils.dip2px(context,
                    24f)) * 100f / 702f;
            // For example, a 1080px window at density 3 gives (1080 - 72) * 100 / 702 ≈ 143.6px.
            ViewUtils.setHeight(compareImageView, compareImageHeight);
        }

        /**
         * Holders are recycled, so every optional section is explicitly shown or hidden here,
         * never left as a previous item set it.
         */
        public void bindProduct(final PlanProduct product) {
            // Read once, so the compare, divider and tips checks below all use the same adapter
            // position.
            final int position = getBindPosition();
            float radius = ViewUtils.dimen2px(context, R.dimen.dp_icon_radius);
            iconView.setCornerRadius(radius);
            iconView.loadUrl(product.coverUrl);
            descView.setText(product.descr);

            // Set when any tag equals "drp"; a null or empty tag list leaves it false.
            boolean isDrpProduct = false;
            if (product.tags != null) {
                for (String str : product.tags) {
                    if ("drp".equals(str)) {
                        isDrpProduct = true;
                    }
                }
            }

            // Recommended ("drp") products get a grey background, a product tag row and a plain
            // name. Other products get their name with label spans appended.
            contentLayout.setBackgroundResource(isDrpProduct ? R.drawable.selector_grey :
                    R.drawable.selector_white_grey);
            productTagLayout.setVisibility(isDrpProduct ? View.VISIBLE : View.GONE);
            titleView.setText(isDrpProduct ? product.name :
                    TitleHelper.appendLabelSpans(titleView, product.name, product.labels));

            // The tag row needs both tagName and title; if either is empty, the row is hidden and
            // its text views keep stale text.
            boolean hasProductTag = StringUtils.isNotEmpty(product.tagName) && StringUtils.isNotEmpty(product.title);
            if (hasProductTag) {
                tagNameView.setText(product.tagName);
                tagView.setText(product.title);
            }
            tagLayout.setVisibility(hasProductTag ? View.VISIBLE : View.GONE);

            boolean hasAddition = product.addition != null;
            if (hasAddition) {
                additionTitleView.setText(product.addition.title);
                additionDescView.setText(product.addition.desc);
            }
            additionLayout.setVisibility(hasAddition ? View.VISIBLE : View.GONE);

            // Only the first position can show the comparison banner, and when it does it replaces
            // the normal card content rather than adding to it.
            boolean isCompareVisible = position == 0 && product.condition != null && product.condition.isCompare;
            compareLayout.setVisibility(isCompareVisible ? View.VISIBLE : View.GONE);
            contentLayout.setVisibility(isCompareVisible ? View.GONE : View.VISIBLE);

            // The first row never has a divider, and under LIMIT_ELEVEN neither does the second.
            // For example, position 1 shows a divider under LIMIT_TEN but not under LIMIT_ELEVEN.
            boolean dividerVisible = position != 0 && !(position == 1 && (limitMode == LIMIT_ELEVEN));
            dividerView.setVisibility(dividerVisible ? View.VISIBLE : View.GONE);
            if (isCompareVisible) {
                compareImageView.loadUrl(product.coverUrl, R.drawable.pic_main_2_1);
            }

            // Reset first, because a recycled holder may still show the tips row from an earlier
            // bind.
            tipsLayout.setVisibility(View.GONE);
            // the "see more" tips row sits on the last item of a limited list
            boolean shouldShowTips = (limitMode == LIMIT_TEN && totalCount > 10 || limitMode == LIMIT_ELEVEN &&
                    totalCount > 11) && position == limitMode - 1;
            // Each mode requires more items than it shows. The tips appear on index 9 (LIMIT_TEN,
            // 11 or more items) or index 10 (LIMIT_ELEVEN, 12 or more items).
            if (shouldShowTips) {
                tipsView.setText("点击查看更多计划书");
                arrowView.setImageResource(R.drawable.common_arrow_black);
                tipsLayout.setVisibility(View.VISIBLE);
            }

            // Listeners are set on every bind; onClick re-reads the item at click time rather than
            // using this product.
            contentLayout.setOnClickListener(this);
            additionLayout.setOnClickListener(this);
            tipsLayout.setOnClickListener(this);
            compareImageView.setOnClickListener(this);

            // The previous isExposured flag goes into the exposure call before the flag is set to
            // true. A product's first bind and its later rebinds are therefore reported
            // differently.
            if (context instanceof MainActivity) {
                SensorAnalyUtils.analySensorExposure(product.isExposured, null, product.name,
                        product.linkUrl, null, mode == MODE_HOME ? "首页" : "计划书", null,
                        "列表");
                product.isExposured = true;
            }
            // Home mode also queues an exposure with a 1-based position. Its area label depends on
            // whether the product is a "drp" product.
            if (mode == MODE_HOME) {
                ExposureHelper.getInstance().addExposure(new ExposureHelper.Exposure(product.getPlanId(), null,
                        String.valueOf(PlanManager.getPlanManager().getCompany().id), null, null,
                        String.valueOf(getBindPosition() + 1), "首页", isDrpProduct ?
                        "推荐产品" : "计划书区"));
            }
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Guards against a stale position when the list has shrunk or the cap has changed
            // since the bind. Every early return still reports the view click.
            if (getBindPosition() >= getItemCount()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            // A null item ends the click without navigation, but the view click is still reported.
            PlanProduct product = getItem(getBindPosition());
            if (product == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            switch (v.getId()) {
                case R.id.rl_content:
                    if (mode == MODE_HOME) {
                        openDetailByHome(product.name, product.linkUrl, getBindPosition(), String.valueOf
                                (companyId));
                    } else if (mode == MODE_PLAN) {
                        openDetailByPlan(product.linkUrl, getBindPosition(), String.valueOf
                                (companyId));
                    }
                    SensorAnalyUtils.analySensorRecommendClick(null, product.name,
                            product.linkUrl, null, mode == MODE_HOME ?
                                    "首页" : "计划书首页", "列表");
                    break;
                // Opens the same detail page as the card itself, and differs only in the analytics
                // event it sends.
                case R.id.iv_product_compare:
                    if (mode == MODE_HOME) {
                        openDetailByHome(product.name, product.linkUrl, getBindPosition(), String.valueOf
                                (companyId));
                    } else if (mode == MODE_PLAN) {
                        openDetailByPlan(product.linkUrl, getBindPosition(), String.valueOf
                                (companyId));
                    }
                    SensorAnalyUtils.analySensorRecommendClick(null, null, product.linkUrl, null,
                            null, "首页产品对比入口");
                    break;
                case R.id.ll_addition:
                    // Without an addition or its likeUrl, nothing opens, and the method returns
                    // after reporting the view click.
                    if (product.addition != null && !StringUtils.isEmpty(product.addition.likeUrl)) {
                        String url = product.addition.likeUrl;
                        openUrl(url);
                        SensorAnalyUtils.analySensorRecommendClick(null, product.addition.title, product.addition
                                        .likeUrl,
                                null, mode == MODE_HOME ? "首页" : "计划书首页",
                                "列表");
                    } else {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    break;
                case R.id.rl_tips_layout:
                    // The tips row only exists in capped modes; this check keeps a stray click in
                    // any other mode from opening the plan list.
                    if (limitMode == LIMIT_TEN || limitMode == LIMIT_ELEVEN) {
                        Router.forUrl(context, RouterConstants.buildUri("plan")).navigate();

                        analyMoreClick("点击查看更多计划书");
                    }
                    break;
            }

            // Each path that reaches the end of the switch, including clicks on unlisted views,
            // reports the view click exactly once here.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * The body is empty; calling this matters only through its trace annotation, which gets
         * objectName as object_name.
         */
        @SensorsTrace(value = "button_click", paramsK = {"title", "type"}, paramsV = {"首页", "首页计划书"})
        private void analyMoreClick(@SensorsTraceParam("object_name") String objectName) {
        }

        /**
         * Opens the product page with the home-mode outer_channel value. The trace annotations
         * take the url, the position and the company id from the arguments.
         */
        @EventTrace(value = "app-vplan-click", paramsK = "outer_channel", paramsV = "1001001212")
        @SensorsTrace(value = "list_click", paramsK = {"outer_channel", "title"}, paramsV = {"1001001212", "首页"})
        private void openDetailByHome(@SensorsTraceParam("object_name") String objectName,
                                      @EventTraceParam("to")
                                      @SensorsTraceParam("url") String url,
                                      @EventTraceParam(value = "position", isValueAutoPlusOne = true)
                                      @SensorsTraceParam("position") int position, @EventTraceParam(
                "company_id") String companyId) {
            Router.forUrl(context, url).withString("outer_channel", "1001001212").navigate();
        }

        /**
         * Same as openDetailByHome but for MODE_PLAN: it uses a different outer_channel value and
         * event name, and has no Sensors annotation.
         */
        @EventTrace(value = "app-vplan-productclick", paramsK = "outer_channel", paramsV = "1001001001")
        private void openDetailByPlan(@EventTraceParam("to") String url,
                                      @EventTraceParam(value = "position", isValueAutoPlusOne = true) int position,
                                      @EventTraceParam(
                                              "company_id") String companyId) {
            Router.forUrl(context, url).withString("outer_channel", "1001001001").navigate();
        }

        private void openUrl(String url) {
            Router.forUrl(context, url).navigate();
        }

        @EventTrace(value = "app-vplanlist-logapp")
        private void doLogin(String redirectUrl) {
            Router.openUrl(context, redirectUrl);
        }
    }
}
