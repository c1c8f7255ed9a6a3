/*
 * Answer record that Gson fills from JSON and that can also cross process or screen boundaries as
 * a Parcelable. Only part of it survives the parcel: content, time, id, like and reply counters,
 * the user fields, reward, referQuestion, shareUrl and the two local flags. Attachments, replies,
 * userHonor, the coach fields and phone are not written, so they come back null or 0 after a round
 * trip. The constructor and writeToParcel must keep exactly the same field order.
 */
package com.alveza.sixapp.learn.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.learn.utils.QuestionAnswersUtils;

import java.util.List;

public class LearnAnswer implements Parcelable {
    /**
     * Accepts either id or answer_id from the JSON; if both appear, Gson keeps the last one it
     * reads.
     */
    @SerializedName(value = "id", alternate = "answer_id")
    public String id;
    @SerializedName("content")
    public String content;
    @SerializedName("created_at")
    public long createAt;
    @SerializedName("is_like")
    public int isLike; //是否赞过了这个问题
    @SerializedName("like_num")
    public int likeNum;
    @SerializedName("reply_num")
    public int replyNum; //评论数
    @SerializedName("sso_id")
    public int ssoid;
    @SerializedName("user_img")
    public String userImg;
    @SerializedName("user_name")
    public String userName;
    @SerializedName("reward")
    public double reward;
    @SerializedName("coach_brief")
    public String coachBrief;      //教练简介
    @SerializedName("coach_link")
    public String coachLink;       //跳转链接
    @SerializedName("is_coach")
    public int isCoach; //是否教练
    @SerializedName("attachments")
    public List<String> attachments;
    @SerializedName("attachments_thumbnail")
    public List<String> attachmentsThumbnail;
    @SerializedName("refer_question")
    public ReferQuestion referQuestion;
    @SerializedName("user_honor")
    public UserHonor userHonor;
    @SerializedName("replies")
    public List<LearnReply> replies;//回复列表
    @SerializedName("share_url")
    public String shareUrl; //分享的url是一个网页
    @SerializedName("phone")
    public String phone;      //手机号

    /**
     * Neither flag has a SerializedName, but both are carried through the parcel as single bytes.
     */
    public boolean isCheck = false;
    public boolean isAllShow = false; //否显示剩余的回复数


    public boolean isCoach() {
        return isCoach == 1;
    }

    /**
     * Reads fields in the order writeToParcel writes them; if one side changes without the other,
     * every value after that point shifts into the wrong field.
     */
    protected LearnAnswer(Parcel in) {
        content = in.readString();
        createAt = in.readLong();
        id = in.readString();
        isLike = in.readInt();
        likeNum = in.readInt();
        replyNum = in.readInt();
        ssoid = in.readInt();
        userImg = in.readString();
        userName = in.readString();
        reward = in.readDouble();
        referQuestion = in.readParcelable(ReferQuestion.class.getClassLoader());
        shareUrl = in.readString();
        // Booleans come back from one byte each: any nonzero byte reads as true.
        isCheck = in.readByte() != 0;
        isAllShow = in.readByte() != 0;
    }

    /**
     * 将用户名字缩写
     */
    public String getShortUserName() {
        return QuestionAnswersUtils.abbreviateGbk(userName);
    }

    /**
     * Android uses CREATOR to rebuild single objects and arrays from a parcel; Parcelable requires
     * it to be a public static field with this name.
     */
    public static final Creator<LearnAnswer> CREATOR = new Creator<LearnAnswer>() {
        @Override
        public LearnAnswer createFromParcel(Parcel in) {
            return new LearnAnswer(in);
        }

        @Override
        public LearnAnswer[] newArray(int size) {
            return new LearnAnswer[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeLong(createAt);
        dest.writeString(id);
        dest.writeInt(isLike);
        dest.writeInt(likeNum);
        dest.writeInt(replyNum);
        dest.writeInt(ssoid);
        dest.writeString(userImg);
        dest.writeString(userName);
        dest.writeDouble(reward);
        // ReferQuestion must itself be Parcelable; a null referQuestion is written and read back
        // as null.
        dest.writeParcelable(referQuestion, flags);
        dest.writeString(shareUrl);
        // Stored as 1 or 0 to match the nonzero test in the reading constructor.
        dest.writeByte((byte) (isCheck ? 1 : 0));
        dest.writeByte((byte) (isAllShow ? 1 : 0));
    }
}
