/*
 * Models a ticket from the list reply. Gson sets the private fields by their serialized names, and
 * the getters and setters give other code access to them. As a Parcelable, writeToParcel and the
 * Parcel constructor handle all twenty-three fields in one fixed order: nested objects travel as
 * Parcelables, counts as ints and isRead as a byte. Because a subclass continues the same parcel
 * after these fields, any change to the set or order here shifts every value that follows.
 */
package com.zoho.desk.provider.tickets;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zoho.desk.provider.blueprint.ZDTicketDetailBluePrint;
import com.zoho.desk.provider.contacts.ZDContact;

/**
 * A ticket as the list returns it. ZDTicketDetail extends it with the fields of the detail view and
 * appends them to the parcel after these. Java with getters, because the list holder calls them.
 */
public class ZDTicket implements Parcelable {

    /**
     * Starts as "", so a ticket that Gson builds through the no-argument constructor without an id
     * key, or one created empty, holds "" rather than null.
     */
    @SerializedName("id")
    private String id = "";
    @SerializedName("ticketNumber")
    private String ticketNumber;
    @SerializedName("subject")
    private String subject;
    @SerializedName("createdTime")
    private String createdTime;
    @SerializedName("channel")
    private String channel;
    @SerializedName("lastThread")
    private ZDLastThread lastThread;
    @SerializedName("contact")
    private ZDContact contact;
    @SerializedName("email")
    private String email;
    @SerializedName("status")
    private String status;
    @SerializedName("statusType")
    private String statusType;
    @SerializedName("dueDate")
    private String dueDate;
    @SerializedName("closedTime")
    private String closedTime;
    @SerializedName("onholdTime")
    private String onholdTime;
    /**
     * assigneeId and assignee, like teamId and team, are separate keys parcelled separately, so
     * one of a pair can be set while the other is null.
     */
    @SerializedName("assigneeId")
    private String assigneeId;
    @SerializedName("assignee")
    private ZDTicketAssignee assignee;
    @SerializedName("teamId")
    private String teamId;
    @SerializedName("team")
    private ZDTicketTeam team;
    /**
     * Like id, keeps "" when the key is absent.
     */
    @SerializedName("departmentId")
    private String departmentId = "";
    @SerializedName("sentiment")
    private String sentiment;
    @SerializedName("blueprint")
    private ZDTicketDetailBluePrint blueprint;
    /**
     * Primitive ints default to 0 when the key is absent, so a count of 0 does not tell a missing
     * key from an empty conversation.
     */
    @SerializedName("threadCount")
    private int threadCount;
    @SerializedName("commentCount")
    private int commentCount;
    /**
     * Primitive, so an absent key reads as unread, that is false.
     */
    @SerializedName("isRead")
    private boolean isRead;

    public ZDTicket() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected ZDTicket(Parcel in) {
        id = in.readString();
        ticketNumber = in.readString();
        subject = in.readString();
        createdTime = in.readString();
        channel = in.readString();
        // readParcelable returns null where writeParcelable was given null, so absent nested
        // objects come back as null. The loader finds the concrete class named in the parcel.
        lastThread = in.readParcelable(ZDLastThread.class.getClassLoader());
        contact = in.readParcelable(ZDContact.class.getClassLoader());
        email = in.readString();
        status = in.readString();
        statusType = in.readString();
        dueDate = in.readString();
        closedTime = in.readString();
        onholdTime = in.readString();
        assigneeId = in.readString();
        assignee = in.readParcelable(ZDTicketAssignee.class.getClassLoader());
        teamId = in.readString();
        team = in.readParcelable(ZDTicketTeam.class.getClassLoader());
        departmentId = in.readString();
        sentiment = in.readString();
        blueprint = in.readParcelable(ZDTicketDetailBluePrint.class.getClassLoader());
        // These last three values sit just before any subclass data. Reading one int too few or
        // too many would hand the next field's bytes to the wrong field.
        threadCount = in.readInt();
        commentCount = in.readInt();
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
        isRead = in.readByte() != 0;
    }

    /**
     * Writes the same twenty-three values in the order the Parcel constructor reads them, and
     * passes flags on to each nested Parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(ticketNumber);
        dest.writeString(subject);
        dest.writeString(createdTime);
        dest.writeString(channel);
        dest.writeParcelable(lastThread, flags);
        dest.writeParcelable(contact, flags);
        dest.writeString(email);
        dest.writeString(status);
        dest.writeString(statusType);
        dest.writeString(dueDate);
        dest.writeString(closedTime);
        dest.writeString(onholdTime);
        dest.writeString(assigneeId);
        dest.writeParcelable(assignee, flags);
        dest.writeString(teamId);
        dest.writeParcelable(team, flags);
        dest.writeString(departmentId);
        dest.writeString(sentiment);
        dest.writeParcelable(blueprint, flags);
        dest.writeInt(threadCount);
        dest.writeInt(commentCount);
        // A read ticket writes byte 1, which the constructor reads back as true; an unread one
        // writes 0.
        dest.writeByte((byte) (isRead ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static CREATOR field by name to rebuild a ZDTicket from a parcel.
     * newArray returns an array of nulls of the requested size.
     */
    public static final Creator<ZDTicket> CREATOR = new Creator<ZDTicket>() {
        @Override
        public ZDTicket createFromParcel(Parcel in) {
            return new ZDTicket(in);
        }

        @Override
        public ZDTicket[] newArray(int size) {
            return new ZDTicket[size];
        }
    };

    /**
     * The setters store whatever they are given, null included, even for id and departmentId,
     * whose defaults are "".
     */
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTicketNumber() { return ticketNumber; }
    public void setTicketNumber(String ticketNumber) { this.ticketNumber = ticketNumber; }
    public String getSubject() { return subject; }
    public void setSubject(String subject) { this.subject = subject; }
    public String getCreatedTime() { return createdTime; }
    public void setCreatedTime(String createdTime) { this.createdTime = createdTime; }
    public String getChannel() { return channel; }
    public void setChannel(String channel) { this.channel = channel; }
    public ZDLastThread getLastThread() { return lastThread; }
    public void setLastThread(ZDLastThread lastThread) { this.lastThread = lastThread; }
    public ZDContact getContact() { return contact; }
    public void setContact(ZDContact contact) { this.contact = contact; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getStatusType() { return statusType; }
    public void setStatusType(String statusType) { this.statusType = statusType; }
    public String getDueDate() { return dueDate; }
    public void setDueDate(String dueDate) { this.dueDate = dueDate; }
    public String getClosedTime() { return closedTime; }
    public void setClosedTime(String closedTime) { this.closedTime = closedTime; }
    public String getOnholdTime() { return onholdTime; }
    public void setOnholdTime(String onholdTime) { this.onholdTime = onholdTime; }
    public String getAssigneeId() { return assigneeId; }
    public void setAssigneeId(String assigneeId) { this.assigneeId = assigneeId; }
    public ZDTicketAssignee getAssignee() { return assignee; }
    public void setAssignee(ZDTicketAssignee assignee) { this.assignee = assignee; }
    public String getTeamId() { return teamId; }
    public void setTeamId(String teamId) { this.teamId = teamId; }
    public ZDTicketTeam getTeam() { return team; }
    public void setTeam(ZDTicketTeam team) { this.team = team; }
    public String getDepartmentId() { return departmentId; }
    public void setDepartmentId(String departmentId) { this.departmentId = departmentId; }
    public String getSentiment() { return sentiment; }
    public void setSentiment(String sentiment) { this.sentiment = sentiment; }
    public ZDTicketDetailBluePrint getBlueprint() { return blueprint; }
    public void setBlueprint(ZDTicketDetailBluePrint blueprint) { this.blueprint = blueprint; }
    public int getThreadCount() { return threadCount; }
    public void setThreadCount(int threadCount) { this.threadCount = threadCount; }
    public int getCommentCount() { return commentCount; }
    public void setCommentCount(int commentCount) { this.commentCount = commentCount; }
    /**
     * The boolean accessors use the bean form isRead and setRead rather than getIsRead.
     */
    public boolean isRead() { return isRead; }
    public void setRead(boolean read) { isRead = read; }
}
