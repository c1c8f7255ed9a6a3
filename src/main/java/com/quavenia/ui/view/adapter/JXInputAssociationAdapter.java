/*
 * Backs the input-box suggestion list: each row is one string shown in a single TextView, and
 * replaceData swaps the whole list and redraws it.
 */
package com.quavenia.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quavenia.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入框联想列表
 *
 */
public class JXInputAssociationAdapter extends JXBasicAdapter<String, ListView> {
    private List<String> suggestions = new ArrayList<>();
    private LayoutInflater inflater;

    public JXInputAssociationAdapter(Context context, List<String> list) {
        super(context, list);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Clears and refills the inherited items list in place, then triggers a redraw; an empty list
     * leaves no rows.
     */
    public void replaceData(List<String> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.jx_input_association_item, null);
        }
        TextView tv_input_association_item = (TextView) convertView.findViewById(R.id.tv_input_association_item);
        // A recycled row only needs new text, since it holds no other per-item state.
        tv_input_association_item.setText(items.get(position).toString());


        return convertView;
    }
}
