/*
 * Renders loan orders, turning each order's numeric status and loan type codes into display names
 * from two string-array resources loaded once in the constructor. Each row shows the status name,
 * the order number after a resource label, the loan reason, the order time followed by the type
 * name, and the amount after a currency sign. replaceData swaps the rows and redraws.
 */
package com.quavenia.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavenia.ui.R;
import com.quavenia.ui.entities.ZhuiyiLoanOrderEntity;

import java.util.List;

/**
 * 贷款列表
 *
 */
public class ZhuiyiLoanOrderListAdapter extends JXBasicAdapter<ZhuiyiLoanOrderEntity, ListView> {

    private LayoutInflater inflater;
    String[] statusNames;
    String[] typeNames;
    public ZhuiyiLoanOrderListAdapter(Context context, List<ZhuiyiLoanOrderEntity> list) {
        super(context, list);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Both arrays are read once here and then indexed in getView, so each must be long enough
        // for the indexes used there.
        statusNames = context.getResources().getStringArray(R.array.jx_zhuiyi_loan_order_status);
        typeNames = context.getResources().getStringArray(R.array.jx_zhuiyi_loan_order_type);
    }

    public void replaceData(List<ZhuiyiLoanOrderEntity> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.jx_zhuiyi_loan_order_item, null);
        }
        final ZhuiyiLoanOrderEntity loanOrderEntity = items.get(position);
        TextView tvStatus = (TextView) convertView.findViewById(R.id.tv_loan_order_status);
        TextView tvOrderId = (TextView) convertView.findViewById(R.id.tv_loan_order_id);
        TextView tvReason = (TextView) convertView.findViewById(R.id.tv_loan_reason);
        TextView tvTime = (TextView) convertView.findViewById(R.id.tv_load_time_and_type);
        TextView tvAmt = (TextView) convertView.findViewById(R.id.tv_loan_amt);
        ImageView ivImg = (ImageView) convertView.findViewById(R.id.iv_loan_img);
        int status = 0;
        // Codes 1 to 12 map to indexes 0 to 11; for example, status 5 shows statusNames[4]. A
        // status of 0, a negative status or one over 12 falls back to index 0, the same name as
        // status 1.
        if (loanOrderEntity.getOrderStatus() <= 12 && loanOrderEntity.getOrderStatus() >= 1) {
            status = loanOrderEntity.getOrderStatus() - 1;
        }
        tvStatus.setText(statusNames[status]);
        tvOrderId.setText(context.getString(R.string.jx_order_num) + loanOrderEntity.getOrderId());
        tvReason.setText(loanOrderEntity.getLoanReason());
        // Code 202007 maps to index 1 and 202009 maps to index 2; 202060 and every unlisted code
        // show typeNames[0].
        String typeName = typeNames[0];
        switch (loanOrderEntity.getLoanType()) {
            case 202007: {
                typeName = typeNames[1];
                break;
            }
            case 202009: {
                typeName = typeNames[2];
                break;
            }
            case 202060: {
                typeName = typeNames[0];
                break;
            }
        }
        // Time and type share one view, separated by a single space.
        tvTime.setText(loanOrderEntity.getOrderTime() + " " + typeName);
        tvAmt.setText("￥" +loanOrderEntity.getLoanAmt());
        return convertView;
    }
}
