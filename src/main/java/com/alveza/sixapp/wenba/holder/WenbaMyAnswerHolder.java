/*
 * Shows one of the user's answers together with the question it belongs to. bindData fills the
 * avatar, name, time, good-answer tag, answer text and question title. Only a tap on the question
 * title is reported, as a UserAction with code 6 carrying the position and data.
 */
package com.alveza.sixapp.wenba.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.DateUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.widget.CommonRV.BaseHolder;
import com.alveza.sixapp.ui.widget.CommonRV.IActionListener;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.wenba.bean.UserAction;
import com.alveza.sixapp.wenba.bean.WBMyAnswerData;

public class WenbaMyAnswerHolder extends BaseHolder<WBMyAnswerData> {

    private FrescoImageView avatarView;
    private ImageView tagIcon;
    private TextView nameView;
    private TextView timeView;
    private TextView answerView;
    private TextView questionView;

    public WenbaMyAnswerHolder(View itemView, Context context, int viewType) {
        super(itemView, context, viewType);
    }

    @Override
    protected void initViews() {
        avatarView=(FrescoImageView) itemView.findViewById(R.id.iv_user);
        tagIcon=(ImageView)itemView.findViewById(R.id.iv_tag);
        nameView= (TextView) itemView.findViewById(R.id.tv_name);
        timeView=(TextView) itemView.findViewById(R.id.tv_time);
        answerView=(TextView) itemView.findViewById(R.id.tv_answer);
        questionView=(TextView) itemView.findViewById(R.id.tv_question);
    }

    @Override
    public void bindData(final int position,final WBMyAnswerData data, final IActionListener listener) {
        // icon_face_default is passed along with the avatar URL as the drawable for this row.
        avatarView.loadUrl(data.getAvatar(),R.drawable.icon_face_default);
        nameView.setText(data.getRealName());
        // Unlike WenbaAnswerHolder, there is no extra-info fallback: the creation time is always
        // formatted.
        timeView.setText(DateUtils.formatyyyymmddhhmm(data.getCreateTime()));
        // Unlike WenbaAnswerHolder, there is no null check here, so the layout must contain
        // iv_tag.
        tagIcon.setVisibility(data.isGood()?View.VISIBLE:View.GONE);
        answerView.setText(data.getContent());
        questionView.setText(data.getQuestionTitle());
        // The answer text and avatar take no taps; only the question title does.
        questionView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                listener.onAction(new UserAction(position,data, 6));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
