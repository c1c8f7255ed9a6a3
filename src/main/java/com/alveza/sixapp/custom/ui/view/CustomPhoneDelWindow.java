/*
 * Popup offering a single delete action for a customer number, reported through
 * onActionClickListener. The constructor inflates the layout, routes the delete button and the
 * background area to this class's onClick, sizes the window to its content and makes it focusable
 * and closable by outside touches. A delete click calls the listener, if one was given, then
 * dismisses; a background click only dismisses.
 */
package com.alveza.sixapp.custom.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.extend.BasePopupWindow;

/**
 * 客户号码删除操作弹框
 */

public class CustomPhoneDelWindow extends BasePopupWindow implements View.OnClickListener {


    private onActionClickListener listener;

    public interface onActionClickListener {
        void onDelete();
    }

    public CustomPhoneDelWindow(Context context, onActionClickListener listener) {
        super();
        this.listener = listener;
        View view = View.inflate(context, R.layout.window_custom_phone_del_layout, null);
        setContentView(view);
        bindClickListeners(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background drawable, which together with setOutsideTouchable lets touches
        // outside the content close the window.
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(R.style.pop_right_in_out_anim_style);
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
    }

    private void bindClickListeners(View view) {
        view.findViewById(R.id.btn_del).setOnClickListener(this);
        view.findViewById(R.id.more_menu_bg).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_del://删除
                if (listener != null) {
                    listener.onDelete();
                }
                // Dismisses whether or not a listener was supplied, and only after the callback
                // has run.
                dismiss();
                break;
            case R.id.more_menu_bg://点击空白处隐藏
                dismiss();
                break;
            default:
                break;
        }
    }
}
