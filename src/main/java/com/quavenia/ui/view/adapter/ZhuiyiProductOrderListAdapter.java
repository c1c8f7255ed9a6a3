/*
 * Renders product orders, each row holding a shop name, a status label, a nested list of the
 * order's products, the product count and the total paid. The nested list is rebuilt from scratch
 * on every bind: old child rows are removed and one row is inflated per product, with images
 * loaded through Glide. Status strings from the order map to names in a string array loaded once
 * in the constructor. replaceData swaps the orders and redraws.
 */
package com.quavenia.ui.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quavenia.ui.R;
import com.quavenia.ui.entities.ZhuiyiProductEntity;
import com.quavenia.ui.entities.ZhuiyiProductOrderEntity;

import java.util.List;

/**
 * 商品订单列表
 */
public class ZhuiyiProductOrderListAdapter extends JXBasicAdapter<ZhuiyiProductOrderEntity, ListView> {

    private LayoutInflater inflater;
    String[] statusNames;

    public ZhuiyiProductOrderListAdapter(Context context, List<ZhuiyiProductOrderEntity> list) {
        super(context, list);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        statusNames = context.getResources().getStringArray(R.array.jx_zhuiyi_product_order_status);
    }

    public void replaceData(List<ZhuiyiProductOrderEntity> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.jx_zhuiyi_product_order_item, null);
        }
        final ZhuiyiProductOrderEntity productOrderEntity = items.get(position);
        TextView tvShopName = (TextView) convertView.findViewById(R.id.tv_shopName);
        TextView tvOrderStatus = (TextView) convertView.findViewById(R.id.tv_order_status);
        TextView tvProductNum = (TextView) convertView.findViewById(R.id.tv_product_num_sum);
        TextView tvPriceSum = (TextView) convertView.findViewById(R.id.tv_product_price_sum);
        tvShopName.setText(productOrderEntity.getShopName());
        // A null product list counts as zero; with three products the label reads "共3件商品". This
        // counts list entries, not the quantities of each product.
        tvProductNum.setText("共" + (productOrderEntity.getProductList() == null ? 0 : productOrderEntity.getProductList().size()) + "件商品");
        tvPriceSum.setText("实付：\uFFE5"+ productOrderEntity.getOrderTotalPay());
        // The empty check also guards the switch, which would throw on a null string.
        if (!TextUtils.isEmpty(productOrderEntity.getOrderStatus())){
            // Needed because a recycled row may have been hidden while it showed an earlier order
            // that had no status.
            tvOrderStatus.setVisibility(View.VISIBLE);
            switch (productOrderEntity.getOrderStatus()) {
                case "WAIT_SELLER_SEND_GOODS": {
                    tvOrderStatus.setText(statusNames[0]);
                    break;
                }
                case "WAIT_BUYER_PAY": {
                    tvOrderStatus.setText(statusNames[1]);
                    break;
                }
                case "WAIT_BUYER_CONFIRM_GOODS": {
                    tvOrderStatus.setText(statusNames[2]);
                    break;
                }
                case "TRADE_CLOSED": {
                    tvOrderStatus.setText(statusNames[3]);
                    break;
                }
                case "TRADE_BUYER_SIGNED": {
                    tvOrderStatus.setText(statusNames[4]);
                    break;
                }
                // Any unrecognised status shows statusNames[3], the same name as TRADE_CLOSED.
                default:{
                    tvOrderStatus.setText(statusNames[3]);
                    break;
                }
            }
        }else {
            // INVISIBLE keeps the label's space in the layout, so rows keep the same shape whether
            // or not a status is present.
            tvOrderStatus.setVisibility(View.INVISIBLE);
        }
        LinearLayout llProductlist = (LinearLayout) convertView.findViewById(R.id.ll_product_content);
        // Without this, a recycled row would keep the product rows of the order it showed before
        // and add the new ones after them.
        llProductlist.removeAllViews();
        // A null or empty product list leaves the container empty.
        if (productOrderEntity.getProductList()!=null&&productOrderEntity.getProductList().size()>0){
            for (ZhuiyiProductEntity productEntity : productOrderEntity.getProductList()){
                // Each product gets a freshly inflated child row on every bind; these child rows
                // are not recycled.
                View productView =inflater.inflate(R.layout.jx_zhuiyi_product_item, null);
                TextView tvProductName = (TextView) productView.findViewById(R.id.tv_product_name);
                TextView tvProductDes = (TextView) productView.findViewById(R.id.tv_product_des);
                TextView tvProductPrice = (TextView) productView.findViewById(R.id.tv_product_price);
                TextView tvItemNum = (TextView) productView.findViewById(R.id.tv_product_num);
                ImageView ivProductImg = (ImageView) productView.findViewById(R.id.iv_product_img);
                tvProductName.setText(productEntity.getProductName());
                tvProductDes.setText(productEntity.getProductdescription());
                tvProductPrice.setText("\uFFE5"+productEntity.getProductPrice());
                // Shows the per-product quantity, for example "x2", which is separate from the
                // count label above that counts entries.
                tvItemNum.setText("x"+productEntity.getProductNum());
                // The placeholder shows until the image arrives, and the image is center-cropped;
                // each load targets the new child row's own ImageView.
                Glide.with(context).load(productEntity.getProductImgUrl()).apply(new RequestOptions().placeholder(R.drawable.jx_ic_photo_default).centerCrop()).into(ivProductImg);
                llProductlist.addView(productView);
            }
        }
        return convertView;
    }
}
