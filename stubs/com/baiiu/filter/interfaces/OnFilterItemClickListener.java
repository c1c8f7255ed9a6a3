// Stand-in for baiiu's DropDownMenu library (com.baiiu.filter), which no registry serves (it is
// published on JitPack only): OnFilterItemClickListener, onItemClick(item, position).
package com.baiiu.filter.interfaces;

public interface OnFilterItemClickListener<T> {
    void onItemClick(T item, int position);
}
