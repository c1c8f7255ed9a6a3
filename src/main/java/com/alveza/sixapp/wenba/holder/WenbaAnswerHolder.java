/*
 * Renders an answer row and turns taps into UserAction events for the shared IActionListener.
 * bindData fills the avatar, name, content, time and like count from the WBAnswerData, then wires
 * two kinds of tap. The like area changes the bound data object and reports action code 2. The
 * answer text and comment icon share one listener that reports code 0. The type parameter lets
 * subclasses bind narrower WBAnswerData types and change the shown text through getContent.
 */
package com.alveza.sixapp.wenba.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.DateUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.widget.CommonRV.BaseHolder;
import com.alveza.sixapp.ui.widget.CommonRV.IActionListener;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.wenba.bean.UserAction;
import com.alveza.sixapp.wenba.bean.WBAnswerData;

public class WenbaAnswerHolder<W extends WBAnswerData> extends BaseHolder<W> {

    private FrescoImageView avatarView;
    private TextView nameView;
    private TextView answerView;
    private TextView timeView;
    private TextView likeSumView;
    private LinearLayout likeLayout;
    private ImageView likeIcon;
    private ImageView commentIcon;
    private ImageView tagIcon;

    public WenbaAnswerHolder(View itemView, Context context, int viewType) {
        super(itemView, context, viewType);
    }

    @Override
    protected void initViews() {
        avatarView = (FrescoImageView) itemView.findViewById(R.id.iv_avatar);
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
        answerView = (TextView) itemView.findViewById(R.id.tv_answer);
        timeView = (TextView) itemView.findViewById(R.id.tv_time);
        likeSumView = (TextView) itemView.findViewById(R.id.tv_like_sum);
        likeLayout = (LinearLayout) itemView.findViewById(R.id.ll_like);
        likeIcon = (ImageView) itemView.findViewById(R.id.iv_like);
        commentIcon = (ImageView) itemView.findViewById(R.id.iv_comment);
        tagIcon = (ImageView) itemView.findViewById(R.id.iv_tag);
    }

    @Override
    public void bindData(final int position, W data, final IActionListener listener) {
        final WBAnswerData answerData = (WBAnswerData) data;
        avatarView.loadUrl(answerData.getAvatarUrl());
        nameView.setText(answerData.getRealName());
        answerView.setText(getContent(data));
        // extra info when present, otherwise the formatted creation time
        timeView.setText(!StringUtils.isEmpty(answerData.getExtraInfo()) ?
                answerData.getExtraInfo() : DateUtils.formatyyyymmddhhmm(answerData.getCreateTime()));
        likeSumView.setText(String.valueOf(answerData.getLikes()));
        // A liked row changes its icon and color and takes no like tap. A like can be added from
        // here but never removed.
        if (answerData.isLiked()) {
            likeLayout.setOnClickListener(null);
            likeIcon.setImageResource(R.drawable.common_ico_like_act);
            likeSumView.setTextColor(ContextCompat.getColor(getContext(), R.color.orange_f76d1f));
        } else {
            likeIcon.setImageResource(R.drawable.common_ico_like);
            likeSumView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_light_black));
            // The listener is attached only in the unliked branch, and the liked branch above
            // clears it, so a recycled row that was unliked does not keep a stale listener.
            likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Rechecked because taps can repeat before the row is bound again. With 5
                    // likes, the first tap stores liked and 6; a second tap finds liked set and
                    // only records the click. This handler changes no view, so the icon and count
                    // stay as they were until bindData runs again.
                    if (!answerData.isLiked()) {
                        answerData.setLiked(true);
                        answerData.setLikes(answerData.getLikes() + 1);
                        listener.onAction(new UserAction(position, (W) answerData, 2));
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        // One listener instance serves both the answer text and the comment icon, so both taps
        // report the same code 0 action with this row's position and data.
        View.OnClickListener commentClick = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                listener.onAction(new UserAction(position, data, 0));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
        answerView.setOnClickListener(commentClick);
        commentIcon.setOnClickListener(commentClick);
        // findViewById gives null when the layout has no iv_tag, so layouts without it can still
        // use this holder. The tag shows only for good answers on a holder whose getType() is
        // TYPE_ANSWER.
        if (tagIcon != null) {
            tagIcon.setVisibility(answerData.isGood() && getType() == WenbaHolderFactory.TYPE_ANSWER ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Hook for subclasses to change the text shown in the answer view; by default it is the data's
     * content unchanged.
     */
    protected CharSequence getContent(W data){
        return data.getContent();
    }
}
