/*
 * Carries a ticket's latest-thread summary as a Java class with bean accessors over four private
 * fields. Gson fills the fields directly by their serialized names. The parcel round trip writes
 * and reads channel, direction, isDraft and isForward in that order.
 */
package com.zoho.desk.provider.tickets;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The latest thread of a ticket as the list embeds it, enough to pick the channel icon.
 */
public class ZDLastThread implements Parcelable {

    @SerializedName("channel")
    private String channel;
    @SerializedName("direction")
    private String direction;
    /**
     * Primitive, so an absent isDraft key leaves false; it crosses the parcel as a byte, 1 or 0,
     * and any nonzero byte reads as true.
     */
    @SerializedName("isDraft")
    private boolean isDraft;
    /**
     * Boxed, so it stays null when the key is absent; writeValue and readValue carry that null
     * through a parcel.
     */
    @SerializedName("isForward")
    private Boolean isForward;

    public ZDLastThread() {
    }

    protected ZDLastThread(Parcel in) {
        channel = in.readString();
        direction = in.readString();
        isDraft = in.readByte() != 0;
        isForward = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channel);
        dest.writeString(direction);
        dest.writeByte((byte) (isDraft ? 1 : 0));
        dest.writeValue(isForward);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ZDLastThread> CREATOR = new Creator<ZDLastThread>() {
        @Override
        public ZDLastThread createFromParcel(Parcel in) {
            return new ZDLastThread(in);
        }

        @Override
        public ZDLastThread[] newArray(int size) {
            return new ZDLastThread[size];
        }
    };

    public String getChannel() { return channel; }
    public void setChannel(String channel) { this.channel = channel; }
    public String getDirection() { return direction; }
    public void setDirection(String direction) { this.direction = direction; }
    public boolean isDraft() { return isDraft; }
    public void setDraft(boolean draft) { isDraft = draft; }
    /**
     * Returns the boxed value, so callers must check for null before unboxing it.
     */
    public Boolean isForward() { return isForward; }
    public void setForward(Boolean forward) { isForward = forward; }
}
