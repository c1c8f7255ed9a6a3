/*
 * A full-screen, transparent popup that shows one delete button lined up with a given anchor view
 * and reports a tap on it through a callback. The constructor does all the setup: it inflates the
 * layout, binds both clicks, sets size, animation and focus, then copies the anchor's x position
 * in the window and its width onto the button. Tapping the button calls the listener and then
 * closes the popup. Tapping the background only closes it.
 */
package com.alveza.sixapp.ui.widget.Biz;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.extend.BasePopupWindow;

/**
 * 自定义pop
 */

public class ZdbDelWindow extends BasePopupWindow implements View.OnClickListener {
    private onActionClickListener actionListener;

    public ZdbDelWindow(Context context, android.view.View anchorLocation, onActionClickListener actionListener) {
        this.actionListener = actionListener;
        android.view.View contentView = View.inflate(context, R.layout.window_zdb_product_del_layout, null);
        setContentView(contentView);
        bindClickListeners(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setAnimationStyle(R.style.zdb_pop_right_in_out_anim_style);
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
        // getLocationInWindow and getWidth report the anchor's current placement, so the anchor
        // must already be laid out for the button to line up with it.
        int[] location = new int[2];
        anchorLocation.getLocationInWindow(location);
        contentView.findViewById(R.id.btn_del).setX(location[0]);
        ViewGroup.LayoutParams layoutParams = contentView.findViewById(R.id.btn_del).getLayoutParams();
        layoutParams.width = anchorLocation.getWidth();
        contentView.findViewById(R.id.btn_del).setLayoutParams(layoutParams);
    }

    private void bindClickListeners(android.view.View contentView) {
        contentView.findViewById(R.id.btn_del).setOnClickListener(this);
        contentView.findViewById(R.id.more_menu_bg).setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(android.view.View v) {
        switch (v.getId()) {
            case R.id.btn_del:
                // The listener may be null; in that case the delete tap just closes the popup, as
                // a background tap does.
                if (actionListener != null) {
                    actionListener.onDeleteClick();
                }
                dismiss();
                break;
            case R.id.more_menu_bg:
                dismiss();
                break;
            default:
                break;
        }
        // Runs for every click after the switch, including ids that match no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 添加删除点击回调监听
     */
    public interface onActionClickListener {
        void onDeleteClick();
    }
}
