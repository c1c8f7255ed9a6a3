/*
 * Holds three status values, activeImStatus, hasActiveSite and isVip, all kept as strings with
 * plain getters and setters.
 */
package com.alveza.sixapp.dto;

public class SiteStatusDTO {

    /**
     * Stored as String rather than boolean, so callers must compare text themselves to get a yes
     * or no, and each value is null until set.
     */
    private String activeImStatus;
    private String hasActiveSite;
    private String isVip;


    public String getActiveImStatus() {
        return activeImStatus;
    }

    public String getHasActiveSite() {
        return hasActiveSite;
    }

    public String getIsVip() {
        return isVip;
    }

    public void setActiveImStatus(String activeImStatus) {
        this.activeImStatus = activeImStatus;
    }

    public void setHasActiveSite(String hasActiveSite) {
        this.hasActiveSite = hasActiveSite;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }
}
