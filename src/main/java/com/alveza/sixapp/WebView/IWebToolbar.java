/*
 * Declares the toolbar contract for a web screen. Buttons are described by ToolbarAction values
 * and can be created or added at an index, removed by action or index, updated in place, or
 * replaced in bulk with one shared click listener.
 */
package com.alveza.sixapp.WebView;

import android.view.View;

import java.util.List;

public interface IWebToolbar {

    public static final String KEY_SELECTOR="key_selector";

    String KEY_SET_BUTTONS="key_setButtons";

    /**
     * 纯文字按钮
     */
    final int TYPE_TEXT_NONE=0;
    /**
     * 图标
     */
    final int TYPE_ICON=1;


    /**
     * 在固定位置创建按钮，返回创建的view
     */
    View createButtonAt(int index,ToolbarAction actiON);


    /**
     * 在固定位置添加按钮，返回创建的view
     */
    View addButton(int index, ToolbarAction actiON, View.OnClickListener listener);


    /**
     * 清除所有按钮
     *
     */
    void clearButtons();

    /**
     * 移除toolbar
     * */
    void hideToolbar();

    /**
     * 移除单个按钮
     */
    void removeButton(ToolbarAction actiON);

    /**
     * 移除单个按钮
     */
    void removeButtonAt(int index);

    /**
     * 更新单个按钮
     */
    void updateButton(int index,ToolbarAction actiON);

    /**
     * Builds a view for the action; the second form also attaches the given click listener.
     */
    View createActionView(ToolbarAction action);

    View createActionView(ToolbarAction action, View.OnClickListener listener);

    /**
     * The list form with a start index takes one listener, which is shared by every button it
     * sets.
     */
    void setButtons(int index, List<ToolbarAction> actionsList, View.OnClickListener onClick);


    void putView(String action, View view);

    void setButtons(List<ToolbarAction>  actionsList, View.OnClickListener onClick);
    void setTitle(String title);

    View findButton(String search);
}
