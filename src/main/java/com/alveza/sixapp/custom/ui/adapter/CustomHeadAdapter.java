/*
 * Renders a customer reminder header as a RecyclerView list that mixes five kinds of row: section
 * titles, birthday reminders, renewal reminders, expand/collapse toggles and plain tip strings.
 * getItemViewType maps each item's runtime class to a type constant, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder hands the position to the holder's bind, which fetches
 * and casts the item itself. Expanded state is read from static flags on CustomHeadView, and a
 * toggle row's click flips it through CustomHeadView.toggleExpanded. Birthday, renewal and toggle
 * rows register a tracking event through analyAppClick while binding, and each click handler calls
 * trackViewOnClick on every exit path.
 */
package com.alveza.sixapp.custom.ui.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.entity.CustomOnOff;
import com.alveza.sixapp.custom.entity.CustomRemind;
import com.alveza.sixapp.custom.entity.CustomTitle;
import com.alveza.sixapp.custom.ui.view.CustomHeadView;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;

/**
 * Items are untyped (E), so each row's kind comes from instanceof checks rather than from a field
 * on the item.
 */
public class CustomHeadAdapter<E> extends MyBaseRecyclerAdapter<E, CustomHeadAdapter.ViewHolder> {

    /**
     * Used to inflate layouts, resolve colors, route on clicks and pass to the tracking hooks.
     */
    private Context context;

    /**
     * These are compile-time constants, which lets onCreateViewHolder use them as case labels;
     * they must stay distinct or two row kinds would share one layout.
     */
    private final int typeTitle = 0x1;

    private final int typeBirthday = 0x2;

    private final int typePolicy = 0x3;

    private final int typeOnOff = 0x4;

    private final int typeTips = 0x5;

    public CustomHeadAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected Animator[] getAnimators(View view) {
        // Each animated row fades from fully transparent to fully opaque through a single alpha
        // animator.
        return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)};
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each case pairs a view type with its layout and holder, mirroring the class checks in
        // getItemViewType.
        switch(viewType) {
            case typeTitle:
                return new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_custom_head_title, parent, false));
            case typeBirthday:
                return new BirthdayViewHolder(LayoutInflater.from(context).inflate(R.layout.item_custom_head_birthday, parent, false));
            case typePolicy:
                return new PolicyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_custom_head_policy, parent, false));
            case typeOnOff:
                return new OnOffViewHolder(LayoutInflater.from(context).inflate(R.layout.item_custom_head_on_off, parent, false));
            case typeTips:
                return new TipsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_custom_head_tips, parent, false));
        }
        // Reached only for a view type not listed above, such as one coming from the super
        // fallback in getItemViewType.
        return null;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The base adapter's binding runs first, then the holder fills its views from the item at
        // the same position.
        super.onBindViewHolder(holder, position);
        holder.bind(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The item's runtime class picks the row kind; a plain String becomes a tips row, so free
        // text can sit between reminder entries.
        E item = getItem(position);
        if (item instanceof CustomTitle) {
            return typeTitle;
        } else if (item instanceof CustomOnOff) {
            return typeOnOff;
        } else if (item instanceof CustomRemind.Birthday) {
            return typeBirthday;
        } else if (item instanceof CustomRemind.Policy) {
            return typePolicy;
        } else if (item instanceof String) {
            return typeTips;
        }
        return super.getItemViewType(position);
    }

    /**
     * Inner (non-static) so every subclass can reach the adapter's context and getItem.
     */
    public abstract class ViewHolder<M> extends MyBaseRecyclerAdapter.MyViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Receives a position rather than an item, so each holder fetches and casts its own entry.
         */
        abstract void bind(int position);

        /**
         * The cast is unchecked and erased, so a wrong item class fails with ClassCastException at
         * the caller's assignment in bind; null passes through, which each bind checks.
         */
        public M castItem(Object obj) {
            return (M) obj;
        }

    }

    class TitleViewHolder extends ViewHolder<CustomTitle> {

        private ImageView iconImage;

        private TextView titleText;

        private TextView tipsText;

        private TextView countText;

        private View dividerView;

        TitleViewHolder(View itemView) {
            super(itemView);
            iconImage = itemView.findViewById(R.id.iv_icon);
            titleText = itemView.findViewById(R.id.tv_title);
            tipsText = itemView.findViewById(R.id.tv_tips);
            countText = itemView.findViewById(R.id.tv_count);
            dividerView = itemView.findViewById(R.id.v_divider);
        }

        @Override
        void bind(int position) {
            CustomTitle title = castItem(CustomHeadAdapter.this.getItem(position));
            if (title == null) {
                return;
            }
            // Type 1 means birthday; any other value is treated as renewal for icon, color and
            // text.
            boolean isBirthday = title.type == 1;
            // icon
            iconImage.setImageResource(isBirthday ? R.drawable.ico_custom_birthday : R.drawable.ico_custom_policy);
            titleText.setTextColor(isBirthday ? ContextCompat.getColor(context, R.color.green_24ad1f) : ContextCompat.getColor(context, R.color.orange_ff754f));
            titleText.setText(isBirthday ? "生日提醒" : "续保提醒");
            // count drives the "today/pending" line, total decides whether the empty-window hint
            // shows; e.g. count 0, total 5 hides the hint, count 0, total 0 shows it, count 3
            // shows "3个".
            boolean hasCount = title.count > 0;
            countText.setVisibility(hasCount ? View.VISIBLE : View.GONE);
            // The divider appears only on a renewal title that has a positive count.
            dividerView.setVisibility(hasCount && !isBirthday ? View.VISIBLE : View.GONE);
            if (hasCount) {
                tipsText.setVisibility(View.VISIBLE);
                countText.setText(title.count + "个");
                tipsText.setText(isBirthday ? "客户今天生日" : "客户待续保");
            } else {
                // With no count, the hint stays hidden when there are reminders in the window
                // (total > 0) and shows only when there are none.
                tipsText.setVisibility(title.total > 0 ? View.GONE : View.VISIBLE);
                tipsText.setText(isBirthday ? "近7天内没有客户生日" : "近30天内没有待续保客户");
            }
        }

    }

    class BirthdayViewHolder extends ViewHolder<CustomRemind.Birthday> implements View.OnClickListener {

        private TextView nameText;

        private TextView todayText;

        private RelativeLayout notTodayLayout;

        private TextView dayCountText;

        private TextView hasInsuranceText;

        BirthdayViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_name);
            todayText = itemView.findViewById(R.id.tv_today);
            notTodayLayout = itemView.findViewById(R.id.rl_not_today);
            dayCountText = itemView.findViewById(R.id.tv_day_count);
            hasInsuranceText = itemView.findViewById(R.id.tv_has_insurance);
        }

        @Override
        void bind(int position) {
            CustomRemind.Birthday birthday = castItem(CustomHeadAdapter.this.getItem(position));
            if (birthday == null) {
                return;
            }
            nameText.setText(birthday.realName);
            // A difference of 0 means the birthday is today, which swaps the day-count block for
            // the today label.
            boolean isToday = birthday.difference == 0;
            dayCountText.setText(String.valueOf(birthday.difference));
            notTodayLayout.setVisibility(isToday ? View.GONE : View.VISIBLE);
            todayText.setVisibility(isToday ? View.VISIBLE : View.GONE);

            boolean hasPolicy = birthday != null && birthday.lastPolicyDate != null;
            hasInsuranceText.setVisibility(hasPolicy ? View.VISIBLE : View.GONE);
            // The listener is re-set on every bind; onClick re-reads the item by getBindPosition
            // instead of capturing it, so a recycled holder acts on its current item.
            itemView.setOnClickListener(this);
            // Uses the five-argument list-click overload; the extra text is the greeting label
            // today or, e.g., difference 3 gives "3天后生日".
            analyAppClick(context, itemView, "生日提醒", birthday.realName, isToday ? "送上生日祝福" : (birthday.difference + "天后生日"));
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            CustomRemind.Birthday birthday = castItem(CustomHeadAdapter.this.getItem(getBindPosition()));
            if (birthday == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // A positive difference opens the customer archive with id and name; otherwise the
            // poster URL is opened if non-empty, and with an empty URL only the click is tracked.
            if (birthday.difference > 0) {
                Router.forUrl(context, RouterConstants.buildUri("crm/archives"))
                      .withLong("customer_id", birthday.customerId)
                      .withString("customer_name", birthday.realName)
                      .navigate();
            } else {
                if (StringUtils.isNotEmpty(birthday.birthdayPosterUrl)) {
                    Router.forUrl(context, birthday.birthdayPosterUrl).navigate();
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

    }

    class PolicyViewHolder extends ViewHolder<CustomRemind.Policy> implements View.OnClickListener {

        private TextView nameText;

        private TextView insuranceText;

        PolicyViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_name);
            insuranceText = itemView.findViewById(R.id.tv_has_insurance);
        }

        @Override
        void bind(int position) {
            CustomRemind.Policy policy = castItem(CustomHeadAdapter.this.getItem(position));
            if (policy == null) {
                return;
            }
            nameText.setText(policy.customerName);
            // Renewal rows always show the insurance label, unlike birthday rows, which depend on
            // lastPolicyDate.
            insuranceText.setVisibility(View.VISIBLE);
            itemView.setTag(policy.customerId);
            itemView.setOnClickListener(this);
            analyAppClick(context, itemView, "续保提醒", policy.customerName, "查看详情");
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            CustomRemind.Policy policy = castItem(CustomHeadAdapter.this.getItem(getBindPosition()));
            if (policy == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Renewal clicks always route to the customer archive, passing the same id and name
            // keys as the birthday path.
            Router.forUrl(context, RouterConstants.buildUri("crm/archives"))
                  .withLong("customer_id", policy.customerId)
                  .withString("customer_name", policy.customerName)
                  .navigate();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    class OnOffViewHolder extends ViewHolder<CustomOnOff> implements View.OnClickListener {

        private TextView tipsText;

        private ImageView arrowImage;

        OnOffViewHolder(View itemView) {
            super(itemView);
            tipsText = itemView.findViewById(R.id.tv_tips);
            arrowImage = itemView.findViewById(R.id.iv_arrow);
        }

        @Override
        void bind(int position) {
            CustomOnOff onOff = castItem(CustomHeadAdapter.this.getItem(position));
            if (onOff == null) {
                return;
            }
            // Type 1 reads the birthday flag and type 2 the renewal flag; any other type is never
            // treated as expanded.
            boolean isBirthday = onOff.type == 1;
            boolean isPolicy = onOff.type == 2;
            boolean expanded = (isBirthday && CustomHeadView.birthdayExpanded) || (isPolicy && CustomHeadView.policyExpanded);
            tipsText.setText(expanded ? "展开全部" : "收起全部");
            // The arrow sits at 0° when expanded and is rotated 180° otherwise.
            arrowImage.setRotation(expanded ? 0 : 180f);
            // onClick reads this tag back as an Integer to tell toggleExpanded which section to
            // flip.
            itemView.setTag(onOff.type);
            itemView.setOnClickListener(this);
            // Uses the four-argument button-click overload with no element content; the birthday
            // label goes with type 1, the renewal label with every other type.
            analyAppClick(context, itemView, isBirthday ? "生日提醒" : "续保提醒", null);
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            CustomHeadView.toggleExpanded((Integer) v.getTag());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

    }

    class TipsViewHolder extends ViewHolder<String> {

        private TextView tipsText;

        TipsViewHolder(View itemView) {
            super(itemView);
            tipsText = itemView.findViewById(R.id.tv_tips);
        }

        @Override
        void bind(int position) {
            String tips = castItem(CustomHeadAdapter.this.getItem(position));
            // Null or empty tips skip binding and leave tipsText unchanged.
            if (StringUtils.isEmpty(tips)) {
                return;
            }
            tipsText.setText(tips);
        }

    }

    /**
     * 按钮点击埋点，由 @SensorsTrace 切面上报
     *
     * @param context 传入的 context
     * @param view 传入的绑定埋点控件
     * @param type 埋点类型
     * @param elementContent 元素内容
     */
    @SensorsTrace(paramsK = "event_type", paramsV = "按钮点击", type = 5)
    protected void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view, @SensorsTraceParam(value = "type") String type, @SensorsTraceParam(value = "$element_content") String elementContent) {
    }

    /**
     * 列表点击埋点，由 @SensorsTrace 切面上报
     *
     * @param context 传入的 context
     * @param view 传入的绑定埋点控件
     * @param type 埋点类型
     * @param elementContent 元素内容
     * @param information 附加信息
     */
    @SensorsTrace(paramsK = "event_type", paramsV = "列表点击", type = 5)
    protected void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view, @SensorsTraceParam(value = "type") String type, @SensorsTraceParam(value = "$element_content") String elementContent, @SensorsTraceParam(value = "information") String information) {
    }
}
