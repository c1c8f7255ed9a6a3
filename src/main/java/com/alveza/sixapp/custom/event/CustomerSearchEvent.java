/*
 * Carries a customer search result, which pairs the matched list with the searched phone.
 */
package com.alveza.sixapp.custom.event;

import com.alveza.sixapp.controller.event.DataEvent;
import com.alveza.sixapp.custom.entity.SearchCustomerResult;

public class CustomerSearchEvent  extends DataEvent{

    public SearchCustomerResult mResult;

    public CustomerSearchEvent(SearchCustomerResult mResult) {
        this.mResult = mResult;
    }
}
