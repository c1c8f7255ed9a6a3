/*
 * Implements the user store on top of Retrofit services created through API, mostly with blocking
 * execute() calls. Most methods make one request and hand the Response to a helper inherited from
 * Store, either getResponse or parseDataAndDispatchEvents with an event instance. Registration and
 * profile loading instead use enqueue and return null at once, reporting through
 * FinishRegisterEvent or InfoUpdateEvent. Registration also stores the token from the X-APP-TOKEN
 * header in AccountManager and passes it to API.changeToken. The blocking methods declare
 * IOException, so they must run off the main thread.
 */
package com.alveza.sixapp.data.imp;

import android.text.TextUtils;

import com.alveza.base.util.GsonUtils;
import com.alveza.base.util.LogUtil;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.controller.event.FinishRegisterEvent;
import com.alveza.sixapp.controller.event.GroupEvent;
import com.alveza.sixapp.controller.event.HonorDelEvent;
import com.alveza.sixapp.controller.event.HonorListEvent;
import com.alveza.sixapp.controller.event.InfoUpdateEvent;
import com.alveza.sixapp.controller.event.PerfectDetailEvent;
import com.alveza.sixapp.controller.event.UserProfitEvent;
import com.alveza.sixapp.data.Store;
import com.alveza.sixapp.data.net.API;
import com.alveza.sixapp.data.net.UserService;
import com.alveza.sixapp.data.net.ZdbService;
import com.alveza.sixapp.data.net.dto.AppMigrationDTO;
import com.alveza.sixapp.data.net.dto.AuthenticatedDTO;
import com.alveza.sixapp.data.net.dto.ChangePswDTO;
import com.alveza.sixapp.data.net.dto.CheckNewPhoneDTO;
import com.alveza.sixapp.data.net.dto.CheckTokenDTO;
import com.alveza.sixapp.data.net.dto.IdCardOcrDTO;
import com.alveza.sixapp.data.net.dto.MeActiveDTO;
import com.alveza.sixapp.data.net.dto.MemberStatisticsDTO;
import com.alveza.sixapp.data.net.dto.NewRegisterTicketCatchResultDTO;
import com.alveza.sixapp.data.net.dto.NewRegisterTicketDTO;
import com.alveza.sixapp.data.net.dto.PhoneLegalDTO;
import com.alveza.sixapp.data.net.dto.ProfileDTO;
import com.alveza.sixapp.data.net.dto.RegisterAlertStatusDTO;
import com.alveza.sixapp.data.net.dto.UserLegalDTO;
import com.alveza.sixapp.data.net.dto.UserProfitDTO;
import com.alveza.sixapp.data.net.dto.VerifyResultDTO;
import com.alveza.sixapp.data.net.dto.VerifyThreeElementsDTO;
import com.alveza.sixapp.domain.store.UserStore;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.entity.ChangePhoneResult;
import com.alveza.sixapp.entity.Company;
import com.alveza.sixapp.entity.CompanyType;
import com.alveza.sixapp.entity.Group;
import com.alveza.sixapp.entity.HonorBean;
import com.alveza.sixapp.entity.PhotoInfo;
import com.alveza.sixapp.entity.UserProfiles;
import com.alveza.sixapp.entity.UserProfit;
import com.alveza.sixapp.promotion.bean.PromotionSwitches;
import com.alveza.sixapp.promotion.bean.PromotionSwitchesDTO;
import com.alveza.sixapp.util.BitmapUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserStoreImp extends Store implements UserStore {

    /**
     * Wraps a plain string as a multipart form field; the media type is passed as null, so the
     * part carries no content type of its own.
     */
    private RequestBody toRequestBody(String value) {
        RequestBody body = RequestBody.create(null, value);
        return body;
    }

    @Override
    public NewRegisterTicketCatchResultDTO catchNewRegisterTicket(String scene, int shopId) throws IOException {
        Response<NewRegisterTicketCatchResultDTO> response = API.create(UserService.class).catchNewRegisterTicket(scene, shopId).execute();

        return getResponse(response);
    }

    @Override
    public AuthenticatedDTO checkAuthenticated(String auth_id) throws IOException {
        Response<AuthenticatedDTO> response = API.create(UserService.class).checkAuthenticated(auth_id).execute();
        return getResponse(response,AuthenticatedDTO.class,true,true,"authenticated_cache");
    }

    @Override
    public CheckNewPhoneDTO checkNewPhone(String scene, String phone, String smsCode, String verifyId) throws IOException {
        Response<CheckNewPhoneDTO> response = API.create(UserService.class).checkNewPhone(scene, phone, smsCode, verifyId).execute();

        return getResponse(response);
    }

    @Override
    public PhoneLegalDTO checkPhoneLegal(final String phone, String smsCode)  throws IOException {
        Response<PhoneLegalDTO> response = API.create(UserService.class).checkPhoneLegal(phone, smsCode).execute();

        return getResponse(response);
    }

    @Override
    public VerifyThreeElementsDTO checkThreeElements( String userName,final String idCard)  throws IOException {
        Response<VerifyThreeElementsDTO> response = API.create(UserService.class).checkThreeElements(userName, idCard).execute();

        return getResponse(response);
    }

    @Override
    public VerifyThreeElementsDTO checkThreeElementsWithToken(String userName, String idCard, int shopId, String authenticatedToken) throws IOException {
        Response<VerifyThreeElementsDTO> response = API.create(UserService.class).checkThreeElementsWithToken(userName, idCard, shopId, authenticatedToken).execute();

        return getResponse(response);

    }

    @Override
    public CheckTokenDTO checkToken(String token) throws IOException {
        Response<CheckTokenDTO> response = API.create(UserService.class).checkToken(token).execute();

        return response.body();
    }

    @Override
    public UserLegalDTO checkUserLegal()  throws IOException {
        Response<UserLegalDTO> response = API.create(UserService.class).checkLegalToken().execute();
        return getResponse(response);
    }

    @Override
    public UserProfiles create(String number, String userName, String union_id, String openID, String shanyanToken,
                               final String companyName, final String companyId, String sex) throws IOException {

        Map<String, String> params = new HashMap<>();
        params.put("agent.phone", number);
        params.put("agent.real_name", userName);
        params.put("agent.smsCode", "AC");
        params.put("agent.utm_device", "4");
        if (StringUtils.isNotEmpty(union_id)) {
            params.put("agent.union_id", union_id);
        }
        if (StringUtils.isNotEmpty(openID)) {
            params.put("agent.open_id", openID);
        }
        if (StringUtils.isNotEmpty(shanyanToken)) {
            params.put("agent.shanyan_token", shanyanToken);
        }
        if(StringUtils.isNotEmpty(companyName)){
            params.put("agent.company_name", companyName);
        }
        if(StringUtils.isNotEmpty(companyId)){
            params.put("agent.company_id", companyId);
        }
        // An empty or null sex falls back to "0", so agent.gender is always present in the form.
        params.put("agent.gender", TextUtils.isEmpty(sex) ? "0" : sex);
        API.create(UserService.class).register(params).enqueue(new Callback<ProfileDTO>() {
            @Override
            public void onFailure(Call<ProfileDTO> call, Throwable t) {
                Store.fail(FinishRegisterEvent.class,0,"注册失败！请重试");
            }

            @Override
            public void onResponse(Call<ProfileDTO> call, Response<ProfileDTO> response) {
                if(response.isSuccessful()){
                      ProfileDTO dto = response.body();
                      if(dto != null){
                          // The token is saved and installed in API before the success event is
                          // posted, so listeners that react to that event already find the new
                          // token in place.
                          String authenticationToken = response.headers().get("X-APP-TOKEN");
                          AccountManager.getInstance().saveField(AccountManager.NameKey.TOKEN, authenticationToken);
                          API.changeToken(authenticationToken);
                          Store.success(FinishRegisterEvent.class,dto);
                      }else{
                          Store.fail(FinishRegisterEvent.class,0,"注册失败！请重试");
                      }
                }else{
                   Store.fail(FinishRegisterEvent.class,0,"注册失败！请重试");
                }
            }
        });
        return null;
    }

    @Override
    public boolean deleteHonor(String id) throws IOException {
        // Success is judged only by whether the parse helper returned a body; the HonorDelEvent
        // instance is handed to the same helper.
        ResponseBody body =  Store.parseDataAndDispatchEvents(API.create(UserService.class).deleteHonor(id).execute(),new HonorDelEvent());
        return body != null;
    }

    @Override
    public ChangePhoneResult doChangeNewPhone(String newPhone)  throws  IOException{
        Response<ChangePhoneResult> response = API.create(UserService.class).changePhone(newPhone).execute();
        if(response != null){
            ChangePhoneResult result =  response.body();
            if(result != null && result.retCode != null){
                if(result.retCode.startsWith("2") ||
                        result.retCode.startsWith("4") ||
                        result.retCode.startsWith("5")){
                    return result;
                }
            }
        }
        return getResponse(response);
    }



    @Override
    public AppMigrationDTO fetchAppMigration() throws IOException {
        Response<AppMigrationDTO> response = API.create(UserService.class).fetchAppMigration().execute();
        return getResponse(response);
    }

    @Override
    public MeActiveDTO fetchMeActive() throws IOException {
        Response<MeActiveDTO> response = API.create(UserService.class).fetchMeActive().execute();
        return getResponse(response);
    }

    @Override
    public NewRegisterTicketDTO fetchNewRegisterTicket(String inviterPhone) throws IOException {
        Response<NewRegisterTicketDTO> response = API.create(UserService.class).fetchNewRegisterTicket(inviterPhone).execute();
        return getResponse(response);
    }

    @Override
    public PromotionSwitchesDTO fetchPromotionSwitches(int shopId) throws IOException {
        Response<PromotionSwitchesDTO> response = API.create(UserService.class).fetchPromotionSwitches(shopId).execute();
        return getResponse(response);
    }

    @Override
    public RegisterAlertStatusDTO fetchRegisterAlertStatus() throws IOException {
        Response<RegisterAlertStatusDTO> response = API.create(UserService.class).fetchRegisterAlertStatus().execute();
        return getResponse(response);
    }

    @Override
    public List<Company> getCompanies(String type) throws IOException {
        Response<Group> response = API.create(UserService.class).getCompany(type).execute();
        Group group =  Store.parseDataAndDispatchEvents(response,new GroupEvent());
        return group == null ? null : group.getCompanies();
    }

    @Override
    public List<CompanyType> getCompanyTypes() throws IOException {
        Response<Group> response = API.create(UserService.class).getCompanyType().execute();

        Group group =  Store.parseDataAndDispatchEvents(response,new GroupEvent());
        return   group == null ? null : group.getCompanyTypes();
    }

    @Override
    public List<HonorBean> getHonors() throws IOException {
        Response<HonorBean> response = API.create(UserService.class).getHonors().execute();
        HonorBean honorBean = Store.parseDataAndDispatchEvents(response,new HonorListEvent());
        return honorBean == null ? null : honorBean.getUser_honors();
    }

    @Override
    public MemberStatisticsDTO getMemberStatis(boolean fromNet) throws IOException {

        Response<MemberStatisticsDTO> response = null;
        if(!fromNet){
            ZdbService zdbService = API.create(ZdbService.class);
            response = zdbService.getZdbMemberStatis().execute();
        }
        return getResponse(fromNet ? null : response, MemberStatisticsDTO.class, true, true, "me_member_info");
    }

    @Override
    public UserProfiles getProfile() throws IOException {

        API.create(UserService.class).getProfile().enqueue(new Callback<ProfileDTO>() {
            @Override
            public void onResponse(Call<ProfileDTO> call, Response<ProfileDTO> response) {
                if(response.isSuccessful()){
                    ProfileDTO dto = response.body();
                    if(dto != null){
                        AccountManager.getInstance().updateFromProfiles(dto.getProfile());
                        Store.success(InfoUpdateEvent.class,null);
                    }
                }
            }

            @Override
            public void onFailure(Call<ProfileDTO> call, Throwable t) {

            }
        });
        return null;

    }

    @Override
    public UserProfit getProfit() throws IOException {
        // The event is dispatched by the parse helper; the caller gets only the inner data field
        // of the DTO, or null when parsing gave nothing.
        UserProfitDTO profitDTO = Store.parseDataAndDispatchEvents(API.create(UserService.class).getProfit().execute(), new UserProfitEvent());
        return profitDTO == null ? null : profitDTO.data;
    }

    @Override
    public Response getVerifyImage(int type) throws IOException {
        Response<ResponseBody> response = API.create(UserService.class).getVerifyImage(type).execute();
        if(response.isSuccessful() && response.body() != null && response.headers() != null){
            return response;
        }
        return null;
    }

    @Override
    public IdCardOcrDTO idCardOcr(RequestBody img, String faceSide) throws IOException {
        Response<IdCardOcrDTO> response = API.create(UserService.class).idCardOcr(img, faceSide).execute();

        return getResponse(response);
    }

    @Override
    public BaseResponse postFeedback(String content, int source, Map<String, String> auxiliary, List<PhotoInfo> files) throws IOException {
        Map<String, RequestBody> params = new HashMap<>();
        if (StringUtils.isNotEmpty(content)) {
            params.put("content", toRequestBody(content));
        }
        // Source is always sent, converted to its decimal text, e.g. 3 becomes "3".
        params.put("source", toRequestBody(source + ""));
        if (auxiliary != null && !auxiliary.isEmpty()) {
            for (String name : auxiliary.keySet()) {
                params.put(name, toRequestBody(auxiliary.get(name)));
            }
        }

        //多图
        List<MultipartBody.Part> images = new ArrayList<>();
        MediaType mediaType = MediaType.parse("application/octet-stream");
        if(files != null && !files.isEmpty() ){
            for (int i = 0; i < files.size(); i++) {
                PhotoInfo photoInfo = files.get(i);
                if (photoInfo == null || StringUtils.isEmpty(photoInfo.getAbsolutePath())) {
                    continue;
                }

                // Each photo is recompressed by BitmapUtils with the arguments 1080 and 70 before
                // upload, and the returned file is what gets sent; a null result skips that photo.
                File file = BitmapUtils.saveCompressedImage(photoInfo.getAbsolutePath(),1080, 70);
                if (file == null) {
                    continue;
                }

                RequestBody requestFile = RequestBody.create(mediaType, file);
                // Part names use the index in the input list, so skipped entries leave gaps: for
                // [null, a, b] the parts are named files1 and files2.
                images.add(MultipartBody.Part.createFormData("files" + i, file.getName(), requestFile));
            }
        }

        // An empty image list is passed as null rather than as an empty list.
        Response<BaseResponse> response = API.create(UserService.class).postFeedback(params, images.isEmpty() ? null : images).execute();
        return getResponse(response);
    }

    @Override
    public BaseResponse postPromotionSwitches(int shopId, int status, PromotionSwitches switches) throws IOException {
        JSONObject bodyJson = new JSONObject();
        try {
            bodyJson.put("type", shopId);
            if (status != -1) {
                bodyJson.put("product_setting_status", status);
            }
            if (switches != null) {
                bodyJson.put("switchs", new JSONObject(GsonUtils.toJson(switches)));
            }
        } catch (JSONException e) {
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), bodyJson.toString());

        Response<BaseResponse> response = API.create(UserService.class).postPromotionSwitches(body).execute();
        return getResponse(response);
    }

    @Override
    public VerifyResultDTO sendVerify(String phone, int appId, String sign, String timestamp) throws IOException {
        VerifyResultDTO verifyResultDTO = API.create(UserService.class).sendVerify(phone, appId, sign, timestamp).execute().body();
        return verifyResultDTO;
    }

    @Override
    public BaseResponse setEmploymentDate(String recruitAt) throws IOException {
        Response<BaseResponse> response = API.create(UserService.class).setEmploymentDate(recruitAt).execute();
        return getResponse(response);
    }

    @Override
    public UserProfiles setRealName(String name) throws IOException {
        ProfileDTO dto =  Store.parseDataAndDispatchEvents(API.create(UserService.class).setRealName(name).execute(),new PerfectDetailEvent());
        return dto == null ? null : dto.getProfile();
    }
    @Override
    public boolean updateProfile(Map<String,String> params)throws IOException{
        JSONObject jsonObject = new JSONObject();
        JSONObject agentJson = new JSONObject();
        try {
            for (String key : params.keySet()) {
                agentJson.put(key,params.get(key));
            }
            jsonObject.put("agent",agentJson);
        } catch (JSONException e) {
            LogUtil.print(e);
            return false;
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Response<ResponseBody> response = API.create(UserService.class).updateProfile(requestBody).execute();
        return response.isSuccessful();
    }

    @Override
    public boolean updateProfile(JSONObject jsonObject)throws IOException{
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Response<ResponseBody> response = API.create(UserService.class).updateProfile(requestBody).execute();
        return response.isSuccessful();
    }

    @Override
    public void save(UserProfiles obj) {

    }

    @Override
    public ChangePswDTO changPassword(String oldPassword, String newPassword) throws IOException {
        return API.create(UserService.class).changePassword(oldPassword, newPassword).execute().body();
    }
}
