/*
 * Lists answers with avatar, shortened name, medals, content, time and like count, in one of two
 * modes chosen by the selectable flag. When selectable, each row shows a checkbox that mirrors the
 * item's isCheck. A tap then toggles both the row's selected state and the box and reports the
 * position to the base adapter's itemClickListener. When not selectable, the checkbox is hidden, a
 * non-zero reward is shown instead and taps are only tracked. bind stores the position as the
 * container's tag, which onClick reads back.
 */
package com.alveza.sixapp.learn.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.DateUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.bean.LearnAnswer;
import com.alveza.sixapp.learn.view.MedalView;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;

/**
 * Description: 精彩回顾的回答适配器
 * <p>
 */
public class LearnNiceAnswerAdapter extends MyBaseRecyclerAdapter<LearnAnswer, LearnNiceAnswerAdapter.ViewHolder> {
    private Context mContext;

    // 其他选项是否可以点击被选中（用在问题下面的热门/更多回答显示选中状态不同）
    private boolean selectable = true;

    /**
     * The constructor argument always replaces the field's default of true.
     */
    public LearnNiceAnswerAdapter(Context context, boolean pSelectable) {
        mContext = context;
        selectable = pSelectable;
    }

    /**
     * Rows already on screen keep their old mode until they are bound again.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    protected Animator[] getAnimators(View view) {
        return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", 0, 1)};
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_learn_nice_answer, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        LearnAnswer data = getItem(position);
        holder.bind(data, position);
    }

    class ViewHolder extends MyBaseRecyclerAdapter.MyViewHolder implements View.OnClickListener {

        private RelativeLayout container;
        private FrescoImageView avatarImage;
        private TextView nameText;
        private TextView contentText;
        private TextView timeText;
        private TextView likeSumText;
        private CheckBox selectBox;
        private TextView awardText;

        private MedalView medalView;


        public ViewHolder(final View itemView) {
            super(itemView);

            container = (RelativeLayout) itemView.findViewById(R.id.rl_container);
            avatarImage = (FrescoImageView) itemView.findViewById(R.id.iv_avatar);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            awardText = (TextView) itemView.findViewById(R.id.tv_award);
            selectBox = (CheckBox) itemView.findViewById(R.id.cb_select);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            timeText =  itemView.findViewById(R.id.tv_time);
            likeSumText =  itemView.findViewById(R.id.tv_like_sum);
            medalView =  itemView.findViewById(R.id.mMedalView);
        }

        /**
         * 填充数据
         *
         * @param data     数据
         * @param position 位置
         */
        public void bind(final LearnAnswer data, int position) {
            if (data == null) {
                return;
            }

            //设置头像、名称
            avatarImage.loadUrl(data.userImg, R.drawable.icon_face_default);
            String hideName = data.getShortUserName();
            nameText.setText(hideName);

            // Passes the coach flag and null to setItems; the medal row is hidden with GONE when
            // that leaves it with no items.
            medalView.setItems(data.isCoach(),null);
            medalView.setVisibility(medalView.getCount()>0?View.VISIBLE:View.GONE);

            //设置回答是否可选
            if (!selectable) {
                // In this branch selectable is false, so the row is always drawn unselected.
                container.setSelected(selectable);
                selectBox.setVisibility(View.GONE);
                // 显示悬赏金额
                if (data.reward != 0d) {
                    // Concatenates the raw double with no rounding, so 5 shows as "¥ 5.0" and 12.5
                    // as "¥ 12.5".
                    awardText.setText("¥ " + data.reward);
                    awardText.setVisibility(View.VISIBLE);
                } else {
                    awardText.setVisibility(View.GONE);
                }

            } else {
                // Both the selected state and the checkbox come from isCheck, so a recycled row
                // shows this item's choice rather than the previous item's.
                container.setSelected(data.isCheck);
                selectBox.setChecked(data.isCheck);
                selectBox.setVisibility(View.VISIBLE);
                awardText.setVisibility(View.GONE);
            }
            contentText.setText(data.content);
            timeText.setText(DateUtils.dealWithDateInQuestion(mContext, data.createAt));
            // Counts above 999 are capped: 1000 shows "999+", while 999 shows "999".
            likeSumText.setText(data.likeNum > 999 ? "999+" : ("" + data.likeNum));

            //设置点击事件
            container.setOnClickListener(this);
            // onClick reads this tag to report which adapter position was tapped.
            container.setTag(position);
        }

        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            // bind registers this listener only on the container.
            if( v.getId() == R.id.rl_container){
                // When not selectable, the tap is tracked and nothing else changes.
                if (!selectable) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The new state is read from the box before it is toggled, so both calls get the
                // same value: if the box was unchecked, the row becomes selected and the box
                // checked. If the box were toggled first, the row would be set to the opposite of
                // the box.
                container.setSelected(!selectBox.isChecked());
                selectBox.setChecked(!selectBox.isChecked());
                // Only the views change here; data.isCheck is not written, so what the next bind
                // shows depends on what the listener does with the item.
                itemClickListener.onItemClick(v, (Integer) container.getTag());
            }

            // Reached when the view is not the container and on the selectable path; the
            // non-selectable path returns after its own tracking call, so each tap is tracked
            // once.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
