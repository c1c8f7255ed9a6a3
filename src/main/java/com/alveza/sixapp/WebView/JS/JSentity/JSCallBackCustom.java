/*
 * Builds the "customer" message that is sent to the web page from a Custom record. fromCustom
 * copies the record's fields into a nested Customer, stores it in data and returns this, so it can
 * be created and filled in one chain. The SerializedName annotations fix the JSON keys.
 * Certificates come from the certInfos list when it has entries, and otherwise from the certs JSON
 * string. Each entry is flattened into a map whose optional date keys are filtered the same way in
 * both branches.
 */
package com.alveza.sixapp.WebView.JS.JSentity;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.alveza.base.util.DateUtils;
import com.alveza.base.util.GsonUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.store.entity.custom.CertInfo;
import com.alveza.sixapp.store.entity.custom.ContactInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：h5调用以后返回的内容,android传给前端客户基本信息
 */
public class JSCallBackCustom {
    @SerializedName("type")
    public String type;
    @SerializedName("data")
    public Customer data;

    public static final String CUSTOMER = "customer";

    /**
     * Overwrites type and data on each call and reads custom directly, so custom must not be null.
     */
    public JSCallBackCustom fromCustom(Custom custom) {
        type = CUSTOMER;
        Customer customer = new Customer();
        customer.name = custom.name;
        customer.id = String.valueOf(custom.customerId);
        customer.gender = custom.gender;

        Map<String, Object> idCodeAndType = custom.getIdCodeAndType();
        if (idCodeAndType != null && !idCodeAndType.isEmpty()) {
            // idCode is copied only when it is present and its string form is non-empty; otherwise
            // certification stays null.
            if (idCodeAndType.get("idCode") != null && StringUtils.isNotEmpty(String.valueOf(idCodeAndType.get("idCode")))) {
                customer.certification = String.valueOf(idCodeAndType.get("idCode"));
            }
            if (idCodeAndType.get("idCard") != null && idCodeAndType.containsKey("idCard")) {
                // The cast unboxes the stored value, so the map must hold an Integer under idCard;
                // if the key is absent, cType stays 0.
                customer.cType = (int) idCodeAndType.get("idCard");
            }
        }
        customer.email = custom.email;
        List<String> mobiles = new ArrayList<>();

        // Only contacts of type 0 become mobile numbers; a missing or empty contact list yields an
        // empty list, not null.
        if (custom.getContactInfos() != null && custom.getContactInfos().size() > 0) {
            List<ContactInfo> contactInfos = custom.getContactInfos();
            if (contactInfos != null) {
                for (ContactInfo contactInfo : contactInfos) {
                    if (contactInfo.getType() == 0) {
                        mobiles.add(contactInfo.getValue());
                    }
                }
            }
        }

        customer.mobile = mobiles;

        List<Map<String, Object>> certification_list_lns = new ArrayList<>();
        if (custom.certInfos != null && !custom.certInfos.isEmpty()) {
            for (CertInfo certInfos : custom.certInfos) {
                Map<String, Object> map = new HashMap<>();//证件信息
                map.put("catalog_type", certInfos.getCatalogType());
                map.put("catalog_value", certInfos.getCatalogValue());
                // A started_at of null or 0 is left out of the map entirely.
                if (certInfos.getStartedAt() != null && certInfos.getStartedAt() != 0) {
                    map.put("started_at", certInfos.getStartedAt());
                }
                // An ended_at is kept when it is -1 or positive; for example, 0 or -5 is omitted.
                if (certInfos.getEndedAt() != null && (certInfos.getEndedAt() == -1 || certInfos.getEndedAt() > 0)) {
                    map.put("ended_at", certInfos.getEndedAt());
                }
                certification_list_lns.add(map);
            }
        } else {
            // Fallback used only when certInfos is null or empty: certs is parsed as a JSON array
            // of CertInfo using a TypeToken for the generic list type; a blank certs leaves the
            // list empty.
            if (StringUtils.isNotBlank(custom.certs)) {
                Type type = new TypeToken<List<CertInfo>>() {
                }.getType();
                List<CertInfo> certInfoList = GsonUtils.fromJson(custom.certs, type);
                for (CertInfo certInfos : certInfoList) {
                    Map<String, Object> map = new HashMap<>();//证件信息
                    map.put("catalog_type", certInfos.getCatalogType());
                    map.put("catalog_value", certInfos.getCatalogValue());
                    if (certInfos.getStartedAt() != null && certInfos.getStartedAt() != 0) {
                        map.put("started_at", certInfos.getStartedAt());
                    }
                    if (certInfos.getEndedAt() != null && (certInfos.getEndedAt() == -1 || certInfos.getEndedAt() > 0)) {
                        map.put("ended_at", certInfos.getEndedAt());
                    }
                    certification_list_lns.add(map);
                }
            }
        }

        customer.certification_list = certification_list_lns;

        // birthday is a numeric string; a customer without one (empty) sends none. Only
        // types 0 and 1 are sent: 1 is formatted with the year, 0 as month and day only. Any other
        // type leaves birthday null and birthday_type -1.
        if (StringUtils.isNotEmpty(custom.birthday)) {
            int type = custom.birthdayType;
            if (type == 0 || type == 1) {
                customer.birthday_type = type;
                // parseLong throws NumberFormatException if birthday is not purely digits.
                customer.birthday = type == 1 ? DateUtils.formatyymmdd(Long.parseLong(custom.birthday)) : DateUtils.formatmmdd(Long.parseLong(custom.birthday));
            }
        }

        customer.latestPhone = custom.latestPhone;
        customer.idCardStartedAt = custom.idCardStartedAt;
        customer.idCardEndedAt = custom.idCardEndedAt;
        customer.address = custom.address;
        customer.zipCode = custom.zipCode;
        // data is assigned only after every field is filled, so a throw earlier leaves the
        // previous data in place.
        data = customer;
        return this;
    }


    /**
     * An inner (non-static) class, so each instance is tied to an enclosing JSCallBackCustom; int
     * fields other than birthday_type default to 0 when not set.
     */
    public class Customer {
        @SerializedName("name")
        String name;
        @SerializedName("id")
        String id;
        @SerializedName("email")
        String email;
        @SerializedName("mobile")
        List<String> mobile;
        @SerializedName("cType")
        int cType;
        @SerializedName("certification")
        String certification;
        @SerializedName("certification_list")
        List<Map<String, Object>> certification_list;
        @SerializedName("gender")
        int gender;
        @SerializedName("birthday_type")
        int birthday_type = -1;
        @SerializedName("birthday")
        String birthday;
        @SerializedName("latestPhone")
        String latestPhone;
        @SerializedName("idCardStartedAt")
        Long idCardStartedAt;
        @SerializedName("idCardEndedAt")
        Long idCardEndedAt;
        @SerializedName("address")
        String address;
        @SerializedName("zipCode")
        Integer zipCode;
    }
}
