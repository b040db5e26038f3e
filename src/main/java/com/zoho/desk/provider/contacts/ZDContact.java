/*
 * Gson fills the private fields of a contact and its nested account from JSON, and read-only
 * getters expose them. The contact and the account are each Parcelable, so a contact can be passed
 * through a Bundle or Intent. The contact writes its six strings and then the account in a fixed
 * order, and the Parcel constructor reads them back in that same order. The account travels as a
 * nested Parcelable. Fields the JSON leaves out stay null, and null survives the parcel round
 * trip.
 */
package com.zoho.desk.provider.contacts;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A contact, as embedded in a ticket or listed by id. type "Paid user" marks a premium contact.
 * Java with getters, because the ticket list holder calls them.
 */
public class ZDContact implements Parcelable {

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
    @SerializedName("type")
    private String type;
    @SerializedName("account")
    private ZDAccount account;

    public ZDContact() {
    }

    /**
     * Reads must follow writeToParcel's order exactly; swapping two lines here would silently put,
     * say, the email into firstName.
     */
    protected ZDContact(Parcel in) {
        id = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        email = in.readString();
        photoURL = in.readString();
        type = in.readString();
        // The class loader lets the parcel find ZDAccount when it rebuilds the nested object; a
        // null account written earlier comes back as null.
        account = in.readParcelable(ZDAccount.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(email);
        dest.writeString(photoURL);
        dest.writeString(type);
        // writeParcelable records the account's class name and then calls its writeToParcel, or
        // writes a null marker when there is no account.
        dest.writeParcelable(account, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ZDContact> CREATOR = new Creator<ZDContact>() {
        @Override
        public ZDContact createFromParcel(Parcel in) {
            return new ZDContact(in);
        }

        @Override
        public ZDContact[] newArray(int size) {
            return new ZDContact[size];
        }
    };

    /**
     * Each getter returns the field as Gson left it, so a key missing from the response gives null
     * rather than an empty string.
     */
    public String getId() { return id; }
    public String getFirstName() { return firstName; }
    public String getLastName() { return lastName; }
    public String getEmail() { return email; }
    public String getPhotoURL() { return photoURL; }
    public String getType() { return type; }
    public ZDAccount getAccount() { return account; }

    /**
     * The account (company) a contact belongs to.
     */
    public static class ZDAccount implements Parcelable {

        @SerializedName("id")
        private String id;
        @SerializedName("accountName")
        private String accountName;

        public ZDAccount() {
        }

        /**
         * Same ordering rule as the outer contact: id first, then accountName, matching
         * writeToParcel below.
         */
        protected ZDAccount(Parcel in) {
            id = in.readString();
            accountName = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(accountName);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ZDAccount> CREATOR = new Creator<ZDAccount>() {
            @Override
            public ZDAccount createFromParcel(Parcel in) {
                return new ZDAccount(in);
            }

            @Override
            public ZDAccount[] newArray(int size) {
                return new ZDAccount[size];
            }
        };

        public String getId() { return id; }
        public String getAccountName() { return accountName; }
    }
}
