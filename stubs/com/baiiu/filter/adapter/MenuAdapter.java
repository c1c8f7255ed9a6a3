// Stand-in for baiiu's DropDownMenu library (com.baiiu.filter), which no registry serves (it is
// published on JitPack only): MenuAdapter (getMenuCount, getMenuTitle, getBottomMargin and
// getView of each tab's menu; onItemSelected, an item of a tab was chosen, and onMenuOpened, the
// menu was opened, are this app's version of the library's, named from their use).
package com.baiiu.filter.adapter;

import android.view.View;
import android.widget.FrameLayout;

public interface MenuAdapter {
    int getMenuCount();

    String getMenuTitle(int position);

    int getBottomMargin(int position);

    View getView(int position, FrameLayout parentContainer);

    void onItemSelected(int headPosition, int position);

    void onMenuOpened();
}
