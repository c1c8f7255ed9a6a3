/*
 * Response that carries a total count and, under the "data" key, a PromotionGuideInfo. It also
 * defines Alert, the holder for the one cover image string that PromotionGuideInfo stores and
 * parcels.
 */
package com.alveza.sixapp.promotion.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

public class PromotionStickDTO extends BaseResponse {

    @SerializedName("total")
    private int total;

    @SerializedName("data")
    private  PromotionGuideInfo guideInfo;

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }

    public PromotionGuideInfo getGuideInfo() {
        return guideInfo;
    }

    public void setGuideInfo(PromotionGuideInfo guideInfo) {
        this.guideInfo = guideInfo;
    }

    /**
     * Parcelled as its single imgUrl string. PromotionGuideInfo.isAvailable treats a null imgUrl
     * as an incomplete payload.
     */
    public static class Alert implements Parcelable{

        @SerializedName("img_url")
        public String imgUrl;

        /**
         * Kept explicit because the Parcel constructor would otherwise remove the implicit no-arg
         * constructor.
         */
        public Alert(){

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.imgUrl);
        }

        protected Alert(Parcel in) {
            this.imgUrl = in.readString();
        }

        public static final Parcelable.Creator<Alert> CREATOR = new Parcelable.Creator<Alert>() {
            @Override
            public Alert createFromParcel(Parcel source) {
                return new Alert(source);
            }

            @Override
            public Alert[] newArray(int size) {
                return new Alert[size];
            }
        };
    }
}
