/*
 * Lists long-term insurance products and makes each row clickable. Tapping the row opens the
 * product's detail URL and then notifies the listener. Tapping the reward fee, when the item has a
 * certificate URL, opens that URL and records a button_click event. Whether sales tags and the
 * commission appear depends on showMemberPrice, which is read from the global cache flag at
 * construction and can be replaced through setShowMemberPrice, which redraws all rows. An optional
 * outer channel is appended to detail URLs as the outer_channel query parameter.
 */
package com.alveza.sixapp.product.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.URLUtil;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.managers.ZdbCacheManager;
import com.alveza.sixapp.product.bean.LongInsureProduct;
import com.alveza.sixapp.product.presenter.LongInsurancePresenter;
import com.alveza.sixapp.product.utils.TitleHelper;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.ui.widget.ZdbFeeTextView;

public class LongInsureProductListAdapter extends MyBaseRecyclerAdapter<LongInsureProduct, LongInsureProductListAdapter.ViewHolder> {
    private Context context;
    private OnItemClickListener onItemClickListener;
    private String outerChannel;
    /**
     * When true, the commission is hidden for logged-in users and sales tags with status 1 are
     * suppressed.
     */
    private boolean showMemberPrice;

    public LongInsureProductListAdapter(Context context) {
        this.context = context;
        showMemberPrice = ZdbCacheManager.getInstance().isGlobalFlag();
    }

    @Override
    protected Animator[] getAnimators(View view) {
        Animator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0, 1f);
        return new Animator[]{alphaAnimator};
    }

    /**
     * Empty detail URLs are ignored. The channel parameter is added only when outerChannel is
     * non-empty; for example, with outerChannel "x" the URL gets outer_channel=x before routing.
     */
    private void openUrl(String detailUrl) {
        if (StringUtils.isEmpty(detailUrl)) {
            return;
        }
        String url = detailUrl;
        if (StringUtils.isNotEmpty(outerChannel)) {
            url = URLUtil.appendParam(detailUrl, "outer_channel", outerChannel);
        }
        Router.forUrl(context, url).navigate();
    }

    public void setShowMemberPrice(boolean showMemberPrice) {
        this.showMemberPrice = showMemberPrice;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.bind(position);
    }

    public void setOuterChannel(String outerChannel) {
        this.outerChannel = outerChannel;
    }

    public void openProduct(LongInsureProduct product) {
        if (product == null) {
            return;
        }
        openUrl(product.detailUrl);
    }

    /**
     * The body is empty. The event name and each argument's key come from the annotations, so
     * callers must pass values in the declared order.
     */
    @SensorsTrace("button_click")
    private void onButtonClick(@SensorsTraceParam("title") String title,
                               @SensorsTraceParam("object_name") String objectName,
                               @SensorsTraceParam("position") String position,
                               @SensorsTraceParam("object_id") String objectId,
                               @SensorsTraceParam("information") String information,
                               @SensorsTraceParam("url") String url) {

    }

    public class ViewHolder extends MyViewHolder implements View.OnClickListener {
        private RelativeLayout container;
        private FrescoImageView iconView;
        private TextView titleView, descView, salesTagView, priceTitleView;
        private RelativeLayout rewardLayout;
        private ZdbFeeTextView rewardFeeView;
        private View rewardArrowView;

        public ViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.rl_container);
            iconView = itemView.findViewById(R.id.iv_recommend);
            titleView = itemView.findViewById(R.id.tv_title);
            descView = itemView.findViewById(R.id.tv_desc);
            salesTagView = itemView.findViewById(R.id.tv_sales_tag);
            priceTitleView = itemView.findViewById(R.id.tv_price_title);
            rewardLayout = itemView.findViewById(R.id.rl_reward);
            rewardFeeView = itemView.findViewById(R.id.ftv_reward);
            rewardArrowView = itemView.findViewById(R.id.iv_reward_arrow);
        }

        public void bind(int position) {
            final LongInsureProduct item = getItem(position);
            if (item == null) {
                return;
            }
            // The top icon shows only when isTop is exactly 1.
            iconView.setVisibility(item.isTop == 1 ? View.VISIBLE : View.GONE);
            titleView.setText(LongInsurancePresenter.buildTitle(item, titleView));
            descView.setText(item.productDesc);
            descView.setVisibility(StringUtils.isNotEmpty(item.productDesc) ? View.VISIBLE : View.GONE);
            salesTagView.setText(item.salesTag);
            // 状态为2时展示；状态为1时仅在会员开关关闭时展示
            final boolean showSalesTag = item.salesTagStatus == 2
                    || item.salesTagStatus == 1 && !showMemberPrice;
            // The tag also needs non-empty text. For example, status 1 with tag "hot" shows when
            // showMemberPrice is false and is hidden when it is true.
            salesTagView.setVisibility(showSalesTag && StringUtils.isNotEmpty(item.salesTag) ? View.VISIBLE : View.GONE);
            priceTitleView.setText(TitleHelper.highlightKeywords(item.priceTitle, "元", " "));
            rewardFeeView.setZdbFeeText(item.commissionPercent);
            // 佣金为空或者全局会员开关开启且已登录，不显示佣金
            final boolean hideReward = StringUtils.isEmpty(item.commissionPercent) || showMemberPrice && AccountManager.getInstance().isLoggedIn();
            rewardLayout.setVisibility(hideReward ? View.GONE : View.VISIBLE);
            // The certificate URL controls both the arrow and whether the fee view is clickable.
            // Without it the click listener is cleared, so a recycled holder does not keep the
            // previous row's click.
            final boolean hasCert = StringUtils.isNotEmpty(item.certificateUrl);
            rewardArrowView.setVisibility(hasCert ? View.VISIBLE : View.GONE);
            // The holder handles its own clicks and dispatches them by view id in onClick.
            container.setOnClickListener(this);
            rewardFeeView.setOnClickListener(hasCert ? this : null);
        }

        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            // The item is looked up again from the bound position at click time rather than
            // captured during bind.
            LongInsureProduct item = getItem(getBindPosition());
            int position = getBindPosition();
            // With no item at that position, only the click is tracked.
            if (item == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            switch (v.getId()) {
                case R.id.rl_container:
                    // The detail page opens before the listener is told, and it opens even when no
                    // listener is set.
                    openProduct(item);
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(item, position);
                    }
                    break;
                case R.id.rl_reward:
                case R.id.ftv_reward:
                    Router.forUrl(context, item.certificateUrl).navigate();
                    // 神策：长险-产品列表按钮点击
                    onButtonClick("长险", item.commissionPercent, "产品列表", item.productNo, item.productName, item.certificateUrl);
                    break;
                default:
                    break;
            }
            // Tracking runs once for each click that reaches this point, whatever the view id.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(LongInsureProduct item, int position);

        void onRewardClick(LongInsureProduct item, int position);
    }
}
