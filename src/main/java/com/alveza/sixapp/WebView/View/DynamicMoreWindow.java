/*
 * Shows a full-screen, transparent pop-up that lists toolbar actions as menu rows. populateMenu
 * rebuilds the rows from a list and tags each row with its ToolbarAction, so the caller's listener
 * can read the action back. A click on any row goes to that listener and then dismisses the
 * window. Tapping the background view also dismisses it.
 */
package com.alveza.sixapp.WebView.View;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alveza.sixapp.R;
import com.alveza.sixapp.WebView.ToolbarAction;
import com.alveza.sixapp.ui.extend.BasePopupWindow;
import com.alveza.sixapp.ui.widget.Biz.MenuConponentView;

import java.util.List;

public class DynamicMoreWindow extends BasePopupWindow implements View.OnClickListener {

    private Context context;
    private LinearLayout menuContainer;

    public DynamicMoreWindow(Context context) {
        super();
        this.context = context;
        View contentView = View.inflate(context, R.layout.webview_customer_menu_layout, null);
        setContentView(contentView);
        menuContainer = (LinearLayout) contentView.findViewById(R.id.ll_add);

        // Clicks on the background view reach onClick below, which dismisses the window.
        bindBackgroundClose(contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A non-null background together with setOutsideTouchable(true) lets touches outside the
        // content dismiss the pop-up. Being focusable lets it take key events such as Back.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
        update();
    }

    private void bindBackgroundClose(View contentView) {
        View bg = contentView.findViewById(R.id.more_menu_bg);
        bg.setOnClickListener(this);
    }

    public void populateMenu(List<ToolbarAction> menus, final View.OnClickListener clickListener) {
        // Old rows are removed first, so calling this again replaces the menu; a null list leaves
        // the menu empty.
        this.menuContainer.removeAllViews();
        if (menus == null) {
            return;
        }
        for (int i = 0; i < menus.size(); i++) {
            final ToolbarAction action = menus.get(i);
            MenuConponentView menuComponent = new MenuConponentView(this.context, action);
            menuComponent.setTag(action);
            menuComponent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The caller's listener runs before dismiss(), and a null listener still
                    // dismisses the window.
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                    dismiss();
                }
            });
            if (this.menuContainer != null) {
                this.menuContainer.addView(menuComponent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
