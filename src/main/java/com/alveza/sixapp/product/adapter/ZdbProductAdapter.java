/*
 * Binds ZdbProduct items to rows of the item_home_zdb_pro layout in a list adapter. getView
 * inflates a row only when none is recycled and stores its child views in a ViewHolder kept as the
 * row's tag. On every call it then refills the title, description, price, fee text, logo, sales
 * tag and career from the item. Two fields shape the rows: hideStatus, changed through
 * setHideStatus, which also refreshes the list, and keywords, set through setKeywords and passed
 * to the title builder. setKeywords does not refresh, so new keywords appear at the next redraw.
 */
package com.alveza.sixapp.product.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.alveza.sixapp.util.KeywordsUtils;

public class ZdbProductAdapter extends MyBaseAdapter<ZdbProduct> {

    private Context context;
    private boolean hideStatus;
    private String[] keywords;

    public ZdbProductAdapter( Context context){
        this.context = context;
    }

    /**
     * The body is empty; every argument carries a SensorsTraceParam label, and getView calls it
     * right after navigating from the fee text.
     */
    @SensorsTrace("button_click")
    private void onButtonClick(@SensorsTraceParam("title") String title,
                       @SensorsTraceParam("object_name") String objectName,
                       @SensorsTraceParam("position") String position,
                       @SensorsTraceParam("object_id") String objectId,
                       @SensorsTraceParam("information") String information,
                       @SensorsTraceParam("url") String url){
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row reuses its saved ViewHolder, so every view below must be set again for
        // each position, or the previous item's values would remain.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_zdb_pro, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ZdbProduct item = getItem(position);
        // keywords is null until setKeywords is given a non-null string, or again after it is
        // given null.
        holder.title.setText(KeywordsUtils.buildProductNameWithKeywords(item, holder.title, keywords));
        holder.description.setText(item.descr);
        holder.price.setText(item.priceTitle);
        holder.feeText.setZdbFeeText(item.commissionDesc);
        holder.logo.loadUrl(item.iconUrl,R.drawable.pic_main);
        // Hidden only when hideStatus is true and the user is logged in. For example, hideStatus
        // true while logged out still shows it. INVISIBLE keeps the row's layout space.
        holder.feeText.setVisibility(hideStatus && AccountManager.getInstance().isLoggedIn() ? View.INVISIBLE : View.VISIBLE);

        boolean isHaveBillUrl = StringUtils.isNotEmpty(item.certificateUrl);
        holder.feeText.setUnderLineStatus(isHaveBillUrl);
        // With no certificate URL the listener is set to null, so a recycled row drops the
        // previous item's click. With one, a tap opens the URL through the router and then reports
        // the click.
        holder.feeText.setOnClickListener(!isHaveBillUrl ? null : v -> {
            Router.forUrl(context, item.certificateUrl).navigate();
            onButtonClick("产品列表搜索页",item.commissionDesc,
                    "产品列表页搜索结果列表页",item.id,item.name,item.certificateUrl);
        });
        //产品标签
        if(!StringUtils.isEmpty(item.salesTag)){
            holder.hotTips.setVisibility(View.VISIBLE);
            holder.hotTips.setText(item.salesTag);
        }else{
            holder.hotTips.setVisibility(View.GONE);
        }
        //适用职业
        boolean haveCareer = StringUtils.isNotEmpty(item.includeCareer);
        // The career text is written only when it is shown; a hidden layout may still hold stale
        // text.
        holder.careerLayout.setVisibility(!haveCareer?View.GONE:View.VISIBLE);
        if(haveCareer) {
            holder.career.setText(item.includeCareer);
        }
        return convertView;
    }
    /**
     * notifyDataSetChanged makes the visible rows rebind, so the fee text visibility changes at
     * once.
     */
    public void setHideStatus(boolean hideStatus) {
        this.hideStatus = hideStatus;
        notifyDataSetChanged();
    }
    public void setKeywords(String words) {
        // Splits on each single space, so "a  b" gives "a", "", "b"; null clears the keywords.
        keywords = (words == null) ? null : words.split(" ");
    }
    /**
     * Caches the row's child views, looked up once when the row is inflated, so getView avoids
     * repeated findViewById calls.
     */
    private class ViewHolder {
        public FrescoImageView logo;
        public TextView title;
        public TextView price;
        public TextView description;
        public TextView hotTips;
        public LinearLayout careerLayout;
        public TextView career;
        public TextView type;
        public ZdbFeeTextView feeText;
        public ViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.tv_title);
            description = (TextView) view.findViewById(R.id.tv_description);
            price = (TextView) view.findViewById(R.id.tv_price);
            feeText = (ZdbFeeTextView)view.findViewById(R.id.tv_desc);
            type = (TextView) view.findViewById(R.id.tv_type);
            logo = (FrescoImageView) view.findViewById(R.id.iv_logo);
            hotTips = (TextView) view.findViewById(R.id.tv_hot_tips);
            careerLayout = (LinearLayout) view.findViewById(R.id.ll_career);
            career = (TextView) view.findViewById(R.id.tv_career);
        }
    }
}
