/*
 * Binds ZdbProduct rows of a product search list: a keyword-highlighted title, the description,
 * price, fee text and logo, an optional sales tag and an optional career line. The fee text is
 * hidden from logged-in users when feeHidden is set. When the product has a certificate URL, the
 * fee text becomes an underlined link that opens that URL and records a button_click event.
 * setKeywords and setFeeHidden are the caller-side controls, and only setFeeHidden redraws the
 * list.
 */
package com.alveza.sixapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.ZdbProduct;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.adapter.extend.MyBaseAdapter;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.ui.widget.ZdbFeeTextView;
import com.alveza.sixapp.zdb.presenter.ZdbHomePresenter;

public class ZdbProductAdapter extends MyBaseAdapter<ZdbProduct> {
    private Context context;
    /**
     * When true and the account is logged in, the fee text becomes INVISIBLE, which keeps its
     * space so the row layout does not shift.
     */
    private boolean feeHidden;
    /**
     * Search terms split from the string given to setKeywords and passed to ZdbHomePresenter for
     * title highlighting; the field is null until set or after a null is set.
     */
    private String[] keywords;

    public ZdbProductAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_zdb_pro, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final ZdbProduct product = getItem(position);

        CharSequence name = ZdbHomePresenter.buildHighlightedTitle(product, viewHolder.titleView, keywords);
        viewHolder.titleView.setText(name);
        viewHolder.descriptionView.setText(product.descr);
        viewHolder.priceView.setText(product.priceTitle);
        viewHolder.feeView.setZdbFeeText(product.commissionDesc);
        viewHolder.logoView.loadImage(product.iconUrl, R.drawable.pic_main);

        // Both conditions must hold, so a logged-out user always sees the fee even when feeHidden
        // is true.
        viewHolder.feeView.setVisibility(feeHidden && AccountManager.getInstance().isLoggedIn() ? View.INVISIBLE : View.VISIBLE);

        boolean showProductLink = StringUtils.isNotEmpty(product.certificateUrl);
        viewHolder.feeView.setUnderLineStatus(showProductLink);
        // Passing null when there is no link clears the listener that a recycled row may still
        // hold from a product that had one.
        viewHolder.feeView.setOnClickListener(!showProductLink ? null : new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                Router.forUrl(context, product.certificateUrl).navigate();
                // The page labels are fixed strings; the other arguments carry the fee text,
                // product id, name and URL into the tracking event.
                onButtonClick("产品列表搜索页", product.commissionDesc, "产品列表页搜索结果列表页", product.id, product.name, product.certificateUrl);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // Both branches set visibility because a recycled row may still show the previous
        // product's tag.
        if (!StringUtils.isEmpty(product.salesTag)) {
            viewHolder.hotTipsView.setVisibility(View.VISIBLE);
            viewHolder.hotTipsView.setText(product.salesTag);
        } else {
            viewHolder.hotTipsView.setVisibility(View.GONE);
        }

        boolean showCareer = StringUtils.isNotEmpty(product.includeCareer);
        viewHolder.careerLayout.setVisibility(showCareer ? View.VISIBLE : View.GONE);
        // The text is set only when the line is shown; a hidden line keeps stale text that is not
        // visible.
        if (showCareer) {
            viewHolder.careerView.setText(product.includeCareer);
        }

        return convertView;
    }

    private class ViewHolder {
        public TextView titleView;
        public TextView descriptionView;
        public TextView priceView;
        public ZdbFeeTextView feeView;
        public TextView typeView;
        public FrescoImageView logoView;
        public TextView hotTipsView;
        public LinearLayout careerLayout;
        public TextView careerView;

        public ViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.tv_title);
            descriptionView = (TextView) view.findViewById(R.id.tv_description);
            priceView = (TextView) view.findViewById(R.id.tv_price);
            feeView = (ZdbFeeTextView) view.findViewById(R.id.tv_desc);
            typeView = (TextView) view.findViewById(R.id.tv_type);
            logoView = (FrescoImageView) view.findViewById(R.id.iv_logo);
            hotTipsView = (TextView) view.findViewById(R.id.tv_hot_tips);
            careerLayout = (LinearLayout) view.findViewById(R.id.ll_career);
            careerView = (TextView) view.findViewById(R.id.tv_career);
        }
    }

    public void setFeeHidden(boolean feeHidden) {
        this.feeHidden = feeHidden;
        // Redraws at once so every visible row applies the new rule.
        notifyDataSetChanged();
    }

    public void setKeywords(String keywords) {
        // Splits on single spaces, so "car home" gives ["car","home"] and a double space yields an
        // empty term. No redraw happens here, so rows already shown keep their old highlighting
        // until the list is refreshed.
        this.keywords = keywords == null ? null : keywords.split(" ");
    }

    // Body is empty; tracking is woven in through the SensorsTrace aspect
    @SensorsTrace("button_click")
    private void onButtonClick(@SensorsTraceParam("title") String title, @SensorsTraceParam("object_name") String object_name, @SensorsTraceParam("position") String position, @SensorsTraceParam("object_id") String object_id, @SensorsTraceParam("information") String information, @SensorsTraceParam("url") String url) {
    }
}
