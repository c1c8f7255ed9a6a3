/*
 * Adapter for one search result list that holds several kinds of entries as plain Objects:
 * products, plan products, company headers, "more" section headers, a no-products tip marker
 * string, career tags, poster material and promotions. getItemViewType maps each entry's runtime
 * class to a view type, onCreateViewHolder builds the matching holder, and onBindViewHolder hands
 * off to that holder's bindItem, which reads the entry back by position and casts it. Setters
 * store the keywords, search type, search mode, fee hiding, channel and title that holders read
 * while binding or while being created. Clicks open links through Router, post
 * HomeSearchSaveKeywordEvent on EventBus and report analytics events.
 */
package com.alveza.sixapp.ui.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.URLUtil;
import com.alveza.base.util.ViewUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.data.net.dto.HomeSearchAllDTO;
import com.alveza.sixapp.entity.PlanProduct;
import com.alveza.sixapp.entity.SearchCareer;
import com.alveza.sixapp.entity.ZdbProduct;
import com.alveza.sixapp.learn.utils.SearchHelper;
import com.alveza.sixapp.managers.PlanManager;
import com.alveza.sixapp.product.utils.TitleHelper;
import com.alveza.sixapp.product.widget.SearchCareerView;
import com.alveza.sixapp.promotion.widget.PromotionSearchView;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.activity.HomeSearchActivity;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.event.HomeSearchSaveKeywordEvent;
import com.alveza.sixapp.ui.event.SearchMoreEvent;
import com.alveza.sixapp.ui.widget.Biz.HomeSearchMaterialView;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.ui.widget.ZdbFeeTextView;
import com.alveza.sixapp.util.KeywordsUtils;
import com.alveza.sixapp.util.SensorAnalyUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeSearchResultAdapter extends MyBaseRecyclerAdapter<Object, HomeSearchResultAdapter.ViewHolder> {
    public static final String NO_PRODUCTS_TAG = "search_no_products";
    public static final int ITEM_TYPE_ZDB_PRODUCT = 1;
    public static final int ITEM_TYPE_PLAN_COMPANY = 2;
    public static final int ITEM_TYPE_PLAN_PRODUCT = 3;
    public static final int ITEM_TYPE_SEARCH_MORE = 4;
    public static final int ITEM_TYPE_NO_PRODUCTS = 5;
    public static final int ITEM_TYPE_SEARCH_CAREER = 6;
    public static final int ITEM_TYPE_SEARCH_MATERIAL = 7;
    public static final int ITEM_TYPE_SEARCH_PROMOTION = 8;
    /**
     * Context used for routing from click handlers and for resolving dimensions; it is fixed at
     * construction.
     */
    private Context context;
    private HomeSearchActivity.SEARCH_TYPE searchType;
    /**
     * Keyword pieces split on single spaces, used to highlight product and plan names; null when
     * no keyword was set.
     */
    private String[] searchKeywords;
    private String searchMode;
    private boolean hideFee;
    /**
     * When true, replaceItems moves the no-products marker to the top of any non-empty list it
     * receives.
     */
    private boolean noProductsFirst = false;
    private String outerChannel;
    private String sensorTitle;
    /**
     * Set as a side effect of creating a promotion holder, so it refers to the most recently
     * created one and stays null until such a row has been built.
     */
    private PromotionSearchView promotionView;

    public HomeSearchResultAdapter(Context context) {
        this.context = context;
    }

    /**
     * Supplies a single fade-in that takes the row view's alpha from 0 to 1.
     */
    @Override
    protected Animator[] getAnimators(View view) {
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
        return new Animator[]{alphaAnimator};
    }

    /**
     * Checks run in this order, so an entry matching several checks gets the first one; the marker
     * is matched by string equality with NO_PRODUCTS_TAG rather than by type, and any unmatched
     * entry yields 0.
     */
    @Override
    public int getItemViewType(int i) {
        Object item = getItem(i);
        if (item instanceof ZdbProduct) {
            return ITEM_TYPE_ZDB_PRODUCT;
        } else if (item instanceof PlanManager.Company) {
            return ITEM_TYPE_PLAN_COMPANY;
        } else if (item instanceof PlanProduct) {
            return ITEM_TYPE_PLAN_PRODUCT;
        } else if (item instanceof HomeSearchAllDTO.SearchMore) {
            return ITEM_TYPE_SEARCH_MORE;
        } else if (NO_PRODUCTS_TAG.equals(item)) {
            return ITEM_TYPE_NO_PRODUCTS;
        } else if (item instanceof SearchCareer) {
            return ITEM_TYPE_SEARCH_CAREER;
        } else if (item instanceof HomeSearchAllDTO.IPosterMate) {
            return ITEM_TYPE_SEARCH_MATERIAL;
        } else if (item instanceof HomeSearchAllDTO.PromotionMate) {
            return ITEM_TYPE_SEARCH_PROMOTION;
        }
        return 0;
    }

    /**
     * The promotion view is forwarded only if a promotion row was created before this attach; a
     * promotion holder created later is not attached here.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (promotionView != null) {
            promotionView.attachToRecycler(recyclerView);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        // Detaches the promotion view before the base class detaches, the reverse of the order
        // used when attaching.
        if (promotionView != null) {
            promotionView.detachFromRecycler(recyclerView);
        }
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Splits on a single space, so "life  plan" yields ["life", "", "plan"]; trailing empty pieces
     * are dropped by split, and null clears the keywords.
     */
    public void setSearchKeywords(String searchKeyword) {
        this.searchKeywords = searchKeyword == null ? null : searchKeyword.split(" ");
    }

    /**
     * Read only when material and promotion holders are constructed, so it must be set before
     * those rows are first created; later calls do not reach existing holders.
     */
    public void setOuterChannel2(String outerChannel) {
        this.outerChannel = outerChannel;
    }

    /**
     * Like the channel, this is copied into the promotion view only when its holder is created.
     */
    public void setSensorTitle(String sensorTitle) {
        this.sensorTitle = sensorTitle;
    }

    /**
     * Both promotion calls do nothing until a promotion row has been created.
     */
    public void resumePromotion() {
        if (promotionView != null) {
            promotionView.refreshAdapter();
        }
    }

    public void pausePromotion() {
        if (promotionView != null) {
            promotionView.releaseAdapter();
        }
    }

    /**
     * The first five types inflate XML layouts without attaching them to the parent; the last
     * three build custom views in code, and only the career view gets explicit full-width,
     * wrap-height layout params.
     */
    @Override
    public HomeSearchResultAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case ITEM_TYPE_ZDB_PRODUCT: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_zdb_pro, parent, false);
                return new ZdbProductViewHolder(view);
            }
            case ITEM_TYPE_PLAN_COMPANY: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.plan_company_item, parent, false);
                return new PlanHeaderHolder(view);
            }
            case ITEM_TYPE_PLAN_PRODUCT: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_plan_item, parent, false);
                return new PlanViewHolder(view);
            }
            case ITEM_TYPE_SEARCH_MORE: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_search_more, parent, false);
                return new SearchMoreViewHolder(view);
            }
            case ITEM_TYPE_NO_PRODUCTS: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_home_search_no_product_tips, parent, false);
                return new NoSearchProductsTipsViewHolder(view);
            }
            case ITEM_TYPE_SEARCH_CAREER: {
                SearchCareerView careerView = new SearchCareerView(parent.getContext());
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                careerView.setLayoutParams(layoutParams);
                return new SearchCareerViewHolder(careerView);
            }
            case ITEM_TYPE_SEARCH_MATERIAL: {
                HomeSearchMaterialView materialView = new HomeSearchMaterialView(parent.getContext());
                return new SearchMaterialViewHolder(materialView);
            }
            case ITEM_TYPE_SEARCH_PROMOTION: {
                PromotionSearchView promotionView = new PromotionSearchView(parent.getContext());
                return new SearchPromotionViewHolder(promotionView);
            }
        }
        return null;
    }

    /**
     * Null, empty, or noProductsFirst off passes the list straight through. Otherwise a copy is
     * reordered, leaving the caller's list unchanged: [A, marker, B] becomes [marker, A, B].
     * remove drops only the first marker, and the marker is inserted at index 0 even if the list
     * never contained one.
     */
    @Override
    public void replaceItems(List<Object> items) {
        if (items == null || items.isEmpty() || !noProductsFirst) {
            super.replaceItems(items);
        } else {
            List<Object> newItems = new ArrayList<>();
            newItems.addAll(items);
            newItems.remove(NO_PRODUCTS_TAG);
            newItems.add(0, NO_PRODUCTS_TAG);
            super.replaceItems(newItems);
        }
    }

    public void setNoProductsFirst(boolean noProductsFirst) {
        this.noProductsFirst = noProductsFirst;
    }

    /**
     * The base class binds first, then the holder fills its views from the entry at this position.
     */
    @Override
    public void onBindViewHolder(HomeSearchResultAdapter.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.bindItem(position);
    }

    public boolean isNoProductsFirst() {
        return noProductsFirst;
    }

    public void setSearchType(HomeSearchActivity.SEARCH_TYPE searchType) {
        this.searchType = searchType;
    }

    public void setSearchMode(String searchMode) {
        this.searchMode = searchMode;
    }

    /**
     * Triggers a full rebind so every visible product row re-evaluates fee visibility at once.
     */
    public void setHideFee(boolean hideFee) {
        this.hideFee = hideFee;
        notifyDataSetChanged();
    }

    class ZdbProductViewHolder extends HomeSearchResultAdapter.ViewHolder<ZdbProduct> {
        public RelativeLayout rootLayout;
        public TextView titleView;
        public TextView descriptionView;
        public TextView priceView;
        public ZdbFeeTextView feeView;
        public TextView typeView;
        public FrescoImageView logoView;
        public TextView hotTipsView;
        public View lineView;
        public LinearLayout careerLayout;
        public TextView careerView;

        public ZdbProductViewHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_root);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            descriptionView = (TextView) itemView.findViewById(R.id.tv_description);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            feeView = (ZdbFeeTextView) itemView.findViewById(R.id.tv_desc);
            typeView = (TextView) itemView.findViewById(R.id.tv_type);
            logoView = (FrescoImageView) itemView.findViewById(R.id.iv_logo);
            hotTipsView = (TextView) itemView.findViewById(R.id.tv_hot_tips);
            lineView = itemView.findViewById(R.id.view_line);
            careerLayout = (LinearLayout) itemView.findViewById(R.id.ll_career);
            careerView = (TextView) itemView.findViewById(R.id.tv_career);
        }

        /**
         * Has an empty body; its annotation names the button_click event and tags the six string
         * parameters with the keys shown.
         */
        @SensorsTrace("button_click")
        private void onButtonClick(@SensorsTraceParam("title") String pagetitle, @SensorsTraceParam("object_name") String objectname, @SensorsTraceParam("position") String position,
                                   @SensorsTraceParam("object_id") String objectid,  @SensorsTraceParam("information") String information, @SensorsTraceParam("url") String url) {

        }

        /**
         * Empty body; the annotation pairs the keys type and outer_channel with fixed values and
         * tags the parameters position, id and to. The next method differs only in its event name
         * and is used when all result kinds are searched.
         */
        @EventTrace(value = "app_search_result_click", paramsK = {"type", "outer_channel"}, paramsV = {
                "super", "1001001215"
        })
        private void analySuper(@EventTraceParam("position") int position, @EventTraceParam("id") String id, @EventTraceParam("to") String detailUrl) {

        }

        @EventTrace(value = "app_searchall_result_click", paramsK = {"type", "outer_channel"}, paramsV = {
                "super", "1001001215"
        })
        private void analyAllSuper(@EventTraceParam("position") int position, @EventTraceParam("id") String id, @EventTraceParam("to") String detailUrl) {

        }


        /**
         * Empty body; the annotation sets type 5 with two fixed key/value pairs, and the call is
         * made on every bind rather than on a click.
         */
        @SensorsTrace(type = 5, paramsK ={"event_type", "$title"} , paramsV =  {
                "按钮点击", "首页搜索"
        })
        private void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view, @SensorsTraceParam("position") String position, @SensorsTraceParam("$url") String url) {

        }

        /**
         * Posts the save-keyword event before navigating, and always adds the fixed outer_channel
         * parameter to the route.
         */
        private void openDetailLink(String detailLink) {
            EventBus.getDefault().post(new HomeSearchSaveKeywordEvent());
            Router.forUrl(context, detailLink).withString("outer_channel", "1001001215").navigate();
        }

        /**
         * Product rows get a keyword-highlighted name, text fields, logo, fee label, sales tag,
         * career line and two click targets.
         */
        @Override
        void bindItem(int position) {
            ZdbProduct zdbProduct = castItem(HomeSearchResultAdapter.this.getItem(position));
            titleView.setText(KeywordsUtils.buildProductNameWithKeywords(zdbProduct, titleView, searchKeywords));
            descriptionView.setText(zdbProduct.descr);
            priceView.setText(zdbProduct.priceTitle);
            feeView.setZdbFeeText(zdbProduct.commissionDesc);
            logoView.loadUrl(zdbProduct.iconUrl, R.drawable.pic_main);
            // The fee is hidden only when both hideFee is set and the user is logged in; INVISIBLE
            // keeps its space, so the row height does not change.
            feeView.setVisibility(hideFee && AccountManager.getInstance().isLoggedIn() ? View.INVISIBLE : View.VISIBLE);
            lineView.setVisibility(zdbProduct.showBottomLine ? View.VISIBLE : View.INVISIBLE);
            // The sales tag uses GONE, so an empty tag removes its space, unlike the bottom line,
            // which only turns invisible.
            if (!StringUtils.isEmpty(zdbProduct.salesTag)) {
                hotTipsView.setVisibility(View.VISIBLE);
                hotTipsView.setText(zdbProduct.salesTag);
            } else {
                hotTipsView.setVisibility(View.GONE);
            }
            // On click the detail page opens, then one search-result event is sent for ALL or
            // PRODUCT search types; any other type sends neither.
            rootLayout.setOnClickListener(view ->{
                openDetailLink(zdbProduct.detailUrl);
                if(searchType == HomeSearchActivity.SEARCH_TYPE.ALL){
                    analyAllSuper(zdbProduct.index, zdbProduct.id, zdbProduct.detailUrl);
                }else if(searchType == HomeSearchActivity.SEARCH_TYPE.PRODUCT){
                    analySuper(zdbProduct.index, zdbProduct.id, zdbProduct.detailUrl);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
            // With no certificate URL the listener is set to null, so a recycled row cannot keep a
            // listener from an earlier product, and the underline follows the same flag.
            boolean hasUrl = StringUtils.isNotEmpty(zdbProduct.certificateUrl);
            feeView.setUnderLineStatus(hasUrl);
            feeView.setOnClickListener(!hasUrl ? null : view -> {
                Router.forUrl(context, zdbProduct.certificateUrl).navigate();
                onButtonClick("App首页搜索页", zdbProduct.commissionDesc, "App首页搜索结果列表页", zdbProduct.id, zdbProduct.name, zdbProduct.certificateUrl);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
            // The career text is set only when non-empty; otherwise the whole career layout is
            // hidden.
            boolean hasCareer = StringUtils.isNotEmpty(zdbProduct.includeCareer);
            careerLayout.setVisibility(hasCareer ? View.VISIBLE : View.GONE);
            if (hasCareer) {
                careerView.setText(zdbProduct.includeCareer);
            }
            // searchType must already be set, because its name is read here on every bind.
            analyAppClick(context,rootLayout,searchType.name,zdbProduct.detailUrl);
        }
    }

    /**
     * Plan rows share one click listener between the main content area and the addition area, told
     * apart by view id.
     */
    class PlanViewHolder extends HomeSearchResultAdapter.ViewHolder<PlanProduct> implements View.OnClickListener {
        private RelativeLayout contentLayout;
        private FrescoImageView iconView;
        private TextView titleView;
        private TextView descView;
        private LinearLayout additionLayout;
        private TextView additionTitleView;
        private TextView additionDescView;
        private View tagLayout;
        private TextView tagNameView;
        private TextView tagView;

        public PlanViewHolder(View itemView) {
            super(itemView);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_content);
            iconView = (FrescoImageView) itemView.findViewById(R.id.img_icon);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            descView = (TextView) itemView.findViewById(R.id.tv_desc);
            additionLayout = (LinearLayout) itemView.findViewById(R.id.ll_addition);
            additionTitleView = (TextView) itemView.findViewById(R.id.tv_addition_title);
            additionDescView = (TextView) itemView.findViewById(R.id.tv_addition_desc);
            tagLayout = itemView.findViewById(R.id.ll_tag);
            tagNameView = (TextView) itemView.findViewById(R.id.tv_tag_name);
            tagView = (TextView) itemView.findViewById(R.id.tv_tag);
        }

        /**
         * The position is re-read at click time, and entries past the current item count or null
         * entries are ignored. Every exit path still calls trackViewOnClick, so the click is
         * reported once however the handler ends.
         */
        @Override
        public void onClick(View v) {
            if (getBindPosition() >= getItemCount()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            PlanProduct planProduct = (PlanProduct) getItem(getBindPosition());
            if (planProduct == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            switch (v.getId()) {
                case R.id.rl_content:
                    // In plan search mode only the annotated open call runs, with its own channel
                    // value; in any other mode the plan opens with the common channel, and the URL
                    // with that channel appended is sent to the all-search or single-search event.
                    if (StringUtils.isNotEmpty(searchMode) && searchMode.equals("PLAN_SEARCH")) {
                        openPlanSearchVPlan(planProduct.linkUrl, planProduct.index);
                    } else {
                        openPlanWithChannel(planProduct.linkUrl);
                        String url = URLUtil.appendParam(planProduct.linkUrl, "outer_channel", "1001001215");
                        if (searchType == HomeSearchActivity.SEARCH_TYPE.ALL) {
                            analyAllVPlan(url, planProduct.index);
                        } else {
                            analyVPlan(url, planProduct.index);
                        }
                    }

                    // The recommend-click report runs for both branches, with the plan name and
                    // its original link, not the URL with the channel appended.
                    SensorAnalyUtils.analySensorRecommendClick(null, planProduct.name, planProduct.linkUrl, null, "首页搜索", "列表");
                    break;
                case R.id.ll_addition:
                    PlanProduct.Addition addition = planProduct.addition;
                    // An addition without a non-empty link does nothing beyond click tracking.
                    if (addition == null || StringUtils.isEmpty(addition.likeUrl)) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }

                    openLink(planProduct.addition.likeUrl);
                    SensorAnalyUtils.analySensorRecommendClick(null, planProduct.addition.title, planProduct.addition.likeUrl, null, "首页搜索", "列表");
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        private void doLogin(String url) {
            Router.openUrl(context, url);
            EventBus.getDefault().post(new HomeSearchSaveKeywordEvent());
        }


        /**
         * Navigation happens before the save-keyword event here, the reverse of the product row's
         * order.
         */
        private void openPlanWithChannel(String url) {
            Router.forUrl(context, url).withString("outer_channel", "1001001215").navigate();
            EventBus.getDefault().post(new HomeSearchSaveKeywordEvent());
        }

        private void openLink(String url) {
            Router.forUrl(context, url).navigate();
            EventBus.getDefault().post(new HomeSearchSaveKeywordEvent());
        }

        /**
         * Annotated with its own event name, and passes a channel value different from the one
         * used by the other navigation paths.
         */
        @EventTrace("app-vplan-searchlist_click")
        private void openPlanSearchVPlan(@EventTraceParam("to") String url, @EventTraceParam("position") int position) {
            Router.forUrl(context, url).withString("outer_channel", "1001001214").navigate();
            EventBus.getDefault().post(new HomeSearchSaveKeywordEvent());
        }


        @EventTrace(value = "app_search_result_click", paramsK = {"type", "outer_channel"}, paramsV = {
                "vplan", "1001001215"
        })
        private void analyVPlan(@EventTraceParam("to") String url, @EventTraceParam(value = "position") int position) {

        }

        @EventTrace(value = "app_searchall_result_click", paramsK = {"type", "outer_channel"}, paramsV = {
                "vplan", "1001001215"
        })
        private void analyAllVPlan(@EventTraceParam("to") String url, @EventTraceParam(value = "position") int position) {

        }

        @Override
        void bindItem(int position) {
            PlanProduct planProduct = castItem(HomeSearchResultAdapter.this.getItem(position));
            // The corner radius is resolved from a dimension resource on every bind before the
            // cover loads.
            float radius = ViewUtils.dimen2px(context, R.dimen.dp_icon_radius);
            iconView.setCornerRadius(radius);
            iconView.loadUrl(planProduct.coverUrl);
            // The loop scans all tags without stopping early; any "drp" entry marks the plan.
            boolean isDrpPro = false;
            List<String> tags = planProduct.tags;
            if (tags != null) {
                for (String tag : tags) {
                    if ("drp".equals(tag)) {
                        isDrpPro = true;
                    }
                }
            }
            // Marked plans show the plain name with no keyword highlight or label spans; other
            // plans get the highlighted name with their labels appended.
            CharSequence title = SearchHelper.highlightKeywordsAsText(planProduct.name, searchKeywords, "#FF4242");
            title = isDrpPro ? planProduct.name : TitleHelper.appendLabelSpans(titleView, title, planProduct.labels);
            titleView.setText(title);
            descView.setText(planProduct.descr);
            // The addition texts are filled only when an addition exists, while the layout's
            // visibility follows the same flag either way.
            boolean hasAdditionInfo = planProduct.addition != null;
            if (hasAdditionInfo) {
                additionTitleView.setText(planProduct.addition.title);
                additionDescView.setText(planProduct.addition.desc);
            }
            additionLayout.setVisibility(hasAdditionInfo ? View.VISIBLE : View.GONE);
            // For marked plans the tag block shows the tag name, hidden when empty, next to the
            // plan title; unmarked plans hide the whole block.
            if (isDrpPro) {
                tagLayout.setVisibility(View.VISIBLE);
                tagNameView.setText(planProduct.tagName);
                tagNameView.setVisibility(TextUtils.isEmpty(planProduct.tagName) ? View.GONE : View.VISIBLE);
                tagView.setText(planProduct.title);
            } else {
                tagLayout.setVisibility(View.GONE);
            }

            // Listeners are set on every bind, but onClick reads the entry by bound position, so
            // this holder needs no per-item state.
            contentLayout.setOnClickListener(this);
            additionLayout.setOnClickListener(this);
        }
    }

    class PlanHeaderHolder extends ViewHolder<PlanManager.Company> {
        private TextView companyNameView;
        private View dividerView;

        public PlanHeaderHolder(View itemView) {
            super(itemView);
            companyNameView = (TextView) itemView.findViewById(R.id.tv_company_name);
            dividerView = itemView.findViewById(R.id.v_divider);
        }

        @Override
        void bindItem(int position) {
            // The divider under the company name shows only for companies whose enabled flag is
            // set.
            PlanManager.Company company = castItem(HomeSearchResultAdapter.this.getItem(position));
            companyNameView.setText(company.name);
            dividerView.setVisibility(company.enabled ? View.VISIBLE : View.GONE);
        }
    }

    public class SearchMoreViewHolder extends ViewHolder<HomeSearchAllDTO.SearchMore> implements View.OnClickListener {
        TextView titleView;
        TextView moreView;
        View divider;
        View bottomDivider;

        SearchMoreViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            moreView = (TextView) itemView.findViewById(R.id.tv_more);
            divider = itemView.findViewById(R.id.v_divider);
            bottomDivider = itemView.findViewById(R.id.v_bottom_divider);
            // The listener is set once at creation; the entry is looked up by bound position when
            // clicked.
            moreView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_more) {
                HomeSearchAllDTO.SearchMore searchMore = castItem(HomeSearchResultAdapter.this.getItem(getBindPosition()));
                // The SearchMoreEvent is posted before the null and empty-title checks, so it goes
                // out even when those checks end the handler early.
                EventBus.getDefault().post(new SearchMoreEvent(searchMore));
                if (searchMore == null || StringUtils.isEmpty(searchMore.title)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The flag is true when the title equals the PRODUCT search type's name; the
                // annotation's selector lists super and vplan for the boolean.
                analyMoreClick(searchMore.title.equals(HomeSearchActivity.SEARCH_TYPE.PRODUCT.name));
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @EventTrace(value = "app_search_view_more", paramsK = "outer_channel", paramsV = "1001001215")
        private void analyMoreClick(@EventTraceParam(value = "type", selector = {"super", "vplan"}) boolean isSuper) {

        }

        @Override
        void bindItem(int position) {
            HomeSearchAllDTO.SearchMore searchMore = castItem(HomeSearchResultAdapter.this.getItem(position));
            titleView.setText(searchMore.title);
            moreView.setVisibility(searchMore.showMore ? View.VISIBLE : View.GONE);
            divider.setVisibility(searchMore.showTopDivider ? View.VISIBLE : View.GONE);
            // The bottom divider appears only when tabIndex equals 3.
            bottomDivider.setVisibility(searchMore.tabIndex == 3 ? View.VISIBLE : View.GONE);
        }
    }

    public class NoSearchProductsTipsViewHolder extends ViewHolder<String> {

        NoSearchProductsTipsViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The tip layout is static, so there is nothing to fill.
         */
        @Override
        void bindItem(int position) {

        }
    }

    class SearchCareerViewHolder extends ViewHolder<SearchCareer> {
        SearchCareerView careerView;

        SearchCareerViewHolder(View itemView) {
            super(itemView);
            careerView = (SearchCareerView) itemView;
        }

        @Override
        void bindItem(int position) {
            SearchCareer searchCareer = castItem(HomeSearchResultAdapter.this.getItem(position));
            // Null or empty career data leaves the view as it is, with neither data nor listener
            // set.
            if (searchCareer != null && searchCareer.careers != null && !searchCareer.careers.isEmpty()) {
                careerView.setData(searchCareer.careers);
                careerView.setOnTagClickListener(searchCareer.listener);
            }
        }
    }

    class SearchMaterialViewHolder extends HomeSearchResultAdapter.ViewHolder<HomeSearchAllDTO.PosterMate> {

        HomeSearchMaterialView materialView;
        public SearchMaterialViewHolder(View itemView) {
            super(itemView);
            materialView = (HomeSearchMaterialView)itemView;
            // The channel is copied once here, so the adapter's channel must be set before this
            // row is first created.
            materialView.setOuterChannel(outerChannel);
        }


        @Override
        void bindItem(int position) {
            HomeSearchAllDTO.PosterMate posterMate = castItem(HomeSearchResultAdapter.this.getItem(position));
            if (posterMate != null && posterMate.posters != null && !posterMate.posters.isEmpty()) {
                materialView.setMaterialData(posterMate.posters);
            }
        }
    }

    class SearchPromotionViewHolder extends HomeSearchResultAdapter.ViewHolder<HomeSearchAllDTO.PromotionMate> {
        public SearchPromotionViewHolder(View itemView) {
            super(itemView);
            // Creating this holder also replaces the adapter's promotionView field, which the
            // attach, detach, resume and pause calls then use.
            promotionView = (PromotionSearchView) itemView;
            promotionView.setSensorTitle(sensorTitle);
            promotionView.setOuterChannel(outerChannel);
        }

        @Override
        void bindItem(int position) {
            HomeSearchAllDTO.PromotionMate promotionMate = castItem(HomeSearchResultAdapter.this.getItem(position));
            // Null or empty promotion data returns without touching the view.
            if (promotionMate == null || promotionMate.promotions == null || promotionMate.promotions.isEmpty()) {
                return;
            }
            ((PromotionSearchView) itemView).setPromotionData(promotionMate.promotions);
        }
    }

    public abstract class ViewHolder<M> extends MyBaseRecyclerAdapter.MyViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * An unchecked cast: a mismatched entry is not caught here but fails with
         * ClassCastException where the result is assigned to a concrete type.
         */
        public M castItem(Object item) {
            return (M) item;
        }

        abstract void bindItem(int position);
    }

}
