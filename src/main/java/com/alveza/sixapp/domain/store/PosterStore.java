/*
 * Declares the poster, promotion and material operations that callers use through this interface,
 * with an implementation supplying each one. Every method declares IOException, so each call site
 * must handle a failed call. Most methods return a typed DTO, while five return a plain
 * BaseResponse whose fields the caller reads for the outcome. Ids are int in some methods and
 * String in others, so a caller holding an id must convert it to match each signature. Paged
 * lookups take page and pageSize together.
 */
package com.alveza.sixapp.domain.store;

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
import com.alveza.sixapp.poster.bean.PosterTemplate;
import com.alveza.sixapp.promotion.bean.PromotionCategoriesDTO;
import com.alveza.sixapp.promotion.bean.PromotionListDTO;
import com.alveza.sixapp.promotion.bean.PromotionOrderResultDTO;
import com.alveza.sixapp.promotion.bean.PromotionOrderStatusDTO;
import com.alveza.sixapp.promotion.bean.PromotionRewardCarouselDTO;
import com.alveza.sixapp.promotion.bean.PromotionRewardTipsDTO;
import com.alveza.sixapp.promotion.bean.PromotionStickDTO;
import com.alveza.sixapp.promotion.bean.PromotionSubscribeDTO;
import com.alveza.sixapp.promotion.bean.ShareRecordDTO;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface PosterStore {
    PromotionInfoDTO fetchPromotionInfo(int id) throws IOException;

    PostersInfoDto fetchPosterTemplates(Map<String, Object> params) throws IOException;

    PosterInfoDTO fetchPosterTemplate(int id) throws IOException;

    PosterTemplateDto fetchTemplatesCategories() throws IOException;

    /**
     * The member id is a long userId here, whereas the QR-code methods below take it as a String
     * sixMemberId; shopId and cid also travel as Strings beside the int template id and type.
     */
    PosterClockDTO sendShareTemplate(int id, int type, String shopId, String cid, long userId)
            throws IOException;

    ShareRecordDTO postShareRecord(int id, int type) throws IOException;

    PromotionStickDTO fetchPostersStick(int id) throws IOException;

    VisitingCardDTO fetchPromotionVisitingCard() throws IOException;

    PosterDateClockDTO fetchPosterDateClock(int templateId) throws IOException;

    PosterTagDTO fetchPosterTag(int id) throws IOException;

    /**
     * Takes the templates themselves rather than an id, so the caller must already hold the
     * PosterTemplate list it wants extended.
     */
    PosterMoreListDTO fetchPosterMoreList(List<PosterTemplate> templates) throws IOException;

    PromotionSubscribeDTO fetchPromotionSubscribe(int id, int sourcePage) throws IOException;

    /**
     * The id is a String here but an int in fetchPromotionSubscribe, and isSubscribe is an int
     * rather than a boolean, so the caller converts both before posting.
     */
    BaseResponse postSubscribeStatus(String id, int isSubscribe, int sourcePage) throws IOException;

    PromotionOrderStatusDTO checkPromotionRewardOrder(String clientOrder) throws IOException;

    PromotionRewardCarouselDTO fetchPromotionRewardCarousel() throws IOException;

    PromotionRewardTipsDTO fetchPromotionRewardTips() throws IOException;

    BaseResponse sharePromotion(String promotionId, String channel) throws IOException;

    /**
     * The price is an int, so any fractional amount must already be scaled or rounded by the
     * caller.
     */
    PromotionOrderResultDTO postPromotionOrderOfReward(String productId, String shopId, int price)
            throws IOException;

    BaseResponse closePromotionGuide(int promotionGuideId) throws IOException;

    /**
     * This method and postQrPosterShare take the same three Strings in different orders: member,
     * poster, shop here, but member, shop, poster there. All are Strings, so a swapped pair still
     * compiles.
     */
    PosterAdvQRCodeDTO fetchPosterAdvQRCode(String sixMemberId, String posterId, String shopId)
            throws IOException;

    BaseResponse postQrPosterShare(String sixMemberId, String shopId, String posterId)
            throws IOException;

    PromotionListDTO fetchPromotionList(String keyword, String itemId, int page,
            int pageSize) throws IOException;

    PromotionListDTO fetchPromotionsByIds(String ids) throws IOException;

    PromotionListDTO fetchPromotionsOfPublisher(String token, int page, int pageSize)
            throws IOException;

    PromotionListDTO fetchPromotionsOfVPlan(String token, int page, int pageSize)
            throws IOException;

    BaseResponse ignorePromotionGuide(int promotionGuideId) throws IOException;

    PosterOrMaterialPopupDTO fetchPosterOrMaterialPopup(int type) throws IOException;

    PromotionCategoriesDTO fetchPromotionCategories(String adviserId) throws IOException;

    /**
     * Page comes first here but last in getMaterialSubjectDetail, and both neighbours are ints, so
     * a misplaced argument still compiles.
     */
    MaterialSubjectDTO getMaterialSubjects(int page, boolean refresh, int pageSize,int categoryId) throws IOException;

    MaterialSubjectTagDTO getMaterialSubjectTag(int id) throws IOException;

    MaterialSubjectDetailDTO getMaterialSubjectDetail(int id, int week, int pageSize, int page) throws IOException;

    HomeSearchAllDTO searchMaterial(String keyword, int type, int page, int pageSize) throws IOException;

    PosterCompanyValidDTO fetchPosterCompanyValid(int companyId) throws IOException;

    /**
     * Takes seven positional arguments, five of them int (id, width, height, sort_direction,
     * type), so swapping any two ints compiles silently.
     */
    PosterMarkDto fetchPosterMarkInfo(int id, int width, int height, String text, int sort_direction, int type, boolean isUpdate) throws IOException;
}
