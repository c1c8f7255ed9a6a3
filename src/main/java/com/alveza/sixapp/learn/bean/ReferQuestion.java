/*
 * Carries a referenced question between Android components as a Parcelable and also serves as a
 * Gson target. The Parcel constructor and writeToParcel must keep the same field order, because
 * Parcel values are read back by position.
 */
package com.alveza.sixapp.learn.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ReferQuestion implements Parcelable {
    @SerializedName("id")
    public String id;
    @SerializedName("content")
    public String content;
    @SerializedName("answer_num")
    public int answerNum;
    @SerializedName("coach_info")
    public CoachInfo coachInfo;
    @SerializedName("reward")
    public double reward;
    @SerializedName("created_at")
    public long createdTime;
    @SerializedName("type")
    public int type;//0:表示千组问答，1:表示 大学堂

    /**
     * Reads in the same order that writeToParcel writes: content, id, reward, answerNum,
     * createdTime, type. Changing one side alone shifts every later value.
     */
    protected ReferQuestion(Parcel in) {
        content = in.readString();
        id = in.readString();
        reward = in.readDouble();
        answerNum = in.readInt();
        createdTime = in.readLong();
        type = in.readInt();
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel and to allocate typed arrays.
     */
    public static final Creator<ReferQuestion> CREATOR = new Creator<ReferQuestion>() {
        @Override
        public ReferQuestion createFromParcel(Parcel in) {
            return new ReferQuestion(in);
        }

        @Override
        public ReferQuestion[] newArray(int size) {
            return new ReferQuestion[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 declares that no file descriptors are in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(id);
        dest.writeDouble(reward);
        dest.writeInt(answerNum);
        dest.writeLong(createdTime);
        dest.writeInt(type);
    }
}
