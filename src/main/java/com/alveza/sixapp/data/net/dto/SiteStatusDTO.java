/*
 * Mutable bean with three status flags, each held as a string rather than a boolean, with a getter
 * and setter. Unlike the DTOs beside it, it has no SerializedName annotations and does not extend
 * BaseResponse.
 */
package com.alveza.sixapp.data.net.dto;

public class SiteStatusDTO {
    private String hasActiveSite;//是否已开通活动站
    private String isVip;//是否是vip
    private String activeImStatus;//IM 开通状态

    public String getHasActiveSite() {
        return hasActiveSite;
    }

    public void setHasActiveSite(String hasActiveSite) {
        this.hasActiveSite = hasActiveSite;
    }

    public String getIsVip() {
        return isVip;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public String getActiveImStatus() {
        return activeImStatus;
    }

    public void setActiveImStatus(String activeImStatus) {
        this.activeImStatus = activeImStatus;
    }
}
