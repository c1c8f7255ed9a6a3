package com.alveza.sixapp.domain.store;

import com.alveza.sixapp.custom.entity.ClueStatistic;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.custom.entity.CustomListDTO;
import com.alveza.sixapp.custom.entity.CustomRemindDTO;
import com.alveza.sixapp.custom.entity.CustomTagData;
import com.alveza.sixapp.custom.entity.DevelopmentDTO;
import com.alveza.sixapp.custom.entity.Follow;
import com.alveza.sixapp.custom.entity.FollowDTO;
import com.alveza.sixapp.custom.entity.Insurance;
import com.alveza.sixapp.custom.entity.UploadCustom;
import com.alveza.sixapp.data.net.dto.ClueDTO;
import com.alveza.sixapp.data.net.dto.CustomImportDTO;
import com.alveza.sixapp.data.net.dto.CustomLastedFollowDTO;
import com.alveza.sixapp.data.net.dto.CustomerDto;
import com.alveza.sixapp.data.net.dto.ProposalDTO;
import com.alveza.sixapp.data.net.dto.TransferCustomDTO;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.entity.PhotoList;

import java.io.IOException;
import java.util.List;

import retrofit2.Response;

/**
 * importContacts declares Exception rather than IOException, so a caller needs a broader catch for
 * that call only.
 */
public interface CustomerStore {

    /**
     * 获取线索列表
     * @param agentId
     * @param callResult
     * @return
     */
    ClueDTO getClues(int agentId, String callResult) throws IOException;

    /**
     * 导入通讯录到线索
     * @param customers
     * @return
     */
    CustomImportDTO importContacts(List<UploadCustom> customers) throws Exception;

    /**
     * 根据用户标签拉数据
     * @return
     */
    List<CustomTagData> getCustomerTag()  throws IOException;

    /**
     * 获取客户列表
     * @param agentId
     * @return
     */
    CustomListDTO getCustomers(long agentId) throws IOException;
    
    /**
     * 关联客户方案
     * @param customerId
     * @param resourceId
     * @param resourceName
     * @param resource
     * @return
     */
    BaseResponse relateCustomer(long customerId, String resourceId, String resourceName, int resource) throws IOException;
    
    /**
     * 获取线索数量
     * @return
     */
    ClueStatistic getClueStatic()  throws IOException;
    
    /**
     * 删除客户
     * @return
     */
    CustomerDto deleteCustomer(String customerId) throws IOException;
    
    /**
     * 获取定制化提醒
     * @return (snooze == 0是延迟，snooze == 1 是提醒)
     */
    CustomRemindDTO getRemindOfTodayNew() throws IOException;
    
    
    /**
     * 添加客户
     * @return
     */
    Response<CustomerDto> addCustomer (Custom custom,String relateid) throws IOException;

    /**
     * 修改客户
     * @param custom
     * @return
     */
    Response<CustomerDto> updateCustomer(Custom custom) throws IOException;
    
    /**
     * This is paged by page and pageSize for one customer. The customer id is a long here, while
     * the insurance and photo calls take it as a String.
     */
    FollowDTO getFollowList(long customerId, int page, int pageSize) throws IOException;
    
    /**
     * addFollow, updateFollow and deleteFollow all report only a boolean, so callers cannot tell
     * which step failed.
     */
    boolean addFollow(long customerId, String content, long followTypeId) throws IOException;

    /**
     * 获取保单分页
     * @param customerId
     * @param insuranceId
     * @return
     * @throws IOException
     */
    Insurance getInsurance(String customerId, String insuranceId) throws IOException;

    /**
     * 快单分配
     * @param customerId
     * @param agentId
     * @return
     * @throws IOException
     */
    TransferCustomDTO transferCustom(String customerId, String agentId) throws IOException;

    /**
     * insuranceId is a String here but a long in updateInsurance, so ids must be converted between
     * the two calls.
     */
    Insurance deleteInsurance(String customerId, String insuranceId) throws IOException;

    /**
     * premium is a long and type is an int; the two differ in type, so they cannot be swapped
     * silently.
     */
    Insurance addInsurance(String customerId, String companyId, long premium, int type) throws IOException;

    /**
     * The argument order differs from addInsurance: here premium comes before companyId.
     */
    Insurance updateInsurance(String customerId, long insuranceId, long premium, String companyId, int type) throws IOException;

    PhotoList getCustomerPhotosList(String customerId) throws IOException;

    /**
     * The argument order is fileId first, then customerId, which is the reverse of most calls
     * here.
     */
    boolean delCustomerAttachment(String fileId, String customerId) throws IOException;

    boolean updateFollow(long customerId, long followId, String content, long followTypeId) throws IOException;

    boolean deleteFollow(long customerId, long followId) throws IOException;

    /**
     * 线索池
     * @param lastReplyType
     * @param lastReplyAt
     * @param visitRecord
     * @param page
     * @return
     * @throws IOException
     */
    DevelopmentDTO fetchDevelopmentList(long lastReplyType, String lastReplyAt, int visitRecord, int page) throws IOException;

    /**
     * These calls, along with addCustomer and updateCustomer, return a retrofit2 Response. A
     * non-2xx status arrives as a Response whose body() is null, with the payload in errorBody(),
     * so callers must check isSuccessful() before reading the body.
     */
    Response<CustomerDto> getCustomer(String customerId) throws IOException;

    /**
     * type is passed as a bare int, and the result comes back as a CustomerDto rather than a
     * Response.
     */
    CustomerDto updateCustomerType(String customerId, int type) throws IOException;

    /**
     * The customer's policies in one request, or null when the reply holds none.
     */
    List<Insurance> getInsuranceList(String customerId) throws IOException;

    /**
     * The newest follow-up record of each customer, 20 a page from page 1.
     */
    CustomLastedFollowDTO getLastedFollowList(int page) throws IOException;

    /**
     * The proposals sent to the customer, 20 a page from page 1.
     */
    ProposalDTO getProposalList(String customerId, int page) throws IOException;

    /**
     * Adds a follow-up record; gives back the record the server keeps, or null.
     */
    Follow newFollow(long customerId, String content, long time) throws IOException;

    /**
     * Changes the content and time of follow (by its id); gives back the kept record, or null.
     */
    Follow putFollow(String customerId, Follow follow) throws IOException;

    boolean delFollow(String customerId, String followId) throws IOException;

    /**
     * attachmentIds: the ids of the record's attachments to remove, comma-separated.
     */
    boolean delFollowAttachments(String followId, String attachmentIds) throws IOException;
}
