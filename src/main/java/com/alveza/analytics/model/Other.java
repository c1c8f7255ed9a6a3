package com.alveza.analytics.model;

import com.google.gson.annotations.SerializedName;

public class Other {
    /**
     * Gson reads and writes this field under the JSON key network_typ.
     */
    @SerializedName("network_typ")
    public int netWorkType;


}
