/*
 * Declares app-level calls behind one contract: company lists, a network and version check, share
 * records, sign info, home tools and questionnaire popups. Every call may throw IOException, so
 * callers must handle failure.
 */
package com.alveza.sixapp.domain.store;

import com.alveza.sixapp.data.net.dto.HomeToolDTO;
import com.alveza.sixapp.data.net.dto.PopupInfoDTO;
import com.alveza.sixapp.data.net.dto.XRKCertificateInfoDTO;
import com.alveza.sixapp.entity.CheckNetworkResp;
import com.alveza.sixapp.entity.Companies;

import java.io.IOException;

/**
 * 界面业务逻辑
 */
public interface AppStore {

    int TYPE_ONE = 1;
    int TYPE_TWO = 2;

    Companies getCompanies(int companyType) throws IOException;


    CheckNetworkResp checkNetwork(String version, String channel, String platform) throws IOException;

    boolean recordShare(String id, String pageType, String channel) throws IOException;

    XRKCertificateInfoDTO fetchSignInfo() throws IOException;

    /**
     * refresh is passed through by the caller. What it changes is left to the implementing class.
     */
    HomeToolDTO getHomeToolList(boolean refresh) throws IOException;

    PopupInfoDTO fetchQuestionnairesPopupInfo(int pageId) throws IOException;
}
