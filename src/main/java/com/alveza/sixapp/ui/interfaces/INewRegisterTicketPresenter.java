/*
 * Presenter contract for new-user registration tickets: loading ticket data from an extra string,
 * querying the ticket count for a source, and triggering an activity id with an integer action
 * code.
 */
package com.alveza.sixapp.ui.interfaces;

import com.alveza.sixapp.presenter.IXrkPresenter;

public interface INewRegisterTicketPresenter extends IXrkPresenter {

    int ACTION_CODE_10 = 10;
    int ACTION_CODE_11 = 11;
    int ACTION_CODE_12 = 12;
    int ACTION_CODE_13 = 13;
    int ACTION_CODE_14 = 14;
    String SOURCE_PRODUCT = "product";
    String SOURCE_VPLAN = "vplan";
    String SOURCE_ME = "me";

    /**
     * 加载数据
     */
    void loadTicket(String extra);

    /**
     * 查询代金券数目
     */
    void fetchNewRegisterTicket(String source);

    /**
     * 触发activityId
     */
    void catchNewRegisterTicket(String activityId, int action_code);
}
