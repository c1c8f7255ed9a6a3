/*
 * Declares the Retrofit endpoints for the customer side of the app: customer records, follow-up
 * notes, policies, attachments, contact import, clues and their transfer or relation to customers,
 * progress and proposals. A Retrofit instance turns the interface into an implementation, and each
 * method only builds a Call that sends nothing until the caller executes or enqueues it. Paths
 * that begin with a slash resolve from the host root of the base URL, while the two clue paths
 * without one resolve relative to the base URL's own path.
 */
package com.alveza.sixapp.data.net;

import com.alveza.sixapp.custom.entity.CustomListDTO;
import com.alveza.sixapp.custom.entity.CustomRemindDTO;
import com.alveza.sixapp.custom.entity.DevelopmentDTO;
import com.alveza.sixapp.custom.entity.Follow;
import com.alveza.sixapp.custom.entity.FollowDTO;
import com.alveza.sixapp.custom.entity.Insurance;
import com.alveza.sixapp.data.net.dto.ClueDTO;
import com.alveza.sixapp.data.net.dto.ClueStatisticDTO;
import com.alveza.sixapp.data.net.dto.CustomImportDTO;
import com.alveza.sixapp.data.net.dto.CustomLastedFollowDTO;
import com.alveza.sixapp.data.net.dto.ProposalDTO;
import com.alveza.sixapp.dto.CustomTagDTO;
import com.alveza.sixapp.data.net.dto.CustomerDto;
import com.alveza.sixapp.data.net.dto.CustomerTypeDto;
import com.alveza.sixapp.data.net.dto.CustomerUpdateDto;
import com.alveza.sixapp.data.net.dto.InsuranceDto;
import com.alveza.sixapp.data.net.dto.TransferCustomDTO;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.entity.CustomerFollowDeleteResult;
import com.alveza.sixapp.entity.PhotoList;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CustomerService {

    /**
     * The lastmodified timestamp is a primitive long, so the parameter is always sent and a caller
     * cannot leave it out.
     */
    @GET("/bxr/app/customer")
    retrofit2.Call<CustomListDTO> getCustomerList(@Query("lastmodified") long lastModious);

    /**
     * Pages one customer's follow-up history; customer_id goes in the path, and limit and page are
     * primitive ints that are always sent.
     */
    @GET("/bxr/app/customer/follows/history/{customer_id}/new")
    retrofit2.Call<FollowDTO> getFollowList(
            @Path("customer_id") long customer_id,
            @Query("limit") int limit,
            @Query("page") int page);

    /**
     * No parameters are sent, so which reminder comes back is not decided by this declaration.
     */
    @GET("/bxr/app/users/remind/today/new")
    retrofit2.Call<CustomRemindDTO> getRemindNew();//最新的一条记录

    /**
     * The note text travels in the query string rather than a body, so Retrofit URL-encodes it and
     * a long note makes a long URL; followTime is always sent as a long.
     */
    @POST("/bxr/app/customer/{customer_id}/follows")
    retrofit2.Call<Follow> addFollow(@Path("customer_id") long customerId, @Query("content") String content, @Query("followTime") long nextContactTime );

    /**
     * Uses the same query-string layout as addFollow plus the follow id as id; only the PUT verb
     * on the same path separates an update from a create.
     */
    @PUT("/bxr/app/customer/{customer_id}/follows")
    retrofit2.Call<Follow> updateFollow(@Path("customer_id") long customerId, @Query("id") long followId, @Query("content") String follow, @Query("followTime") long nextContactTime);

    /**
     * updateCustomer and updateCustomerType PUT to the same path and differ only in body type, so
     * the fields the server receives depend on which DTO the converter serialises.
     */
    @PUT("/bxr/app/customer/{customerId}")
    retrofit2.Call<CustomerDto> updateCustomer(@Path("customerId") String customerId, @Body CustomerUpdateDto customerUpdateDto);

    @PUT("/bxr/app/customer/{customerId}")
    retrofit2.Call<CustomerDto> updateCustomerType(@Path("customerId") String customerId, @Body CustomerTypeDto customerUpdateDto);

    @GET("/bxr/app/customer/{customerId}")
    retrofit2.Call<CustomerDto> getCustomer(@Path("customerId") String customerId);

    @POST("/bxr/app/customer/{customerId}/policies")
    retrofit2.Call<Insurance> addInsurance(@Path("customerId") String customerId, @Body InsuranceDto insuranceDto);

    @PUT("/bxr/app/customer/{customerId}/policies/{policyId}")
    retrofit2.Call<Insurance> updateInsurance(@Path("customerId") String customerId, @Path("policyId") String policyId, @Body InsuranceDto insuranceDto);

    @DELETE("/bxr/app/customer/{customerId}/policies/{policyId}")
    retrofit2.Call<Insurance> deleteInsurance(@Path("customerId") String customerId, @Path("policyId") String policyId);

    @GET("/bxr/app/customer/{customerId}/policies/{policyId}")
    retrofit2.Call<Insurance> getInsurance(@Path("customerId") String customerId, @Path("policyId") String policyId);

    /**
     * The list endpoint is parsed into the same Insurance type as the single-policy calls, so the
     * whole listing is read through that type's fields.
     */
    @GET("/bxr/app/customer/{customerId}/policies")
    retrofit2.Call<Insurance> getInsuranceList(@Path("customerId") String customerId);

    /**
     * Each part in the list is added as-is, so every part must already carry its own form-data
     * name and, for a file, its filename and media type.
     */
    @Multipart
    @POST("/bxr/app/customer/import")
    retrofit2.Call<CustomImportDTO> addContacts(@Part List<MultipartBody.Part> parts);


    @DELETE("/bxr/app/customer/{customerId}")
    retrofit2.Call<CustomerDto> deleteCustomer(@Path("customerId") String id);

    @GET("/bxr/app/customer/labels")
    retrofit2.Call<CustomTagDTO> getCustomerTags();

    /**
     * Returns the raw ResponseBody instead of a DTO, so the caller gets the unparsed reply and
     * must close it.
     */
    @DELETE("/bxr/app/customer/{customerId}/attachments/{attachmentId}")
    retrofit2.Call<ResponseBody> deleteCustomerAttachment(@Path("customerId") String customerId,
                                                @Path("attachmentId") String attachmentId);

    @GET("/bxr/app/customer/{customerId}/attachments")
    retrofit2.Call<PhotoList> getAttachments(@Path("customerId") String customerId);


    /**
     * Every map entry becomes a form-data part named by its key, and Retrofit rejects a null key
     * or value; a null clueId drops clue_id from the URL altogether.
     */
    @Multipart
    @POST("/bxr/app/customer")
    retrofit2.Call<CustomerDto> addCustomer(@PartMap() HashMap<String, RequestBody> attributes,
                                             @Query("clue_id") String clueId);

    /**
     * Both ids are primitive longs placed in the path, so a follow can only be deleted once it has
     * a server id.
     */
    @DELETE("/bxr/app/customer/{customer_id}/follows/{id}")
    retrofit2.Call<CustomerFollowDeleteResult> deleteFollow(@Path("customer_id") long customerId, @Path("id") long id);

    /**
     * 客户、准客户关联
     */
    @POST("/bxr/app/customer/relate")
    retrofit2.Call<BaseResponse> relateCustomer(@Query("customer_id") long customer_id,
                                                @Query("id") String id,
                                                @Query("union_id") String union_id,
                                                @Query("force_relate") int force_relate);

    /**
     * With no leading slash, bxr/crm/clues is appended to the base URL's path instead of replacing
     * it; a null source is left out of the URL.
     */
    @GET("bxr/crm/clues")
    retrofit2.Call<ClueDTO> getClues(@Query("page") int page, @Query("source") String source);

    /**
     * Resolves relative to the base URL's path in the same way as getClues.
     */
    @GET("bxr/crm/clues/statistics")
    retrofit2.Call<ClueStatisticDTO> getClueStatistics();

    /**
     *
     * @param clue_id 准客户id
     * @param customer_id 客户id
     */
    @PUT("/bxr/crm/clues/{clue_id}/transfer/customers/{customer_id}")
    retrofit2.Call<TransferCustomDTO> transferCustom(@Path("clue_id") String clue_id,
                                                     @Path("customer_id") String customer_id);

    /**
     * 准客户关联客户后，进度的接口
     */
    @GET("/bxr/app/customer/{customer_id}/dynamic")
    retrofit2.Call<DevelopmentDTO> fetchDevelopmentList(
            @Path("customer_id") long customer_id,
            @Query("type") String type,
            @Query("page") int page,
            @Query("pageSize") int limit);

    /**
     * The newest follow-up record of each of the agent's customers.
     */
    @GET("/bxr/app/customer/follows/latest")
    retrofit2.Call<CustomLastedFollowDTO> getLastedFollowList(@Query("page") int page, @Query("limit") int limit);

    /**
     * customerId goes in the path as a String, while page and limit are primitive ints that are
     * always sent.
     */
    @GET("/bxr/app/customer/{customerId}/proposals")
    retrofit2.Call<ProposalDTO> getProposalList(@Path("customerId") String customerId, @Query("page") int page, @Query("limit") int limit);

    /**
     * attachmentIds are comma-separated in the one path segment.
     */
    @DELETE("/bxr/app/customer/follows/{followId}/attachments/{attachmentIds}")
    retrofit2.Call<ResponseBody> deleteFollowAttachments(@Path("followId") String followId, @Path("attachmentIds") String attachmentIds);
}
