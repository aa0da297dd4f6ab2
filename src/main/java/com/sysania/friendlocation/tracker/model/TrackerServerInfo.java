/*
 * Holds one tracker record as the list parser fills it from the server, and implements Parcelable
 * so it can travel in an Intent or Bundle between Android components. The parser builds instances
 * through the empty constructor and setters. The Parcel constructor rebuilds an instance from
 * writeToParcel's output, so both must handle the same fields in the same order. The list parser
 * never sets trackedByMe, so it stays false unless a caller sets it.
 */
package com.sysania.friendlocation.tracker.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.sql.Date;

public class TrackerServerInfo implements Parcelable {

    /**
     * Not part of the server record, but carried through parceling like the other fields.
     */
    private boolean trackedByMe;
    private String trackerName;
    private String trackerId;
    private boolean enableTracker;
    private boolean sendSms;
    private boolean sendPush;
    private String contact;
    private String userName;
    private String userId;
    /**
     * Built from the server's latitude and longitude values.
     */
    private LatLng destination;
    private String trackingAddress;
    private String trackUserName;
    private String trackUserId;
    /**
     * A java.sql.Date built from a milliseconds value, written to the parcel as a Serializable.
     */
    private Date inTime;
    private Date outTime;

    /**
     * Used by the list parser, which then fills every field except trackedByMe through setters.
     */
    public TrackerServerInfo(){}

    public boolean isTrackedByMe() {
        return trackedByMe;
    }

    public void setTrackedByMe(boolean trackedByMe) {
        this.trackedByMe = trackedByMe;
    }

    public String getTrackerName() {
        return trackerName;
    }

    public void setTrackerName(String trackerName) {
        this.trackerName = trackerName;
    }

    public String getTrackerId() {
        return trackerId;
    }

    public void setTrackerId(String trackerId) {
        this.trackerId = trackerId;
    }

    public boolean isSendPush() {
        return sendPush;
    }

    public void setSendPush(boolean sendPush) {
        this.sendPush = sendPush;
    }

    public boolean isSendSms() {
        return sendSms;
    }

    public void setSendSms(boolean sendSms) {
        this.sendSms = sendSms;
    }

    public boolean isEnableTracker() {
        return enableTracker;
    }

    public void setEnableTracker(boolean enableTracker) {
        this.enableTracker = enableTracker;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public LatLng getDestination() {
        return destination;
    }

    public void setDestination(LatLng destination) {
        this.destination = destination;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTrackingAddress() {
        return trackingAddress;
    }

    public void setTrackingAddress(String trackingAddress) {
        this.trackingAddress = trackingAddress;
    }

    public String getTrackUserName() {
        return trackUserName;
    }

    public void setTrackUserName(String trackUserName) {
        this.trackUserName = trackUserName;
    }

    public String getTrackUserId() {
        return trackUserId;
    }

    public void setTrackUserId(String trackUserId) {
        this.trackUserId = trackUserId;
    }

    public Date getInTime() {
        return inTime;
    }

    public void setInTime(Date inTime) {
        this.inTime = inTime;
    }

    public Date getOutTime() {
        return outTime;
    }

    public void setOutTime(Date outTime) {
        this.outTime = outTime;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Booleans are written as ints, 1 for true and 0 for false, and are read back with a
        // non-zero test.
        out.writeInt(trackedByMe ? 1 : 0);
        out.writeInt(sendPush ? 1: 0);
        out.writeInt(sendSms ? 1: 0);
        out.writeInt(enableTracker ? 1: 0);
        out.writeString(trackerName);
        out.writeString(trackerId);
        out.writeString(contact);
        // LatLng is itself Parcelable, so it is nested using the same flags.
        out.writeParcelable(destination, flags);
        out.writeString(userName);
        out.writeString(userId);
        out.writeString(trackingAddress);
        out.writeString(trackUserName);
        out.writeString(trackUserId);
        // Either time may be null, as the parser leaves it when the server sends an empty string.
        out.writeSerializable(inTime);
        out.writeSerializable(outTime);
    }

    /**
     * Android looks up this creator by the name CREATOR when unparceling, so the field must keep
     * that name and stay public static.
     */
    public static final Parcelable.Creator<TrackerServerInfo> CREATOR
            = new Parcelable.Creator<TrackerServerInfo>() {
        public TrackerServerInfo createFromParcel(Parcel in) {
            return new TrackerServerInfo(in);
        }

        // Used for typed arrays; every entry starts out null.
        public TrackerServerInfo[] newArray(int size) {
            return new TrackerServerInfo[size];
        }
    };

    public TrackerServerInfo(Parcel in) {
        // Reads must mirror writeToParcel exactly. For example, swapping the sendPush and sendSms
        // reads here would silently exchange the two flags after a round trip.
        trackedByMe = in.readInt() != 0;
        sendPush = in.readInt() != 0;
        sendSms = in.readInt() != 0;
        enableTracker = in.readInt() != 0;
        trackerName = in.readString();
        trackerId = in.readString();
        contact = in.readString();
        // LatLng's class loader is passed so the nested Parcelable's class can be resolved when it
        // is read back.
        destination = in.readParcelable(LatLng.class.getClassLoader());
        userName = in.readString();
        userId = in.readString();
        trackingAddress = in.readString();
        trackUserName = in.readString();
        trackUserId = in.readString();
        // An unset time comes back null.
        inTime = (Date) in.readSerializable();
        outTime = (Date) in.readSerializable();
    }

}
