// Stand-in for baiiu's DropDownMenu library (com.baiiu.filter), which no registry serves (it is
// published on JitPack only): SimpleTextAdapter, the rows of a list menu.
package com.baiiu.filter.adapter;

import android.content.Context;

import java.util.List;

public abstract class SimpleTextAdapter<T> extends TextListAdapter<T> {
    public SimpleTextAdapter(List<T> list, Context context) {
        super(list, context);
    }
}
