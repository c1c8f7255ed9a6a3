/*
 * Holds the appeal link read from the appeal_link JSON key.
 */
package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;

public class Upgrade {

    @SerializedName("appeal_link")
    public String appealLink;

}
