/*
 * Resource mapping payload: a version string plus a list of ResourceMap entries read from the
 * "resource" key.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.ResourceMap;

import java.util.List;

/**
 * 资源映射Map
 *
 */
public class ResourceMapDTO {
    @SerializedName("version")
    public String version;

    @SerializedName("resource")
    public List<ResourceMap> resourceMaps;

}
