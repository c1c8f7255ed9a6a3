package com.alveza.sixapp.ui.fragment;

import android.view.View;

import com.alveza.sixapp.entity.Custom;
import com.alveza.sixapp.ui.dialog.ConfirmDialog;

class AllCustomerFragment$5 implements android.view.View.OnClickListener {

    Custom custom;
    ConfirmDialog dialog;
    AllCustomerFragment fragment;

    /**
     * The customer is deleted before the confirm dialog is dismissed.
     */
    @Override
    public void onClick(View view) {
        AllCustomerFragment.access$3700(fragment, custom);
        dialog.dismissDialog();
    }
}
