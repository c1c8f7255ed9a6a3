/*
 * Parcelable holder for two integer fields that Gson fills from the keys close_num and
 * receive_status. The object is rebuilt from a Parcel through CREATOR and the protected Parcel
 * constructor.
 */
package com.alveza.sixapp.promotion.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ShareRecord implements Parcelable {

    /**
     * 提醒用户分享的弹框历史关闭数
     */
    @SerializedName("close_num")
    public int closeNum;


    /**
     * 领取状态
     */
    @SerializedName("receive_status")
    public int receiveStatus;


    public static final Creator<ShareRecord> CREATOR = new Creator<ShareRecord>() {
        @Override
        public ShareRecord createFromParcel(Parcel in) {
            return new ShareRecord(in);
        }

        @Override
        public ShareRecord[] newArray(int size) {
            return new ShareRecord[size];
        }
    };

    public ShareRecord() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(closeNum);
        dest.writeInt(receiveStatus);
    }

    protected ShareRecord(Parcel in) {
        closeNum = in.readInt();
        receiveStatus = in.readInt();
    }

}
