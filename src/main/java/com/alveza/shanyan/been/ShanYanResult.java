/*
 * Maps the token field of a JSON response through Gson.
 */
package com.alveza.shanyan.been;

import com.google.gson.annotations.SerializedName;

public class ShanYanResult {
    @SerializedName("token")
    public String token;
}
