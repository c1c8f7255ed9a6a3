/*
 * Renders an order list where each row shows the store logo, the order number, the creation date
 * and the paid price; replaceData swaps the rows in place and redraws.
 */
package com.quavenia.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quavenia.ui.R;
import com.quavenia.ui.entities.JXOrderInfo;

import java.util.List;

/**
 * 订单列表
 *
 */
public class JXOrderListAdapter extends JXBasicAdapter<JXOrderInfo, ListView> {

    private LayoutInflater inflater;

    public JXOrderListAdapter(Context context, List<JXOrderInfo> list) {
        super(context, list);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the contents of the inherited items list rather than the list reference, then
     * notifies the view to rebind.
     */
    public void replaceData(List<JXOrderInfo> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.jx_order_item, null);
        }
        final JXOrderInfo orderInfo = items.get(position);
        ImageView ivOrder = (ImageView) convertView.findViewById(R.id.iv_order);
        TextView tvOrderId = (TextView) convertView.findViewById(R.id.tv_order_id);
        TextView tvOrderDate = (TextView) convertView.findViewById(R.id.tv_order_date);
        TextView tvOrderStatus = (TextView) convertView.findViewById(R.id.tv_order_status);
        tvOrderId.setText("订单号：" + orderInfo.getOrderId());
        // Loads the logo asynchronously, showing the placeholder until it arrives and
        // center-cropping to fill the view; a new Glide load into a recycled ImageView replaces
        // the request that row had before.
        Glide.with(context).load(orderInfo.getStoreLogoUrl()).apply(new RequestOptions().placeholder(R.drawable.jx_ic_photo_default).centerCrop()).into(ivOrder);
        tvOrderDate.setText("订单日期：" + orderInfo.getOrderCreatTime());
        // The status view is filled with the order's pay price under a price label.
        tvOrderStatus.setText("价格：" + orderInfo.getOrderPayPrice());

        return convertView;
    }
}
