/*
 * Holds the guide cover payload: the cover alert, the pinned Data list, share settings, the latest
 * share record and the cover images. Gson reads it, and it travels between components as a
 * Parcelable. isAvailable reports whether the required parts are present. writeToParcel and the
 * Parcel constructor share one field order.
 */
package com.alveza.sixapp.promotion.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 推文引导封面
 */
public class PromotionGuideInfo implements Parcelable {
    // 封面
    @SerializedName("alert")
    public PromotionStickDTO.Alert alert;

    // 置顶推文
    @SerializedName("data")
    public List<Promotion.Data> data;

    @SerializedName("share_type")
    public int shareType;

    @SerializedName("time_range")
    public int timeRange;

    //	分享记录(最近分享记录)
    @SerializedName("sharer_record")
    public ShareRecord sharerRecord;

    //	封面图
    @SerializedName("bg_img")
    public String[] bgImg;


    /**
     * Declaring the Parcel constructor removes Java's implicit no-arg constructor, so this empty
     * one keeps new PromotionGuideInfo() available.
     */
    public PromotionGuideInfo() {

    }

    public PromotionStickDTO.Alert getAlert() {
        return alert;
    }

    public List<Promotion.Data> getData() {
        return data;
    }

    public ShareRecord getSharerRecord() {
        return sharerRecord;
    }

    public int getShareType() {
        return shareType;
    }

    /**
     * True only when data has at least one item, alert and alert.imgUrl are both set, and
     * sharerRecord is set; bgImg, shareType and timeRange are not checked. For example, two Data
     * items with an alert whose imgUrl is null give false.
     */
    public boolean isAvailable() {
        return !(data == null || data.isEmpty() || alert == null || alert.imgUrl == null || sharerRecord == null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order alert, sharerRecord, shareType, timeRange, data, bgImg must match the constructor
     * below. A null list or array is written as a marker, and createTypedArrayList or
     * createStringArray returns it as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.alert, flags);
        dest.writeParcelable(this.sharerRecord, flags);
        dest.writeInt(this.shareType);
        dest.writeInt(this.timeRange);
        dest.writeTypedList(this.data);
        dest.writeStringArray(this.bgImg);
    }

    protected PromotionGuideInfo(Parcel in) {
        this.alert = in.readParcelable(PromotionStickDTO.Alert.class.getClassLoader());
        this.sharerRecord = in.readParcelable(ShareRecord.class.getClassLoader());
        this.shareType = in.readInt();
        this.timeRange = in.readInt();
        this.data = in.createTypedArrayList(Promotion.Data.CREATOR);
        this.bgImg = in.createStringArray();
    }

    public static final Parcelable.Creator<PromotionGuideInfo> CREATOR = new Parcelable.Creator<PromotionGuideInfo>() {
        @Override
        public PromotionGuideInfo createFromParcel(Parcel source) {
            return new PromotionGuideInfo(source);
        }

        @Override
        public PromotionGuideInfo[] newArray(int size) {
            return new PromotionGuideInfo[size];
        }
    };

    public void setAlert(PromotionStickDTO.Alert alert) {
        this.alert = alert;
    }

    public void setSharerRecord(ShareRecord sharerRecord) {
        this.sharerRecord = sharerRecord;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setData(List<Promotion.Data> data) {
        this.data = data;
    }
}
