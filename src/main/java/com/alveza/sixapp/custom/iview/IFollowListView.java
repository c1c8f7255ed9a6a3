/*
 * Refresh view typed to Follow items that also exposes its load controller and whether it is
 * finishing.
 */
package com.alveza.sixapp.custom.iview;

import com.alveza.sixapp.custom.entity.Follow;
import com.alveza.sixapp.interfaces.IRefreshView;
import com.alveza.sixapp.loadControll.BaseLoadController;

public interface IFollowListView extends IRefreshView<Follow> {
    BaseLoadController getLoadController();

    boolean isFinishing();
}
