/*
 * Gson-mapped, serializable value object holding a catalog type and value together with start and
 * end timestamps.
 */
package com.alveza.sixapp.store.entity.custom;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CertInfo implements Serializable {
    /**
     * A primitive int, so a payload without catalog_type leaves it at 0, whereas the Long
     * timestamps below stay null when absent.
     */
    @SerializedName("catalog_type")
    private int catalogType;
    @SerializedName("started_at")
    private Long startedAt;
    @SerializedName("ended_at")
    private Long endedAt;
    @SerializedName("catalog_value")
    private String catalogValue;

    public int getCatalogType() {
        return catalogType;
    }

    public String getCatalogValue() {
        return catalogValue;
    }

    public Long getEndedAt() {
        return endedAt;
    }

    public Long getStartedAt() {
        return startedAt;
    }

    public void setCatalogType(int catalogType) {
        this.catalogType = catalogType;
    }

    public void setCatalogValue(String catalogValue) {
        this.catalogValue = catalogValue;
    }

    public void setEndedAt(Long endedAt) {
        this.endedAt = endedAt;
    }

    public void setStartedAt(Long startedAt) {
        this.startedAt = startedAt;
    }
}
