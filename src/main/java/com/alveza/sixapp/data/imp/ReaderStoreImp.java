/*
 * Reads and records article data through ReaderService. Most getters pass the synchronous Retrofit
 * response to Store's getResponse. recordShare and getArticleMetaData use
 * parseDataAndDispatchEvents with a new event object, while collect and postMaterialShare bypass
 * these helpers. Several calls add the current account's ssoid, read from AccountManager at call
 * time instead of taken as a parameter, so they act for the account AccountManager holds when they
 * run.
 */
package com.alveza.sixapp.data.imp;

import com.alveza.base.util.GsonUtils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.controller.event.ArticleQuaryEvent;
import com.alveza.sixapp.controller.event.ShareXrkEvent;
import com.alveza.sixapp.data.Store;
import com.alveza.sixapp.data.net.API;
import com.alveza.sixapp.data.net.ReaderService;
import com.alveza.sixapp.domain.store.ReaderStore;
import com.alveza.sixapp.entity.Account;
import com.alveza.sixapp.data.net.dto.ArticleAllListDTO;
import com.alveza.sixapp.data.net.dto.ArticleReaderListDTO;
import com.alveza.sixapp.data.net.dto.ArticleRecommendListDTO;
import com.alveza.sixapp.data.net.dto.BeReadArticleListDTO;
import com.alveza.sixapp.data.net.dto.BeReadOtherArticleListDTO;
import com.alveza.sixapp.data.net.dto.ReadMoreArticleListDTO;
import com.alveza.sixapp.data.net.dto.WhoLookArticleListDTO;
import com.alveza.sixapp.dto.ArticleListDTO;
import com.alveza.sixapp.entity.Article;
import com.alveza.sixapp.entity.ArticleMeta;
import com.alveza.sixapp.entity.MaterialShareRequest;
import com.alveza.sixapp.reader.bean.ArticlesOfMasterDTO;
import com.alveza.sixapp.reader.bean.InsuranceConceptDTO;
import com.alveza.sixapp.reader.bean.MasterDTO;
import com.alveza.sixapp.reader.bean.MastersDTO;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ReaderStoreImp extends Store implements ReaderStore {

    @Override
    public Article recordShare(String aid, String opinion, String notAdv, String channelType) throws IOException {
        // The share fields are sent as one flat map whose keys carry the "shared_record." prefix;
        // ssoid and uuid come from the current account, and the rest come from the arguments.
        HashMap<String, Object> paramsSend = new HashMap<>();
        Account account = AccountManager.getInstance().getAccount();
        paramsSend.put("shared_record.sso_id", account.ssoid);
        paramsSend.put("shared_record.article_id", aid);
        paramsSend.put("shared_record.channel_type", channelType);
        // A null opinion is sent as an empty string, so that key always has a value; notAdv and
        // channelType are sent as given, null included.
        paramsSend.put("shared_record.opinion", opinion == null ? "" : opinion);
        paramsSend.put("shared_record.uuid", account.uuid);
        paramsSend.put("shared_record.is_display_adv", notAdv);
        // A new ShareXrkEvent is passed along with the response to parseDataAndDispatchEvents,
        // whose result is returned as the Article.
        return parseDataAndDispatchEvents(API.create(ReaderService.class).share(paramsSend).execute(), new ShareXrkEvent());
    }

    @Override
    public ArticleMeta getArticleMetaData(String argument) throws IOException {
        // This follows the same pattern as recordShare, with a new ArticleQuaryEvent and the
        // current account's ssoid added to the query.
        return parseDataAndDispatchEvents(API.create(ReaderService.class).getArticleMetaData(argument, AccountManager
                .getInstance().getAccount().ssoid).execute(), new ArticleQuaryEvent());
    }

    @Override
    public void postMaterialShare(MaterialShareRequest materialId) throws IOException {
        // A null request returns at once, with no network call.
        if (materialId == null) {
            return;
        }

        JSONObject jsonObject = null;
        try {
            // The request is serialized with Gson and parsed back into a JSONObject. This succeeds
            // only when the JSON text is an object, e.g. {"id":5}, not an array or a bare value.
            jsonObject = new JSONObject(GsonUtils.toJson(materialId));
        } catch (JSONException e) {
            // not valid JSON: nothing is sent
            jsonObject = null;
        }
        RequestBody requestBody = null;
        if (null != jsonObject) {
            // The body is sent with the media type application/json and carries the object's
            // compact JSON text.
            requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        }
        if (requestBody == null) {
            return;
        }
        // The response is not read, so the caller learns only of an IOException thrown by
        // execute(), not of the HTTP status.
        API.create(ReaderService.class).postMaterialShare(requestBody).execute();
    }

    @Override
    public ArticleAllListDTO getAllArticleList(int page, int limit) throws IOException {
        return getResponse(API.create(ReaderService.class).getAllArticleList(page, limit).execute());
    }

    @Override
    public ArticleListDTO searchArticles(String title, int page, int limit) throws IOException {
        // searchArticles returns ArticleListDTO from the dto package, not from data.net.dto like
        // the other lists here.
        return getResponse(API.create(ReaderService.class).searchArticles(title, page, limit).execute());
    }

    @Override
    public InsuranceConceptDTO getInsuranceConcepts() throws IOException {
        return getResponse(API.create(ReaderService.class).getInsuranceConcepts().execute());
    }

    @Override
    public MastersDTO getMasters(int page, int limit) throws IOException {
        return getResponse(API.create(ReaderService.class).getMasters(page, limit).execute());
    }

    @Override
    public MasterDTO getMaster(String masterId) throws IOException {
        return getResponse(API.create(ReaderService.class).getMaster(masterId).execute());
    }

    @Override
    public ArticlesOfMasterDTO getArticlesOfMaster(String masterId, int page, int limit) throws IOException {
        return getResponse(API.create(ReaderService.class).getArticlesOfMaster(masterId, page, limit).execute());
    }

    @Override
    public ArticleReaderListDTO getArticleReaderList(String articleId, int page, int limit) throws IOException {
        // This call and the next four insert the current account's ssoid after any id argument and
        // before page and limit.
        return getResponse(API.create(ReaderService.class).getArticleReaderList(articleId,
                AccountManager.getInstance().getAccount().ssoid, page, limit).execute());
    }

    @Override
    public WhoLookArticleListDTO getWhoLookArticleList(String articleId, int page, int limit) throws IOException {
        return getResponse(API.create(ReaderService.class).getWhoLookArticleList(articleId,
                AccountManager.getInstance().getAccount().ssoid, page, limit).execute());
    }

    @Override
    public BeReadArticleListDTO getBeReadArticleList(int page, int limit) throws IOException {
        return getResponse(API.create(ReaderService.class).getBeReadArticleList(
                AccountManager.getInstance().getAccount().ssoid, page, limit).execute());
    }

    @Override
    public BeReadOtherArticleListDTO getBeReadOtherArticleList(String openId, int page, int limit) throws IOException {
        // openId is passed as given, ahead of the current account's ssoid.
        return getResponse(API.create(ReaderService.class).getBeReadOtherArticleList(openId,
                AccountManager.getInstance().getAccount().ssoid, page, limit).execute());
    }

    @Override
    public ReadMoreArticleListDTO getReadMoreArticleList(String openId, int page, int limit) throws IOException {
        return getResponse(API.create(ReaderService.class).getReadMoreArticleList(openId,
                AccountManager.getInstance().getAccount().ssoid, page, limit).execute());
    }

    @Override
    public ArticleRecommendListDTO getRecommendArticleList(int page, int limit) throws IOException {
        // Recommended articles need no account id, unlike the reader lists above.
        return getResponse(API.create(ReaderService.class).getRecommendArticleList(page, limit).execute());
    }

    /**
     * collect takes ssoId from the caller, unlike the list calls above that read it from
     * AccountManager.
     */
    @Override
    public Article collect(String ssoId, String articleId) throws IOException {
        // Article is not a BaseResponse: the body is returned as sent, null when the request failed.
        return API.create(ReaderService.class).collect(ssoId, articleId).execute().body();
    }

    @Override
    public Boolean unCollect(String collectId) throws IOException {
        // getResponse throws on a network, HTTP or API error, so reaching the return means done.
        getResponse(API.create(ReaderService.class).unCollect(collectId).execute());
        return true;
    }
}
