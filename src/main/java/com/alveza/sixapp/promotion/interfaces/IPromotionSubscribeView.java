/*
 * Callbacks PromotionSubscribeFragment implements so the subscribe presenter can fill the list and
 * report follow results, each carrying the adapter position and the stakeholder id quoted in
 * messages.
 */
package com.alveza.sixapp.promotion.interfaces;

import com.alveza.sixapp.interfaces.IRefreshView;
import com.alveza.sixapp.loadControll.BaseLoadController;
import com.alveza.sixapp.promotion.bean.Promotion;

public interface IPromotionSubscribeView extends IRefreshView<Promotion.Publisher> {

    BaseLoadController getLoadController();

    void onSubscribeResult(int position,String stakeholderId, int toSubscribeFlag, int toPushFlag, boolean isNotificationOpen);

    /**
     * In the fragment, 1 reports a failed follow, anything else a failed unfollow.
     */
    void onFollowFailed(int zhuliSubscribeFlag);

    void onPublisherChanged(Promotion.Publisher publisher);

    void showNetworkError();

    boolean isFinishing();

    void showNotificationSettingsTip();

    void hideToast();

    void onSubscribeResultSimple(int position, String stakeholderId,int toPushFlag, boolean isNotificationOpen);
}
