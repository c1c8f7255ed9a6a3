/*
 * Describes one locally stored notice and converts between it and other forms. The static
 * createNoticeEntities methods turn an activity or NotificationContent items into new entities,
 * dropping unusable items and filling in owner and expiry. updateByNc merges a later
 * NotificationContent into an existing entity under the same content rules. The remaining static
 * helpers parse the JSON in content back into typed DTOs for each notice kind, copying the local
 * row id across, and expiry falls back to three months after creation when no expire time is
 * given.
 */
package com.alveza.sixapp.store.entity;

import com.alveza.base.util.GsonUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.controller.event.NoticeEvent.NoticeRewardCardEvent;
import com.alveza.sixapp.entity.ActivityInfo;
import com.alveza.sixapp.store.helper.NoticeDbHelper;
import com.alveza.sixapp.data.net.dto.NoticeArticleBeReadDTO;
import com.alveza.sixapp.data.net.dto.NoticeMeMenuDto;
import com.alveza.sixapp.data.net.dto.NoticeNewVersionDTO;
import com.alveza.sixapp.data.net.dto.NoticePosterJinjuDTO;
import com.alveza.sixapp.entity.NotificationContent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NoticeEntity {
    /**
     * Code type
     * - 活动
     * - 升级
     * - 聚劵
     * - 发现
     * - 纪念日
     * - 新客资
     */
    public static final String TypeActivityInfo = "activity_info";
    public static final String TypeNewVersion = "new_version";
    /**
     * Legacy code: updateByNc rewrites it to TypeNewPopup, and createAllCodes leaves it out.
     */
    @Deprecated
    public static final String TypeRewardCard = "new_coupon";
    public static final String TypeNewFeature = "me_new_feature";
    public static final String TypeBigDay = "big_day";
    public static final String TypeNewClue = "new_clue";
    public static final String TypeDrpEvent = "drp_event";
    public static final String TypeNewPoster = "new_poster";
    public static final String TypeNewJinju = "new_logion";
    public static final String TypeNewPopup = "new_popup";
    public static final String TypeWhoReadRecord = "who_read_record";
    public static final String TypeAlert = "alert";
    public static final String TypeUneffectiveNotice = "wallet_uneffective";
    public static final String TypeWithdrawNotice = "wallet_withdraw";
    public static final String TypeAccumulatedNotice = "wallet_accumulated";
    public static final String TypeNewArticle = "new_article";
    public static final String TypeExpert = "learn_expert_update";
    public static final String TypeRenewal = "type_renewal";

    /**
     * id is the local row id that the parse helpers copy onto their DTOs. noticeId holds nc.id or,
     * for an activity, the key built from its link, and content is raw JSON whose shape depends on
     * code.
     */
    public Long id;
    public String noticeId;
    public String code;
    public String content;
    public Long startTime;
    /**
     * startTime and expirTime are epoch milliseconds; Long.MAX_VALUE means no expiry.
     */
    public Long expirTime;
    public String ssoid;
    public Long priority;
    public Boolean hadShowed;


    /**
     * Returns a new array of 16 codes on each call; TypeRewardCard and TypeNewArticle are the two
     * declared codes not included.
     */
    public static String[] createAllCodes() {
        return new String[]{TypeActivityInfo, TypeNewVersion, TypeNewFeature, TypeBigDay,
                TypeNewClue, TypeDrpEvent, TypeNewPoster, TypeNewJinju, TypeAlert,
                TypeNewPopup, TypeUneffectiveNotice, TypeWithdrawNotice, TypeAccumulatedNotice, TypeExpert,TypeWhoReadRecord,TypeRenewal};
    }

    /**
     * True only for the three wallet codes and only while an account is logged in. When logged out
     * it returns false before reading code, so a null code is harmless then.
     */
    public static boolean getCodeWithAccount(String code) {
        if (!AccountManager.getInstance().isLoggedIn()) {
            return false;
        }
        return code.equals(TypeUneffectiveNotice) || code.equals(TypeWithdrawNotice)
                || code.equals(TypeAccumulatedNotice);
    }

    /**
     * The red-dot notice of a system activity: one row keyed by NoticeDbHelper.buildNoticeKey of
     * the activity's link (stored as noticeId), holding the activity as JSON, shown from now on and
     * not expiring.
     */
    public static List<NoticeEntity> createNoticeEntities(ActivityInfo activityInfo) {
        List<NoticeEntity> noticeLst = new ArrayList<>();
        // A null activity yields an empty list, not null.
        if (activityInfo == null) {
            return noticeLst;
        }
        NoticeEntity entity = new NoticeEntity();
        entity.noticeId = NoticeDbHelper.buildNoticeKey(activityInfo.link);
        entity.code = TypeActivityInfo;
        entity.content = GsonUtils.toJson(activityInfo);
        entity.ssoid = AccountManager.getInstance().getAccount().ssoid;
        entity.hadShowed = false;
        entity.startTime = System.currentTimeMillis();
        entity.expirTime = Long.MAX_VALUE;
        noticeLst.add(entity);
        return noticeLst;
    }

    /**
     * Builds one entity per usable item, in input order. Items with an empty code, a new-version
     * payload failing the version check, or a new-feature payload with no title are dropped, and a
     * TypeRewardCard code is kept as given, unlike in updateByNc.
     */
    public static List<NoticeEntity> createNoticeEntities(NotificationContent... ncs) {
        List<NoticeEntity> noticeLst = new ArrayList<>();
        for (NotificationContent nc : ncs) {
            if (StringUtils.isEmpty(nc.code)) {
                continue;
            }
            // skip if the version is missing or not newer than 11559
            if (nc.code.equals(TypeNewVersion)) {
                NoticeNewVersionDTO newVersionDTO = GsonUtils.fromJson(nc.content, NoticeNewVersionDTO.class);
                if (newVersionDTO==null || newVersionDTO.versionCode <= 11559) {
                    continue;
                }
            }
            // Same title rule as getMeNotices, so notices kept here also pass that method's
            // filter.
            if (nc.code.equals(TypeNewFeature)) {
                NoticeMeMenuDto meMenuDto = GsonUtils.fromJson(nc.content, NoticeMeMenuDto.class);
                if (meMenuDto==null || StringUtils.isEmpty(meMenuDto.title)) {
                    continue;
                }
            }

            NoticeEntity entity = new NoticeEntity();
            entity.noticeId = nc.id;
            entity.code = nc.code;
            entity.content = nc.content;
            entity.priority = nc.priority;
            entity.hadShowed = false;
            // Wallet codes are tied to the logged-in account first; a non-empty ssoId in the
            // item's tag then takes precedence over it.
            if (getCodeWithAccount(nc.code)) {
                entity.ssoid = AccountManager.getInstance().getAccount().ssoid;
            }
            if (nc.tag!=null && StringUtils.isNotEmpty(nc.tag.ssoId)) {
                entity.ssoid = nc.tag.ssoId;
            }
            entity.startTime = nc.created_time;
            // Without an expire time the notice lasts three calendar months from created_time.
            // Calendar clamps the day, so a notice created on the 31st of a month whose third
            // following month has 30 days expires on the 30th.
            if (nc.expire_time==null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(nc.created_time);
                calendar.add(Calendar.MONTH, 3);
                entity.expirTime = calendar.getTimeInMillis();
            } else {
                entity.expirTime = nc.expire_time;
            }

            noticeLst.add(entity);
        }
        return noticeLst;
    }

    /**
     * Returns null for an empty list, unlike the other helpers, which return an empty list;
     * otherwise it returns each content string in order, nulls included.
     */
    public static List<String> getDrpNews(List<NoticeEntity> noticeEntities) {
        if (noticeEntities.isEmpty()) {
            return null;
        }
        List<String> listRet = new ArrayList<>();
        for (NoticeEntity noticeEntity : noticeEntities) {
            listRet.add(noticeEntity.content);
        }
        return listRet;
    }

    /**
     * Tolerates nulls at every level: a null list, null entries, empty content and content that
     * Gson returns null for are all skipped, and each kept DTO gets the entity's row id.
     */
    public static List<NoticePosterJinjuDTO> getNewPosterInforms(List<NoticeEntity> noticeEntities) {
        List<NoticePosterJinjuDTO> newPosterJinjuDTOs = new ArrayList<>();
        if (noticeEntities!=null && !noticeEntities.isEmpty()) {
            for (NoticeEntity noticeEntity : noticeEntities) {
                if (noticeEntity==null) {
                    continue;
                }
                String jsonData = noticeEntity.content;
                if (StringUtils.isNotEmpty(jsonData)) {
                    NoticePosterJinjuDTO newPosterJinjuDTO = GsonUtils.fromJson(jsonData, NoticePosterJinjuDTO.class);
                    if (newPosterJinjuDTO == null) {
                        continue;
                    }
                    newPosterJinjuDTO.id = noticeEntity.id;
                    newPosterJinjuDTOs.add(newPosterJinjuDTO);
                }
            }
        }
        return newPosterJinjuDTOs;
    }

    public NoticeEntity() {
    }

    public NoticeEntity(Long id) {
        this.id = id;
    }

    /**
     * For a new notice not yet stored: id stays null and hadShowed starts false.
     */
    public NoticeEntity(String noticeId, String code, String content, Long startTime, Long expirTime, String ssoid, Long priority) {
        this.noticeId = noticeId;
        this.code = code;
        this.content = content;
        this.startTime = startTime;
        this.expirTime = expirTime;
        this.ssoid = ssoid;
        this.priority = priority;
        this.hadShowed = false;
    }

    public NoticeEntity(Long id, String noticeId, String code, String content, Long startTime, Long expirTime, String ssoid, Boolean hadShowed, Long priority) {
        this.id = id;
        this.noticeId = noticeId;
        this.code = code;
        this.content = content;
        this.startTime = startTime;
        this.expirTime = expirTime;
        this.ssoid = ssoid;
        this.priority = priority;
        this.hadShowed = hadShowed;
    }

    /**
     * Refreshes this entity in place from a newer item and returns it for chaining. code is
     * replaced only by a non-empty value; if code is still null afterwards, the equals call below
     * throws, so an existing entity must already have a code.
     */
    public NoticeEntity updateByNc(NotificationContent nc) {
        if (StringUtils.isNotEmpty(nc.code)) {
            code = nc.code;
        }
        // Runs after the replacement, so the legacy coupon code is rewritten whether it came from
        // nc or was already stored.
        if (TypeRewardCard.equals(code)) {
            code = TypeNewPopup;
        }

        // Content is replaced only when the new payload passes the same checks
        // createNoticeEntities applies. A failing payload keeps the old content, but start time,
        // priority and expiry below are still updated.
        if (code.equals(TypeNewVersion)) {
            NoticeNewVersionDTO newVersionDTO = GsonUtils.fromJson(nc.content, NoticeNewVersionDTO.class);
            if (newVersionDTO!=null && newVersionDTO.versionCode > 11559) {
                this.content = nc.content;
            }
        } else if (code.equals(TypeNewFeature)) {
            NoticeMeMenuDto meMenuDto = GsonUtils.fromJson(nc.content, NoticeMeMenuDto.class);
            if (meMenuDto!=null && StringUtils.isNotEmpty(meMenuDto.title)) {
                this.content = nc.content;
            }
        } else {
            this.content = nc.content;
        }

        // Unlike creation, the account ssoid is not applied here; ssoid changes only when the tag
        // supplies one.
        if (nc.tag!=null && StringUtils.isNotEmpty(nc.tag.ssoId)) {
            ssoid = nc.tag.ssoId;
        }
        startTime = nc.created_time;
        priority = nc.priority;
        if (nc.expire_time==null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(nc.created_time);
            calendar.add(Calendar.MONTH, 3);
            expirTime = calendar.getTimeInMillis();
        } else {
            expirTime = nc.expire_time;
        }

        return this;
    }

    /**
     * The "article read" notices. Never returns null; it skips empty content and content Gson
     * cannot parse. Each DTO's id carries the local row id.
     */
    public static List<NoticeArticleBeReadDTO> getArticleNotices(List<NoticeEntity> noticeEntities) {
        List<NoticeArticleBeReadDTO> list = new ArrayList<>();
        if (noticeEntities == null) {
            return list;
        }
        for (NoticeEntity noticeEntity : noticeEntities) {
            if (noticeEntity == null || StringUtils.isEmpty(noticeEntity.content)) {
                continue;
            }
            NoticeArticleBeReadDTO dto = GsonUtils.fromJson(noticeEntity.content, NoticeArticleBeReadDTO.class);
            if (dto != null) {
                dto.id = noticeEntity.id;
                // noticeId is copied too, so a caller can relate the DTO to the source notice as
                // well as to the local row.
                dto.noticeId = noticeEntity.noticeId;
                list.add(dto);
            }
        }
        return list;
    }

    /**
     * noticeEntities must be non-null. Entries with empty content, unparsable content or no title
     * are skipped, and each kept item gets the entity's row id.
     */
    public static List<NoticeMeMenuDto> getMeNotices(List<NoticeEntity> noticeEntities) {
        List<NoticeMeMenuDto> listRet = new ArrayList<>();
        for (NoticeEntity nc : noticeEntities) {
            if (StringUtils.isNotEmpty(nc.content)) {
                NoticeMeMenuDto meMenuDto = GsonUtils.fromJson(nc.content, NoticeMeMenuDto.class);
                if (meMenuDto!=null && StringUtils.isNotEmpty(meMenuDto.title)) {
                    meMenuDto.id = nc.id;
                    listRet.add(meMenuDto);
                }
            }
        }
        return listRet;
    }

    /**
     * Entities with empty content add nothing, but content that parses to null or lacks imgUrl or
     * linkUrl adds a null element, so callers must handle nulls. For contents of a valid coupon,
     * an empty string and a coupon without linkUrl, the result is the coupon followed by null.
     */
    public static List<NoticeRewardCardEvent.Coupon> getCoupons(List<NoticeEntity> nes) {
        List<NoticeRewardCardEvent.Coupon> couponLst = new ArrayList<>();
        for (NoticeEntity entity : nes) {
            if (StringUtils.isNotEmpty(entity.content)) {
                NoticeRewardCardEvent.Coupon coupon = GsonUtils.fromJson(entity.content, NoticeRewardCardEvent.Coupon.class);
                if (coupon==null || StringUtils.isEmpty(coupon.imgUrl) ||
                        StringUtils.isEmpty(coupon.linkUrl)) {
                    couponLst.add(null);
                } else {
                    couponLst.add(coupon);
                }
            }
        }
        return couponLst;
    }
}
