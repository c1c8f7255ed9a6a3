package com.alveza.sixapp.ui.fragment;

import android.view.View;

class AllCustomerFragment$2 implements View.OnClickListener {

    final AllCustomerFragment fragment;

    AllCustomerFragment$2(AllCustomerFragment owner) {
        fragment = owner;
    }

    /**
     * Dismissing triggers the dismiss listener, which resets guideShowing.
     */
    @Override
    public void onClick(View view) {
        fragment.guideDialog.dismiss();
    }
}
