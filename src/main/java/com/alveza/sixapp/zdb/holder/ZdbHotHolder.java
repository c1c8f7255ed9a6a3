/*
 * Shows a product row like the common list's, adding a top-marker icon and exposure reporting.
 * Each bind fills the text, price, fee, logo, sales tag and top icon from the ZdbProduct. It then
 * installs a new anonymous click listener whose empty annotated methods feed the EventTrace and
 * SensorsTrace aspects before routing to the detail page. When the row sits inside MainActivity,
 * bindData also reports an exposure and then sets the product's isExposured flag, which is kept on
 * the product object across later binds.
 */
package com.alveza.sixapp.zdb.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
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
import com.alveza.sixapp.ui.activity.MainActivity;
import com.alveza.sixapp.ui.widget.CommonRV.BaseHolder;
import com.alveza.sixapp.ui.widget.CommonRV.IActionListener;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.ui.widget.XRecyclerView.PinnedLayout;
import com.alveza.sixapp.ui.widget.ZdbFeeTextView;
import com.alveza.sixapp.util.CommonUtils;
import com.alveza.sixapp.util.SensorAnalyUtils;
import com.alveza.sixapp.zdb.bean.ZdbHotProductVD;
import com.alveza.sixapp.zdb.presenter.ZdbHomePresenter;

public class ZdbHotHolder extends BaseHolder<ZdbHotProductVD> {

    private TextView titleView;
    private TextView descriptionView;
    private TextView priceView;
    private ZdbFeeTextView feeView;
    private FrescoImageView logoView;
    private TextView hotTipsView;
    private ImageView topIconView;

    public ZdbHotHolder(View itemView, Context context, int viewType) {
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
        topIconView = (ImageView) itemView.findViewById(R.id.iv_is_top);
    }

    @Override
    public void bindData(final int position, ZdbHotProductVD data, IActionListener listener) {
        PinnedLayout.markUnpinned(itemView, position);
        // As in the common row, neither data nor product is null-checked.
        final ZdbProduct product = data.getProduct();
        titleView.setText(ZdbHomePresenter.buildProductTitle(product, titleView));
        descriptionView.setText(product.descr);
        priceView.setText(product.priceTitle);
        feeView.setZdbFeeText(product.commissionDesc);
        logoView.loadImage(product.iconUrl, R.drawable.pic_main);

        // Only isTop == 0 hides the icon, and any other value shows it.
        topIconView.setVisibility(product.isTop == 0 ? View.GONE : View.VISIBLE);
        // The tag view is set to GONE when the tag is empty, so a recycled row does not keep an
        // old tag.
        if (!StringUtils.isEmpty(product.salesTag)) {
            hotTipsView.setVisibility(View.VISIBLE);
            hotTipsView.setText(product.salesTag);
        } else {
            hotTipsView.setVisibility(View.GONE);
        }
        // The fee becomes INVISIBLE only for a selected row while the user is logged in, and is
        // shown in every other case.
        boolean visible = (!data.isSelected() || !AccountManager.getInstance().isLogin());
        feeView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        // The analy and sensorAnalyClick helpers are declared inside this listener, so they are
        // called from it directly. The Sensors annotation uses channel 1701001006, the same value
        // the router is given below.
        itemView.setOnClickListener(new View.OnClickListener() {
            // The event is recorded by the EventTrace aspect
            @EventTrace("app-super_intro_index")
            private void analy(@EventTraceParam("to") String url, @EventTraceParam("id") String id, @EventTraceParam("position") int position) {

            }

            // The event is recorded by the SensorsTrace aspect
            @SensorsTrace(value = "list_click", paramsK = {"title", "type", "outer_channel"}, paramsV = {"\u8d5a\u591a\u4fdd", "\u8d5a\u591a\u4fdd\u9996\u9875", "1701001006"})
            public void sensorAnalyClick(@SensorsTraceParam("url") String url, @SensorsTraceParam("object_id") String objectId, @SensorsTraceParam("object_name") String objectName, @SensorsTraceParam("position") int position) {
            }


            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // The event is recorded before navigation. product.index, not the adapter
                // position, is passed as the position to both traced methods.
                analy(product.detailUrl, product.id, product.index);
                Router.forUrl(getContext(), product.detailUrl).withString("outer_channel", "1701001006").navigate();
                SensorAnalyUtils.analySensorRecommendClick(product.id, product.name, product.detailUrl, null, "\u8d5a\u591a\u4fdd", "\u5217\u8868");
                sensorAnalyClick(product.detailUrl, product.id, product.name, product.index);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // getActivity resolves the activity behind the item's context, and exposure is reported
        // only when that activity is a MainActivity.
        if (CommonUtils.getActivity(itemView.getContext()) instanceof MainActivity) {
            // The flag's previous value is passed before it is set. On a product's first reported
            // bind this is the flag's starting value, and on every later bind it is true.
            SensorAnalyUtils.analySensorExposure(product.isExposured, product.id, product.name, product.detailUrl, null, "\u8d5a\u591a\u4fdd", null, "\u5217\u8868");
            product.isExposured = true;
        }

    }
}
