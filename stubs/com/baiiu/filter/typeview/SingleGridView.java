// Stand-in for baiiu's DropDownMenu library (com.baiiu.filter), which no registry serves (it is
// published on JitPack only): SingleGridView, a grid menu: adapter(adapter) and
// onItemClick(listener) set it up, setList(list, checked) fills it; a tap checks the cell and tells the listener.
package com.baiiu.filter.typeview;

import android.content.Context;
import android.widget.GridView;

import com.baiiu.filter.adapter.SimpleGridTextAdapter;
import com.baiiu.filter.interfaces.OnFilterItemClickListener;

import java.util.List;

public class SingleGridView<T> extends GridView {
    private SimpleGridTextAdapter<T> adapter;
    private OnFilterItemClickListener<T> listener;

    public SingleGridView(Context context) {
        super(context);
        setNumColumns(3);
        setChoiceMode(CHOICE_MODE_SINGLE);
        setOnItemClickListener((parent, view, position, id) -> {
            if (adapter == null) return;
            adapter.setChecked(position);
            if (listener != null) listener.onItemClick(adapter.getItem(position), position);
        });
    }

    public SingleGridView<T> adapter(SimpleGridTextAdapter<T> adapter) {
        this.adapter = adapter;
        setAdapter(adapter);
        return this;
    }

    public SingleGridView<T> onItemClick(OnFilterItemClickListener<T> listener) {
        this.listener = listener;
        return this;
    }

    public void setList(List<T> list, int checkedPosition) {
        adapter.setList(list);
        adapter.setChecked(checkedPosition);
    }
}
