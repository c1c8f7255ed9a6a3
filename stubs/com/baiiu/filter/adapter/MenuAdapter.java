// Stand-in for baiiu's DropDownMenu library (com.baiiu.filter), which no registry serves (it is
// published on JitPack only): MenuAdapter (a() = the number of tabs, a(i) = tab i's
// title, b(i) = the bottom margin of tab i's menu, a(i, container) = tab i's menu view,
// a(tab, position) = an item of a tab was chosen, b() = the menu was opened).
package com.baiiu.filter.adapter;

import android.view.View;
import android.widget.FrameLayout;

public interface MenuAdapter {
    int a();

    String a(int position);

    int b(int position);

    View a(int position, FrameLayout parentContainer);

    void a(int headPosition, int position);

    void b();
}
