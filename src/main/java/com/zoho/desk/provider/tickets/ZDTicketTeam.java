/*
 * Carries a team's id and name, parsed by Gson from the "id" and "name" keys and passed between
 * components as a Parcelable. writeToParcel writes id and then name, and the Parcel constructor
 * that CREATOR calls reads them in that order, so the two must stay aligned or the values swap.
 */
package com.zoho.desk.provider.tickets;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The team a ticket is assigned to, as embedded in the ticket.
 */
public class ZDTicketTeam implements Parcelable {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;

    public ZDTicketTeam() {
    }

    /**
     * A null written by writeString reads back as null, so an absent id or name stays null after
     * the round trip.
     */
    protected ZDTicketTeam(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ZDTicketTeam> CREATOR = new Creator<ZDTicketTeam>() {
        @Override
        public ZDTicketTeam createFromParcel(Parcel in) {
            return new ZDTicketTeam(in);
        }

        @Override
        public ZDTicketTeam[] newArray(int size) {
            return new ZDTicketTeam[size];
        }
    };

    public String getId() { return id; }
    public String getName() { return name; }
}
