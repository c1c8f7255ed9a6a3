package com.alveza.sixapp.ui.fragment;

import android.view.View;

import com.alveza.sixapp.analytics.Analytics;

class AllCustomerFragment$1 implements View.OnClickListener {

    final AllCustomerFragment fragment;

    AllCustomerFragment$1(AllCustomerFragment owner) {
        fragment = owner;
    }

    /**
     * The add-new event is tracked before the add screen starts.
     */
    @Override
    public void onClick(View view) {
        Analytics.getInstance().trackEvent(fragment.getActivity(), "page07_index_addnew");
        fragment.startAddCustomer();
    }
}
