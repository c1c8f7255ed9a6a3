package com.alveza.sixapp.ui.widget.CommonRV;

/**
 * One row of a BaseRvAdapter list; its view type picks the holder that shows it.
 */
public interface IViewData {
    int getViewType();
}
