/*
 * Draws each InsuranceBean as a row of the policy name and its effect and renewal dates, both
 * formatted by DateUtils.formatYYYYMMDD. Items come from MyBaseAdapter, and addInsurance puts a
 * new policy ahead of the rest.
 */
package com.alveza.sixapp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alveza.base.util.DateUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.InsuranceBean;
import com.alveza.sixapp.ui.adapter.extend.MyBaseAdapter;

/**
 * 保单列表适配器: name, start date and renewal date of each policy.
 */
public class InsuranceListAdapter extends MyBaseAdapter<InsuranceBean> {
    private final Context context;

    public InsuranceListAdapter(Context context) {
        this.context = context;
    }

    /**
     * A new policy goes first.
     */
    public void addInsurance(InsuranceBean bean) {
        // Goes through addFirst, so the newest policy takes index 0 and every earlier one moves
        // down by one row.
        addFirst(bean);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row layout is inflated only when the list offers no view to reuse; all three texts are
        // rewritten each time, so nothing from a recycled row stays.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_insurance_list, null);
        }
        InsuranceBean bean = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_insurance_name)).setText(bean.getName());
        ((TextView) convertView.findViewById(R.id.tv_effect_date)).setText(DateUtils.formatYYYYMMDD(bean.getEffect_date()));
        ((TextView) convertView.findViewById(R.id.tv_renew_date)).setText(DateUtils.formatYYYYMMDD(bean.getRenew_date()));
        return convertView;
    }
}
