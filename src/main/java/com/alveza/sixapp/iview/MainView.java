/*
 * View contract for the main screen: a caller reads the selected tab through it and pushes
 * red-packet, training and upgrade prompts, tab choices and unread indicators into the screen.
 */
package com.alveza.sixapp.iview;

import com.alveza.sixapp.data.net.dto.HomeActivityRedPacketDTO;
import com.alveza.sixapp.data.net.dto.LicenseTrainDTO;
import com.alveza.sixapp.data.net.dto.UserUpgradeDTO;
import com.alveza.sixapp.entity.AppConfig.AppTabBean;

public interface MainView extends IView {

    int getCurrentTab();

    void showRedPacket(int operators, HomeActivityRedPacketDTO.HomeActivityRedPacket packet);

    void showLicenseTrain(LicenseTrainDTO.LicenseTrain train);

    void showUpgrade(UserUpgradeDTO.UserUpgrade upgrade);

    void showTab(AppTabBean tab);

    void setRedDotVisible(boolean visible);

    void setBadgeVisible(boolean visible);

    void selectTab(int id);

    void setUnreadCount(int count);
}
