/*
 * Plain data holder for the signed-in user: identity, login token, profile, certification data and
 * sales figures, all kept in public fields. A second set of alias fields repeats several of these
 * values under other names. toString prints most of the fields for logging.
 */
package com.alveza.sixapp.entity;

public class Account {

    private static final String TAG = "Account";
    public long chatUserId;
    public String chatUuid;
    public String realName;
    public String token;
    public String phone;
    public String ssoid;
    public String domain;
    /**
     * isVip is kept as a String, not a boolean, so callers must compare text.
     */
    public String isVip;
    public int versionCode;
    public String hasActivieSite;
    /**
     * openChated, mePicStatus and lastShareTime are private with no accessors here, so only
     * toString reads them in this class.
     */
    private boolean openChated;
    public String mePic;
    private int mePicStatus;

    private long lastShareTime;

    public int gender;
    public String descript;
    public String tags;
    public String cityId;
    public String cityName;
    public String provinceId;
    public String provinceName;
    /**
     * Despite the name, this field holds the company's name; the numeric id is companyId below.
     */
    public String companyName;                 //公司Id 这里是公司名
    /**
     * 更完整的图片url
     */
    private String meFullPic;//更完整的图片url

    public String qq;
    public String weixin;
    public String uuid;
    public int halfPhotoState;
    public String halfPhotoUrl;
    private String targetContactsId;
    /**
     * idvStatus is a boxed Integer, so it can be null when the value was never supplied, unlike
     * the int fields that default to 0.
     */
    public Integer idvStatus;
    public long employmentDate;
    public String certifiedName;
    public String idCard;
    public String idvLawyerLicense;
    public String qualification;
    public String certificateUrl;//资格证
    public String mallLevel;
    public int lawyerLicenseStatus;
    //微信二维码
    public String wxQrCode;

    public String jobTitle;// 职位头衔

    public String personalImage;//个人正面照


    public int honor; // 月度荣誉积分
    /**
     * Money amounts are stored as Strings, so any arithmetic or comparison needs parsing first.
     */
    public String curMonthCommission;//当月佣金
    public String sumCommission;//累计佣金
    public String expectCommission;//预期佣金
    public String walletMoney;//钱包可用余额
    public int companyId;
    /**
     * lastVersionCode is boxed and may be null, while versionCode is a plain int that defaults to
     * 0.
     */
    public Integer lastVersionCode;
    public long totalCustomer;//累计客户
    public long totalTrades;//累计成交

    /**
     * The names older callers read; AccountManager.getUser fills them from the fields above
     * (ssoid, realName, mePic, hasActivieSite, chatUserId) on each call.
     */
    public String ssoId;
    public String userId;
    public String name;
    public String avatar;
    public String siteStatus;
    public long appUserId;

    /**
     * Prints the fields from chatUserId down to personalImage; honor, the commission and wallet
     * fields, companyId, lastVersionCode, the totals and the alias fields are left out. Some
     * numbers such as chatUserId, halfPhotoState and lawyerLicenseStatus are wrapped in quotes as
     * if strings, while versionCode and mePicStatus are not. Null strings print as null.
     */
    @Override
    public String toString() {
        return "Account{" +
                "chatUserId='" + chatUserId + '\'' +
                ", chatUuid='" + chatUuid + '\'' +
                ", realName='" + realName + '\'' +
                ", token='" + token + '\'' +
                ", phone='" + phone + '\'' +
                ", ssoid='" + ssoid + '\'' +
                ", domain='" + domain + '\'' +
                ", isVip='" + isVip + '\'' +
                ", versionCode=" + versionCode +
                ", hasActivieSite='" + hasActivieSite + '\'' +
                ", openChated=" + openChated +
                ", mePic='" + mePic + '\'' +
                ", mePicStatus=" + mePicStatus +
                ", lastShareTime=" + lastShareTime +
                ", gender=" + gender +
                ", descript='" + descript + '\'' +
                ", tags='" + tags + '\'' +
                ", cityId='" + cityId + '\'' +
                ", cityName='" + cityName + '\'' +
                ", provinceId='" + provinceId + '\'' +
                ", provinceName='" + provinceName + '\'' +
                ", companyName='" + companyName + '\'' +
                ", meFullPic='" + meFullPic + '\'' +
                ", qq='" + qq + '\'' +
                ", weixin='" + weixin + '\'' +
                ", uuid='" + uuid + '\'' +
                ", halfPhotoState='" + halfPhotoState + '\'' +
                ", halfPhotoUrl='" + halfPhotoUrl + '\'' +
                ", targetContactsId='" + targetContactsId + '\'' +
                ", idvStatus='" + idvStatus + '\'' +
                ", employmentDate='" + employmentDate + '\'' +
                ", certifiedName='" + certifiedName + '\'' +
                ", idCard='" + idCard + '\'' +
                ", idvLawyerLicense='" + idvLawyerLicense + '\'' +
                ", qualification='" + qualification + '\'' +
                ", certificateUrl='" + certificateUrl + '\'' +
                ", mallLevel='" + mallLevel + '\'' +
                ", lawyerLicenseStatus='" + lawyerLicenseStatus + '\'' +
                ", wxQrCode='" + wxQrCode + '\'' +
                ", jobTitle='" + jobTitle + '\'' +
                ", personalImage='" + personalImage + '\'' +
                '}';
    }
}
