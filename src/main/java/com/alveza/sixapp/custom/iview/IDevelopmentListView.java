/*
 * Refresh view that also exposes its load controller and whether it is finishing.
 */
package com.alveza.sixapp.custom.iview;

import com.alveza.sixapp.interfaces.IRefreshView;
import com.alveza.sixapp.loadControll.BaseLoadController;

public interface IDevelopmentListView extends IRefreshView {
    BaseLoadController getLoadController();

    boolean isFinishing();
}
