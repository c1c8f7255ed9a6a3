/*
 * Mirrors the server's profile JSON field by field: @SerializedName ties snake_case keys to
 * camelCase fields, while several fields keep their JSON names as they are. Only getters are
 * offered, so a parsed profile is read-only, and getTagStrings is the one derived value, built
 * from tags.
 */
package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The agent's profile as the server sends it ("profile" of the login, register and profile
 * replies). AccountManager.updateFromProfiles copies it into the stored account.
 */
public class UserProfiles implements java.io.Serializable {

    @SerializedName("sso_id")
    private String ssoId;
    @SerializedName("real_name")
    private String realName;
    private String phone;
    private String domain;
    @SerializedName("province_id")
    private String provinceId;
    @SerializedName("province_name")
    private String provinceName;
    @SerializedName("city_id")
    private String cityId;
    @SerializedName("city_name")
    private String cityName;
    /**
     * companyId is an int while provinceId and cityId are strings, so a missing company_id reads
     * as 0 rather than null.
     */
    @SerializedName("company_id")
    private int companyId;
    @SerializedName("company_name")
    private String companyName;
    private int gender;
    private String bio;
    private List<String> tags;
    /**
     * has_active_site and isVip arrive as ints, not booleans; their values are left to the caller
     * to interpret.
     */
    private int has_active_site;
    @SerializedName("is_vip")
    private int isVip;
    private Avatar avatar_map;
    private String qq;
    private String wx_no;
    private int honor;
    @SerializedName("chat_user_id")
    private long chatUserId;
    /**
     * idvStatus is a boxed Integer, unlike the other int fields, so it stays null when the key is
     * missing and must be checked before unboxing.
     */
    @SerializedName("idv_status")
    private Integer idvStatus;
    /**
     * employmentDate is kept as the long that was sent; a missing key reads as 0, and no unit is
     * applied here.
     */
    @SerializedName("employment_date")
    private long employmentDate;
    @SerializedName("certified_name")
    private String certifiedName;
    @SerializedName("id_card")
    private String idCard;
    @SerializedName("idv_lawyer_license")
    private String idvLawyerLicense;
    private String qualification;
    @SerializedName("certificate_url")
    private String certificateUrl;
    /**
     * user_honor is parsed as a UserLevel object, separate from the int honor field.
     */
    private UserLevel user_honor;
    @SerializedName("lawyer_license_status")
    private int lawyerLicenseStatus;
    @SerializedName("wx_qr_code")
    private String wxQrCode;
    @SerializedName("job_title")
    private String jobTitle;
    @SerializedName("personal_image")
    private String personalImage;

    public String getSsoId() {
        return ssoId;
    }

    public String getRealName() {
        return realName;
    }

    public String getPhone() {
        return phone;
    }

    public String getDomain() {
        return domain;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public int getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public int getGender() {
        return gender;
    }

    public String getBio() {
        return bio;
    }

    public List<String> getTags() {
        return tags;
    }

    /**
     * The tags joined with commas, e.g. "life,health"; "" when there are none.
     */
    public String getTagStrings() {
        // A null or empty list gives "" rather than null, so callers never get null back.
        if (tags == null || tags.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (String tag : tags) {
            // A comma goes before every tag but the first, so there is no leading or trailing
            // comma; for ["life","health"] the first pass appends "life" and the second ",health".
            if (builder.length() > 0) {
                builder.append(',');
            }
            // Tags are appended as they are: a null tag becomes "null", and a tag that holds a
            // comma is not escaped.
            builder.append(tag);
        }
        return builder.toString();
    }

    public int getHas_active_site() {
        return has_active_site;
    }

    public int getIsVip() {
        return isVip;
    }

    public Avatar getAvatar_map() {
        return avatar_map;
    }

    public String getQq() {
        return qq;
    }

    public String getWx_no() {
        return wx_no;
    }

    public int getHonor() {
        return honor;
    }

    public long getChatUserId() {
        return chatUserId;
    }

    public Integer getIdvStatus() {
        return idvStatus;
    }

    public long getEmploymentDate() {
        return employmentDate;
    }

    public String getCertifiedName() {
        return certifiedName;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getIdvLawyerLicense() {
        return idvLawyerLicense;
    }

    public String getQualification() {
        return qualification;
    }

    public String getCertificateUrl() {
        return certificateUrl;
    }

    public UserLevel getUser_honor() {
        return user_honor;
    }

    public int getLawyerLicenseStatus() {
        return lawyerLicenseStatus;
    }

    public String getWxQrCode() {
        return wxQrCode;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getPersonalImage() {
        return personalImage;
    }
}
