/*
 * Maps one promotion record from JSON through Gson and carries it between Android components as a
 * Parcelable. The outer object holds three nested parts, Data, Publisher and ShareInfo, and each
 * parcels its own fields. Promotion.writeToParcel writes the parts as nested parcelables, and the
 * Parcel constructor reads them back in the same order: data, publisher, shareInfo. Within Data
 * the write and read sequences form a positional contract, so adding or moving a field in one
 * without the other shifts every later value. The selected flag is not part of the parcel, so an
 * instance rebuilt from a parcel starts with selected false.
 */
package com.alveza.sixapp.promotion.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Promotion implements Parcelable {
    /**
     * Plain integer codes from 1 to 10, each equal to its suffix; TYPES below gathers all ten for
     * callers that need to iterate them.
     */
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;
    public static final int TYPE_7 = 7;
    public static final int TYPE_8 = 8;
    public static final int TYPE_9 = 9;
    public static final int TYPE_10 = 10;
    public static final int DEFAULT_TYPE = Promotion.TYPE_1;
    /**
     * Shares the value 1 with DEFAULT_TYPE but is a separate constant, so changing one leaves the
     * other as it is.
     */
    public static final int DEFAULT_STATUS = 1;
    /**
     * Built at class initialisation from the constants above, so index i holds i + 1, running from
     * 1 to 10 in ascending order.
     */
    public static final int[] TYPES = new int[]{TYPE_1, TYPE_2, TYPE_3, TYPE_4, TYPE_5, TYPE_6, TYPE_7, TYPE_8, TYPE_9, TYPE_10};

    /**
     * Material record as the server sends it: Gson fills the fields by their SerializedName keys.
     * writeToParcel and Data(Parcel) copy every field across a Parcel, including the ones without
     * getters shown here, such as paymentStatus's neighbours and both string lists.
     */
    public static class Data implements Parcelable {
        @SerializedName("material_id")
        private String materialId;
        @SerializedName("content")
        private String content;
        @SerializedName("id")
        private String id;
        @SerializedName("newest_shared_at")
        private long newestSharedAt;
        @SerializedName("newest_sharer")
        private String newestSharer;
        @SerializedName("published_at")
        private long publishedAt;
        @SerializedName("publisher")
        private Promotion.Publisher publisher;
        @SerializedName("size")
        private int size;
        @SerializedName("target_url")
        private String targetUrl;
        @SerializedName("thumbnail")
        private String thumbnail;
        @SerializedName("type")
        private int type;
        //返回的状态 1:top
        @SerializedName("top_status")
        private String topStatus;
        @SerializedName("material_img")
        private String materialImg;
        @SerializedName("company_id")
        private String companyId;
        @SerializedName("company_name")
        private String companyName;
        @SerializedName("material_title")
        private String materialTitle;
        @SerializedName("payment_status")
        private int paymentStatus;

        /**
         * Prices arrive as a list of strings rather than numbers. A null list before parcelling
         * comes back as an empty list, because the reading constructor always creates a fresh
         * ArrayList.
         */
        @SerializedName("material_price")
        private List<String> materialPrice;
        @SerializedName("sign")
        private String sign;
        @SerializedName("vip_type")
        private int vipType;
        //打赏开关 1:开 打赏状态 1:已打赏
        @SerializedName("reward_switch")
        private int rewardSwitch;
        @SerializedName("reward_status")
        private int rewardStatus;
        /**
         * Follows the same null-to-empty rule as materialPrice across a parcel round trip.
         */
        @SerializedName("reward_config")
        private List<String> rewardConfig;
        @SerializedName("product_id")
        private String productId;
        @SerializedName("product_type")
        private int productType;
        @SerializedName("source_type")
        private String sourceType;
        @SerializedName("information")
        private int information;
        //视频方向 1:横屏
        @SerializedName("orientation")
        private int orientation;

        public int getOrientation() {
            return orientation;
        }

        /**
         * Never null: callers switch on it, and Gson leaves the field null when the key is absent.
         */
        public String getSourceType() {
            return sourceType != null ? sourceType : "";
        }

        public int getInformation() {
            return information;
        }

        public int getRewardSwitch() {
            return rewardSwitch;
        }

        public int getRewardStatus() {
            return rewardStatus;
        }

        public void setRewardStatus(int rewardStatus) {
            this.rewardStatus = rewardStatus;
        }

        public List<String> getRewardConfig() {
            return rewardConfig;
        }

        public String getProductId() {
            return productId;
        }

        public int getProductType() {
            return productType;
        }

        public String getCompanyId() {
            return companyId;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getContent() {
            return content;
        }

        public String getId() {
            return id;
        }

        public String getTopStatus() {
            return topStatus;
        }

        public long getNewestSharedAt() {
            return newestSharedAt;
        }

        public void setMaterialId(String materialId) {
            this.materialId = materialId;
        }

        public String getMaterialId() {
            return materialId;
        }

        public void setMaterialTitle(String materialTitle) {
            this.materialTitle = materialTitle;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getMaterialTitle() {
            return materialTitle;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public long getPublishedAt() {
            return publishedAt;
        }

        public Publisher getPublisher() {
            return publisher;
        }

        public String getSign() {
            return sign;
        }

        public int getSize() {
            return size;
        }

        public String getTargetUrl() {
            return targetUrl;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public int getType() {
            return type;
        }

        public int getVipType() {
            return vipType;
        }

        /**
         * Compares against the literal "1", so a null topStatus gives false without a
         * NullPointerException, and values such as "01" or " 1" also give false.
         */
        public boolean isTop() {
            return "1".equals(topStatus);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes every field in a fixed sequence that Data(Parcel) must read back identically. The
         * sequence differs from the declaration order: for example, topStatus is written before
         * type and publisher. Edit both methods together and never reorder only one of them.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.materialId);
            dest.writeString(this.content);
            dest.writeString(this.id);
            dest.writeLong(this.newestSharedAt);
            dest.writeString(this.newestSharer);
            dest.writeLong(this.publishedAt);
            dest.writeInt(this.size);
            dest.writeString(this.targetUrl);
            dest.writeString(this.thumbnail);
            dest.writeString(this.topStatus);
            dest.writeInt(this.type);
            // writeParcelable records the Publisher class name and then its fields, or only a null
            // marker when publisher is null, so a missing publisher comes back as null.
            dest.writeParcelable(this.publisher, flags);
            dest.writeString(this.companyId);
            dest.writeString(this.companyName);
            dest.writeString(this.materialTitle);
            dest.writeString(this.sign);
            dest.writeString(this.materialImg);
            // writeStringList writes a length and then each string. For a null list it writes only
            // a negative length, which readStringList below leaves as an empty list.
            dest.writeStringList(this.materialPrice);
            dest.writeInt(this.paymentStatus);
            dest.writeInt(this.vipType);
            dest.writeInt(this.rewardSwitch);
            dest.writeInt(this.rewardStatus);
            dest.writeStringList(this.rewardConfig);
            dest.writeString(this.productId);
            dest.writeInt(this.productType);
            dest.writeString(this.sourceType);
            dest.writeInt(this.information);
            dest.writeInt(this.orientation);
        }

        /**
         * Reads the values in exactly the order writeToParcel wrote them. A mismatch raises no
         * clear error; it loads later fields with values that belong to other fields.
         */
        protected Data(Parcel in) {
            this.materialId = in.readString();
            this.content = in.readString();
            this.id = in.readString();
            this.newestSharedAt = in.readLong();
            this.newestSharer = in.readString();
            this.publishedAt = in.readLong();
            this.size = in.readInt();
            this.targetUrl = in.readString();
            this.thumbnail = in.readString();
            this.topStatus = in.readString();
            this.type = in.readInt();
            // The class loader lets readParcelable resolve the Publisher class name that
            // writeParcelable stored ahead of the fields.
            this.publisher = in.readParcelable(Publisher.class.getClassLoader());
            this.companyId = in.readString();
            this.companyName = in.readString();
            this.materialTitle = in.readString();
            this.sign = in.readString();
            this.materialImg = in.readString();
            // readStringList fills an existing list instead of returning one, so the list must be
            // created first. As a result, materialPrice is never null after unparcelling, even
            // when it was null before.
            this.materialPrice = new ArrayList<>();
            in.readStringList(this.materialPrice);
            this.paymentStatus = in.readInt();
            this.vipType = in.readInt();
            this.rewardSwitch = in.readInt();
            this.rewardStatus = in.readInt();
            this.rewardConfig = new ArrayList<>();
            in.readStringList(this.rewardConfig);
            this.productId = in.readString();
            this.productType = in.readInt();
            this.sourceType = in.readString();
            this.information = in.readInt();
            this.orientation = in.readInt();
        }


        /**
         * Android looks up this static field by name when a parcel holds a Data, and newArray lets
         * the framework allocate typed arrays.
         */
        public static final Parcelable.Creator<Data> CREATOR = new Parcelable.Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel source) {
                return new Data(source);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };

        public void setCompanyId(String companyId) {
            this.companyId = companyId;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setTopStatus(String topStatus) {
            this.topStatus = topStatus;
        }

        public void setNewestSharer(String newestSharer) {
            this.newestSharer = newestSharer;
        }

        public String getNewestSharer() {
            return newestSharer;
        }

        public void setMaterialImg(String materialImg) {
            this.materialImg = materialImg;
        }

        public String getMaterialImg() {
            return materialImg;
        }

        public List<String> getMaterialPrice() {
            return materialPrice;
        }

        public void setTargetUrl(String targetUrl) {
            this.targetUrl = targetUrl;
        }

        public int getPaymentStatus() {
            return paymentStatus;
        }

        public void setNewestSharedAt(long newestSharedAt) {
            this.newestSharedAt = newestSharedAt;
        }

        public void setPublishedAt(long publishedAt) {
            this.publishedAt = publishedAt;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setVipType(int vipType) {
            this.vipType = vipType;
        }

        public void setPublisher(Promotion.Publisher publisher) {
            this.publisher = publisher;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public void setMaterialPrice(List<String> materialPrice) {
            this.materialPrice = materialPrice;
        }

        public void setPaymentStatus(int paymentStatus) {
            this.paymentStatus = paymentStatus;
        }
    }

    /**
     * Author of a promotion, filled by Gson and parcelled as four strings followed by two ints.
     * writeToParcel and Publisher(Parcel) must keep that same order.
     */
    public static class Publisher implements Parcelable {

        @SerializedName("avator")
        private String avator;
        @SerializedName("id")
        private String id;
        @SerializedName("name")
        private String name;
        @SerializedName("description")
        private String description;
        @SerializedName("status")
        private int status;
        @SerializedName("push_status")
        private int pushStatus;

        public String getAvator() {
            return avator;
        }

        public String getDescription() {
            return description;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getPushStatus() {
            return pushStatus;
        }

        public int getStatus() {
            return status;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.avator);
            dest.writeString(this.id);
            dest.writeString(this.name);
            dest.writeString(this.description);
            dest.writeInt(this.status);
            dest.writeInt(this.pushStatus);
        }

        /**
         * Package-private, so code outside this package cannot build a Publisher with new;
         * instances come from CREATOR or from deserialisation.
         */
        Publisher(Parcel in) {
            this.avator = in.readString();
            this.id = in.readString();
            this.name = in.readString();
            this.description = in.readString();
            this.status = in.readInt();
            this.pushStatus = in.readInt();
        }

        public static final Parcelable.Creator<Publisher> CREATOR = new Parcelable.Creator<Publisher>() {
            @Override
            public Publisher createFromParcel(Parcel source) {
                return new Publisher(source);
            }

            @Override
            public Publisher[] newArray(int size) {
                return new Publisher[size];
            }
        };

        public void setAvator(String avator) {
            this.avator = avator;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPushStatus(int pushStatus) {
            this.pushStatus = pushStatus;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    /**
     * Share card text and links, parcelled as four strings in the order desc, imgUrl, link, title,
     * which ShareInfo(Parcel) reads back in the same order.
     */
    public static class ShareInfo implements Parcelable {
        @SerializedName("desc")
        private String desc;
        @SerializedName("img_url")
        private String imgUrl;
        @SerializedName("link")
        private String link;
        @SerializedName("title")
        private String title;

        public String getDesc() {
            return desc;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getLink() {
            return link;
        }

        public String getTitle() {
            return title;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.desc);
            dest.writeString(this.imgUrl);
            dest.writeString(this.link);
            dest.writeString(this.title);
        }

        ShareInfo(Parcel in) {
            this.desc = in.readString();
            this.imgUrl = in.readString();
            this.link = in.readString();
            this.title = in.readString();
        }

        public static final Parcelable.Creator<ShareInfo> CREATOR = new Parcelable.Creator<ShareInfo>() {
            @Override
            public ShareInfo createFromParcel(Parcel source) {
                return new ShareInfo(source);
            }

            @Override
            public ShareInfo[] newArray(int size) {
                return new ShareInfo[size];
            }
        };

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * The alternate name lets Gson fill this field from either the "data" key or the "detail" key,
     * so one class serves responses that use either name; on output Gson writes it as "data".
     */
    @SerializedName(alternate = "detail", value = "data")
    private Data data;

    /**
     * Top-level publisher, separate from data.publisher. The two are parsed and parcelled
     * independently, so either one may be null while the other is set.
     */
    @SerializedName("publisher")
    private Publisher publisher;

    @SerializedName("share_info")
    private ShareInfo shareInfo;

    /**
     * Not written by writeToParcel, so an unparcelled copy always starts with false whatever the
     * sender held.
     */
    private boolean selected;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the three parts in the same order writeToParcel wrote them; each nested CREATOR
     * rebuilds its own fields, and a part written as null comes back null.
     */
    protected Promotion(Parcel in) {
        this.data = in.readParcelable(Data.class.getClassLoader());
        this.publisher = in.readParcelable(Publisher.class.getClassLoader());
        this.shareInfo = in.readParcelable(ShareInfo.class.getClassLoader());
    }

    public static final Creator<Promotion> CREATOR = new Creator<Promotion>() {
        @Override
        public Promotion createFromParcel(Parcel source) {
            return new Promotion(source);
        }

        @Override
        public Promotion[] newArray(int size) {
            return new Promotion[size];
        }
    };

    public Data getData() {
        return data;
    }

    public Publisher getPublisher() {
        return publisher;
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.data, flags);
        dest.writeParcelable(this.publisher, flags);
        dest.writeParcelable(this.shareInfo, flags);
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setPublisher(Publisher publisher) {
        this.publisher = publisher;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
