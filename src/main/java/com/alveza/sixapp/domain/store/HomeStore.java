/*
 * Declares home-screen fetches: recommendations, search and hot words, new products, plan search,
 * and the upgrade, licence, sign, red-packet and popup dialogs. A few methods take a boolean
 * source flag whose handling is left to the implementation. Every call throws IOException on
 * failure, so callers run them off the main thread and catch it.
 */
package com.alveza.sixapp.domain.store;

import com.alveza.sixapp.data.net.dto.HomeActivityRedPacketDTO;
import com.alveza.sixapp.data.net.dto.HomeNewProdDTO;
import com.alveza.sixapp.data.net.dto.HomeOtherDialogValidDTO;
import com.alveza.sixapp.data.net.dto.HomeRecommendDTO;
import com.alveza.sixapp.data.net.dto.HomeSearchAllDTO;
import com.alveza.sixapp.data.net.dto.HomeSignAlertDTO;
import com.alveza.sixapp.data.net.dto.LicenseTrainDTO;
import com.alveza.sixapp.data.net.dto.PlanSearchHotDTO;
import com.alveza.sixapp.data.net.dto.PlanSearchProductDTO;
import com.alveza.sixapp.data.net.dto.PopupMessageDTO;
import com.alveza.sixapp.data.net.dto.SearchConfigDTO;
import com.alveza.sixapp.data.net.dto.UserUpgradeDTO;

import java.io.IOException;

/**
 * 首页
 */
public interface HomeStore {

    /**
     * Fixed tab keys as exact lowercase strings. String comparison is case-sensitive, so "Home"
     * would not match TAB_HOME.
     */
    String TAB_HOME = "home";
    String TAB_PRODUCT = "product";
    String TAB_LEARNING = "learning";
    String TAB_ME = "me";


    /**
     * 获取首页推荐信息
     *
     * @param justNet
     * @return
     * @throws IOException
     */
    HomeRecommendDTO getHomeRecommend(boolean justNet) throws IOException;

    /**
     * 搜索
     *
     * @param id
     * @param keyword
     * @param type
     * @return
     * @throws IOException
     */
    HomeSearchAllDTO searchAll(int id, String keyword, String type) throws IOException;


    /**
     * 获取搜索页配置
     * 在搜索界面使用 该接口
     *
     * @return
     */
    SearchConfigDTO getSearchHot(int count, int days) throws IOException;


    /**
     * 获取最新产品
     *
     * @param justLocale
     * @return
     * @throws IOException
     */
    HomeNewProdDTO getHomeNewProd(boolean justLocale) throws IOException;


    /**
     * 方案搜索
     *
     * @param id
     * @param keyword
     * @param type
     * @return
     * @throws IOException
     */
    PlanSearchProductDTO getHomeSearchVPlan(int id, String keyword, String type) throws IOException;

    /**
     * 方案搜索热词
     *
     * @param count
     * @return
     * @throws IOException
     */
    PlanSearchHotDTO getPlanSearchHot(int count) throws IOException;

    /**
     * public is implicit on interface methods, so these two declarations behave like the others;
     * both take no arguments.
     */
    public UserUpgradeDTO fetchUserUpgradeDialog() throws IOException;

    public LicenseTrainDTO fetchLicenseTrainDialog() throws IOException;

    /**
     * 获取活动弹框
     * @return
     * @throws IOException
     */
    HomeSignAlertDTO fetchHomeSignAlert() throws IOException;

    /**
     * The red-packet type is a free string. The same DTO type is also returned by
     * fetchRedEnvelopeRainData.
     */
    HomeActivityRedPacketDTO fetchActivityRedPacket(String redPacketType) throws IOException;

    HomeOtherDialogValidDTO getHomeOtherDialogValid(String type) throws IOException;

    /**
     * source is a string and clientType an int; the interface sets no allowed values for either.
     */
    PopupMessageDTO fetchPopupMessage(String source,int clientType) throws IOException;

    /**
     * 获取红包雨数据
     *
     * @return
     */
    HomeActivityRedPacketDTO fetchRedEnvelopeRainData(String activityType) throws IOException;

}
