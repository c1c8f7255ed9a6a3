/*
 * Shows customers with an avatar, a name and their latest follow-up: the follow time and content,
 * or a placeholder when there is none. Pinned customers get a small green "  (置顶)" suffix.
 * bindTitle moves the suffix to a new line when the name fits the title width but the name plus
 * the suffix does not. The width is measured from the first title view laid out and then shared by
 * all rows through listWidth; until it is known, titles are bound from a global-layout callback.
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
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alveza.base.util.DateUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.store.entity.custom.LastFollow;
import com.alveza.sixapp.ui.adapter.extend.MyBaseAdapter;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

public class CustomerTypeAdapter extends MyBaseAdapter<Custom> {

    private Context context;

    /**
     * Title view width in pixels; it is 0 until the first layout and is read by bindTitle.
     */
    private int listWidth;
    /**
     * Sized to the title and badge fonts and used only to measure text widths.
     */
    private Paint titlePaint, badgePaint;


    public CustomerTypeAdapter(Context context) {
        this.context = context;
        titlePaint = new Paint();
        badgePaint = new Paint();
        // These sizes must match the title and badge text sizes, or the wrap decision in bindTitle
        // measures the wrong widths.
        titlePaint.setTextSize(this.context.getResources().getDimension(R.dimen.font_14));
        badgePaint.setTextSize(this.context.getResources().getDimension(R.dimen.font_10));
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_insure_follow_plan_list, null);
            holder = new Holder(convertView);
            // The third line is hidden once at inflation; getView then sets its visibility for
            // each record.
            convertView.findViewById(R.id.tv_third_title).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final Custom custom = getItem(position);
        // Until the width is known, the title is bound after layout. Each listener removes itself,
        // so it runs once, and every row bound before that first layout registers its own
        // listener.
        if (listWidth == 0) {
            holder.title.getViewTreeObserver().
                    addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            holder.title.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            listWidth = holder.title.getWidth();
                            holder.bindTitle(custom);
                        }
                    });
        } else {
            holder.bindTitle(custom);
        }

        LastFollow lastFollow = custom.getLastFollow();
        if (lastFollow != null) {
            holder.subtitle.setText(DateUtils.formatyyyymmddhhmm(lastFollow.getFollowTime()));
            holder.thirdTitle.setText(lastFollow.getContent());
            holder.thirdTitle.setVisibility(View.VISIBLE);
        } else {
            // With no follow-up, the subtitle shows a placeholder and the content line is hidden.
            holder.subtitle.setText("暂无跟进记录");
            holder.thirdTitle.setVisibility(View.GONE);
        }

        // Falls back to the default portrait drawable for the avatar.
        holder.avatar.loadUrl(custom.avatar, R.drawable.list_icon_portrait);
        holder.avatar.clearRoundingParamsCircle();
        return convertView;
    }


    class Holder {
        FrescoImageView avatar;

        TextView title;
        TextView subtitle;
        TextView thirdTitle;

        public Holder(View itemView) {
            avatar = (FrescoImageView) itemView.findViewById(R.id.img);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            subtitle = (TextView) itemView.findViewById(R.id.tv_sec_title);
            thirdTitle = (TextView) itemView.findViewById(R.id.tv_third_title);
        }

        public void bindTitle(Custom custom) {
            if (custom.hasTop()) {
                float titleWidth = titlePaint.measureText(custom.name);
                float badgeWidth = badgePaint.measureText("  (置顶)");
                SpannableStringBuilder sp = new SpannableStringBuilder(custom.name);
                // For example, with listWidth 300, a name 280 wide and a badge 40 wide: 280 < 300
                // but 320 > 300, so the badge starts a new line. A name already wider than the row
                // wraps anyway, so no break is added.
                if (titleWidth < listWidth && titleWidth + badgeWidth > listWidth) {
                    sp.append("\n");
                }
                sp.append("  (置顶)");
                // Both spans start at the end of the name, so any line break and the badge are
                // 10dp and green while the name keeps its normal style.
                sp.setSpan(new AbsoluteSizeSpan(10, true), custom.name.length(), sp.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_green)), custom.name.length(), sp.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                title.setText(sp);
            } else {
                title.setText(custom.name);
            }
        }
    }
}
