/*
 * Binds the header of a question page: who asked, the description, the time and the number of
 * answers. It has no tap handling.
 */
package com.alveza.sixapp.wenba.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alveza.base.util.DateUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.widget.CommonRV.BaseHolder;
import com.alveza.sixapp.ui.widget.CommonRV.IActionListener;
import com.alveza.sixapp.wenba.bean.WBQuestionHeaderData;

public class WenbaHeaderHolder extends BaseHolder<WBQuestionHeaderData> {

    private TextView userView;
    private TextView titleView;
    private TextView timeView;
    private TextView answerSumView;

    public WenbaHeaderHolder(View itemView, Context context, int viewType) {
        super(itemView, context, viewType);
    }

    @Override
    protected void initViews() {
        userView = (TextView) itemView.findViewById(R.id.tv_user);
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        timeView = (TextView) itemView.findViewById(R.id.tv_time);
        answerSumView = (TextView) itemView.findViewById(R.id.tv_answer_sum);
    }

    @Override
    public void bindData(int position, WBQuestionHeaderData data, IActionListener listener) {
        // With source "A" and name "B" this gives "A:B"; an empty source leaves just the name.
        String userStr = StringUtils.isEmpty(data.getSource()) ? data.getName()
                : data.getSource() + ":" + data.getName();
        userView.setText(userStr);
        titleView.setText(data.getDescription());
        // The preformatted time string wins when it is non-empty; otherwise the raw ts is
        // formatted.
        timeView.setText(!StringUtils.isEmpty(data.getFormatedTs())?data.getFormatedTs():DateUtils.formatyyyymmddhhmm(data.getTs()));
        // The count is joined directly to a fixed suffix, with no space between them.
        answerSumView.setText(data.getAnswerSum() + "个回答");
    }
}
