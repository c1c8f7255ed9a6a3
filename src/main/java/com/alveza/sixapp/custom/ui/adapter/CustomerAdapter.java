/*
 * Renders the customer list for three screens, chosen by the type given to the constructor: list,
 * select and relate. Each row shows the name, a tag when the customer has a last policy date
 * (except in select mode), a city/age line, an index header when the record reports isFirst, and a
 * divider. In select mode it also shows the latest phone and a masked ID code. Taps and long
 * presses on the name area go to the registered onActionClickListener. Each bind also passes the
 * name area to the annotated analyAppClick tracking hook.
 */
package com.alveza.sixapp.custom.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.alveza.base.util.DateUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.store.entity.custom.CertInfo;
import com.alveza.sixapp.ui.adapter.extend.MyBaseAdapter;
import com.alveza.sixapp.util.AgeCalculator;

import java.util.List;
import java.util.Map;

/**
 * 客户
 */
public class CustomerAdapter extends MyBaseAdapter<Custom> {

    /**
     * 列表
     */
    public static final int TYPE_LIST = 1;
    /**
     * 选择
     */
    public static final int TYPE_SELECT = 2;
    /**
     * 关联
     */
    public static final int TYPE_RELATE = 3;


    /**
     * Used both for inflating rows and for the analytics hook.
     */
    private Context context;
    /***
     * 当前业务场景
     */
    private int type;

    // 点击item的接口
    public onActionClickListener listener;

    /**
     * 点击事件回调
     */
    public interface onActionClickListener {
        /**
         * 点击
         *
         * @param custom 客户
         */
        void onItemClick2(Custom custom);

        /**
         * Long press on the name area.
         */
        void onItemLongClick(Custom custom);
    }

    /**
     * Caches a row's child views so that a recycled row skips the findViewById calls.
     */
    class Holder {
        /**
         * 客户 index name tag 昵称 搜索手机与证件
         */
        TextView index, name, tag, nickName, samePhone, idCode;
        /**
         * 客户只有name事可以点击
         */
        RelativeLayout rlName;
        /**
         * item分割线
         */
        View line;
        /**
         * 搜索手机与证件布局
         */
        LinearLayout phoneIdCardLayout;
        /**
         * 首字母索引
         */
        LinearLayout indexLayout;

        /**
         * 初始化
         *
         * @param view item View
         */
        Holder(View view) {
            rlName = (RelativeLayout) view.findViewById(R.id.rl_name);
            name = (TextView) view.findViewById(R.id.tv_name);
            nickName = (TextView) view.findViewById(R.id.tv_nick_name);
            tag = (TextView) view.findViewById(R.id.tv_tag);
            index = (TextView) view.findViewById(R.id.item_all_customer_index);
            indexLayout = (LinearLayout) view.findViewById(R.id.ll_index);
            line = view.findViewById(R.id.view_line);
            phoneIdCardLayout = (LinearLayout) view.findViewById(R.id.ll_phone_id_card);
            samePhone = (TextView) view.findViewById(R.id.tv_same_phone);
            idCode = (TextView) view.findViewById(R.id.tv_id_code);
        }
    }

    /**
     * type should be TYPE_LIST, TYPE_SELECT or TYPE_RELATE; any other value gives a null screen
     * name in tracking.
     */
    public CustomerAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Custom custom = getItem(position);
        Holder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_all_customer_layout, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.name.setText(custom.name);
        // The tag is hidden in select mode and for customers whose lastPolicyDate is null.
        holder.tag.setVisibility(type != TYPE_SELECT && custom.lastPolicyDate != null ? View.VISIBLE : View.GONE);

        // 昵称
        String birthday = custom.birthday;
        String code = "";
        List<CertInfo> certInfos = custom.certInfos;
        // A type 1 certificate ends the loop, so the first one wins; without one, code ends up as
        // the last type 11 value.
        if (certInfos != null && !certInfos.isEmpty()) {
            for (CertInfo certInfo : certInfos) {
                if (certInfo.getCatalogType() == 1L) {
                    code = certInfo.getCatalogValue();
                    break;
                } else if (certInfo.getCatalogType() == 11L) {
                    code = certInfo.getCatalogValue();
                }
            }
        }
        // For birthdayType 1 or 3 a birthday given is epoch milliseconds; a customer without one
        // has an empty birthday.
        int age = AgeCalculator.getAge(code, (custom.birthdayType == 1 || custom.birthdayType == 3) && StringUtils.isNotEmpty(birthday) ? DateUtils.formatyymmdd(Long.parseLong(birthday)) : birthday);
        // The line is hidden only when there is neither a positive age nor a non-blank city.
        holder.nickName.setVisibility((age <= 0 && !StringUtils.isNotBlank(custom.city)) ? View.GONE : View.VISIBLE);
        StringBuilder sb = new StringBuilder();
        if (StringUtils.isNotBlank(custom.city)) {
            sb.append(custom.city);
        }

        // For example, city X and age 30 give "X·30岁", and age 30 with no city gives "30岁".
        if (age > 0) {
            if (sb.length() > 0) {
                sb.append("·").append(age).append("岁");
            } else {
                sb.append(age).append("岁");
            }
        }
        // The text is set only when something was built; otherwise the line is hidden and keeps
        // its old text.
        if (sb.length() > 0) {
            holder.nickName.setText(sb.toString());
        }

        // 手机号搜索
        holder.phoneIdCardLayout.setVisibility(type == TYPE_SELECT ? View.VISIBLE : View.GONE);
        // The phone and ID views are filled in every mode, but their block is visible only in
        // select mode.
        holder.samePhone.setVisibility(StringUtils.isNotEmpty(custom.latestPhone) ? View.VISIBLE : View.GONE);
        holder.samePhone.setText(custom.latestPhone);
        Map<String, Object> idCodeAndType = custom.getIdCodeAndType();
        String idCode = "";
        // Only the "idCode" entry is used. A null map, an empty map or a missing entry hides the
        // ID view.
        if (idCodeAndType != null && !idCodeAndType.isEmpty() && idCodeAndType.get("idCode") != null) {
            idCode = String.valueOf(idCodeAndType.get("idCode"));
        }
        holder.idCode.setVisibility(StringUtils.isNotEmpty(idCode) ? View.VISIBLE : View.GONE);
        if (StringUtils.isNotEmpty(idCode)) {
            // Codes of 15 or more characters keep the first 6 and everything from index 14 on,
            // with 8 stars between; an 18-character code shows its first 6 and last 4 characters.
            if (idCode.length() < 15) {
                holder.idCode.setText(idCode);
            } else {
                holder.idCode.setText(String.format("%s********%s", idCode.substring(0, 6), idCode.substring(14)));
            }
        }

        // Rows whose record reports isFirst show the index header with getIndexFlag's text. Others
        // hide it because a recycled row may still show it.
        if (custom.isFirst()) {
            holder.indexLayout.setVisibility(View.VISIBLE);
            holder.index.setText(custom.getIndexFlag());
        } else {
            holder.indexLayout.setVisibility(View.GONE);
        }

        // 底部分割线
        if (position < getCount() - 1) {
            Custom nextWrapper = getItem(position + 1);
            holder.line.setVisibility(!nextWrapper.isFirst() ? View.VISIBLE : View.GONE);
        } else {
            holder.line.setVisibility(View.GONE);
        }

        // The listeners are rebuilt on every bind, so a recycled row reports its current customer,
        // captured as final above. The click is also passed to the analytics helper.
        holder.rlName.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick2(custom);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Returning true consumes the long press even when no listener is set, so no click follows
        // it.
        holder.rlName.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onItemLongClick(custom);
            }
            return true;
        });

        // Called on every bind with the screen name and this row's customer name.
        analyAppClick(context, holder.rlName, getTypeName(type), custom.name);
        return convertView;
    }

    /**
     * The body is empty; everything it carries sits in its annotations: a fixed event_type, the
     * screen name under "type" and the customer name as element content.
     */
    @SensorsTrace(paramsK = "event_type", paramsV = "列表点击", type = 5)
    protected void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view, @SensorsTraceParam("type") String type, @SensorsTraceParam("$element_content") String content) {

    }


    /**
     * Replaces any earlier listener; passing null turns the callbacks off, because both handlers
     * check for null.
     */
    public void setOnActionClickListener(onActionClickListener listener){
        this.listener = listener;
    }

    /**
     * 获取页面名称
     */
    private String getTypeName(int type) {
        // Stays null for any type other than the three constants.
        String typeName = null;
        switch (type) {
            case TYPE_LIST:
                typeName = "客户列表";
                break;
            case TYPE_SELECT:
                typeName = "选择客户";
                break;
            case TYPE_RELATE:
                typeName = "关联客户";
                break;
        }
        return typeName;
    }

}
