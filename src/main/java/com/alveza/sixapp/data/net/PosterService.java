/*
 * Declares the Retrofit endpoints for several features: poster templates, watermark toggles,
 * QR-code posters, material subjects and search, and the daily_show promotion flows, which cover
 * lists, subscriptions, share guides and records, rewards and reward-order status. Retrofit builds
 * the implementation at runtime. Each method only returns an unexecuted Call, so nothing is sent
 * until the caller runs execute or enqueue, and the interface keeps no state between calls. Every
 * POST and PUT here except fetchPosterMarkInfo passes its arguments as URL query parameters; that
 * one sends a form-encoded body. The two fetchPosterTemplates overloads use different URLs: the
 * map version builds a filtered list query, and the int version fetches one template by path id.
 */
package com.alveza.sixapp.data.net;

import com.alveza.sixapp.data.net.dto.HomeSearchAllDTO;
import com.alveza.sixapp.data.net.dto.MaterialSubjectDTO;
import com.alveza.sixapp.data.net.dto.MaterialSubjectDetailDTO;
import com.alveza.sixapp.data.net.dto.MaterialSubjectTagDTO;
import com.alveza.sixapp.data.net.dto.PosterCompanyValidDTO;
import com.alveza.sixapp.data.net.dto.PosterInfoDTO;
import com.alveza.sixapp.data.net.dto.PosterMoreListDTO;
import com.alveza.sixapp.data.net.dto.PosterOrMaterialPopupDTO;
import com.alveza.sixapp.data.net.dto.PosterTemplateDto;
import com.alveza.sixapp.data.net.dto.PostersInfoDto;
import com.alveza.sixapp.data.net.dto.PromotionInfoDTO;
import com.alveza.sixapp.data.net.dto.VisitingCardDTO;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.poster.bean.PosterAdvQRCodeDTO;
import com.alveza.sixapp.poster.bean.PosterClockDTO;
import com.alveza.sixapp.poster.bean.PosterDateClockDTO;
import com.alveza.sixapp.poster.bean.PosterMarkDto;
import com.alveza.sixapp.poster.bean.PosterTagDTO;
import com.alveza.sixapp.promotion.bean.PromotionCategoriesDTO;
import com.alveza.sixapp.promotion.bean.PromotionListDTO;
import com.alveza.sixapp.promotion.bean.PromotionOrderResultDTO;
import com.alveza.sixapp.promotion.bean.PromotionOrderStatusDTO;
import com.alveza.sixapp.promotion.bean.PromotionPublisherDTO;
import com.alveza.sixapp.promotion.bean.PromotionRewardCarouselDTO;
import com.alveza.sixapp.promotion.bean.PromotionRewardTipsDTO;
import com.alveza.sixapp.promotion.bean.PromotionStickDTO;
import com.alveza.sixapp.promotion.bean.PromotionSubscribeDTO;
import com.alveza.sixapp.promotion.bean.ShareRecordDTO;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * 推广模块
 */

public interface PosterService {
    /******************** poster *******************/

    @POST("/bxr/apps/posters/more/templates")
    Call<PosterMoreListDTO> fetchPosterMoreList(@Query("tabs") String tabs);

    /**
     * 启动图/探屏互动信息获取
     *
     * @return
     */
    @GET("/bxr/activity/source/material/popup")
    Call<PosterOrMaterialPopupDTO> fetchPosterOrMaterialPopup(@Query("display_location") int displayLocationSplash);

    /***
     * 推广引导互动数据获取
     *
     * @return
     */
    @GET("/bxr/apps/posters/clock_poster")
    Call<PosterDateClockDTO> fetchPosterDateClock(@Query("display_location") int displayLocation);

    /**
     * 刷模板分享图
     *
     * @return
     */
    @PUT("/bxr/apps/posters/templates/{id}")
    Call<PosterClockDTO> sendShareTemplate(@Path("id") int id, @Query("position") int adPosition,
            @Query("test_version") String testVersion, @Query("outer_channel") String outerChannel,
            @Query("show_time") long showTime);

    /**
     * 获取模板列表
     *
     * @param filters
     * @return
     */
    @GET("/bxr/apps/posters/templates")
    Call<PostersInfoDto> fetchPosterTemplates(@QueryMap Map<String, Object> filters);

    /*
     * 获取模板列表
     *
     */
    @GET("/bxr/apps/posters/templates/{template_id}")
    Call<PosterInfoDTO> fetchPosterTemplates(@Path("template_id") int fromPosterId);

    /*
     * 获取模板分类
     *
     */
    @GET("/bxr/apps/posters/templates/categories")
    Call<PosterTemplateDto> fetchTemplatesCategories();

    /*
     * 获取二维码定制图片
     *
     */
    @GET("/bxr/apps/posters/custom/qrcode")
    Call<PosterAdvQRCodeDTO> fetchPosterAdvQRCode(@Query("title") String title, @Query("url") String url,
            @Query("poster_id") String poster_id);

    /*
     * 二维码海报分享
     *
     */
    @GET("bxr/apps/posters/share")
    Call<BaseResponse> postQrPosterShare(@Query("title") String title, @Query("url") String url,
            @Query("poster_id") String poster_id);

    /**
     * 是否显示加时间水印
     *
     * @return
     */
    @GET("/bxr/apps/posters/templates/insure_type")
    Call<PosterTagDTO> fetchPosterTag(@Query("sub_code") int sub_code);

    /**
     * 溢价素材列表
     *
     * @param type
     * @param is_recommend 官微
     * @param page
     * @param limit
     * @return
     */
    @GET("/bxr/core/material_subject")
    Call<MaterialSubjectDTO> getMaterialSubjects(@Query("type") int type, @Query("is_recommend") int is_recommend,
            @Query("page") int page, @Query("limit") int limit);

    /**
     * 溢价素材详情
     *
     * @param id         素材关联院线id
     * @param label_type 标签id
     * @param limit      分页
     * @return
     */
    @GET("/bxr/core/material_subject/{id}")
    Call<MaterialSubjectDetailDTO> getMaterialSubjectDetail(@Path("id") int id, @Query("label_id") int label_type, @Query("page") int page, @Query("limit") int limit);

    /**
     * 溢价素材详情标签
     *
     * @param id
     * @return
     */
    @GET("/bxr/core/material_subject/{id}/label")
    Call<MaterialSubjectTagDTO> getMaterialSubjectTag(@Path("id") int id);

    /**
     * 搜索
     *
     * @param keyword
     * @param scope
     * @param page
     * @param limit
     * @return
     */
    @GET("/bxr/core/material/es/search")
    Call<HomeSearchAllDTO> searchMaterial(@Query("keyword") String keyword, @Query("material_source") int scope,
            @Query("page") int page, @Query("limit") int limit);


    /**
     * 用户切换是否显示时间水印
     *
     * @param template_id 模板id
     * @return
     */
    @FormUrlEncoded
    @POST("/bxr/apps/posters/{template_id}/watermarks")
    Call<PosterMarkDto> fetchPosterMarkInfo(
            @Path("template_id") int template_id,
            @Field("time_watermark") int time_watermark,
            @Field("night_watermark") int night_watermark,
            @Field("usercard_watermark") String usercard_watermark,
            @Field("company_watermark") int company_watermark,
            @Field("product_watermark") int product_watermark,
            @Field("force_refresh") boolean force_refresh);

    /**
     * 公司是否认证
     *
     * @param company_id 公司id
     * @return
     */
    @GET("/bxr/apps/posters/company/validate")
    Call<PosterCompanyValidDTO> fetchPosterCompanyValid(@Query("company_id") int company_id);

    /*******
     * 推广模块网络数据获取
     *******/
    /**
     * 获取推广引导稿状态数据<br>
     * <p>
     * 分享按钮初始显示状态 show -- 展示浮窗 clean -- 浮窗小红点隐藏
     *
     * @return
     */
    @GET("/bxr/app/daily_show/card")
    Call<VisitingCardDTO> fetchPromotionVisitingCard();

    /**
     * 获取推广位订阅状态
     *
     * @return
     */
    @GET("/bxr/app/daily_show/posters/stick")
    Call<PromotionStickDTO> fetchPostersStick(@Query("limit") int limit);

    /**
     * 获取推广稿订阅状态
     *
     * @param page
     * @param pageSize
     * @return
     */
    @GET("/bxr/app/daily_show/publisher/subscribe")
    Call<PromotionSubscribeDTO> fetchPromotionSubscribe(@Query("page") int page, @Query("limit") int pageSize);

    /**
     * 获取模板分享预览统计数据<br>
     *
     * @return
     */
    @GET("/bxr/app/material/statistics")
    Call<PromotionInfoDTO> fetchPromotionInfo(@Query("material_type") int material_type);

    /**
     * 推广，更新夹修图片不修改动作的状态<br>
     *
     * @param realName 真实姓名
     * @return
     */
    @PUT("/bxr/app/daily_show/{id}/update")
    Call<BaseResponse> sharePromotion(@Path("id") String id, @Query("real_name") String realName);

    /**
     * 忽略点击没有修图分享的稿件的引导<br>
     *
     * @param share_type 1转发朋友圈,2转发公众号,3保存,4推送管辖人员,5转发到客户群
     * @return
     */
    @POST("/bxr/app/daily_show/receive")
    Call<BaseResponse> ignorePromotionGuide(@Query("share_type") int share_type);

    /**
     * 关闭日常稿件的分享引导<br>
     *
     * @param share_type 1转发朋友圈,2转发公众号,3保存,4推送管辖人员,5转发到客户群
     * @return
     */
    @POST("/bxr/app/daily_show/close")
    Call<BaseResponse> closePromotionGuide(@Query("share_type") int share_type);

    /**
     * 分享推广稿件后动作接口<br>
     *
     * @param position  分享位置
     * @param shareType 1转发朋友圈,2转发公众号,3保存,4推送管辖人员,5转发到客户群
     * @return
     */
    @POST("/bxr/app/daily_show/share_record")
    Call<ShareRecordDTO> postShareRecord(@Query("position") int position, @Query("share_type") int shareType);


    /**
     * 获取推广稿列表
     *
     * @param type 稿件类型
     * @param page 页码
     * @return
     */
    @GET("/bxr/app/daily_show/{type}/list")
    Call<PromotionListDTO> fetchPromotionList(@Path("type") String type,
            @Query("category_id") String category_id,
            @Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * 获取同一计划下的其他推广稿件<br>
     *
     * @param vplanId 计划id
     * @param page
     * @param pageSize
     * @return
     */
    @GET("/bxr/app/daily_show/vplan")
    Call<PromotionListDTO> fetchPromotionsOfVPlan(@Query("vplan_id") String vplanId, @Query("page") int page,
            @Query("pageSize") int pageSize);

    /**
     * ids is sent as one query value exactly as given, and Retrofit URL-encodes it, so the caller
     * must already have joined several ids into one string. A null ids drops the parameter, so the
     * endpoint is requested with no ids. Unlike the other promotion list calls, this one takes no
     * page or page-size arguments.
     */
    @GET("/bxr/app/daily_show/batch_find")
    Call<PromotionListDTO> fetchPromotionsByIds(@Query("ids") String ids);

    /**
     * 获取某发布者的所有稿件<br>
     *
     * @param publisherId 发布者id
     * @param page
     * @param pageSize
     * @return
     */
    @GET("/bxr/app/daily_show/publisher/{id}/list")
    Call<PromotionPublisherDTO> fetchPromotionsOfPublisher(@Path("id") String publisherId, @Query("page") int page,
            @Query("pageSize") int pageSize);

    /**
     * 订阅\取消订阅推广稿发布者
     *
     * @param publisherId 发布者id
     * @param status      订阅状态,1:订阅,0:取消订阅
     * @return
     */
    @POST("/bxr/app/daily_show/publisher/subscribe")
    Call<BaseResponse> postSubscribe(@Query("publisher_id") String publisherId,
            @Query("status") int status, @Query("push_status") int pushStatus);


    /**
     * 获取广告栏奖励消息
     *
     * @return
     */
    @GET("/bxr/app/daily_show/carousel/advertisement")
    Call<PromotionRewardCarouselDTO> fetchPromotionRewardCarousel();

    /**
     * 广告栏 文字轮播
     *
     * @return
     */
    @GET("/bxr/app/daily_show/reward/notice")
    Call<PromotionRewardTipsDTO> fetchPromotionRewardTips();

    /**
     * 推广 打赏
     *
     * @return
     */
    @POST("/bxr/app/daily_show/reward")
    Call<PromotionOrderResultDTO> postPromotionOrderReward(
            @Query("material_id") String fOidMaterial, @Query("reward") String price,
            @Query("pay_channel") int payChannel);

    /**
     * 支付订单状态
     *
     * @return
     */
    @GET("/bxr/app/daily_show/reward/status")
    Call<PromotionOrderStatusDTO> checkPromotionRewardOrder(@Query("order_no") String orderNo);

    /**
     * Takes no arguments. Like every Call in this interface, the returned object can be executed
     * only once, so a second request needs a new call to this method or clone() on the first Call.
     */
    @GET("/bxr/app/daily_show/categories")
    Call<PromotionCategoriesDTO> fetchPromotionCategories();

}
