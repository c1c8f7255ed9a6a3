/*
 * Draws a mixed list of RemindBean rows. Title rows show their data as text, and every other row
 * shows a name, the kind of reminder and bean.difference as the days left. bean.type picks both
 * the layout and the class that bean.data is cast to.
 */
package com.alveza.sixapp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.entity.RemindBean;
import com.alveza.sixapp.entity.Custom;
import com.alveza.sixapp.entity.Holiday;
import com.alveza.sixapp.entity.InsuranceBean;
import com.alveza.sixapp.ui.adapter.extend.MyBaseAdapter;

/**
 * 提醒列表: holidays, customers' birthdays and policy renewals, each with the days left; title
 * rows head each group.
 */
public class RemindAdapter extends MyBaseAdapter<RemindBean> {
    private final Context context;

    public RemindAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts are recycled apart: getItemViewType gives title rows 0 and all others 1, so
        // a convertView passed in always has the layout this row needs.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).type == RemindBean.TYPE_TITLE ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RemindBean bean = getItem(position);
        if (bean.type == RemindBean.TYPE_TITLE) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_remind_title, null);
            }
            ((TextView) convertView.findViewById(R.id.tv_title)).setText(String.valueOf(bean.data));
            return convertView;
        }
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_remind, null);
        }
        String name;
        int text;
        // Holiday rows show the holiday name and customer rows the customer's real name with the
        // birthday text. Any other type is treated as a policy renewal, so its data must be an
        // InsuranceBean.
        switch (bean.type) {
            case RemindBean.TYPE_HOLIDAY:
                name = ((Holiday) bean.data).getName();
                text = R.string.remind_holiday;
                break;
            case RemindBean.TYPE_CUSTOMER:
                name = ((Custom) bean.data).getReal_name();
                text = R.string.remind_birthday;
                break;
            default:
                name = ((InsuranceBean) bean.data).getCustomer_name();
                text = R.string.renew_remind;
                break;
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(name);
        ((TextView) convertView.findViewById(R.id.tv_type)).setText(text);
        ((TextView) convertView.findViewById(R.id.tv_days)).setText(String.valueOf(bean.difference));
        return convertView;
    }
}
