/*
 * Shows a numbered list of common questions as accordion rows, where tapping a question header
 * shows or hides its answer. Open state lives in expandedIds, keyed by question text rather than
 * position; getView reads it on every bind, and the header click changes it through toggleExpanded
 * and then rebinds all rows. A long press on an answer opens an options dialog that hands the
 * answer text to the presenter, but only when a presenter was supplied. replaceQuestions swaps the
 * data without touching the open state.
 */
package com.quavenia.ui.view.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavenia.im.chat.common.entity.JXCommonQuestion;
import com.quavenia.ui.R;
import com.quavenia.ui.presenter.JXChatPresenter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 常见问题列表
 *
 */
public class JXCommonQuestionListAdapter extends JXBasicAdapter<JXCommonQuestion, ListView> {

    private LayoutInflater inflater;
    /**
     * Holds at most one question at a time; toggleExpanded keeps it that way.
     */
    private Set<String> expandedIds = new HashSet<>();
    /**
     * May be null, in which case long presses on answers do nothing.
     */
    JXChatPresenter presenter;
    public JXCommonQuestionListAdapter(Context context, List<JXCommonQuestion> list, JXChatPresenter presenter) {
        super(context, list);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.presenter = presenter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, so every field and listener below is set again on
        // each bind; otherwise a reused row would keep the previous question's text, arrow and
        // click target.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.jx_common_question_item, null);
        }
        final JXCommonQuestion question = items.get(position);
        RelativeLayout rlQuestion = (RelativeLayout) convertView.findViewById(R.id.rl_question);
        TextView tvQuestion = (TextView) convertView.findViewById(R.id.tv_question);
        ImageView imgArrow = (ImageView) convertView.findViewById(R.id.img_arrow);
        TextView tvAnswer = (TextView) convertView.findViewById(R.id.tv_answer);
        // Numbers are one-based: position 0 shows as "1、" followed by the question text.
        tvQuestion.setText((position + 1) + "、" + question.getQuestion());
        tvAnswer.setText(question.getAnswer());
        // Matching is by question text, so two questions with identical text open and close
        // together.
        if (expandedIds.contains(question.getQuestion())) {
            tvAnswer.setVisibility(View.VISIBLE);
            imgArrow.setImageResource(R.drawable.jx_ic_arr_up);
        } else {
            tvAnswer.setVisibility(View.GONE);
            imgArrow.setImageResource(R.drawable.jx_ic_arr_down);
        }

        rlQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleExpanded(question.getQuestion());
                // Rebinds every visible row so that the row that was open before, if any, also
                // switches to its collapsed look.
                notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvAnswer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (presenter != null) {
                    // 弹出操作选项setItems
                    AlertDialog dialog = new AlertDialog.Builder(context)
                            .setItems(R.array.jx_text_message_operation_item2, new DialogInterface.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    // Every option in the list, whatever which is, sends the same
                                    // answer text to the presenter.
                                    presenter.handleTextOperation(question.getAnswer());
                                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                }
                            }).create();
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        return convertView;
    }

    public void replaceQuestions(List<JXCommonQuestion> list) {
        // expandedIds is not cleared here, so a new question whose text matches the open one
        // appears already expanded; call collapseAll first to start with everything closed.
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Opening a question replaces any other open one. Toggling the open one empties the set.
     */
    public void toggleExpanded(String question) {
        if (expandedIds.contains(question)) {
            expandedIds.remove(question);
        } else {
            expandedIds.clear();
            expandedIds.add(question);
        }
    }

    /**
     * Only changes state; callers must call notifyDataSetChanged for rows already on screen to
     * collapse.
     */
    public void collapseAll() {
        expandedIds.clear();
    }
}
