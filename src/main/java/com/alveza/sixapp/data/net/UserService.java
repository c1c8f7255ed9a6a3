/*
 * Declares the Retrofit calls for account and profile work: registration, phone and identity
 * checks, captchas and verification codes, phone change, area lookups, profile and settings reads
 * and updates, honors, feedback upload, new-user tickets and password change. Each method returns
 * an unexecuted Call. Request bodies come in three shapes: form fields, raw RequestBody objects
 * built by the caller, and a multipart upload for feedback. Two calls, checkThreeElementsWithToken
 * and idCardOcr, take the X-APP-TOKEN header as an argument, so the caller supplies that token on
 * each request.
 */
package com.alveza.sixapp.data.net;

import com.alveza.sixapp.data.net.dto.AppMigrationDTO;
import com.alveza.sixapp.data.net.dto.AuthenticatedDTO;
import com.alveza.sixapp.data.net.dto.ChangePswDTO;
import com.alveza.sixapp.data.net.dto.CheckNewPhoneDTO;
import com.alveza.sixapp.data.net.dto.CheckTokenDTO;
import com.alveza.sixapp.data.net.dto.IdCardOcrDTO;
import com.alveza.sixapp.data.net.dto.MeActiveDTO;
import com.alveza.sixapp.data.net.dto.NewRegisterTicketCatchResultDTO;
import com.alveza.sixapp.data.net.dto.NewRegisterTicketDTO;
import com.alveza.sixapp.data.net.dto.PhoneLegalDTO;
import com.alveza.sixapp.data.net.dto.ProfileDTO;
import com.alveza.sixapp.data.net.dto.RegisterAlertStatusDTO;
import com.alveza.sixapp.data.net.dto.UserLegalDTO;
import com.alveza.sixapp.data.net.dto.UserProfitDTO;
import com.alveza.sixapp.data.net.dto.VerifyResultDTO;
import com.alveza.sixapp.data.net.dto.VerifyThreeElementsDTO;
import com.alveza.sixapp.entity.Area;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.entity.ChangePhoneResult;
import com.alveza.sixapp.entity.Group;
import com.alveza.sixapp.entity.HonorBean;
import com.alveza.sixapp.entity.SharedCount;
import com.alveza.sixapp.promotion.bean.PromotionSwitchesDTO;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface UserService {
    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("/bxr/auth/register_extranet")
    Call<ProfileDTO> register(@FieldMap Map<String, String> data);

    /**
     * check_types goes out as a single query string, so the caller combines any several types into
     * it.
     */
    @GET("/bxr/original/phone/check")
    Call<PhoneLegalDTO> checkPhoneLegal(@Query("phone") String phone, @Query("check_types") String checkTypes);

    /**
     * Uses the same endpoint as getCompanyType. Passing a null company_type drops the parameter
     * and makes the two requests identical.
     */
    @GET("/bxr/users/company")
    Call<Group> getCompany(@Query("company_type") String company_type);

    @GET("/bxr/users/company")
    Call<Group> getCompanyType();

    /**
     * 修改用户名
     */
    @FormUrlEncoded
    @POST("/bxr/users/username")
    Call<ProfileDTO> setRealName(@Field("agent.real_name") String real_name);

    /**
     * 拉取个人资料
     *
     * @return
     */
    @GET("/bxr/app/users/profile")
    Call<ProfileDTO> getProfile();

    /**
     * 更新用户资料
     *
     * @return
     */
    @PUT("/bxr/users/profile")
    Call<ResponseBody> updateProfile(@Body RequestBody body);

    /**
     * Three methods share this endpoint and differ only in the query: none here, province_id in
     * getCitiesOfProvince and city_id in getDistractsOfCity. Each returns an Area.
     */
    @GET("/bxr/users/province")
    Call<Area> getProvinces();

    /**
     * A null code drops province_id, which turns this into the same request as getProvinces.
     */
    @GET("/bxr/users/province")
    Call<Area> getCitiesOfProvince(@Query("province_id") String code);

    /**
     * A null code likewise drops city_id, and the request then matches getProvinces.
     */
    @GET("/bxr/users/province")
    Call<Area> getDistractsOfCity(@Query("city_id") String code);

    //记录入司时间
    @FormUrlEncoded
    @POST("/bxr/app/users/employment_date")
    Call<BaseResponse> setEmploymentDate(@Field("date") String employment_date);

    /**
     * 用户收益
     */
    @GET("/bxr/app/users/profit")
    Call<UserProfitDTO> getProfit();

    /**
     * Without a leading slash, the path resolves against the base URL's own path instead of from
     * the host root. The token travels URL-encoded as a query parameter.
     */
    @GET("bxr/token/checkToken")
    Call<CheckTokenDTO> checkToken(@Query("token") String token);

    /**
     * Returns the raw body with no conversion. The caller reads the content and must close the
     * body. The same source value is also a parameter of sendVerify.
     */
    @GET("/bxr/auth/image_captcha")
    Call<ResponseBody> getVerifyImage(@Query("source") int source);

    /**
     * phone is placed in the path, so phone 12345 requests /bxr/auth/captcha/12345. A null
     * captchaType or captchaVerification is left out of the query.
     */
    @GET("/bxr/auth/captcha/{phone}")
    Call<VerifyResultDTO> sendVerify(@Path("phone") String phone, @Query("source") int source,
            // 验证方式
            @Query("captchaType") String captchaType,
            //前一接口返回的二次参数
            @Query("captchaVerification") String captchaVerification);

    /**
     * 获取个人荣誉
     *
     * @return
     */
    @GET("/bxr/users/honors")
    Call<HonorBean> getHonors();

    /**
     * Returns a raw ResponseBody, which the caller must close even if it ignores the content. id
     * fills the path segment.
     */
    @DELETE("/bxr/users/honors/{id}")
    Call<ResponseBody> deleteHonor(@Path("id") String id);

    /**
     * Uses a relative path like checkToken. new_phone goes in the query string of a POST that has
     * no body.
     */
    @POST("bxr/users/upgrade/do")
    Call<ChangePhoneResult> changePhone(@Query("new_phone") String newPhoneNum);


    /**
     * All four values, including the ID card number and name, are sent as URL query parameters of
     * a POST with no body, on a relative path.
     */
    @POST("bxr/users/upgrade/check")
    Call<CheckNewPhoneDTO> checkNewPhone(@Query("code") String code, @Query("new_phone") String newPhoneNum,
            @Query("id_card") String idCardNo, @Query("name") String name);


    /**
     * Uses the same endpoint as checkThreeElementsWithToken but sends only id_card and name, with
     * no per-call header.
     */
    @POST("/bxr/account/idnum/check")
    Call<VerifyThreeElementsDTO> checkThreeElements(@Query("id_card") String idCardNo, @Query("name") String name);


    /**
     * Adds refresh_start and sets X-APP-TOKEN from the argument. A null accessToken leaves that
     * header out of the request.
     */
    @POST("/bxr/account/idnum/check")
    Call<VerifyThreeElementsDTO> checkThreeElementsWithToken(@Query("id_card") String idCardNo,
            @Query("name") String name, @Query("refresh_start") int refreshStart,
            @Header("X-APP-TOKEN") String accessToken);

    /**
     * 用户设置
     *
     * @return
     */
    @GET("/bxr/users/setting")
    Call<PromotionSwitchesDTO> fetchPromotionSwitches(@Query("type") int type);

    /**
     * 用户设置
     *
     * @return
     */
    @PUT("/bxr/users/setting")
    Call<BaseResponse> postPromotionSwitches(@Body RequestBody body);


    @GET("/bxr/membership/myzone/activity/progress")
    Call<MeActiveDTO> fetchMeActive();

    /***
     * 身份证识别
     *
     * @param body
     * @return
     */
    @POST("/bxr/users/login/certificate/check")
    Call<IdCardOcrDTO> idCardOcr(@Body RequestBody body, @Header("X-APP-TOKEN") String token);

    /***
     * 用户反馈
     *
     * @param partMap
     * @param files
     * @return
     */
    @Multipart
    @POST("/bxr/app/feedback")
    Call<BaseResponse> postFeedback(@PartMap Map<String, RequestBody> partMap, @Part List<MultipartBody.Part> files);

    /**
     * 获取应用迁移弹窗信息
     */
    @GET("/bxr/user/migration_app/popup")
    Call<AppMigrationDTO> fetchAppMigration();


    /**
     * page fills the path segment, so page "x" requests /bxr/ticket/x/info. Retrofit refuses a
     * null page.
     */
    @GET("/bxr/ticket/{page}/info")
    Call<NewRegisterTicketDTO> fetchNewRegisterTicket(@Path("page") String page);

    /**
     * 拉取用户注册提醒
     *
     */
    @GET("/bxr/ticket/popup/status")
    Call<RegisterAlertStatusDTO> fetchRegisterAlertStatus();

    /**
     * 领取新用户券
     *
     */
    @POST("/bxr/ticket/receive")
    Call<NewRegisterTicketCatchResultDTO> catchNewRegisterTicket(@Query("sale_task_ids") String saleTaskIds,
            @Query("channel") int entryType);

    /**
     * 校验升级token
     */
    @GET("/bxr/users/upgrade/token/check")
    Call<UserLegalDTO> checkLegalToken();

    /**
     * 校验产品分享资格
     */
    @GET("bxr/users/drp/product/share/qualification/check")
    Call<AuthenticatedDTO> checkAuthenticated(@Query("sso_id") String sso_id);

    /**
     * 修改密码
     */
    @FormUrlEncoded
    @POST("/bxr/users/password/modify")
    Call<ChangePswDTO> changePassword(@Field("agent.old_password") String oldPassword,
            @Field("agent.password") String newPassword);

    /**
     * 邀请好友：分享链接和下载人数
     */
    @GET("/bxr/app/shared/count")
    Call<SharedCount> getSharedCount(@Query("sso_id") String ssoId);
}
