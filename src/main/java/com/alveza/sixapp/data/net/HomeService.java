/*
 * Declares the Retrofit GET endpoints behind the home screen: hot search words, combined and
 * plan-product search, recommendations, new products, and a set of pop-up feeds such as signing
 * alerts, red packets, training and membership upgrade prompts. Each call is built lazily and runs
 * only when executed or enqueued, and every path starts with a slash, so each one resolves from
 * the host root of the base URL.
 */
package com.alveza.sixapp.data.net;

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

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface HomeService {
    /**
     * companyId and targetPage are primitive ints, so both query values are sent on every call.
     */
    @GET("/bxr/search/hotwords/new")
    Call<SearchConfigDTO> getSearchHot(@Query("company_id") int companyId, @Query("target_page") int targetPage);

    /**
     * searchAll and getVPlanSearch take the same three query values but hit different endpoints
     * and parse into different DTOs; a null companyName or keyword is left out of the URL, while
     * companyId is always sent.
     */
    @GET("/bxr/search/all")
    Call<HomeSearchAllDTO> searchAll(@Query("company_id") int companyId, @Query("company_name") String companyName, @Query("keyword") String keyword);

    @GET("/bxr/vplan/company/hotwords")
    retrofit2.Call<PlanSearchHotDTO> getPlanSearchHot(@Query("company_id") int companyId);

    @GET("/bxr/vplan/products/search")
    retrofit2.Call<PlanSearchProductDTO> getVPlanSearch(@Query("company_id") int companyId, @Query("company_name") String companyName, @Query("keyword") String keyword);

    @GET("/bxr/home/recommends")
    Call<HomeRecommendDTO> getHomeRecommend();

    @GET("/bxr/drp/home/new_products")
    Call<HomeNewProdDTO> getHomeNewProd();

    /**
     * 签约红包预警弹窗
     */
    @GET("/bxr/ticket/signing/red/envelope/popup")
    Call<HomeSignAlertDTO> fetchHomeSignAlert();

    /**
     * 获取服务端的信息弹窗
     *
     * @param sources      - 数据源
     * @param pagePosition - page_position页面位置
     */
    @GET("/bxr/app/popup_messages")
    Call<PopupMessageDTO> fetchPopupMessage(@Query("sources") String sources, @Query("page_position") int pagePosition);

    /**
     * 签约学院我的专区弹窗
     */
    @GET("/bxr/signing_training/my_zone_popup")
    Call<LicenseTrainDTO> fetchLicenseTrainDialog();

    /**
     * 红包雨
     */
    @GET("/bxr/app/popup/supreme/priority")
    Call<HomeActivityRedPacketDTO> fetchRedEnvelopeRainData(@Query("show_page") String pageType);


    /**
     * Shares HomeActivityRedPacketDTO and the show_page parameter with fetchRedEnvelopeRainData,
     * so one response type serves both pop-up sources.
     */
    @GET("/bxr/red/envelope/activity/popup")
    Call<HomeActivityRedPacketDTO> fetchActivityRedPacket(@Query("show_page") String pageType);

    /**
     * Sends no parameters; the reply is parsed straight into UserUpgradeDTO.
     */
    @GET("/bxr/membership/upgrade/pop_up")
    Call<UserUpgradeDTO> fetchUserUpgradeDialog();

    /**
     * 其他弹窗的有效性校验
     * @param pages - 弹窗ids
     */
    @GET("/bxr/notices/validate")
    Call<HomeOtherDialogValidDTO> getHomeOtherDialogValid(@Query("ids") String pages);
}
