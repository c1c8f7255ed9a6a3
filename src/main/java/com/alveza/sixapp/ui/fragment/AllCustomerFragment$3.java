package com.alveza.sixapp.ui.fragment;

import android.content.DialogInterface;

import com.alveza.sixapp.util.GuideManager;

class AllCustomerFragment$3 implements DialogInterface.OnDismissListener {

    final AllCustomerFragment fragment;

    /**
     * This runs on every dismissal. The guide counts as shown only if it was dismissed while the
     * fragment was visible.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        fragment.guideShowing = false;
        if (fragment.userVisible) GuideManager.getInstance().setCustomListGuideShown();
    }

    AllCustomerFragment$3(AllCustomerFragment owner) {
        super();
        fragment = owner;
    }
}
