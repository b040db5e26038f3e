/*
 * Holds an assignee's id, first and last name, email and photo address as Gson reads them from the
 * JSON keys named in each @SerializedName, and passes them between Android components as a
 * Parcelable. writeToParcel writes the five strings in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order. A field added or moved must change
 * both methods together, or values land in the wrong fields.
 */
package com.zoho.desk.provider.tickets;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The agent a ticket is assigned to, as embedded in the ticket.
 */
public class ZDTicketAssignee implements Parcelable {

    /**
     * Gson matches each field to the key in its annotation, so renaming a field leaves parsing
     * unchanged while the annotation stays.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("firstName")
    private String firstName;
    @SerializedName("lastName")
    private String lastName;
    @SerializedName("email")
    private String email;
    @SerializedName("photoURL")
    private String photoURL;

    /**
     * Every field stays null until Gson fills it; a key missing from the JSON leaves its field
     * null.
     */
    public ZDTicketAssignee() {
    }

    protected ZDTicketAssignee(Parcel in) {
        id = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        email = in.readString();
        photoURL = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(email);
        dest.writeString(photoURL);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ZDTicketAssignee> CREATOR = new Creator<ZDTicketAssignee>() {
        @Override
        public ZDTicketAssignee createFromParcel(Parcel in) {
            return new ZDTicketAssignee(in);
        }

        @Override
        public ZDTicketAssignee[] newArray(int size) {
            return new ZDTicketAssignee[size];
        }
    };

    public String getId() { return id; }
    public String getFirstName() { return firstName; }
    public String getLastName() { return lastName; }
    public String getEmail() { return email; }
    public String getPhotoURL() { return photoURL; }
}
