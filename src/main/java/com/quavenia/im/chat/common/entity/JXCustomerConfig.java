/*
 * Collects the visitor's profile through setters and turns it, through toParams, into a flat
 * string map for a service request. Extra fields go into extendParams, and the fixed fields are
 * written over them. So an extend key such as "name" is replaced by the name field's value.
 */
package com.quavenia.im.chat.common.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * What the visitor tells the agents about themselves: the host app fills it from its account.
 */
public class JXCustomerConfig {
    /**
     * Stays 0 until setGender is called, and is then sent as "0".
     */
    private int gender;
    private String mobile;
    private String name;
    private String phone;
    private String company;
    private String city;
    private String province;
    private String country;
    /**
     * Starts empty; setExtendParams stores the caller's map itself, so the caller's later changes
     * show up in toParams.
     */
    private Map<String, String> extendParams = new HashMap<>();

    /** gender: 1 male, 2 female */
    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setExtendParams(Map<String, String> extendParams) {
        this.extendParams = extendParams;
    }

    public Map<String, String> getExtendParams() {
        return extendParams;
    }

    /**
     * All the fields as the name/value pairs sent with a service request.
     */
    public Map<String, String> toParams() {
        // The extra params are copied first, so the fixed fields put after them win on a shared
        // key and the stored map is left unchanged.
        Map<String, String> params = new HashMap<>(extendParams);
        params.put("gender", String.valueOf(gender));
        // Unset text fields go in as null values; a HashMap keeps a key whose value is null.
        params.put("mobile", mobile);
        params.put("name", name);
        params.put("phone", phone);
        params.put("company", company);
        params.put("city", city);
        params.put("province", province);
        params.put("country", country);
        return params;
    }
}
