/*
 * Renders insurance policy rows in a list. Each row shows the policy name followed by a smaller,
 * dimmer type label chosen from the channel, an optional insured-person line, an effective-date
 * line, and a tap target that opens the policy's view URL through Router. Two Paint objects sized
 * like the title and label fonts measure text widths, which are compared against the title view's
 * width; that width is captured once from the first laid-out row and shared by all later rows.
 * getView fills the non-title lines itself and hands the title to InsureHolder.bind, deferring
 * that call until layout while the width is still unknown. Data changes are also passed on to the
 * supplied DataSetChangeListener.
 */
package com.alveza.sixapp.custom.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alveza.base.util.DateUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.entity.Insurance;
import com.alveza.sixapp.interfaces.DataSetChangeListener;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.adapter.extend.MyBaseAdapter;

public class InsureListAdapter extends MyBaseAdapter<Insurance> {

    private Context context;
    private DataSetChangeListener listener;
    /**
     * These paints are used only for measuring text; their sizes match the title and type label
     * fonts so measureText predicts the on-screen widths.
     */
    private Paint titlePaint;
    private Paint subtitlePaint;

    /**
     * Width of the title view in pixels; 0 means no row has been laid out yet, which makes getView
     * wait for layout before binding.
     */
    private int listWidth = 0;

    public InsureListAdapter(Context c, DataSetChangeListener listener) {
        context = c;
        titlePaint = new Paint();
        subtitlePaint = new Paint();
        titlePaint.setTextSize(context.getResources().getDimension(R.dimen.font_14));
        subtitlePaint.setTextSize(context.getResources().getDimension(R.dimen.font_11));
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final InsureHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_insure_follow_plan_list, null);
            holder = new InsureHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (InsureHolder) convertView.getTag();
        }
        final Insurance insurance = getItem(position);
        if (insurance != null) {
            // Before any layout the title width is 0, so bind would compare against 0 and never
            // insert a break; binding is postponed until the view has a real width.
            if (listWidth == 0) {
                holder.titleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removing the listener first makes the callback run once per registration
                        // instead of on every later layout pass.
                        holder.titleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        listWidth = holder.titleView.getWidth();
                        holder.bind(insurance);
                    }
                });
            } else {
                holder.bind(insurance);
            }
            // The insured-name line is hidden when the name is empty or when the channel is 1.
            if (StringUtils.isNotEmpty(insurance.getInsured_name()) && insurance.getChannel() != 1) {
                holder.secondTitleView.setText(String.format(context.getString(R.string.custom_insure_name), insurance.getInsured_name()));
                holder.secondTitleView.setVisibility(View.VISIBLE);
            } else {
                holder.secondTitleView.setVisibility(View.GONE);
            }
            holder.thirdTitleView.setText(String.format(context.getString(R.string.custom_insure_time), DateUtils.formatYYYYMMDD(insurance.getEffect_date())));
            // A new listener is set on each bind because recycled rows still carry the previous
            // row's listener; a null view URL makes the tap do nothing.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (insurance.getView_url() != null) {
                        Router.forUrl(context, insurance.getView_url()).navigate();
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * The base adapter is refreshed before the listener is called, so the listener observes the
     * new data.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (listener != null) {
            listener.onDataSetChanged();
        }
    }

    public class InsureHolder {

        public RelativeLayout cardView;
        public TextView titleView;
        public TextView secondTitleView;
        public TextView thirdTitleView;

        public InsureHolder(View convertView) {
            cardView = (RelativeLayout) convertView.findViewById(R.id.card_view);
            titleView = (TextView) convertView.findViewById(R.id.tv_title);
            secondTitleView = (TextView) convertView.findViewById(R.id.tv_sec_title);
            thirdTitleView = (TextView) convertView.findViewById(R.id.tv_third_title);
        }

        /**
         * Builds the title as the name, two spaces, then the type label, and inserts a line break
         * only when that keeps the label from being split across lines.
         */
        public void bind(Insurance insurance) {
            String insuraceType = "";
            // Channels 2 and 5 map to the same label; any other unlisted channel leaves the label
            // empty, so only the spaces follow the name.
            switch (insurance.getChannel()) {
                case 2:
                    insuraceType = context.getString(R.string.custom_insure_online);
                    break;
                case 5:
                    insuraceType = context.getString(R.string.custom_insure_online);
                    break;
                case 1:
                    insuraceType = context.getString(R.string.custom_insure_hand);
                    break;
                case 3:
                    insuraceType = context.getString(R.string.custom_insure_give);
                    break;
            }

            float title = titlePaint.measureText(insurance.getName());
            // The two leading spaces are included because they precede the label in the rendered
            // title.
            float type = subtitlePaint.measureText("  " + insuraceType);
            // An empty name shows a hint containing the effective date in place of a title.
            if (StringUtils.isEmpty(insurance.getName())) {
                titleView.setText("");
                titleView.setHint(context.getString(R.string.custom_insure_default_name, DateUtils.formatYYYYMMDD(insurance.getEffect_date())));
            } else {
                SpannableStringBuilder spannableInsureName = new SpannableStringBuilder(insurance.getName() + "  ");
                // Break only when the name fits on one line but the label would overflow. For
                // example, with width 300, name 250 and label 80: 250 < 300 and 330 > 300, so the
                // label moves to a new line. A name of 320 already wraps, so no break is added.
                if (title < listWidth && (title + type > listWidth)) {
                    spannableInsureName.append("\n");
                }
                spannableInsureName.append(insuraceType);
                // Both spans start right after the name, so the spaces, any line break and the
                // label are drawn at 11 dip in the lighter color; EXCLUSIVE_INCLUSIVE would also
                // extend them over text appended at the end.
                spannableInsureName.setSpan(new AbsoluteSizeSpan(11, true), insurance.getName().length(), spannableInsureName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);//字体大小
                spannableInsureName.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_light_black)), insurance.getName().length(), spannableInsureName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE); // 部分颜色

                titleView.setText(spannableInsureName);
            }
        }
    }

}
