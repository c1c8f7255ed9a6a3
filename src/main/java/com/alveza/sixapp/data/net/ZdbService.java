/*
 * Declares the Retrofit endpoints for product browsing and agent tools: renewal and popup notices,
 * membership statistics, navigation and filter data, product lists by filter, keyword, category,
 * time limit, novelty or sales, list advertising, long-term insurance listings, and a favorites
 * list with deletion. Every method yields a Call that performs no request until it is executed or
 * enqueued. Paged lists here take page and limit rather than an offset.
 */
package com.alveza.sixapp.data.net;

import com.alveza.sixapp.data.net.dto.MemberStatisticsDTO;
import com.alveza.sixapp.data.net.dto.NoticeRenewalDTO;
import com.alveza.sixapp.data.net.dto.PopupInfoDTO;
import com.alveza.sixapp.data.net.dto.ZdbDelProductDTO;
import com.alveza.sixapp.data.net.dto.ZdbHotSaleDTO;
import com.alveza.sixapp.data.net.dto.ZdbProductTimeLimitDTO;
import com.alveza.sixapp.data.net.dto.ZdbProductDTO;
import com.alveza.sixapp.product.bean.FilterConditionDTO;
import com.alveza.sixapp.product.bean.InsuranceTypeDTO;
import com.alveza.sixapp.product.bean.LongInsuranceNavigationDTO;
import com.alveza.sixapp.product.bean.LongInsureProductDTO;
import com.alveza.sixapp.product.bean.ProductAdvDTO;
import com.alveza.sixapp.product.bean.ProductDTO;
import com.alveza.sixapp.product.bean.ProductWeChatDTO;
import com.alveza.sixapp.product.bean.ZdbSearchConfitDTO;

import com.alveza.sixapp.data.net.dto.AgeDTO;
import com.alveza.sixapp.data.net.dto.ZdbInsuranceDTO;
import com.alveza.sixapp.entity.Companies;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 赚到爆TO B相关
 */

public interface ZdbService {

    /**
     * Sent as a bare GET with no path or query values, as is every parameterless getter in this
     * interface.
     */
    @GET("/bxr/drp/order/renewal")
    Call<NoticeRenewalDTO> getNoticeRenewal();

    @GET("/bxr/drp/tickets/popup_info")
    Call<PopupInfoDTO> getPopupInfo();

    //代理人权益
    @GET("/bxr/users/memberships/statistics")
    Call<MemberStatisticsDTO> getZdbMemberStatis();
    //筛选条件
    @GET("/bxr/drp/screening/condition")
    Call<FilterConditionDTO> getFilterCondition();
    //根据筛选条件查询列表
    @GET("/bxr/drp/products/screening")
    Call<ProductDTO> getFilterProductList(@Query(value="nav_code") String nav_code,
                                            @Query(value="age_range_no") String age_range_no,
                                            @Query(value="company_no") String company_no,
                                            @Query(value="class_id") String class_id,
                                            @Query(value="subclass_id") String subclass_id,
                                            @Query(value="page") int page,
                                            @Query(value="limit") int limit
                                            );
    //根据筛选条件查询列表广告
    @GET("/bxr/drp/products/screening/getAdv")
    Call<ProductAdvDTO> fetchProductListAdv(@Query(value="nav_code") String nav_code);

    /**
     * The id is URL-encoded before it replaces the placeholder, so characters such as a slash
     * inside it stay within the one path segment.
     */
    @DELETE("/bxr/drp/products/favorites/{id}")
    Call<ZdbDelProductDTO> deleteZdbCommonProduct(@Path(value = "id") String id);
    //获取保险类别
    @GET("/bxr/drp/navigation")
    Call<InsuranceTypeDTO> getInsuranceType();
    /**
     * Keyword search against the same products endpoint that the six-parameter overload below uses
     * for category filtering; the two are told apart only by their Java parameter types (String
     * and three ints versus four Strings and two ints), and each sends only its own query names.
     */
    @GET("/bxr/drp/products")
    Call<ZdbProductDTO> getZdbProductsSort(@Query(value = "keyword") String search, @Query(value = "search_medicals") int search_medicals, @Query(value = "limit") int limit, @Query(value = "page") int page);

    /**
     * Takes the same keyword, limit and page values as the keyword product search and returns the
     * same response type, but has no search_medicals flag and uses its own path.
     */
    @GET("/bxr/drp/es/medical_package/search")
    Call<ZdbProductDTO> getZdbMedicals(@Query(value="keyword") String search, @Query(value="limit") int limit, @Query(value="page") int page);
    //长期险列表
    @GET("/bxr/drp/long_insure")
    Call<LongInsureProductDTO> getLongInsuranceProduct(@Query(value="islong") int is_long,
                                                       @Query(value="limit") int limit,
                                                       @Query(value="page") int page,
                                                       @Query(value="subclass") String subclassId);

    @GET("/bxr/drp/search/config")
    Call<ZdbSearchConfitDTO> getZdbSearchConfig();
    //获取长期险标签
    @GET("/bxr/drp/long_insure/navigation")
    Call<LongInsuranceNavigationDTO> getLongInsureNavigation();

    //获取长期险微信号
    @GET("/bxr/drp/long_insure/service_wechat")
    Call<ProductWeChatDTO> getProductWeChat();

    @GET("/bxr/drp/insurance_types")
    Call<ZdbInsuranceDTO> getZdbInsuranceTypeList();

    @GET("/bxr/drp/companies")
    Call<Companies> getZdbCompanies();

    @GET("/bxr/drp/ages")
    Call<AgeDTO> getZdbAgeTypeList();

    /**
     * Retrofit omits any query parameter whose value is null, so a call such as (null, null, null,
     * null, 20, 1) sends only limit=20&page=1.
     */
    @GET("/bxr/drp/products")
    Call<ZdbProductDTO> getZdbProductsSort(@Query(value = "class_code") String classCode, @Query(value = "company_id") String companyId,
                                           @Query(value = "subclass_code") String subclassCode, @Query(value = "age") String age,
                                           @Query(value = "limit") int limit, @Query(value = "page") int page);

    //限时赚产品
    @GET("/bxr/drp/products/time_limit")
    Call<ZdbProductTimeLimitDTO> getZdbProductTimeLimits();

    //新品首发
    @GET("/bxr/drp/products/new")
    Call<ZdbProductDTO> getZdbProductNewList();

    //热销产品
    @GET("/bxr/drp/products/hot_sale")
    Call<ZdbHotSaleDTO> getZdbProductsHotSale();

    //常用产品
    @GET("/bxr/drp/products/favorites")
    Call<ZdbProductDTO> getZdbProductsCommon(@Query(value = "limit") int limit, @Query(value = "page") int page);
}
