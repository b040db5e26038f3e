/*
 * Gson fills the fields from the JSON keys in the annotations, and the Parcel constructor and
 * writeToParcel copy all seven fields between components. Plain getters and setters give access to
 * them. The reads in the Parcel constructor must follow the exact order of the writes in
 * writeToParcel, so a new field has to be added at the same position in both.
 */
package com.zoho.desk.provider.attachments;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * An uploaded file: what uploads return and what threads and comments carry. href is where its
 * content is downloaded from. The editors' ZDAttachment extends it with the local upload state.
 */
public class ZDAttachment implements Parcelable {

    /**
     * id, href and name start as empty strings, so an object built with the no-argument
     * constructor, or from JSON that lacks those keys, does not hand out null for them.
     */
    @SerializedName("id")
    private String id = "";
    @SerializedName("href")
    private String href = "";
    @SerializedName("name")
    private String name = "";
    @SerializedName("createdTime")
    private String createdTime;
    @SerializedName("creatorId")
    private String creatorId;
    @SerializedName("isPublic")
    private boolean isPublic;
    @SerializedName("size")
    private long size;

    public ZDAttachment() {
    }

    protected ZDAttachment(Parcel in) {
        // A null written for id, href or name reads back as null here, which replaces the
        // empty-string default.
        id = in.readString();
        href = in.readString();
        name = in.readString();
        createdTime = in.readString();
        creatorId = in.readString();
        isPublic = in.readByte() != 0;
        size = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(href);
        dest.writeString(name);
        dest.writeString(createdTime);
        dest.writeString(creatorId);
        // The boolean travels as one byte, 1 for true and 0 for false. The read side treats any
        // non-zero byte as true.
        dest.writeByte((byte) (isPublic ? 1 : 0));
        dest.writeLong(size);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ZDAttachment> CREATOR = new Creator<ZDAttachment>() {
        @Override
        public ZDAttachment createFromParcel(Parcel in) {
            return new ZDAttachment(in);
        }

        @Override
        public ZDAttachment[] newArray(int size) {
            return new ZDAttachment[size];
        }
    };

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getHref() { return href; }
    public void setHref(String href) { this.href = href; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getCreatedTime() { return createdTime; }
    public void setCreatedTime(String createdTime) { this.createdTime = createdTime; }
    public String getCreatorId() { return creatorId; }
    public void setCreatorId(String creatorId) { this.creatorId = creatorId; }
    public boolean isPublic() { return isPublic; }
    public void setPublic(boolean aPublic) { isPublic = aPublic; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
}
