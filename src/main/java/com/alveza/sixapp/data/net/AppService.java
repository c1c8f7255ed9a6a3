/*
 * Declares general app endpoints as Retrofit calls. Most map JSON into DTOs through the Gson
 * converter set up in API, while those typed ResponseBody hand back the raw body for the caller to
 * parse.
 */
package com.alveza.sixapp.data.net;

import com.alveza.sixapp.data.net.dto.AdvDto;
import com.alveza.sixapp.data.net.dto.AppConfigsDTO;
import com.alveza.sixapp.data.net.dto.DynamicDTO;
import com.alveza.sixapp.data.net.dto.HeadLineDTO;
import com.alveza.sixapp.data.net.dto.HomeToolDTO;
import com.alveza.sixapp.data.net.dto.InfoModulesDTO;
import com.alveza.sixapp.data.net.dto.MaterialDTO;
import com.alveza.sixapp.data.net.dto.NoticeDto;
import com.alveza.sixapp.data.net.dto.PlanProductDTO;
import com.alveza.sixapp.data.net.dto.PopupInfoDTO;
import com.alveza.sixapp.data.net.dto.StartDTO;
import com.alveza.sixapp.data.net.dto.XRKCertificateInfoDTO;
import com.alveza.sixapp.entity.CheckNetworkResp;
import com.alveza.sixapp.entity.Companies;
import com.alveza.sixapp.entity.Version;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface AppService {
    @GET("/bxr/apps/configs")
    Call<AppConfigsDTO> getConfigs();

    @GET("/bxr/apps/configs/{module}")
    Call<ResponseBody> getConfigOfModule(@Path(value = "module") String module);

    @GET
    Call<ResponseBody> getConfig(@Url String toTag);

    /**
     * versionCode is sent as version_no and channelId under its own name, both as query
     * parameters.
     */
    @GET("/bxr/version/android")
    Call<Version> getVersion(@Query("version_no") int versionCode, @Query("channelId") String channelId);

    @GET("/diagnosis/check_network")
    Call<CheckNetworkResp> checkNetwork(@Query("token") String token, @Query("sso_id") String sso_id, @Query("phone") String phone);

    @GET("/bxr/notices")
    Call<NoticeDto> getNotices(@Query("timestamp") String timeStamp);

    /**
     * RequestBody bypasses the Gson converter, so the caller chooses the encoding and media type
     * of what is sent.
     */
    @PUT("/bxr/app/users/start")
    Call<StartDTO> start(@Body RequestBody body);

    @GET("/bxr/apps/menus")
    Call<InfoModulesDTO> getMenus();

    @GET("/bxr/apps/toolbars")
    Call<HomeToolDTO> getHomeToolList();

    @GET("/bxr/apps/dynamic")
    Call<DynamicDTO> getHomeDynamics();

    @GET("/bxr/apps/homeactivity")
    Call<HeadLineDTO> getHomeHeadLine();

    @GET(" /bxr/apps/menus/banner_info")
    Call<AdvDto> getInfoAdv();

    /**
     * Without a leading slash, this path is resolved relative to the base URL's path rather than
     * from the host root, as is the one for getPlanProducts.
     */
    @GET("bxr/apps/materials")
    Call<MaterialDTO> getAppMaterials();

    @GET("/bxr/apps/companies")
    Call<Companies> getCompanies();

    @GET("/bxr/apps/companies/hot")
    Call<Companies> getHotCompanies();

    @GET("bxr/vplan/products")
    Call<PlanProductDTO> getPlanProducts(@Query("company_id") int companyId, @Query("with_drp")int withDrp);

    @GET("/bxr/questionnaires/popup_info")
    Call<PopupInfoDTO> getQuestionnairesPopupInfo(@Query("show_page")int showPage);

    /**
     * 绑定设备
     */
    @PUT("/bxr/app/users/bind/device")
    Call<ResponseBody> bindDevice();

    @GET("/bxr/xrk_certificate/info")
    Call<XRKCertificateInfoDTO> fetchSignInfo();

    /**
     * A POST whose ssoId, url and platform travel as query parameters, with no request body.
     */
    @POST("/bxr/app/users/integral/share")
    Call<ResponseBody> recordShare(@Query("ssoId") String ssoId, @Query("url") String url, @Query("platform") String platform);
}
