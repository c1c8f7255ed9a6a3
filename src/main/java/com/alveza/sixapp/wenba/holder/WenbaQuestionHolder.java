/*
 * Renders one question in a list: the asker, an avatar picked from the question's source, a
 * good-question tag, the title, the time and the answer count. A tap anywhere on the row is
 * reported to the shared IActionListener as a UserAction with code 4, carrying the position and
 * the question.
 */
package com.alveza.sixapp.wenba.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.DateUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.widget.CommonRV.BaseHolder;
import com.alveza.sixapp.ui.widget.CommonRV.IActionListener;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.wenba.bean.UserAction;
import com.alveza.sixapp.wenba.bean.WenbaQuestion;

public class WenbaQuestionHolder extends BaseHolder<WenbaQuestion> {
    /**
     * Source values compared against the question's source to choose the avatar drawable; every
     * other source gets the default drawable.
     */
    private static final String MOBILE_USER_SOURCE = "手机用户";
    private static final String WECHAT_USER_SOURCE = "微信用户";

    private FrescoImageView avatarView;
    private ImageView tagIcon;
    private TextView userView;
    private TextView titleView;
    private TextView timeView;
    private TextView followView;

    public WenbaQuestionHolder(View itemView, Context context, int viewType) {
        super(itemView, context, viewType);
    }

    @Override
    protected void initViews() {
        userView = (TextView) itemView.findViewById(R.id.tv_user);
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        timeView = (TextView) itemView.findViewById(R.id.tv_time);
        followView = (TextView) itemView.findViewById(R.id.tv_follow);
        avatarView = (FrescoImageView) itemView.findViewById(R.id.iv_user);
        tagIcon = (ImageView) itemView.findViewById(R.id.iv_tag);
    }

    @Override
    public void bindData(final int position, final WenbaQuestion question, final IActionListener listener) {
        String source = question.getSource();
        // Same "source:name" form as the header row; an empty source gives the name alone.
        String userStr = StringUtils.isEmpty(source) ? question.getName()
                : question.getSource() + ":" + question.getName();
        // Each branch passes an empty URL, so the drawable given alongside it is all that selects
        // the avatar.
        if (MOBILE_USER_SOURCE.equals(source)) {
            avatarView.loadUrl("", R.drawable.icon_wb_wap);
        } else if (WECHAT_USER_SOURCE.equals(source)) {
            avatarView.loadUrl("", R.drawable.icon_wb_weixin);
        } else {
            avatarView.loadUrl("", R.drawable.icon_wb_default);
        }
        //需要允许这个cachetype下才可能显示
        tagIcon.setVisibility(!String.valueOf(0).equals(question.getCacheType()) || !question.isGood() ? View.GONE : View.VISIBLE);

        userView.setText(userStr);
        titleView.setText(question.getTitle());
        // The preformatted time is used when it is non-empty; otherwise the raw ts is formatted.
        timeView.setText(StringUtils.isEmpty(question.getFormatedTs()) ? DateUtils.formatyyyymmddhhmm(question.getTs()) : question.getFormatedTs());
        // This view receives the question's answer count as plain digits.
        followView.setText(String.valueOf(question.getAnswerSum()));

        // Set on every bind so a recycled row reports the position and question it now shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                UserAction action = new UserAction(position, question, 4);
                listener.onAction(action);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


}
