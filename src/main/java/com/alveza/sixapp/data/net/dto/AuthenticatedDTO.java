/*
 * Response for a certification status query. Data holds a result flag, several license and signing
 * status codes, switches and an entrance URL. It also holds a nested XRKCertificate block with an
 * order flag, a description, two image URLs and its own entrance URL.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

public class AuthenticatedDTO extends BaseResponse {
    @SerializedName("data")
    public Data data;

    public class Data {

        @SerializedName("result")
        public boolean result;

        @SerializedName("lawyer_license_status")
        public int lawyerLicenseStatus = -1;

        @SerializedName("certification_switch")
        public int certificationSwitch = -1;

        @SerializedName("xrk_certificate")
        public XRKCertificate xrkCertificate;

        /**
         * The Java name differs from the JSON key: this string is read from
         * license_certificate_entrance_url, not from any key named for a common product.
         */
        @SerializedName("license_certificate_entrance_url")
        public String commonProductUrl;

        @SerializedName("license_certificate_type")
        public int licenseCertificateType = -1;

        @SerializedName("license_status")
        public int licenseStatus = -1;

        @SerializedName("user_signing_status")
        public int userSigningStatus;

        /**
         * Likewise, this value is read from license_certificate_switch despite the field name, so
         * search by JSON key when tracing it.
         */
        @SerializedName("license_certificate_switch")
        public int commonProductSwitch = -1;
    }

    public class XRKCertificate {
        @SerializedName("has_order")
        public int hasOrder;

        @SerializedName("desc")
        public String desc;

        @SerializedName("bg_img_url")
        public String bgImgUrl;

        @SerializedName("tips_img_url")
        public String tipsImgurl;

        @SerializedName("entrance_url")
        public String entranceUrl;
    }
}
