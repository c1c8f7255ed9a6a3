/*
 * View contract for an article list: refresh behaviour, the load controller that shows loading
 * state, and whether the screen is finishing.
 */
package com.alveza.sixapp.learn.interfaces;

import com.alveza.sixapp.interfaces.IRefreshView;
import com.alveza.sixapp.loadControll.BaseLoadController;

public interface ILearnArticleListView extends IRefreshView{
    BaseLoadController getLoadController();
    boolean isFinishing();
}
