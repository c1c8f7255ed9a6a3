/*
 * Carries one piece of material, with its category, path, texts and reporting fields, across
 * Android component boundaries as a Parcelable. writeToParcel writes the nine strings in a fixed
 * order. The Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.alveza.sensor.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SaMaterialData implements Parcelable {
    public String category;
    public String path;
    public String localPath;
    public String title;
    public String subtitle;
    public String description;
    public String extra;
    /** Material type and list position that the promotion list reports with each click. */
    public String type;
    public String position;

    /**
     * Copies path into localPath as well; extra, type and position stay null until they are
     * assigned directly.
     */
    public SaMaterialData(String category, String path, String title, String subtitle, String description) {
        this.category = category;
        this.path = path;
        this.localPath = path;
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the Parcel constructor exactly, because strings are read
        // back by position and not by name.
        dest.writeString(category);
        dest.writeString(path);
        dest.writeString(localPath);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(description);
        dest.writeString(extra);
        dest.writeString(type);
        dest.writeString(position);
    }

    public static final Creator<SaMaterialData> CREATOR = new Creator<SaMaterialData>() {
        @Override
        public SaMaterialData createFromParcel(Parcel in) {
            // Delegates to the protected constructor; newArray below only allocates an array
            // filled with null.
            return new SaMaterialData(in);
        }

        @Override
        public SaMaterialData[] newArray(int size) {
            return new SaMaterialData[size];
        }
    };

    protected SaMaterialData(Parcel in) {
        category = in.readString();
        path = in.readString();
        localPath = in.readString();
        title = in.readString();
        subtitle = in.readString();
        description = in.readString();
        extra = in.readString();
        type = in.readString();
        position = in.readString();
    }
}
