/*
 * Renders customer search results, each row showing the customer's name with the matched part
 * coloured orange. Below the name comes either the highlighted contact text that matched, or a
 * block with city and age, the latest phone and a masked ID code. Items must be CustomSearchRecord
 * instances, because getView casts each Record it gets. Age is computed by AgeCalculator from the
 * birthday and a certificate code: the first certificate of catalog type 1 if there is one,
 * otherwise the last of type 11.
 */
package com.alveza.sixapp.custom.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alveza.base.util.DateUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.search.CustomSearchRecord;
import com.alveza.sixapp.search.Record;
import com.alveza.sixapp.store.entity.custom.CertInfo;
import com.alveza.sixapp.ui.adapter.extend.MyBaseAdapter;
import com.alveza.sixapp.util.AgeCalculator;

import java.util.List;
import java.util.Map;

public class CustomSearchAdapter extends MyBaseAdapter<Record> {

    private Context context;

    public CustomSearchAdapter(Context c) {
        context = c;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast fails for any Record that is not a CustomSearchRecord.
        CustomSearchRecord searchRecord = (CustomSearchRecord) getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.search_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A record without a customer shows an empty name.
        String customerName = searchRecord.customer != null ? searchRecord.customer.name : "";
        SpannableString spannableString = new SpannableString(customerName);
        // A negative matchStart means the name did not match. Otherwise, for example, matchStart 1
        // and matchLength 2 colour characters 1 and 2 of the name.
        if (searchRecord.matchStart >= 0) {
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.orange));
            spannableString.setSpan(foregroundColorSpan, searchRecord.matchStart, searchRecord.matchStart + searchRecord.matchLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.name.setText(spannableString);

        // hasContactMatch decides which line is shown: the matched contact text here, or the
        // phone/ID block below.
        holder.phone.setVisibility(searchRecord.hasContactMatch ? View.VISIBLE : View.GONE);

        // The contact text is left unchanged when highlightedContacts is null.
        if (searchRecord.highlightedContacts != null) {
            holder.phone.setText(searchRecord.highlightedContacts);
        }

        // 手机号、身份证
        Custom customer = searchRecord.customer;
        // The block is hidden for contact matches and for records without a customer.
        holder.phoneIdCardLayout.setVisibility(searchRecord.hasContactMatch || customer == null ? View.GONE : View.VISIBLE);

        if (customer != null) {
            String birthday = customer.birthday;

            String code = "";
            List<CertInfo> certInfos = customer.certInfos;
            // A type 1 certificate ends the loop, so the first one wins; each type 11 certificate
            // overwrites code, so without a type 1 the last type 11 is used.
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
            // has an empty birthday. Other types pass birthday through unchanged.
            int age = AgeCalculator.getAge(code, (customer.birthdayType == 1 || customer.birthdayType == 3) && StringUtils.isNotEmpty(birthday) ? DateUtils.formatyymmdd(Long.parseLong(birthday)) : birthday);
            // The city/age line is hidden when there is neither a positive age nor a non-blank
            // city, and always on contact-match rows.
            holder.nickName.setVisibility((age <= 0 && !StringUtils.isNotBlank(customer.city)) || searchRecord.hasContactMatch ? View.GONE : View.VISIBLE);
            StringBuilder sb = new StringBuilder();
            if (StringUtils.isNotBlank(customer.city)) {
                sb.append(customer.city);
            }

            // Age appears as a number followed by 岁, joined to the city with a middle dot; for
            // example city X and age 30 give "X·30岁", and age 30 with no city gives "30岁".
            if (age > 0) {
                if (sb.length() > 0) {
                    sb.append("·").append(age).append("岁");
                } else {
                    sb.append(age).append("岁");
                }
            }
            // The text is set only when something was built; a hidden line keeps whatever text it
            // had.
            if (sb.length() > 0) {
                holder.nickName.setText(sb.toString());
            }

            // The latest phone line is hidden when the value is empty.
            holder.lastPhone.setVisibility(StringUtils.isNotEmpty(customer.latestPhone) ? View.VISIBLE : View.GONE);
            holder.lastPhone.setText(customer.latestPhone);

            Map<String, Object> idCodeAndType = customer.getIdCodeAndType();
            String idCode = "";
            // Only the "idCode" entry is used. A null map, an empty map or a missing entry leaves
            // idCode empty, so the view is hidden.
            if (idCodeAndType != null && !idCodeAndType.isEmpty() && idCodeAndType.get("idCode") != null) {
                idCode = String.valueOf(idCodeAndType.get("idCode"));
            }
            holder.idCode.setVisibility(StringUtils.isNotEmpty(idCode) ? View.VISIBLE : View.GONE);
            if (StringUtils.isNotEmpty(idCode)) {
                // Codes shorter than 15 characters are shown as they are. Longer ones keep the
                // first 6 characters and everything from index 14 on, with 8 stars between them;
                // an 18-character code therefore shows 6 characters, 8 stars and its last 4.
                if (idCode.length() < 15) {
                    holder.idCode.setText(idCode);
                } else {
                    holder.idCode.setText(String.format("%s********%s", idCode.substring(0, 6), idCode.substring(14)));
                }
            }

        }

        return convertView;
    }

    /**
     * 搜索条目视图
     */
    static class ViewHolder {
        /**
         * 姓名 昵称 手机号 最近手机号 证件号
         */
        TextView name, nickName, phone, lastPhone, idCode;
        /**
         * 搜索手机与证件布局
         */
        LinearLayout phoneIdCardLayout;

        /**
         * Looks each child view up once, when the row is inflated.
         */
        public ViewHolder(View view) {
            name = (TextView) view.findViewById(R.id.tv_name);
            phone = (TextView) view.findViewById(R.id.tv_phone);
            lastPhone = (TextView) view.findViewById(R.id.tv_last_phone);
            idCode = (TextView) view.findViewById(R.id.tv_id_code);
            nickName = (TextView) view.findViewById(R.id.tv_nick_name);
            phoneIdCardLayout = (LinearLayout) view.findViewById(R.id.ll_phone_id_card);
        }
    }

}
