/*
 * View callbacks, on top of NetView, for showing a customer reminder, a customer list or an empty
 * state.
 */
package com.alveza.sixapp.custom.iview;

import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.custom.entity.CustomRemind;
import com.alveza.sixapp.iview.NetView;

import java.util.List;

public interface CustomerListView extends NetView {

    void showRemind(CustomRemind customRemind);

    void showCustomList(List<Custom> list);

    void showEmpty3();
}
