/*
 * Poster template entry, filled by Gson from JSON or built from a thumbnail URL and an id. It is
 * passed between Android components as a Parcelable.
 */
package com.alveza.sixapp.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PosterInfo implements Parcelable {
    @SerializedName("icon_url")
    public String thumbnailUrl;
    @SerializedName("id")
    public int templateId;
    @SerializedName("layout")
    public String layout;
    @SerializedName("share_count")
    public int shareCounts = -1;
    @SerializedName("title")
    public String title;
    /**
     * Has no SerializedName, so Gson maps it from a JSON key spelled "productId".
     */
    public String productId;
    @SerializedName("poster_url")
    public String sharedPosterUrl;

    /**
     * Leaves the other fields null, except shareCounts, which stays -1.
     */
    public PosterInfo(String thumbnailUrl, int templateId){
        this.thumbnailUrl = thumbnailUrl;
        this.templateId = templateId;
    }



    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing either order alone
     * would put values into the wrong fields.
     */
    protected PosterInfo(Parcel in) {
        thumbnailUrl = in.readString();
        templateId = in.readInt();
        layout = in.readString();
        shareCounts = in.readInt();
        title = in.readString();
        productId = in.readString();
        sharedPosterUrl = in.readString();
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<PosterInfo> CREATOR = new Creator<PosterInfo>() {
        @Override
        public PosterInfo createFromParcel(Parcel in) {
            return new PosterInfo(in);
        }

        @Override
        public PosterInfo[] newArray(int size) {
            return new PosterInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(thumbnailUrl);
        dest.writeInt(templateId);
        dest.writeString(layout);
        dest.writeInt(shareCounts);
        dest.writeString(title);
        dest.writeString(productId);
        dest.writeString(sharedPosterUrl);
    }
}
