/*
 * Implements the customer store by turning each method into a blocking request on a
 * CustomerService client from API.create, so work runs on the calling thread and IOException from
 * execute() reaches the caller. Creating customers and importing contacts flatten domain objects
 * into indexed multipart form fields, while updating sends one CustomerUpdateDto body. Results
 * come back in a few ways: the raw Retrofit Response, the body or null after a status check, or a
 * hand-off to the inherited Store helpers parseDataAndDispatchEvents, getResponse and
 * getHttpState, some of which also receive an event object. Several public methods only convert
 * arguments and call another method here, such as delFollow calling deleteFollow and getInsurance
 * calling getInsuranceRemote.
 */
package com.alveza.sixapp.data.imp;

import com.alveza.base.util.GsonUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.controller.event.PhotosListEvent;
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
import com.alveza.sixapp.custom.event.CustomTagGetEvent;
import com.alveza.sixapp.custom.event.InsuranceAddEvent;
import com.alveza.sixapp.data.Store;
import com.alveza.sixapp.data.net.API;
import com.alveza.sixapp.data.net.CustomerService;
import com.alveza.sixapp.data.net.dto.ClueDTO;
import com.alveza.sixapp.data.net.dto.ClueStatisticDTO;
import com.alveza.sixapp.data.net.dto.CustomImportDTO;
import com.alveza.sixapp.data.net.dto.CustomLastedFollowDTO;
import com.alveza.sixapp.data.net.dto.ProposalDTO;
import com.alveza.sixapp.dto.CustomTagDTO;
import com.alveza.sixapp.data.net.dto.CustomTransferErrorDTO;
import com.alveza.sixapp.data.net.dto.CustomerDto;
import com.alveza.sixapp.data.net.dto.CustomerTypeDto;
import com.alveza.sixapp.data.net.dto.CustomerUpdateDto;
import com.alveza.sixapp.data.net.dto.InsuranceDto;
import com.alveza.sixapp.data.net.dto.TransferCustomDTO;
import com.alveza.sixapp.domain.store.CustomerStore;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.entity.CustomerFollowDeleteResult;
import com.alveza.sixapp.entity.PhotoList;
import com.alveza.sixapp.store.entity.custom.CertInfo;
import com.alveza.sixapp.store.entity.custom.ContactInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;

public class CustomerStoreImp extends Store implements CustomerStore {

    /**
     * Fetches a customer's policies and unwraps them from the Insurance envelope through
     * getPolicys, giving null when the parse helper returns no object; a null custom_id becomes
     * the text "null" through String.valueOf.
     */
    private List<Insurance> getInsuranceListRemote(String custom_id) throws IOException {
        // No event object is handed to the parse helper here.
        Insurance insuranceDTO = Store.parseDataAndDispatchEvents(API.create(CustomerService.class).getInsuranceList(String.valueOf(custom_id)).execute(), null);
        return insuranceDTO != null ? insuranceDTO.getPolicys() : null;
    }

    /**
     * Fetches one policy by customer id and policy id and returns whatever the parse helper
     * yields, null included.
     */
    private Insurance getInsuranceRemote(String custom_id, String id) throws IOException {
        Insurance insuranceDTO = Store.parseDataAndDispatchEvents(API.create(CustomerService.class).getInsurance(custom_id, id).execute(), null);
        return insuranceDTO != null ? insuranceDTO : null;
    }

    @Override
    public Response<CustomerDto> addCustomer(Custom custom, String agentId) throws IOException {
        HashMap<String, RequestBody> params = new HashMap();
        // Every form value built in this method shares this plain-text media type.
        MediaType type = MediaType.parse("text/plain");
        params.put("customer.real_name", RequestBody.create(type, StringUtils.emptyOrNot(custom.name)));
        params.put("customer.gender", RequestBody.create(type, StringUtils.emptyOrNot(custom.gender)));
        params.put("customer.category", RequestBody.create(type, StringUtils.emptyOrNot(custom.category)));
        params.put("customer.birthday", RequestBody.create(type, StringUtils.emptyOrNot(custom.birthday)));
        params.put("customer.birthday_type", RequestBody.create(type, StringUtils.emptyOrNot(custom.birthdayType)));
        params.put("customer.type", RequestBody.create(type, StringUtils.emptyOrNot(custom.type)));
        params.put("customer.source", RequestBody.create(type, StringUtils.emptyOrNot(custom.source)));
        // customer.agent_id is filled from custom.ssoId, while the agentId argument goes to the
        // service call at the end as a separate argument.
        params.put("customer.agent_id", RequestBody.create(type, StringUtils.emptyOrNot(custom.ssoId)));
        params.put("customer.email", RequestBody.create(type, StringUtils.emptyOrNot(custom.email)));
        params.put("customer.id_card", RequestBody.create(type, StringUtils.emptyOrNot(custom.idCard)));
        params.put("customer.id_code", RequestBody.create(type, StringUtils.emptyOrNot(custom.idCode)));
        params.put("customer.province", RequestBody.create(type, StringUtils.emptyOrNot(custom.province)));
        params.put("customer.city", RequestBody.create(type, StringUtils.emptyOrNot(custom.city)));
        params.put("customer.address", RequestBody.create(type, StringUtils.emptyOrNot(custom.address)));
        params.put("customer.remark", RequestBody.create(type, StringUtils.emptyOrNot(custom.remark)));
        params.put("customer.union_id", RequestBody.create(type, StringUtils.emptyOrNot(custom.unionId)));
        params.put("customer.head_image_url", RequestBody.create(type, StringUtils.emptyOrNot(custom.avatar)));
        params.put("customer.nick_name", RequestBody.create(type, StringUtils.emptyOrNot(custom.nickName)));

        params.put("customer.id_card_started_at", RequestBody.create(type, StringUtils.emptyOrNot(custom.idCardStartedAt)));
        params.put("customer.id_card_ended_at", RequestBody.create(type, StringUtils.emptyOrNot((custom.idCardEndedAt))));
        params.put("customer.district", RequestBody.create(type, StringUtils.emptyOrNot(custom.district)));
        params.put("customer.zip_code", RequestBody.create(type, StringUtils.emptyOrNot(custom.zipCode)));


        //联系人
        List<ContactInfo> contactInfos = custom.contactInfos;
        // Contacts become indexed keys, so two entries give customer.contact_infos[0].type,
        // customer.contact_infos[0].value, customer.contact_infos[1].type and
        // customer.contact_infos[1].value; a null or empty list adds no keys.
        if (contactInfos != null && !contactInfos.isEmpty()) {
            for (int i = 0, size2 = contactInfos.size(); i < size2; i++) {
                params.put("customer.contact_infos[" + i + "].type", RequestBody.create(type, String.valueOf(contactInfos.get(i).getType())));
                params.put("customer.contact_infos[" + i + "].value", RequestBody.create(type, contactInfos.get(i).getValue()));
            }
        }

        //证件相关
        List<CertInfo> certInfos = custom.certInfos;
        // Certificates use the same indexing under customer.certification_list; the catalog value
        // is trimmed, and the start and end values are sent as their String.valueOf text.
        if (certInfos != null && !certInfos.isEmpty()) {
            for (int i = 0, size2 = certInfos.size(); i < size2; i++) {
                CertInfo certInfo = certInfos.get(i);
                params.put("customer.certification_list[" + i + "].catalog_type", RequestBody.create(type, String.valueOf(certInfo.getCatalogType())));
                params.put("customer.certification_list[" + i + "].catalog_value", RequestBody.create(type, certInfo.getCatalogValue().trim()));
                params.put("customer.certification_list[" + i + "].started_at", RequestBody.create(type, String.valueOf(certInfo.getStartedAt())));
                params.put("customer.certification_list[" + i + "].ended_at", RequestBody.create(type, String.valueOf(certInfo.getEndedAt())));
            }
        }

        return API.create(CustomerService.class).addCustomer(params, agentId).execute();
    }

    @Override
    public boolean addFollow(long id, String date, long content) throws IOException {
        // Success is judged only by a non-null body, and Retrofit gives a null body for non-2xx
        // responses, so an HTTP error returns false.
        return API.create(CustomerService.class).addFollow(id, date, content).execute().body() != null;
    }

    @Override
    public Insurance addInsurance(String id, String name, long start_time, int years) throws IOException {
        // Only effect date, name and term are set on this body, unlike updateInsurance, which also
        // fills id and customer_id.
        InsuranceDto insuranceDto = new InsuranceDto();
        insuranceDto.effect_date = start_time;
        insuranceDto.name = name;
        insuranceDto.term = years;
        // An InsuranceAddEvent goes to the parse helper with the response, while the other
        // insurance calls here pass null.
        return Store.parseDataAndDispatchEvents(API.create(CustomerService.class).addInsurance(id, insuranceDto).execute(), new InsuranceAddEvent());
    }

    @Override
    public boolean delCustomerAttachment(String id, String attachmentId) throws IOException {
        // Any non-null ResponseBody returned by the parse helper counts as a successful delete.
        ResponseBody response = Store.parseDataAndDispatchEvents(API.create(CustomerService.class)
                .deleteCustomerAttachment(String.valueOf(id), attachmentId).execute(), null);
        return response != null;
    }

    @Override
    public CustomerDto deleteCustomer(String id) throws IOException {
        Response<CustomerDto> response = API.create(CustomerService.class).deleteCustomer(String.valueOf(id)).execute();
        // The body is returned only for a 2xx status; other statuses give null and the error body
        // is not read.
        return response.isSuccessful() ? response.body() : null;
    }


    @Override
    public boolean deleteFollow(long customer_id, long follow_log_id) throws IOException {
        CustomerFollowDeleteResult deleteResult = API.create(CustomerService.class).deleteFollow(customer_id, follow_log_id).execute().body();
        // True only when a body came back and its status flag is set, so both an HTTP failure and
        // a server-reported failure give false.
        return deleteResult != null && deleteResult.status;
    }

    @Override
    public Insurance deleteInsurance(String customerId, String insuranceId) throws IOException {
        // String.valueOf on String arguments changes only a null, which is sent as the text
        // "null".
        return Store.parseDataAndDispatchEvents(API.create(CustomerService.class).deleteInsurance(String.valueOf(customerId), String.valueOf(insuranceId)).execute(), null);
    }

    @Override
    public DevelopmentDTO fetchDevelopmentList(long amount, String self, int userId, int state) throws IOException {
        Response<DevelopmentDTO> response = API.create(CustomerService.class).fetchDevelopmentList(amount, self, userId, state).execute();
        // Unlike getCustomers, which tests isSuccessful itself, this leaves status handling to the
        // inherited getResponse.
        return getResponse(response);
    }

    @Override
    public ClueStatistic getClueStatic() throws IOException {
        ClueStatisticDTO clueStatisticDTO = Store.parseDataAndDispatchEvents(API.create(CustomerService.class).getClueStatistics().execute(), null);
        // The statistics are in the DTO's data field; the result is null when parsing yields no
        // DTO.
        return clueStatisticDTO != null ? clueStatisticDTO.data : null;
    }

    @Override
    public ClueDTO getClues(int userId, String platform) throws IOException {
        Response<ClueDTO> response = API.create(CustomerService.class).getClues(userId, platform).execute();
        return getHttpState(response, new ClueDTO());
    }

    @Override
    public Response<CustomerDto> getCustomer(String id) throws IOException {
        // The raw Response is returned so callers can read status codes and the error body
        // themselves.
        return API.create(CustomerService.class).getCustomer(id).execute();
    }

    @Override
    public PhotoList getCustomerPhotosList(String id) throws IOException {
        // A PhotosListEvent is handed to the parse helper together with the attachment list
        // response.
        return Store.parseDataAndDispatchEvents(API.create(CustomerService.class).getAttachments(String.valueOf(id)).execute(), new PhotosListEvent());
    }

    @Override
    public List<CustomTagData> getCustomerTag() throws IOException {
        CustomTagDTO customTagDTO = Store.parseDataAndDispatchEvents(API.create(CustomerService.class).getCustomerTags().execute(), new CustomTagGetEvent());
        // Null when the parse helper returns no DTO, otherwise the DTO's tag list.
        return customTagDTO == null ? null : customTagDTO.getData();
    }

    @Override
    public CustomListDTO getCustomers(long id) throws IOException {
        Response<CustomListDTO> response = API.create(CustomerService.class).getCustomerList(id).execute();
        return response.isSuccessful() ? response.body() : null;
    }

    @Override
    public FollowDTO getFollowList(long customer_id, int opt, int page) throws IOException {
        return getResponse(API.create(CustomerService.class).getFollowList(customer_id, opt, page).execute());
    }

    @Override
    public Insurance getInsurance(String customerId, String policyId) throws IOException {
        return getInsuranceRemote(customerId, policyId);
    }

    @Override
    public CustomRemindDTO getRemindOfTodayNew() throws IOException {
        return getResponse(API.create(CustomerService.class).getRemindNew().execute());
    }

    @Override
    public CustomImportDTO importContacts(List<UploadCustom> data) throws Exception {
        List<MultipartBody.Part> params = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            UploadCustom u = data.get(i);
            params.add(MultipartBody.Part.createFormData("customers[" + i + "].real_name", StringUtils.isNotEmpty(u.real_name) ? u.real_name : ""));
            params.add(MultipartBody.Part.createFormData("customers[" + i + "].birthday", StringUtils.isNotEmpty(u.birthday) ? u.birthday : ""));
            params.add(MultipartBody.Part.createFormData("customers[" + i + "].birthday_type", StringUtils.isNotEmpty(u.birthType) ? u.birthType : ""));
            List<ContactInfo> phones = u.phones;
            if (phones != null && phones.size() > 0) {
                for (int j = 0; j < phones.size(); j++) {
                    // A null or empty value is replaced by "", so the text "null" is never sent
                    // as the value.
                    params.add(MultipartBody.Part.createFormData("customers[" + i + "].contact_infos[" + j + "].type", StringUtils.isNotEmpty(String.valueOf(phones.get(j).getType())) ? String.valueOf(phones.get(j).getType()) : ""));
                    params.add(MultipartBody.Part.createFormData("customers[" + i + "].contact_infos[" + j + "].value", StringUtils.isNotEmpty(phones.get(j).getValue()) ? phones.get(j).getValue() : ""));
                }
            }
            params.add(MultipartBody.Part.createFormData("customers[" + i + "].source", StringUtils.isNotEmpty(String.valueOf(u.source)) ? String.valueOf(u.source) : ""));
            params.add(MultipartBody.Part.createFormData("customers[" + i + "].agent_id", StringUtils.isNotEmpty(u.agent_id) ? u.agent_id : ""));
            params.add(MultipartBody.Part.createFormData("customers[" + i + "].address", StringUtils.isNotEmpty(u.address) ? u.address : ""));
            params.add(MultipartBody.Part.createFormData("customers[" + i + "].remark", StringUtils.isNotEmpty(u.remark) ? u.remark : ""));

            // The avatar is attached only when the file is set and exists; otherwise that customer
            // gets neither the avatar_name field nor an image part.
            if (u.headerImg != null && u.headerImg.exists()) {
                params.add(MultipartBody.Part.createFormData("customers[" + i + "].avatar_name", StringUtils.isNotEmpty(u.fileName) ? u.fileName : ""));
                // File contents are sent as application/octet-stream, and the same file name is
                // used both for avatar_name and as the part's file name.
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), u.headerImg);
                params.add(MultipartBody.Part.createFormData("image[" + i + "]", StringUtils.isNotEmpty(u.fileName) ? u.fileName : "", requestBody));
            }
        }
        return getHttpState(API.create(CustomerService.class).addContacts(params).execute(), new CustomImportDTO());
    }

    @Override
    public BaseResponse relateCustomer(long id, String name, String phone, int gender) throws IOException {
        Response<BaseResponse> response = API.create(CustomerService.class).relateCustomer(id, name, phone, gender).execute();
        // Only a 200 response with a body is returned directly; anything else, including other 2xx
        // codes, goes to getResponse.
        if (response != null && response.code() == 200 && response.body() != null) {
            return response.body();
        } else {
            return getResponse(response);
        }
    }

    @Override
    public TransferCustomDTO transferCustom(String before, String oldTarget) throws IOException {
        Response<TransferCustomDTO> response = API.create(CustomerService.class).transferCustom(before, oldTarget).execute();
        TransferCustomDTO data = response.body();
        // When there is no body, the error body's JSON is parsed into CustomTransferErrorDTO and
        // its message is copied into a new TransferCustomDTO's msg, so the caller gets a DTO
        // carrying the server message.
        if (data == null) {
            try {
                CustomTransferErrorDTO error = GsonUtils.fromJson(response.errorBody().string(), CustomTransferErrorDTO.class);
                data = new TransferCustomDTO();
                data.msg = error != null ? error.message : null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    @Override
    public Response<CustomerDto> updateCustomer(Custom data) throws IOException {
        List<ContactInfo> tmpContacts = data.getContactInfos();
        // A customer without contacts or labels is sent with empty lists, not null.
        List<CustomerUpdateDto.Contact> contactList = new ArrayList<>();
        if (tmpContacts != null && tmpContacts.size() > 0) {
            for (ContactInfo contact : tmpContacts) {
                contactList.add(new CustomerUpdateDto.Contact(contact.getContactId(), contact.getType(), contact.getValue()));
            }
        }
        List<CustomTagData> tmpLabels = data.labels;
        List<CustomerUpdateDto.Label> labelList = new ArrayList<>();
        if (tmpLabels != null && tmpLabels.size() > 0) {
            for (CustomTagData label : tmpLabels) {
                labelList.add(new CustomerUpdateDto.Label(label.getName()));
            }
        }

        // Arguments follow the constructor's positional order, so any field added here must match
        // it; both data.label and the built labelList are passed.
        CustomerUpdateDto updateDto = new CustomerUpdateDto(data.customerId, data.name
                , data.birthday, data.birthdayType, contactList, data.certInfos
                , data.ssoId, data.type, data.gender, data.category, data.label, data.email, data.idCard
                , data.idCode, labelList, data.province, data.city, data.address, data.remark
                , data.nickName, data.idCardStartedAt, data.idCardEndedAt, data.district, data.zipCode);

        return API.create(CustomerService.class).updateCustomer(String.valueOf(data.customerId), updateDto).execute();
    }

    @Override
    public CustomerDto updateCustomerType(String customerId, int type) throws IOException {
        CustomerTypeDto dto = new CustomerTypeDto(type);
        Response<CustomerDto> response = API.create(CustomerService.class).updateCustomerType(customerId, dto).execute();
        // Returns the updated customer only for a 2xx status, otherwise null.
        return response.isSuccessful() ? response.body() : null;
    }


    @Override
    public boolean updateFollow(long customer_id, long follow_log_id, String date, long content) throws IOException {
        // As with addFollow, success means only that the body is non-null.
        return API.create(CustomerService.class).updateFollow(customer_id, follow_log_id, date, content).execute().body() != null;
    }

    @Override
    public Insurance updateInsurance(String customerId, long insurance_date, long id, String insurance_name, int term) throws IOException {
        InsuranceDto insuranceDto = new InsuranceDto();
        insuranceDto.effect_date = insurance_date;
        insuranceDto.name = insurance_name;
        insuranceDto.id = id;
        insuranceDto.term = term;
        // Long.parseLong throws NumberFormatException for a non-numeric customerId before any
        // request is made.
        insuranceDto.customer_id = Long.parseLong(customerId);
        return Store.parseDataAndDispatchEvents(API.create(CustomerService.class).updateInsurance(customerId, String.valueOf(id), insuranceDto).execute(), null);
    }

    @Override
    public List<Insurance> getInsuranceList(String customerId) throws IOException {
        return getInsuranceListRemote(customerId);
    }

    @Override
    public CustomLastedFollowDTO getLastedFollowList(int page) throws IOException {
        // Page size is fixed at 20, the same size getProposalList uses.
        return getResponse(API.create(CustomerService.class).getLastedFollowList(page, 20).execute());
    }

    @Override
    public ProposalDTO getProposalList(String customerId, int page) throws IOException {
        return getResponse(API.create(CustomerService.class).getProposalList(customerId, page, 20).execute());
    }

    @Override
    public Follow newFollow(long customerId, String content, long time) throws IOException {
        // Returns the body as it is, which is null when the call fails.
        return API.create(CustomerService.class).addFollow(customerId, content, time).execute().body();
    }

    @Override
    public Follow putFollow(String customerId, Follow follow) throws IOException {
        // customerId is parsed to a long, so a non-numeric value throws NumberFormatException
        // before the request.
        return API.create(CustomerService.class).updateFollow(Long.parseLong(customerId), follow.id, follow.content, follow.time).execute().body();
    }

    @Override
    public boolean delFollow(String customerId, String followId) throws IOException {
        // Converts both string ids and reuses deleteFollow, so the same rule applies: true only
        // when a body with a set status flag comes back.
        return deleteFollow(Long.parseLong(customerId), Long.parseLong(followId));
    }

    @Override
    public boolean delFollowAttachments(String followId, String attachmentIds) throws IOException {
        // A non-null body is the only success test.
        return API.create(CustomerService.class).deleteFollowAttachments(followId, attachmentIds).execute().body() != null;
    }
}
