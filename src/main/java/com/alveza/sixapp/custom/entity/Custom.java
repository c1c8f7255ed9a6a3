/*
 * Customer record used both for JSON parsing and for the local greenDAO store. Gson fills the
 * fields through their @SerializedName keys. __setDaoSession attaches the DaoSession that refresh,
 * update, delete and the lazy contactInfos and lastFollow relations need, and each of these throws
 * DaoException while detached. The pinyin sort keys inherited from PinYinSort are derived from
 * name by PingYinHelp, both in some constructors and in initPingyingName. getTags resolves the
 * comma-separated label ids against a tag list, getIdCardStr turns a certificate code into display
 * text, and getIdCodeAndType picks one identity document from certInfos or from the certs JSON.
 */
package com.alveza.sixapp.custom.entity;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.alveza.base.util.GsonUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.PinYinSort;
import com.alveza.sixapp.store.DaoSession;
import com.alveza.sixapp.store.dao.CustomerDao;
import com.alveza.sixapp.store.entity.custom.CertInfo;
import com.alveza.sixapp.store.entity.custom.ContactInfo;
import com.alveza.sixapp.store.entity.custom.LastFollow;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Custom extends PinYinSort implements Serializable {
    public static final int TYPE_NORMAL_CUSTOMER = 0;

    /**
     * Certificate type codes, decoded by getIdCardStr and matched against CertInfo catalog types
     * in getIdCodeAndType. The numbers are not contiguous (no constant uses 2 or 6 through 9), so
     * match on the constants, never on ranges.
     */
    public static final int CUSTOM_IDCODE_NONE = 0;
    public static final int CUSTOM_IDCODE_ID = 1;
    public static final int CUSTOM_IDCODE_PASSPORT = 3;
    public static final int CUSTOM_IDCODE_OFFICER = 4;//军官证
    public static final int CUSTOM_IDCODE_HKTAWIN = 5;
    public static final int CUSTOM_IDCODE_SOLDIER = 12;

    public static final int CUSTOM_IDCODE_DIREVER = 13;

    public static final int CUSTOM_IDCODE_HOME = 14;
    public static final int CUSTOM_IDCODE_ORGANIZATION = 15;
    public static final int CUSTOM_IDCODE_HKPASSPORT = 16;
    public static final int CUSTOM_IDCODE_TAIWANPASSPORT = 17;
    public static final int CUSTOM_IDCODE_ELSE = 10;
    public static final int CUSTOM_IDCODE_PERMANENT = 11;
    /**
     * getIdCodeAndType recognises this code, but getIdCardStr has no case for it and returns the
     * generic custom_idcode_num text instead.
     */
    public static final int CUSTOM_IDCODE_BIRTH = 18;

    public static final int CUSTOM_GENDER_NOSET = 0;
    public static final int CUSTOM_GENDER_MAN = 1;
    public static final int CUSTOM_GENDER_WOMAN = 2;

    public static final int CUSTOM_LEVEL_A = 1;
    public static final int CUSTOM_LEVEL_B = 2;
    public static final int CUSTOM_LEVEL_C = 3;
    public static final int CUSTOM_LEVEL_D = 4;

    public static final int CUSTOM_NOT_SET = 0;

    /**
     * Values of top: hasTop treats only 1 as pinned, so any other number counts as not pinned.
     */
    public static final int TAG_NORMAL = 0;
    public static final int TAG_HAS_TOP = 1;

    public static final int TYPE_UNSOLD_CUSTOMER = 1;

    /**
     * 已成交
     */
    public static final int TYPE_SOLDED_CUSTOMER = 2;


    /**
     * When a key is missing from the JSON, the field keeps this initial value rather than null. An
     * explicit JSON null still overwrites it.
     */
    @SerializedName("real_name")
    public String name = "";

    @SerializedName("union_id")
    public String unionId = "";

    /**
     * 微信呢称
     */
    @SerializedName("nick_name")
    public String nickName = "";

    /**
     * 头像地址（微信头像）
     */
    @SerializedName("head_image_url")
    public String avatar = "";

    @SerializedName("gender")
    public int gender = CUSTOM_GENDER_NOSET;


    @SerializedName("birthday")
    public String birthday = "";

    //生日距离
    @SerializedName("difference")
    public int difference = -1;

    public long contanct_id;

    /**
     * These flags are not transient, so Java serialization of the entity carries them along with
     * the data.
     */
    public boolean isSelect;
    public boolean isInput;

    /**
     * Boxed, so it is null until the server or a constructor supplies an id. getContactInfos
     * passes it straight to findByCustomerId.
     */
    @SerializedName("id")
    public Long customerId;


    @SerializedName("agent_id")
    public String ssoId;

    @SerializedName("birthday_type")
    public int birthdayType;

    @SerializedName("type")
    public int type;

    // 客户等级区分
    @SerializedName("category")
    public int category;

    /**
     * Comma-separated tag ids such as "3,5", which getTags resolves against a tag list. labels, by
     * contrast, holds tag objects directly.
     */
    @SerializedName("label")
    public String label;

    /**
     * 客户来源
     */
    @SerializedName("source")
    public int source;

    @SerializedName("source_name")
    public String sourceName;

    /**
     * Certificate type code from the CUSTOM_IDCODE_* set; getIdCardStr maps it to display text.
     */
    @SerializedName("id_card")
    public int idCard;

    /**
     * 身份证号
     */
    @SerializedName("id_code")
    public String idCode;

    /**
     * 邮箱
     */
    @SerializedName("email")
    public String email;

    /**
     * 省
     */
    @SerializedName("province")
    public String province;

    /**
     * 市
     */
    @SerializedName("city")
    public String city;

    // 0 不置顶
    public int top;

    public long topTime;

    /**
     * Transient, so Java serialization does not carry it. Only __setDaoSession sets it, and
     * refresh, update and delete fail without it.
     */
    transient private CustomerDao myDao;

    /**
     * Foreign key of the cached lastFollow. getLastFollow reloads whenever this differs from
     * lastFollow__resolvedKey, and setLastFollow keeps the two in step.
     */
    public Long followId;



    /**
     * 保单有效期
     */
    @SerializedName("last_policy_date")
    public Long lastPolicyDate;

    @SerializedName("latest_phone")
    public String latestPhone;

    /**
     * JSON text of a CertInfo list. getIdCodeAndType parses it only when certInfos is null or
     * empty.
     */
    @SerializedName("certs")
    public String certs;

    /**
     * Filled by Gson, or lazily from the ContactInfo DAO in getContactInfos when it is null.
     * resetContactInfos clears it to force a reload.
     */
    @SerializedName("contact_infos")
    public List<ContactInfo> contactInfos;

    @SerializedName("labels")
    public List<CustomTagData> labels;
    @SerializedName("address")
    public String address;

    @SerializedName("remark")
    public String remark;

    @SerializedName("id_card_started_at")
    public Long idCardStartedAt;

    @SerializedName("id_card_ended_at")
    public Long idCardEndedAt;

    @SerializedName("district")
    public String district;

    @SerializedName("zip_code")
    public Integer zipCode;

    @SerializedName("certification_list")
    public List<CertInfo> certInfos;

    /**
     * The JSON follows value lands here directly, but getLastFollow returns it unchanged only once
     * lastFollow__resolvedKey equals followId; otherwise it reloads from the DAO.
     */
    @SerializedName("follows")
    public LastFollow lastFollow;

    @SerializedName("policies")
    public List<Insurance> policies;

    /**
     * 已发送的计划书数
     */
    @SerializedName("proposal_count")
    public int proposal_count;


    /**
     * Maps a certificate code to a string resource. Codes without a case, including
     * CUSTOM_IDCODE_NONE (0) and CUSTOM_IDCODE_BIRTH (18), fall to default, so getIdCardStr(18,
     * context) returns the custom_idcode_num text.
     */
    public static String getIdCardStr(int idCard, Context context) {
        switch (idCard) {
            case CUSTOM_IDCODE_ID:
                return context.getString(R.string.custom_idcode_id);
            case CUSTOM_IDCODE_ELSE:
                return context.getString(R.string.custom_idcode_else);
            case CUSTOM_IDCODE_PASSPORT:
                return context.getString(R.string.custom_idcode_passport);
            case CUSTOM_IDCODE_OFFICER:
                return context.getString(R.string.custom_idcode_officer);
            case CUSTOM_IDCODE_SOLDIER:
                return context.getString(R.string.custom_idcode_soldier);
            case CUSTOM_IDCODE_PERMANENT:
                return context.getString(R.string.custom_idcode_permanent);
            case CUSTOM_IDCODE_DIREVER:
                return context.getString(R.string.custom_idcode_driever);
            case CUSTOM_IDCODE_HOME:
                return context.getString(R.string.custom_idcode_home);
            case CUSTOM_IDCODE_ORGANIZATION:
                return context.getString(R.string.custom_idcode_organzation);
            case CUSTOM_IDCODE_HKPASSPORT:
                return context.getString(R.string.custom_idcode_hkpassport);
            case CUSTOM_IDCODE_TAIWANPASSPORT:
                return context.getString(R.string.custom_idcode_taiwanpassport);
            case CUSTOM_IDCODE_HKTAWIN:
                return context.getString(R.string.custom_idcode_hktaiwan);
            default:
                return context.getString(R.string.custom_idcode_num);


        }
    }

    /**
     * Each id token is compared with every tagList entry. The result therefore follows label
     * order, repeats an id listed twice and drops ids with no match. For example, label "3,5" with
     * tagList [tag 5, tag 3] returns [tag 3, tag 5], and a null tagList yields an empty list.
     */
    public List<CustomTagData> getTags(List<CustomTagData> tagList) {

        List<CustomTagData> ids = new ArrayList<>();
        // Also treats the literal text "null" as no label.
        if (label == null || label.equals("null") || StringUtils.isEmpty(label)) {
            return ids;
        }
        // trim strips only the ends of the whole string. A token such as " 5" from "3, 5" keeps
        // its space, fails Integer.valueOf and is skipped.
        String Ids[] = label.trim().split(",");
        List<String> idList = Arrays.asList(Ids);
        if (tagList != null) {

            for (String id : idList) {
                for (CustomTagData customTagsInfo : tagList) {
                    try {
                        if (customTagsInfo.getId() == (Integer.valueOf(id))) {
                            ids.add(customTagsInfo);
                        }
                    } catch (NumberFormatException e) {
                        // A token that is not a number is ignored instead of aborting the whole
                        // lookup.
                        ;
                    }
                }
            }
        }
        return ids;
    }


    /**
     * Only top == TAG_HAS_TOP (1) counts as pinned; 0 and any other value read as not pinned.
     */
    public boolean hasTop() {
        return top == TAG_HAS_TOP;
    }

    /**
     * Derives the pinyin sort keys from name with the same steps as initPingyingName.
     */
    public Custom(String name, String birthday) {
        this.name = name;
        this.birthday = birthday;
        /**
         * 设置拼音
         */
        String pinyin[] = new PingYinHelp().getStringPinYin(name);
        // When getStringPinYin returns null, pingyinName becomes a single space and
        // chinesePinyinTemp becomes null. Otherwise elements 0 and 1 are stored in upper case.
        if (pinyin != null) {
            pingyinName = pinyin[0].toUpperCase();
            chinesePinyinTemp = pinyin[1].toUpperCase();

        } else {
            pingyinName = " ";
            chinesePinyinTemp = null;
        }

    }

    /**
     * refresh, update and delete all delegate to CustomerDao. Each throws DaoException until
     * __setDaoSession has attached a non-null session.
     */
    public void refresh() {
        if (myDao == null){
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    public void update() {
        if (myDao == null){
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    public void delete() {
        if (myDao == null){
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Gson uses a no-argument constructor when one is present, which is why the field initializers
     * above also apply to parsed objects.
     */
    public Custom() {
    }

    public Custom(Long customerId) {
        this.customerId = customerId;
    }

    /**
     * gender, birthdayType, type, category, source, idCard, top and topTime are boxed parameters
     * unboxed into primitive fields, so passing null for any of them throws NullPointerException.
     */
    public Custom(Long customerId, String name, Integer gender, String avatar, String ssoId, Integer birthdayType, String birthday, Integer type, Integer category, String label, Integer source, String sourceName, Integer idCard, String idCode, String email, String province, String city, Integer top, Long topTime, String pingyinName, Long followId, String nickName, Long lastPolicyDate, String latestPhone, String certs) {
        this.customerId = customerId;
        this.name = name;
        this.gender = gender;
        this.avatar = avatar;
        this.ssoId = ssoId;
        this.birthdayType = birthdayType;
        this.birthday = birthday;
        this.type = type;
        this.category = category;
        this.label = label;
        this.source = source;
        this.sourceName = sourceName;
        this.idCard = idCard;
        this.idCode = idCode;
        this.email = email;
        this.province = province;
        this.city = city;
        this.top = top;
        this.topTime = topTime;
        this.pingyinName = pingyinName;
        this.followId = followId;
        this.nickName = nickName;
        this.lastPolicyDate = lastPolicyDate;
        this.latestPhone = latestPhone;
        this.certs = certs;
        // Recomputes the pinyin keys from name, which replaces the pingyinName argument assigned
        // above.
        initPingyingName();
    }

    /**
     * Builds an entity that has an id. source, avatar and unionId keep their defaults. The pinyin
     * keys are not derived here, so call initPingyingName if sorting by name is needed.
     */
    public Custom(String real_name, long id, String birthday, int birthday_type, List<ContactInfo> contactInfos, String agent_id,
                  int type, int gender, int category, List<CustomTagData> tags, String label, String email, int id_card, String id_code,
                  String province, String city, String address, String remark, String nick_name, Long idCardStartedAt, Long idCardEndedAt, String district, Integer zipCode, List<CertInfo> certInfos, String certs) {
        this.name = real_name;
        this.customerId = id;
        this.birthday = birthday;
        this.birthdayType = birthday_type;
        this.contactInfos = contactInfos;
        this.ssoId = agent_id;
        this.type = type;
        this.gender = gender;
        this.category = category;
        this.labels = tags;
        this.label = label;
        this.email = email;
        this.idCard = id_card;
        this.idCode = id_code;
        this.province = province;
        this.city = city;
        this.address = address;
        this.remark = remark;
        this.nickName = nick_name;
        this.idCardStartedAt = idCardStartedAt;
        this.idCardEndedAt = idCardEndedAt;
        this.district = district;
        this.zipCode = zipCode;
        this.certInfos = certInfos;
        this.certs = certs;
    }

    /**
     * Leaves customerId null, sets neither label nor labels, and, like the previous constructor,
     * does not compute the pinyin keys.
     */
    public Custom(String name, String birthday, int birthdayType, List<ContactInfo> contactInfos, int source, String ssoId,
                  int type, int gender, int category, String email, int idCard, String idCode, String province, String city,
                  String address, String remark, String unionId, String avatar, String nickName, Long idCardStartedAt, Long idCardEndedAt, String district, Integer zipCode, List<CertInfo> certInfos, String certs) {
        this.name = name;
        this.birthday = birthday;
        this.birthdayType = birthdayType;
        this.contactInfos = contactInfos;
        this.source = source;
        this.ssoId = ssoId;
        this.type = type;
        this.gender = gender;
        this.category = category;
        this.email = email;
        this.idCard = idCard;
        this.idCode = idCode;
        this.province = province;
        this.city = city;
        this.address = address;
        this.remark = remark;
        this.unionId = unionId;
        this.avatar = avatar;
        this.nickName = nickName;
        this.idCardStartedAt = idCardStartedAt;
        this.idCardEndedAt = idCardEndedAt;
        this.district = district;
        this.zipCode = zipCode;
        this.certInfos = certInfos;
        this.certs = certs;
    }

    /**
     * Recomputes pingyinName and chinesePinyinTemp from the current name; call it after changing
     * name so sorting stays in step.
     */
    public void initPingyingName(){
        String[] pingyin = new PingYinHelp().getStringPinYin(name);
        if (pingyin != null) {
            pingyinName = pingyin[0].toUpperCase();
            chinesePinyinTemp = pingyin[1].toUpperCase();

        } else {
            pingyinName = " ";
            chinesePinyinTemp = null;
        }
    }

    public String getCerts() {
        return certs;
    }

    public void setCerts(String certs) {
        this.certs = certs;
    }

    public void setCertInfos(List<CertInfo> certInfos) {
        this.certInfos = certInfos;
    }

    public List<CertInfo> getCertInfos() {
        return certInfos;
    }


    /**
     * Transient session, set only by __setDaoSession. getLastFollow and getContactInfos need it to
     * load relations.
     */
    private transient DaoSession daoSession;

    /**
     * The followId value the cached lastFollow was loaded for. It stays null until getLastFollow
     * or setLastFollow records a key, so the first getLastFollow before that always loads.
     */
    private Long lastFollow__resolvedKey;

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity: myDao also becomes null, so later DAO calls throw
        // DaoException.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getCustomerDao() : null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted,
     * make changes to the target entity.
     */
    public synchronized void resetContactInfos() {
        // The next getContactInfos call queries the DAO again. This also discards a list that came
        // from JSON or a constructor.
        contactInfos = null;
    }


    /**
     * To-one relationship, resolved on first access.
     */
    public LastFollow getLastFollow() {
        // Reloads when no key is cached or followId has changed. A cached key 7 with followId 8
        // triggers load(8), while 7 and 7 returns the cached object without touching the session.
        // The load runs outside the lock, so two threads may both load and the last assignment
        // wins.
        Long __key = this.followId;
        if (lastFollow__resolvedKey == null || !lastFollow__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LastFollow lastFollowNew = daoSession.getLastFollowDao().load(__key);
            synchronized (this) {
                lastFollow = lastFollowNew;
                lastFollow__resolvedKey = __key;
            }
        }
        return lastFollow;
    }

    public void setLastFollow(LastFollow lastFollow) {
        synchronized (this) {
            this.lastFollow = lastFollow;
            // Keeps followId and lastFollow__resolvedKey equal to the new object's id, so the next
            // getLastFollow returns it without reloading. Passing null clears both.
            followId = lastFollow == null ? null : lastFollow.getFollowId();
            lastFollow__resolvedKey = followId;
        }
    }

    public List<ContactInfo> getContactInfos() {

        // The DAO query runs outside the lock, and the second null check inside keeps any list
        // another thread stored in the meantime.
        if (contactInfos == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }

            List<ContactInfo> contactInfoList = daoSession.getContactInfoDao().findByCustomerId(customerId);
            synchronized (this) {
                if (contactInfos == null) {
                    contactInfos = contactInfoList;
                }
            }
        }
        return contactInfos;
    }

    /**
     * 获取证件号码及类型
     */

    public Map<String, Object> getIdCodeAndType() {

        // Scans the whole list, then returns the first non-blank value in the order ID card (1),
        // passport (3), permanent (11), birth (18), whatever the list order, under keys idCode and
        // idCard. For example, entries of types 3 and 1 give {idCode: the type-1 value, idCard:
        // 1}. Other types are ignored, and with no match the map is empty.
        Map<String, Object> map = new HashMap<>();
        String idCode = "";
        String passport = "";
        String social = "";
        String birth = "";
        int idCardType = 0;
        int passPortType = 0;
        int socialType = 0;
        int birthType = 0;

        // A non-empty certInfos takes precedence; otherwise the certs JSON is parsed and the
        // result is stored back into certInfos, so this getter changes the entity.
        if ((certInfos != null && !certInfos.isEmpty()) || StringUtils.isNotBlank(certs)) {
            if (certInfos == null || certInfos.isEmpty()) {
                certInfos = GsonUtils.fromJson(this.certs, new TypeToken<List<CertInfo>>() {
                }.getType());
            }
            // Guards against the parse yielding null.
            if (certInfos != null) {
                // If a type appears more than once, the later entry overwrites the earlier value.
                for (CertInfo certInfo : certInfos) {
                    if (certInfo.getCatalogType() == Custom.CUSTOM_IDCODE_ID) {
                        idCardType = certInfo.getCatalogType();
                        idCode = certInfo.getCatalogValue();
                    } else if (certInfo.getCatalogType() == Custom.CUSTOM_IDCODE_BIRTH) {
                        birthType = certInfo.getCatalogType();
                        birth = certInfo.getCatalogValue();
                    } else if (certInfo.getCatalogType() == Custom.CUSTOM_IDCODE_PASSPORT) {
                        passPortType = certInfo.getCatalogType();
                        passport = certInfo.getCatalogValue();
                    } else if (certInfo.getCatalogType() == Custom.CUSTOM_IDCODE_PERMANENT) {
                        socialType = certInfo.getCatalogType();
                        social = certInfo.getCatalogValue();
                    }
                }
            }

            // A blank value for a type falls through to the next preference, so an ID card entry
            // with an empty number still lets a passport win.
            if (StringUtils.isNotBlank(idCode)) {
                map.put("idCode", idCode);
                map.put("idCard", idCardType);
            } else if (StringUtils.isNotBlank(passport)) {
                map.put("idCode", passport);
                map.put("idCard", passPortType);
            } else if (StringUtils.isNotBlank(social)) {
                map.put("idCode", social);
                map.put("idCard", socialType);
            } else if (StringUtils.isNotBlank(birth)) {
                map.put("idCode", birth);
                map.put("idCard", birthType);
            }
        }
        return map;
    }


}
