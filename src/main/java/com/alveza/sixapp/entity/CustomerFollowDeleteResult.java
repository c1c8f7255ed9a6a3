/*
 * Gson-mapped result of deleting a customer follow record: its id and a status flag.
 */
package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;

public class CustomerFollowDeleteResult {
    @SerializedName("id")
    public long id;
    @SerializedName("status")
    public boolean status;

}
