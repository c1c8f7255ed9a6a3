/*
 * Shows one product row from the product list and opens its detail page on tap. initViews caches
 * the child views once, and bindData fills them from the ZdbProduct held by the view data. Each
 * bind installs a new click listener that captures that bind's position and product. A tap first
 * routes to the detail page through openDetail, then reports the click three ways: a direct
 * SensorAnalyUtils call, the SensorsTrace-annotated sensorAnalyClick, and the auto-track helper.
 */
package com.alveza.sixapp.zdb.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.ZdbProduct;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.widget.CommonRV.BaseHolder;
import com.alveza.sixapp.ui.widget.CommonRV.IActionListener;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.ui.widget.XRecyclerView.PinnedLayout;
import com.alveza.sixapp.ui.widget.ZdbFeeTextView;
import com.alveza.sixapp.util.SensorAnalyUtils;
import com.alveza.sixapp.zdb.bean.ZdbCommonProductVD;
import com.alveza.sixapp.zdb.presenter.ZdbHomePresenter;

public class ZdbCommonHolder extends BaseHolder<ZdbCommonProductVD> {

    private TextView titleView;
    private TextView descriptionView;
    private TextView priceView;
    private ZdbFeeTextView feeView;
    private FrescoImageView logoView;
    private TextView hotTipsView;


    public ZdbCommonHolder(View itemView, Context context, int viewType) {
        super(itemView, context, viewType);
    }

    @Override
    protected void initViews() {
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        descriptionView = (TextView) itemView.findViewById(R.id.tv_description);
        priceView = (TextView) itemView.findViewById(R.id.tv_price);
        feeView = (ZdbFeeTextView) itemView.findViewById(R.id.tv_desc);
        logoView = (FrescoImageView) itemView.findViewById(R.id.iv_logo);
        hotTipsView = (TextView) itemView.findViewById(R.id.tv_hot_tips);
    }

    @Override
    public void bindData(final int position, ZdbCommonProductVD data, IActionListener listener) {
        PinnedLayout.markUnpinned(itemView, position);
        // Neither data nor its product is null-checked here, so both must be present when a row is
        // bound.
        final ZdbProduct product = data.getProduct();
        titleView.setText(ZdbHomePresenter.buildProductTitle(product, titleView));
        descriptionView.setText(product.descr);
        priceView.setText(product.priceTitle);
        feeView.setZdbFeeText(product.commissionDesc);
        logoView.loadImage(product.iconUrl, R.drawable.pic_main);
        // The tag view is set to GONE when the tag is empty, so a recycled row does not keep the
        // previous product's tag.
        if (!StringUtils.isEmpty(product.salesTag)) {
            hotTipsView.setVisibility(View.VISIBLE);
            hotTipsView.setText(product.salesTag);
        } else {
            hotTipsView.setVisibility(View.GONE);
        }

        // The fee is hidden only when the row is selected and the user is logged in. For example,
        // selected and logged in gives INVISIBLE, while selected and logged out gives VISIBLE.
        // INVISIBLE keeps the fee's space in the layout.
        boolean visible = (!data.isSelected() || !AccountManager.getInstance().isLogin());
        feeView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        itemView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // The adapter position goes to the EventTrace event, while product.index is sent
                // as the position in the Sensors event below.
                openDetail(position, product.detailUrl);
                SensorAnalyUtils.analySensorRecommendClick(product.id, product.name, product.detailUrl, null, "\u8d5a\u591a\u4fdd", "\u5217\u8868");
                sensorAnalyClick(product.detailUrl, product.id, product.name, product.index);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * The annotation adds type=main to the traced event. The "to" argument is the same detail URL
     * that is routed, with the channel passed as a string extra rather than appended to the URL.
     */
    @EventTrace(value = "app-super_goodslist", paramsK = "type", paramsV = "main")
    private void openDetail(@EventTraceParam("position") int position, @EventTraceParam("to") String detailUrl) {
        Router.forUrl(getContext(), detailUrl).withString("outer_channel", "1701001007").navigate();
    }

    // The event is recorded by the SensorsTrace aspect
    @SensorsTrace(value = "list_click", paramsK = {"title", "type", "outer_channel"}, paramsV = {"\u8d5a\u591a\u4fdd", "\u8d5a\u591a\u4fdd\u9996\u9875", "1701001007"})
    public void sensorAnalyClick(@SensorsTraceParam("url") String url, @SensorsTraceParam("object_id") String objectId, @SensorsTraceParam("object_name") String objectName, @SensorsTraceParam("position") int position) {

    }


}
