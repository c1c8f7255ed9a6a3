package com.alveza.sixapp.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.alveza.sixapp.entity.Custom;
import com.alveza.sixapp.ui.dialog.ActionListDialog;

class AllCustomerFragment$4 implements AdapterView.OnItemClickListener {

    final AllCustomerFragment fragment;
    final ActionListDialog dialog;
    final Custom custom;

    AllCustomerFragment$4(AllCustomerFragment owner, ActionListDialog actionlistdialog, Custom c) {
        this.fragment = owner;
        this.dialog = actionlistdialog;
        this.custom = c;
    }

    /**
     * The dialog closes first in every case. Position 0 toggles type 1 and position 1 toggles type
     * 2, matching the order from buildMenuItems. Other positions do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
        dialog.dismiss();
        switch (position) {
            case 0: {
                AllCustomerFragment.access$3500(fragment, custom);
                return;
            }
            case 1: {
                AllCustomerFragment.access$3600(fragment, custom);
                return;
            }
        }
    }
}
