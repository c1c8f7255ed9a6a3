/*
 * A full-screen, transparent popup for saving a clue. It offers two choices: create a new customer
 * from the clue, or bind the clue to an existing customer chosen from a list. The two choice rows
 * are kept in fields so that animateIn can slide them into place after the constructor has bound
 * them. Any tap dismisses the popup. The save button and the background only dismiss it.
 */
package com.alveza.sixapp.custom.ui.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.ui.activity.CustomEditOrAddActivity;
import com.alveza.sixapp.custom.ui.activity.SelectCustomActivity;
import com.alveza.sixapp.store.entity.ClueEntity;
import com.alveza.sixapp.ui.extend.BasePopupWindow;

public class CustomClueSaveMenuWindow extends BasePopupWindow implements View.OnClickListener {
    private Context context;
    private ClueEntity clue;

    /**
     * Cached by bindViews for animateIn; they stay null until the constructor has run bindViews.
     */
    private RelativeLayout addLayout;
    private RelativeLayout transferLayout;

    public CustomClueSaveMenuWindow(Context context, ClueEntity clue) {
        this.context = context;
        this.clue = clue;

        final View view = View.inflate(context, R.layout.view_custom_clue_save_menu_layout, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);

        bindViews(view);
        bindClickListeners(view);
    }

    private void bindViews(View root) {
        addLayout = root.findViewById(R.id.rl_add);
        transferLayout = root.findViewById(R.id.rl_transfer);
    }

    private void bindClickListeners(View root) {
        root.findViewById(R.id.rl_add).setOnClickListener(this);
        root.findViewById(R.id.rl_transfer).setOnClickListener(this);
        // btn_save and more_menu_bg have no case in onClick, so they only close the popup.
        root.findViewById(R.id.btn_save).setOnClickListener(this);
        root.findViewById(R.id.more_menu_bg).setOnClickListener(this);
    }

    /**
     * Each trace annotation sits on a wrapper, so the event name is recorded per choice while the
     * real work stays in the do-methods.
     */
    @EventTrace(value = "app-customer-editdetail_create")
    private void enterAddCustomer() {
        doEnterAddCustomer();
    }

    @EventTrace(value = "app-customer-editdetail_add")
    private void enterBindCustomer() {
        doEnterBindCustomer();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_add: {
                enterAddCustomer();
            }
            break;
            case R.id.rl_transfer: {
                enterBindCustomer();
            }
            break;
            default:
                break;
        }
        dismiss();
    }

    private void doEnterAddCustomer() {
        CustomEditOrAddActivity.startFromClue(context, clue);
    }

    private void doEnterBindCustomer() {
        // The cast requires that the popup was built with an Activity context; any other Context
        // throws ClassCastException here.
        SelectCustomActivity.startSelectByClue((Activity) context, clue, null,
                                               112);
    }

    /**
     * Both rows start below their final position and move up to zero offset: the add row from the
     * dp_80 dimension over 300 ms, and the transfer row from dp_40 over 200 ms, so the transfer
     * row settles first.
     */
    public void animateIn() {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(addLayout, View.TRANSLATION_Y, context.getResources().getDimension(R.dimen.dp_80), 0).setDuration(300);
        animator1.start();
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(transferLayout, View.TRANSLATION_Y, context.getResources().getDimension(R.dimen.dp_40), 0).setDuration(200);
        animator2.start();
    }
}
