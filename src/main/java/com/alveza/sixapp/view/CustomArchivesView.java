package com.alveza.sixapp.view;

import com.alveza.sixapp.entity.Custom;
import com.alveza.sixapp.entity.CustomArchivesBean;
import com.alveza.sixapp.entity.Follows;

import java.util.List;

/**
 * One customer's archive screen: the customer, the archive and the follow-up records.
 */
public interface CustomArchivesView {
    void showCustomInfo(Custom custom);

    void showArchives(CustomArchivesBean archives);

    void showFollowRecords(List<Follows> followsList);

    void hideLoading();

    void onRequestFinished();

    void onEmptyState();

    void onLoadFailed();

    void closeView();

    /**
     * Loads the archive again.
     */
    void onRefresh();
}
