/*
 * Fetches and posts poster, material and promotion data through PosterService, running each call
 * synchronously with execute(). Most results pass through Store's inherited getResponse, in its
 * five-argument form where a key and two flags are supplied. Two calls use getHttpState with a
 * fresh empty DTO, and fetchPosterAdvQRCode reads the response itself. Three methods reshape data
 * on the client: fetchPromotionsByIds filters the returned list, fetchPromotionsOfPublisher
 * repackages a publisher response as a PromotionListDTO, and fetchPosterMoreList renames JSON keys
 * before sending. The class declares no fields, so its calls share no state here.
 */
package com.alveza.sixapp.data.imp;

import com.alveza.base.util.GsonUtils;
import com.alveza.sixapp.data.Store;
import com.alveza.sixapp.data.net.API;
import com.alveza.sixapp.data.net.PosterService;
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
import com.alveza.sixapp.domain.store.PosterStore;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.poster.bean.PosterAdvQRCodeDTO;
import com.alveza.sixapp.poster.bean.PosterClockDTO;
import com.alveza.sixapp.poster.bean.PosterDateClockDTO;
import com.alveza.sixapp.poster.bean.PosterMarkDto;
import com.alveza.sixapp.poster.bean.PosterTagDTO;
import com.alveza.sixapp.poster.bean.PosterTemplate;
import com.alveza.sixapp.promotion.bean.Promotion;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class PosterStoreImp extends Store implements PosterStore {

    @Override
    public PostersInfoDto fetchPosterTemplates(Map<String, Object> params) throws IOException {
        // Besides the response, getHttpState receives a new empty PostersInfoDto. params goes to
        // the service unchanged, so the caller decides the query keys.
        return getHttpState(API.create(PosterService.class).fetchPosterTemplates(params).execute(), new PostersInfoDto());
    }

    @Override
    public PosterDateClockDTO fetchPosterDateClock(int templateId) throws IOException {
        return getResponse(API.create(PosterService.class).fetchPosterDateClock(templateId).execute());
    }

    @Override
    public PosterClockDTO sendShareTemplate(int templateId, int poster_id, String file_md5, String channelType, long styleId) throws IOException {
        return getResponse(API.create(PosterService.class).sendShareTemplate(templateId, poster_id, file_md5, channelType, styleId).execute());
    }

    @Override
    public ShareRecordDTO postShareRecord(int templateId, int channelType) throws IOException {
        return getResponse(API.create(PosterService.class).postShareRecord(templateId, channelType).execute());
    }

    @Override
    public PosterTemplateDto fetchTemplatesCategories() throws IOException {
        Map<String, Object> params = new HashMap<>();
        return getResponse(API.create(PosterService.class).fetchTemplatesCategories().execute());
    }

    @Override
    public PosterAdvQRCodeDTO fetchPosterAdvQRCode(String source, String channelType, String pageType) throws IOException {
        // This method reads the Retrofit response itself instead of using getResponse.
        // isSuccessful() is true only for HTTP codes 200 to 299, so a 404 or 500 returns null
        // rather than throwing, and callers must handle null.
        Response<PosterAdvQRCodeDTO> response = API.create(PosterService.class).fetchPosterAdvQRCode(source, channelType, pageType).execute();
        return response.isSuccessful() ? response.body() : null;
    }

    @Override
    public MaterialSubjectDTO getMaterialSubjects(int pageType, boolean userFilter, int page, int pageSize) throws IOException {
        // The boolean userFilter is sent as 1 for true and 0 for false, because the service takes
        // an int.
        return getResponse(API.create(PosterService.class).getMaterialSubjects(pageType, userFilter ? 1 : 0, page, pageSize).execute());
    }

    @Override
    public MaterialSubjectDetailDTO getMaterialSubjectDetail(int pageType, int pid, int page, int pageSize) throws IOException {
        return getResponse(API.create(PosterService.class).getMaterialSubjectDetail(pageType, pid, page, pageSize).execute());
    }

    @Override
    public MaterialSubjectTagDTO getMaterialSubjectTag(int pageType) throws IOException {
        return getResponse(API.create(PosterService.class).getMaterialSubjectTag(pageType).execute());
    }

    @Override
    public HomeSearchAllDTO searchMaterial(String keyword, int page, int pageType, int pageSize) throws IOException {
        return getResponse(API.create(PosterService.class).searchMaterial(keyword, page, pageType, pageSize).execute());
    }

    @Override
    public PosterCompanyValidDTO fetchPosterCompanyValid(int posterCompanyId) throws IOException {
        return getResponse(API.create(PosterService.class).fetchPosterCompanyValid(posterCompanyId).execute());
    }

    @Override
    public PosterInfoDTO fetchPosterTemplate(int id) throws IOException {
        // This single-template lookup by id calls an overload of fetchPosterTemplates that takes
        // an int rather than a params map.
        return getResponse(API.create(PosterService.class).fetchPosterTemplates(id).execute());
    }

    @Override
    public VisitingCardDTO fetchPromotionVisitingCard() throws IOException {
        return getResponse(API.create(PosterService.class).fetchPromotionVisitingCard().execute());
    }

    @Override
    public PromotionListDTO fetchPromotionsOfVPlan(String vPlanId, int templateType, int posterId) throws IOException {
        return getResponse(API.create(PosterService.class).fetchPromotionsOfVPlan(vPlanId, templateType, posterId).execute());
    }

    @Override
    public PromotionListDTO fetchPromotionsByIds(String ids) throws IOException {
        // ids is one string sent as given; the list inside the result is then filtered in place by
        // the loop below.
        PromotionListDTO result = getResponse(API.create(PosterService.class).fetchPromotionsByIds(ids).execute());
        List<Promotion> items = result.getData();
        // Items to drop are gathered first and removed after the loop, because removing from the
        // list inside the for-each would typically throw ConcurrentModificationException.
        List<Promotion> removeList = new ArrayList<>();
        if (items != null && !items.isEmpty()) {
            // drop entries without data or whose type is not one of the known promotion types
            for (Promotion item : items) {
                // A null item, or one with null data, is queued for removal and skips the type
                // check, which would otherwise dereference null.
                if (item == null || item.getData() == null) {
                    removeList.add(item);
                    continue;
                }
                boolean valid = false;
                // valid turns true when the item's type equals any entry of Promotion.TYPES; for
                // example, if TYPES held 1 and 2, an item of type 2 would be kept and one of type
                // 5 dropped.
                for (int type : Promotion.TYPES) {
                    if (type == item.getData().getType()) {
                        valid = true;
                    }
                }
                if (!valid) {
                    removeList.add(item);
                }
            }
            if (!removeList.isEmpty()) {
                // removeAll drops every list element equal to one in removeList, null included,
                // acting on the list that result.getData() returned.
                items.removeAll(removeList);
            }
        }
        return result;
    }

    @Override
    public PromotionInfoDTO fetchPromotionInfo(int promotionId) throws IOException {
        return getResponse(API.create(PosterService.class).fetchPromotionInfo(promotionId).execute());
    }

    @Override
    public PromotionListDTO fetchPromotionList(String subCategoryCode, String queryType, int page, int pageSize) throws IOException {

        Response<PromotionListDTO> response = API.create(PosterService.class).fetchPromotionList(subCategoryCode, queryType, page, pageSize).execute();
        // The third getResponse argument is true only for the first page; page 2 and later pass
        // false.
        boolean clearCache = page == 1;
        // The key joins both filters with underscores, e.g. subCategoryCode "life" and queryType
        // "new" give "fetchPromotionList_life_new", so each filter pair gets its own key; a null
        // part appears as the text "null".
        String type = "fetchPromotionList_" + subCategoryCode + "_" + queryType;
        return getResponse(response, PromotionListDTO.class, clearCache, false, type);
    }

    @Override
    public PromotionListDTO fetchPromotionsOfPublisher(String publisherId, int page, int pageSize) throws IOException {
        Response<PromotionPublisherDTO> response = API.create(PosterService.class).fetchPromotionsOfPublisher(publisherId, page, pageSize).execute();
        // Unlike fetchPromotionList, no separator precedes the id, so publisherId "p7" gives
        // "fetchPromotionsOfPublisherp7".
        String type = "fetchPromotionsOfPublisher" + publisherId;
        // The response is read as a PromotionPublisherDTO, with true as the third argument only on
        // page 1. It is then converted below into the PromotionListDTO this method returns.
        PromotionPublisherDTO result = getResponse(response, PromotionPublisherDTO.class, page == 1, false, type);
        PromotionListDTO listDTO = new PromotionListDTO();
        // The six status fields are copied one by one, so callers of the converted list see the
        // same outcome values as the raw response.
        listDTO.msg = result.msg;
        listDTO.retCode = result.retCode;
        listDTO.statusCode = result.statusCode;
        listDTO.statusMsg = result.statusMsg;
        listDTO.isOk = result.isOk;
        listDTO.errorBody = result.errorBody;
        // A response without data returns listDTO with only the status fields copied.
        if (result.getData() == null) {
            return listDTO;
        }
        // The publisher and the list are moved into listDTO. The list may still be null here, and
        // in that case the loop below is skipped.
        listDTO.setPublisher(result.getData().getPublisher());
        listDTO.setData(result.getData().getList());
        if (result.getData().getList() != null) {
            // Each promotion on the page is given the page's publisher, so every item carries its
            // publisher on its own.
            for (Promotion item : result.getData().getList()) {
                item.setPublisher(result.getData().getPublisher());
            }
        }

        return listDTO;
    }

    @Override
    public PromotionSubscribeDTO fetchPromotionSubscribe(int page, int pageSize) throws IOException {
        return getResponse(API.create(PosterService.class).fetchPromotionSubscribe(page, pageSize).execute());
    }

    @Override
    public BaseResponse postSubscribeStatus(String publishUuid, int source, int country) throws IOException {
        return getResponse(API.create(PosterService.class).postSubscribe(publishUuid, source, country).execute());
    }

    @Override
    public BaseResponse postQrPosterShare(String qr_url, String channelType, String posterTrackingKey) throws IOException {
        return getResponse(API.create(PosterService.class).postQrPosterShare(qr_url, channelType, posterTrackingKey).execute());
    }

    @Override
    public PromotionCategoriesDTO fetchPromotionCategories(String cacheKey) throws IOException {
        // The fifth argument is the caller's cacheKey rather than a fixed string; the flags are
        // true and false, as in the other keyed calls.
        return getResponse(API.create(PosterService.class).fetchPromotionCategories().execute(), PromotionCategoriesDTO.class, true, false, cacheKey);
    }

    @Override
    public PromotionRewardCarouselDTO fetchPromotionRewardCarousel() throws IOException {
        return getResponse(API.create(PosterService.class).fetchPromotionRewardCarousel().execute());
    }

    @Override
    public PromotionOrderStatusDTO checkPromotionRewardOrder(String transaction) throws IOException {
        return getResponse(API.create(PosterService.class).checkPromotionRewardOrder(transaction).execute());
    }

    @Override
    public PromotionOrderResultDTO postPromotionOrderOfReward(String order, String channelId, int isJump) throws IOException {
        return getResponse(API.create(PosterService.class).postPromotionOrderReward(order, channelId, isJump).execute());
    }

    @Override
    public PromotionStickDTO fetchPostersStick(int type) throws IOException {
        return getResponse(API.create(PosterService.class).fetchPostersStick(type).execute());
    }

    @Override
    public BaseResponse closePromotionGuide(int showStatus) throws IOException {
        // closePromotionGuide sends a showStatus and ignorePromotionGuide below sends a guideType;
        // both return a plain BaseResponse.
        return getResponse(API.create(PosterService.class).closePromotionGuide(showStatus).execute());
    }

    @Override
    public BaseResponse ignorePromotionGuide(int guideType) throws IOException {
        return getResponse(API.create(PosterService.class).ignorePromotionGuide(guideType).execute());
    }

    @Override
    public PromotionRewardTipsDTO fetchPromotionRewardTips() throws IOException {
        return getResponse(API.create(PosterService.class).fetchPromotionRewardTips().execute());
    }

    @Override
    public BaseResponse sharePromotion(String uuid, String channel) throws IOException {
        return getResponse(API.create(PosterService.class).sharePromotion(uuid, channel).execute());
    }

    @Override
    public PosterMoreListDTO fetchPosterMoreList(List<PosterTemplate> posterTemplates) throws IOException {
        // A null or empty list returns null without any request, so callers must handle a null
        // result.
        if (posterTemplates == null || posterTemplates.isEmpty()) {
            return null;
        }
        // The templates are turned into JSON text first, and the key names are then rewritten on
        // that text rather than on the objects.
        String requestTemplate = GsonUtils.toJson(posterTemplates);
        // The quotes in each pattern let only whole keys match, so "parent_code" is not hit by the
        // second replacement: [{"parent_code":3,"code":7}] becomes
        // [{"category_code":3,"sub_category_code":7}]. Neither pattern holds regex metacharacters,
        // so replaceAll acts as a literal replace.
        requestTemplate = requestTemplate.replaceAll("\"parent_code\"", "\"category_code\"").replaceAll("\"code\"", "\"sub_category_code\"");
        return getResponse(API.create(PosterService.class).fetchPosterMoreList(requestTemplate).execute());
    }

    @Override
    public PosterTagDTO fetchPosterTag(int catCode) throws IOException {
        return getResponse(API.create(PosterService.class).fetchPosterTag(catCode).execute());
    }

    @Override
    public PosterMarkDto fetchPosterMarkInfo(int parentCode, int code, int cursor, String search, int position, int size, boolean fullVersion) throws IOException {
        // fullVersion and search go to the service as given, and getHttpState gets a new empty
        // PosterMarkDto together with the response.
        return getHttpState(API.create(PosterService.class).fetchPosterMarkInfo(parentCode, code, cursor, search, position, size, fullVersion).execute(), new PosterMarkDto());
    }

    @Override
    public PosterOrMaterialPopupDTO fetchPosterOrMaterialPopup(int type) throws IOException {
        return getResponse(API.create(PosterService.class).fetchPosterOrMaterialPopup(type).execute());
    }
}
