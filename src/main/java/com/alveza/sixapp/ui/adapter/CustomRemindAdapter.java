/*
 * Shows a mixed reminder list with two row kinds. Beans of type 4 become section headers whose
 * data is a String. Types 1, 2 and 3 become holiday, birthday and insurance-renewal rows, with
 * Holiday, Custom and Insurance data. getView picks the row kind and reuses a cached holder. It
 * then binds the header text, or fills the badge, title, date line and countdown through
 * bindReminder, using the colours and lunar icon read once in the constructor.
 */
package com.alveza.sixapp.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alveza.base.util.DateUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.custom.entity.Insurance;
import com.alveza.sixapp.custom.entity.RemindBean;
import com.alveza.sixapp.entity.Holiday;
import com.alveza.sixapp.ui.adapter.extend.MyBaseAdapter;

/**
 * 客户提醒适配器
 */

public class CustomRemindAdapter extends MyBaseAdapter<RemindBean> {

    /**
     * Must match getItemViewType's results (0 and 1), so the list recycles header rows and
     * reminder rows apart and never passes one kind's view to the other.
     */
    final int viewTypeCount = 2;
    final int titleViewType = 0;
    final int itemViewType = 1;

    Context mContext;

    /**
     * Resolved once here so binding each row does not look up resources again.
     */
    int customerColor;
    int insuranceColor;
    int holidayColor;
    Drawable lunarIcon;


    public CustomRemindAdapter(Context context) {
        mContext = context;
        customerColor = ContextCompat.getColor(mContext, R.color.remind_item_type_customer_color);
        insuranceColor = ContextCompat.getColor(mContext, R.color.remind_item_type_insurance_color);
        holidayColor = ContextCompat.getColor(mContext, R.color.remind_item_type_holiday_color);
        lunarIcon = ContextCompat.getDrawable(mContext, R.drawable.icon_lunarcalendar);
        // setCompoundDrawables draws with the drawable's own bounds, so without this 12dp square
        // the lunar icon would have no size and not show.
        lunarIcon.setBounds(0,0,mContext.getResources().getDimensionPixelSize(R.dimen.dp_12), mContext.getResources().getDimensionPixelSize(R.dimen.dp_12));
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }


    @Override
    public int getItemViewType(int position) {
        // getView compares against the literal 1, which is the same value as itemViewType here.
        return getItem(position).type == 4 ? titleViewType : itemViewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        Holder holder = null;
        TitleHoler titleHoler = null;
        // A new row inflates its layout and keeps its TextViews in the view tag. A recycled row
        // reads the tag back, and the cast holds only because the list hands back views of the
        // same view type.
        if (convertView == null) {
            if (itemViewType == 1) {
                holder = new Holder();
                convertView = View.inflate(mContext, R.layout.item_remind_layout, null);
                holder.typeView = (TextView) convertView.findViewById(R.id.item_remind_type);
                holder.titleView = (TextView) convertView.findViewById(R.id.item_remind_title);
                holder.dateView = (TextView) convertView.findViewById(R.id.item_remind_date);
                holder.countdownView = (TextView) convertView.findViewById(R.id.item_remind_countdown);
                holder.countdownUnitView = (TextView) convertView.findViewById(R.id.item_remind_countdown_unit);
                convertView.setTag(holder);
            } else {
                titleHoler = new TitleHoler();
                convertView = View.inflate(mContext, R.layout.item_remind_title_type_layout, null);
                titleHoler.titleText = (TextView) convertView.findViewById(R.id.item_remind_title_text);
                convertView.setTag(titleHoler);
            }
        } else {
            if (itemViewType == 1) {
                holder = (Holder) convertView.getTag();
            } else {
                titleHoler = (TitleHoler) convertView.getTag();
            }
        }

        RemindBean bean = getItem(position);
        if (itemViewType == 1) {
            bindReminder(bean, holder);
        } else {
            bindTitle(bean, titleHoler);
        }

        return convertView;
    }


    /**
     * Each case sets or clears the date line's left drawable, because a recycled row may still
     * carry the lunar icon from a lunar birthday.
     */
    private void bindReminder(RemindBean bean, Holder holder) {
        int textColor = 0;
        String title = null;
        switch (bean.type) {
            case 1:
                Holiday holiday = (Holiday) bean.data;
                title = holiday.getName();
                holder.typeView.setText("节日");
                holder.typeView.setBackgroundResource(R.drawable.shape_remind_type_holiday_bg);
                holder.dateView.setText(DateUtils.formatYYYYMMDD(holiday.getDate()));
                holder.dateView.setCompoundDrawables(null, null, null, null);
                textColor = holidayColor;
                break;
            case 2:
                Custom customer = (Custom) bean.data;
                title = customer.name + "的生日";
                holder.typeView.setText("生日");
                holder.typeView.setBackgroundResource(R.drawable.shape_remind_type_customer_bg);
                bindBirthday(holder.dateView, customer);
                textColor = customerColor;
                break;
            case 3:
                Insurance insurance = (Insurance) bean.data;
                title = "客户保单快到期啦，快去续保吧";
                holder.typeView.setText("续保");
                holder.typeView.setBackgroundResource(R.drawable.shape_remind_type_insurance_bg);
                String desc = "客户：" + insurance.getCustomer_name() + "\n"
                        + "保单：" + insurance.getName() + "\n" + "到期日：" + DateUtils.formatYYYYMMDD(insurance.getRenew_date());
                holder.dateView.setText(desc);
                holder.dateView.setCompoundDrawables(null, null, null, null);
                textColor = insuranceColor;
                break;
        }
        // A type outside 1 to 3 reaches here with colour 0 and a null title.
        setTextColors(holder, textColor);
        holder.titleView.setText(title);

        // A difference of 0 shows a word instead of a count: 进行中 for a holiday and 今天 for the
        // others. For example, 5 shows "5" with the unit 天.
        if (bean.difference == 0) {
            String todayText = "";
            if (bean.type == 1) {
                todayText = "进行中";
            } else {
                todayText = "今天";
            }
            holder.countdownView.setText(todayText);
            holder.countdownUnitView.setText("");
        } else {
            holder.countdownView.setText(String.valueOf(bean.difference));
            holder.countdownUnitView.setText("天");
        }
    }

    /**
     * Header beans carry their label text as data, so the cast fails for any other data type.
     */
    private void bindTitle(RemindBean bean, TitleHoler titleHoler) {
        titleHoler.titleText.setText((String) bean.data);
    }


    /**
     * The birthday is a numeric string parsed to a long. Types 0 and 1 show it as a Gregorian date
     * with no icon. Types 2 and 3 convert it to a lunar date and put the lunar icon on its left.
     * Other types leave the view as it was.
     */
    private void bindBirthday(TextView view, Custom bean) {
        switch (bean.birthdayType) {
            case 0:
            case 1:
                view.setText(DateUtils.format(Long.valueOf(bean.birthday).longValue()));
                view.setCompoundDrawables(null, null, null, null);
                break;
            case 2:
            case 3:
                view.setText(DateUtils.gregorianToLunar(Long.valueOf(bean.birthday).longValue()));
                view.setCompoundDrawables(lunarIcon,null,null,null);
                break;
        }
    }

    /**
     * The badge and both countdown views share the reminder type's colour; the title and date keep
     * their layout colours.
     */
    private void setTextColors(Holder holder, int color) {
        holder.typeView.setTextColor(color);
        holder.countdownView.setTextColor(color);
        holder.countdownUnitView.setTextColor(color);
    }

    private String buildInsuranceTitle(Insurance insurance) {
        String insuranceName = insurance.getName();
        if (StringUtils.isEmpty(insuranceName)) {
            insuranceName = mContext.getString(R.string.custom_insure_default_name, DateUtils.formatYYYYMMDD(insurance.getEffect_date()));
        }
        StringBuffer sb = new StringBuffer();
        return sb.append("保险费到期日").append("(").append(insurance.getCustomer_name()).append("-").append(insuranceName).append(")").toString();
    }

    /**
     * Caches the reminder row's views so a recycled row skips findViewById.
     */
    class Holder {
        public TextView typeView;
        public TextView titleView;
        public TextView dateView;
        public TextView countdownView;
        public TextView countdownUnitView;
    }

    class TitleHoler {
        public TextView titleText;
    }
}
