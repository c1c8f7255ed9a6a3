// Stand-in for baiiu's DropDownMenu library (com.baiiu.filter), which no registry serves (it is
// published on JitPack only): SimpleGridTextAdapter, the cells of a grid menu.
package com.baiiu.filter.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public abstract class SimpleGridTextAdapter<T> extends TextListAdapter<T> {
    public SimpleGridTextAdapter(List<T> list, Context context) {
        super(list, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text = (TextView) super.getView(position, convertView, parent);
        text.setGravity(Gravity.CENTER);
        return text;
    }
}
