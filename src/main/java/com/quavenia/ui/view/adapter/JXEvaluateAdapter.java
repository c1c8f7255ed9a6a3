/*
 * Shows each satisfaction-survey option as one row of the platform's single-choice list layout,
 * with the option's label as its text.
 */
package com.quavenia.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quavenia.im.chat.common.entity.JXSatisfication;

import java.util.List;

/**
 * The options of a satisfaction survey, one line each.
 */
public class JXEvaluateAdapter extends JXBasicAdapter<JXSatisfication.Option, ListView> {
    private final JXSatisfication satisfication;

    public JXEvaluateAdapter(Context context, List<JXSatisfication.Option> list, JXSatisfication satisfication) {
        super(context, list);
        this.satisfication = satisfication;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The list hands back recycled rows; only a missing row is inflated, and the label is set
        // every time because a reused row still shows its previous item.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(items.get(position).getLabel());
        return convertView;
    }
}
