/*
 * Shows a mixed RecyclerView list in which each Product item becomes a product card and every
 * other item, expected to be a List of Advertisement, becomes a rolling banner row.
 * getItemViewType picks the row kind, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder passes the position to the holder's own bind. Both holders read adapter-level
 * state (simpleMode, showCommonProduct, insuranceType and the click listener) at bind time, so a
 * change shows only once rows are rebound; only setSimpleMode forces that rebind. Clicks end in
 * Router navigation, listener callbacks, or the annotated empty-bodied methods that receive the
 * clicked item's values.
 */
package com.alveza.sixapp.product.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.URLUtil;
import com.alveza.base.util.ViewUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.Advertisement;
import com.alveza.sixapp.managers.ZdbCacheManager;
import com.alveza.sixapp.product.bean.InsuranceType;
import com.alveza.sixapp.product.bean.Product;
import com.alveza.sixapp.product.presenter.ProductListPresenter;
import com.alveza.sixapp.product.utils.TitleHelper;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.adapter.pagerAdapter.AdvAdapter;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.ui.widget.RollViewPager.RollPagerView;
import com.alveza.sixapp.ui.widget.ZdbFeeTextView;

import java.util.List;

/**
 * E is only the item type of the base adapter; each holder casts its item to the type it expects.
 */
public class ProductListAdapter<E> extends MyBaseRecyclerAdapter<E, ProductListAdapter.ViewHolder> {
    private final int TYPE_PRODUCT = 1;
    private final int TYPE_ADV = 2;
    private Context context;
    private ProductListAdapter.OnItemClickListener itemClickListener3;
    private boolean simpleMode;
    private InsuranceType insuranceType;
    private boolean showCommonProduct;

    public ProductListAdapter(Context context) {
        this.context = context;
        // Starts from the cached global flag; setSimpleMode can override it later.
        simpleMode = ZdbCacheManager.getInstance().isGlobalFlag();
    }

    @Override
    protected Animator[] getAnimators(View view) {
        // Each animated row fades from fully transparent to opaque.
        return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f)};
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a Product, including a null item, falls through to TYPE_ADV, so the
        // List check adds no separate case.
        Object o = getItem(position);
        if (o instanceof Product) {
            return TYPE_PRODUCT;
        } else if (o instanceof List<?>) {
            return TYPE_ADV;
        }
        return TYPE_ADV;
    }

    public void setShowCommonProduct(boolean showCommonProduct) {
        this.showCommonProduct = showCommonProduct;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_PRODUCT) {
            return new ProductViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_layout, parent, false));
        } else if (viewType == TYPE_ADV) {
            return new AdvViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_adv_layout, parent, false));
        }
        // getItemViewType returns only the two types above, so this base fallback is not reached
        // from this adapter's own type choice.
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The base binding runs before the holder fills its views.
        super.onBindViewHolder(holder, position);
        holder.bind(position);
    }

    /**
     * The body is empty; calling it only passes the id and type through the annotated parameters.
     */
    @EventTrace("estimate_publicity_reward")
    private void analyEstimatePublicityReward(@EventTraceParam("id") String id, @EventTraceParam("type") String type) {

    }

    /**
     * simpleMode changes banner height, container margin, sales tag and reward visibility, so
     * every visible row is rebound.
     */
    public void setSimpleMode(boolean simpleMode) {
        this.simpleMode = simpleMode;
        notifyDataSetChanged();
    }


    /**
     * Not refreshed here; the name is read as the banner's fromPage on the next AdvViewHolder
     * bind.
     */
    public void setInsuranceType(InsuranceType insuranceType) {
        this.insuranceType = insuranceType;
    }

    @SensorsTrace("button_click")
    private void onButtonClick(@SensorsTraceParam("title") String title,
                               @SensorsTraceParam("object_name") String name,
                               @SensorsTraceParam("position") String position,
                               @SensorsTraceParam("object_id") String objectId,
                               @SensorsTraceParam("information") String information,
                               @SensorsTraceParam("url") String url) {
    }

    /**
     * A null product, or an empty outer channel URL, leads to no navigation.
     */
    public void openProduct(Product product) {
        if (product == null) {
            return;
        }
        openUrl(product.getOuterChannelUrl());
    }

    private void openUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        Router.forUrl(context, url).navigate();
    }

    /**
     * Holds a single auto-scrolling banner whose pages come from the List item at this position.
     */
    public class AdvViewHolder extends ProductListAdapter<E>.ViewHolder<List<Advertisement>> {
        private RollPagerView bannerView;
        private AdvAdapter advAdapter;
        private RelativeLayout adContainer;

        public AdvViewHolder(View parent) {
            super(parent);
            adContainer = parent.findViewById(R.id.rl_adv_container);
            bannerView = parent.findViewById(R.id.pv_banner);
            bannerView.setAnimationDurtion(1000);
            advAdapter = new AdvAdapter(context);
            // This title is also passed as the position value in the recommend-click tracking
            // call.
            advAdapter.title = "产品首页";
            advAdapter.setClickListener(new View.OnClickListener() {
                @SensorsTrace("recommend_click") // 推荐位点击
                private void analyRecommendClick(@SensorsTraceParam("object_id") long id,
                                                 @SensorsTraceParam("object_name") String name,
                                                 @SensorsTraceParam("object_type") String type,
                                                 @SensorsTraceParam("url") String url,
                                                 @SensorsTraceParam("position") String position,
                                                 @SensorsTraceParam("type") String type_2) {

                }

                @Override
                public void onClick(View v) {
                    // The URL and page index are read back from view tags; the index selects the
                    // Advertisement from advAdapter.
                    String url = (String) v.getTag(R.id.url);
                    Integer position = (Integer) v.getTag();
                    Advertisement data = advAdapter.getItem(position);
                    if (data == null) {
                        return;
                    }
                    // Without a URL nothing is opened or tracked; with one, outer_channel is
                    // appended before navigation.
                    if (StringUtils.isNotEmpty(url)) {
                        openBanner(URLUtil.appendParam(url, "outer_channel", "1701001007", false), position);
                        analyRecommendClick(data.id, data.title, advAdapter.fromPage, url, advAdapter.title, "banner");
                    }
                }

                private void openBanner(String url, int position) {
                    // f_source carries the page index, e.g. index 2 gives "app-index-banner-2".
                    Router.forUrl(context, url)
                            .withString("f_source", "app-index-banner-" + position)
                            .navigate();
                }
            });
            bannerView.setAdapter(advAdapter);
        }

        @Override
        void bind(int position) {
            if (advAdapter == null) return;
            // A null insuranceType leaves fromPage null.
            advAdapter.fromPage = insuranceType != null ? insuranceType.name : null;
            advAdapter.setItems(castItem(getItem(position)));
            // Height is 24% of the window width minus dp_91, truncated: e.g. a 1080px window minus
            // 273px leaves 807, and 807 × 0.24 = 193.68 gives 193px. In simple mode both the
            // height and the top margin become 0.
            int windowWidth = AndroidUtils.getWindowWidth(context)
                    - context.getResources().getDimensionPixelSize(R.dimen.dp_91);
            int bannerHeight = simpleMode ? 0: (int)(windowWidth * 0.24f);
            int containerTopMargin = simpleMode ? 0 : context.getResources().getDimensionPixelSize(R.dimen.dp_10);
            if (bannerView != null) {
                ViewUtils.setHeight(bannerView, bannerHeight);
                bannerView.setAutoScroll(true);
            }
            if (adContainer != null) {
                // The cast requires adContainer's layout params to be RecyclerView.LayoutParams,
                // which holds only when it is the row's root view.
                RecyclerView.LayoutParams layout = (RecyclerView.LayoutParams) adContainer.getLayoutParams();
                layout.topMargin = containerTopMargin;
                adContainer.setLayoutParams(layout);
            }

        }
    }

    /**
     * Base for both holders; bind fills the row for a position, and castItem is an unchecked cast,
     * so a wrong item type fails only where the result is used.
     */
    public abstract class ViewHolder<M> extends MyBaseRecyclerAdapter.MyViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        abstract void bind(int position);

        public M castItem(Object obj) {
            return (M) obj;
        }
    }


    /**
     * Product card holder; it is its own click listener for the container, delete, reward and
     * status views and tells them apart by view id.
     */
    public class ProductViewHolder extends ProductListAdapter<E>.ViewHolder<Product> implements View.OnClickListener {
        private RelativeLayout container;
        private FrescoImageView recommendImage;
        private TextView titleView;
        private TextView descView;
        private TextView salesTagView;
        private TextView priceTitleView;
        private FrescoImageView saleTagImage;
        private TextView originPriceView;
        private RelativeLayout rewardLayout;
        private ZdbFeeTextView rewardFeeView;
        private View rewardArrow;

        private RelativeLayout commonProductLayout;
        private LinearLayout deleteLayout;
        private RelativeLayout statusLayout;

        public ProductViewHolder(View parent) {
            super(parent);
            container = parent.findViewById(R.id.rl_container);
            recommendImage = parent.findViewById(R.id.iv_recommend);
            titleView = parent.findViewById(R.id.tv_title);
            descView = parent.findViewById(R.id.tv_desc);
            salesTagView = parent.findViewById(R.id.tv_sales_tag);
            priceTitleView = parent.findViewById(R.id.tv_price_title);
            saleTagImage = parent.findViewById(R.id.fiv_sale_tag);
            originPriceView = parent.findViewById(R.id.tv_origin_price);
            // OR keeps the existing paint flags and adds strike-through once, so the original
            // price always shows crossed out.
            originPriceView.setPaintFlags(originPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            rewardLayout = parent.findViewById(R.id.rl_reward);
            rewardFeeView = parent.findViewById(R.id.ftv_reward);
            rewardArrow = parent.findViewById(R.id.iv_reward_arrow);
            commonProductLayout = parent.findViewById(R.id.rl_common_product);
            deleteLayout = parent.findViewById(R.id.ll_delete);
            statusLayout = parent.findViewById(R.id.rl_status);
        }

        @Override
        public void bind(int position) {
            Product item = castItem(getItem(position));
            if (item == null) return;

            recommendImage.setVisibility(item.isTop == 1 ? View.VISIBLE : View.GONE);
            titleView.setText(ProductListPresenter.buildProductTitle(item, titleView));
            descView.setText(item.descr);
            descView.setVisibility(StringUtils.isNotEmpty(item.descr) ? View.VISIBLE : View.GONE);
            salesTagView.setText(item.salesTag);
            // 热销或者热推
            boolean showSalesTag = item.salesTagStatus == 2 || (item.salesTagStatus == 1 && !simpleMode);
            salesTagView.setVisibility(showSalesTag && StringUtils.isNotEmpty(item.salesTag) ? View.VISIBLE : View.GONE);
            priceTitleView.setText(TitleHelper.highlightKeywords(item.priceTitle, "元", " "));
            // Only medical cards (isMedicalCard == 1) show the sale tag image and original price.
            boolean isMedicalCard = item.isMedicalCard == 1;
            saleTagImage.setVisibility(isMedicalCard ? View.VISIBLE : View.GONE);
            originPriceView.setVisibility(isMedicalCard ? View.VISIBLE : View.GONE);
            saleTagImage.loadUrl(item.saleTagImg, R.color.transparent);
            originPriceView.setText(item.originalPrice);
            // Medical cards take their price colour from borderColor, which must be a string
            // Color.parseColor accepts or it throws; other cards use a fixed orange.
            priceTitleView.setTextColor(isMedicalCard ? Color.parseColor(item.borderColor) :
                    Color.parseColor("#FF6430"));

            rewardFeeView.setZdbFeeText(item.commissionDesc);
            // The reward row hides when there is no commission text, or in simple mode while a
            // user is logged in.
            boolean hideReward = StringUtils.isEmpty(item.commissionDesc) || (simpleMode && AccountManager.getInstance().isLoggedIn());
            rewardLayout.setVisibility(hideReward ? View.GONE : View.VISIBLE);
            boolean hasCertificate = StringUtils.isNotEmpty(item.certificateUrl);
            rewardArrow.setVisibility(hasCertificate ? View.VISIBLE : View.GONE);

            commonProductLayout.setVisibility(showCommonProduct ? View.VISIBLE : View.GONE);

            // Listeners are set again on every bind because recycled holders carry over the
            // previous item's state.
            container.setOnClickListener(this);
            deleteLayout.setOnClickListener(this);
            // Passing null clears a listener left by an earlier item, so the reward row is
            // clickable only when a certificate URL exists.
            rewardLayout.setOnClickListener(hasCertificate ? this : null);

            // The status row shows only in common-product mode and for status 0, although its
            // listener is always set.
            boolean statusVisible = showCommonProduct && item.status == 0;
            statusLayout.setVisibility(statusVisible ? View.VISIBLE : View.GONE);
            statusLayout.setOnClickListener(this);
        }

        @Override
        @SuppressLint("NonConstantResourceId")
        public void onClick(View v) {
            // The item is looked up at click time from the bound position, not captured during
            // bind.
            Product item = castItem(getItem(getBindPosition()));
            int itemPosition = getBindPosition();
            if (item == null) return;

            switch (v.getId()) {
                case R.id.rl_container:
                    openProduct(item);
                    if (itemClickListener3 != null) {
                        itemClickListener3.onItemClick(item, itemPosition);
                    }
                    break;
                case R.id.rl_reward:  // 点击了预估收入标签
                    // Navigation to the certificate comes first, then the two tracking calls
                    // record the commission text, id, name and URL.
                    Router.forUrl(context, item.certificateUrl).navigate();
                    onButtonClick("产品", item.commissionDesc, "产品列表", item.id,
                            item.name, item.certificateUrl);
                    analyEstimatePublicityReward(item.id, "product_list");
                    break;
                // Status and delete clicks both reach onItemSecondaryAction with the same item and
                // position.
                case R.id.rl_status:
                case R.id.ll_delete:
                    if (itemClickListener3 != null) {
                        itemClickListener3.onItemSecondaryAction(item, getBindPosition());
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Receives row clicks; a null listener means only navigation happens on a container click.
     */
    public interface OnItemClickListener {
        void onItemClick(Product entity, int position);

        void onItemAction(Product entity, int position);

        void onItemSecondaryAction(Product entity, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener3 = listener;
    }
}
