/*
 * Declares user account operations: profile read and update, phone change, verification codes and
 * images, registration, identity checks, promotion switches, honors, feedback and password change.
 * Only save is declared without IOException, so it is the one call a caller need not catch it for.
 * Some methods expose HTTP library types directly, taking an OkHttp RequestBody or returning a
 * Retrofit Response, so their callers work with raw request and response objects.
 */
package com.alveza.sixapp.domain.store;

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
import com.alveza.sixapp.data.net.dto.RegisterAlertStatusDTO;
import com.alveza.sixapp.data.net.dto.UserLegalDTO;
import com.alveza.sixapp.data.net.dto.VerifyResultDTO;
import com.alveza.sixapp.data.net.dto.VerifyThreeElementsDTO;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.entity.ChangePhoneResult;
import com.alveza.sixapp.entity.Company;
import com.alveza.sixapp.entity.CompanyType;
import com.alveza.sixapp.entity.HonorBean;
import com.alveza.sixapp.entity.PhotoInfo;
import com.alveza.sixapp.entity.UserProfiles;
import com.alveza.sixapp.entity.UserProfit;
import com.alveza.sixapp.promotion.bean.PromotionSwitches;
import com.alveza.sixapp.promotion.bean.PromotionSwitchesDTO;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * 用户相关
 */
public interface UserStore {

    void save(UserProfiles user);

    /**
     * This overload takes a JSONObject and the next takes a Map, and both return boolean.
     * JSONObject and Map are unrelated types, so a bare null argument makes the call ambiguous and
     * fails to compile.
     */
    boolean updateProfile(JSONObject data) throws IOException;

    boolean updateProfile(Map<String, String> request) throws IOException;

    UserProfiles getProfile() throws IOException;

    /**
     * All four parameters are Strings, with the new phone and its token first and the old phone
     * and its token last, so a swapped pair compiles without error.
     */
    CheckNewPhoneDTO checkNewPhone(String newPhoneNum, String successToken, String oldPhone, String oldToken) throws IOException;

    PhoneLegalDTO checkPhoneLegal(String newPhoneNum, String successToken) throws IOException;

    UserLegalDTO checkUserLegal() throws IOException;

    ChangePhoneResult doChangeNewPhone(String successToken) throws IOException;

    VerifyResultDTO sendVerify(String phoneNumber, int sendTo, String token, String type) throws IOException;

    /**
     * Returns a raw retrofit2 Response with no type argument, so the caller reads the status and
     * body itself.
     */
    Response getVerifyImage(int sendTo) throws IOException;

    CheckTokenDTO checkToken(String token) throws IOException;

    RegisterAlertStatusDTO fetchRegisterAlertStatus() throws IOException;

    NewRegisterTicketDTO fetchNewRegisterTicket(String sixMemberId) throws IOException;

    NewRegisterTicketCatchResultDTO catchNewRegisterTicket(String sixMemberId, int isTxFundAdviser)
            throws IOException;

    /**
     * The variant below adds alreadyVerify and a token. This one has neither and takes only the
     * name and card number.
     */
    VerifyThreeElementsDTO checkThreeElements(String name, String cardNumber) throws IOException;

    /**
     * Takes eight Strings in a fixed order, so swapping any two, such as realname and nickname,
     * compiles silently.
     */
    UserProfiles create(String phone, String nickname, String realname, String inviteCode,
            String avatar, String token, String checkingToken, String idCard) throws IOException;

    /**
     * The caller builds the RequestBody, including its content and media type, before calling.
     */
    IdCardOcrDTO idCardOcr(RequestBody requestBody, String token) throws IOException;

    AppMigrationDTO fetchAppMigration() throws IOException;

    VerifyThreeElementsDTO checkThreeElementsWithToken(String name, String cardNumber,
            int alreadyVerify, String token) throws IOException;

    MeActiveDTO fetchMeActive() throws IOException;

    /**
     * The fetch returns a PromotionSwitchesDTO, while the post below takes the bare
     * PromotionSwitches plus a page int and answers with a BaseResponse.
     */
    PromotionSwitchesDTO fetchPromotionSwitches(int memberId) throws IOException;

    BaseResponse postPromotionSwitches(int memberId, int page,
            PromotionSwitches promotionSwitches) throws IOException;

    UserProfiles setRealName(String userName) throws IOException;

    BaseResponse setEmploymentDate(String date) throws IOException;

    boolean deleteHonor(String honorId) throws IOException;

    /**
     * Contact details go as a String-to-String Map and photos as a list of PhotoInfo, beside the
     * content text and an int type.
     */
    BaseResponse postFeedback(String content, int type, Map<String,String> contactInfo,
                              List<PhotoInfo> photoInfos) throws IOException;

    UserProfit getProfit() throws IOException;

    List<Company> getCompanies(String keyword) throws IOException;

    List<CompanyType> getCompanyTypes() throws IOException;

    /**
     * The boolean decides whether income is requested along with the other statistics.
     */
    MemberStatisticsDTO getMemberStatis(boolean containsIncome) throws IOException;

    List<HonorBean> getHonors() throws IOException;

    AuthenticatedDTO checkAuthenticated(String token) throws IOException;

    /**
     * Both passwords come encrypted. The body is returned as the server sent it (null on a non-2xx
     * status), so the caller reads ret_code and msg itself.
     */
    ChangePswDTO changPassword(String oldPassword, String newPassword) throws IOException;
}
