/*
 * Value holder for one person's map entry that can travel in an Intent or Bundle as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same order, three strings then two
 * doubles, or the fields read back wrong.
 */
package com.sysania.friendlocation.friends.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One friend (or the user) as shown on the map: Facebook id, name, last update text and position.
 */
public class FriendsInfo implements Parcelable {

    private String fbId;
    private String name;
    private String lastUpdated;
    private double latitude;
    private double longitude;

    /**
     * Used when building entries with setters; the fields stay null and 0.0 until set.
     */
    public FriendsInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, so any new field has to go in at the same
     * place in both methods.
     */
    protected FriendsInfo(Parcel in) {
        fbId = in.readString();
        name = in.readString();
        lastUpdated = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    /**
     * Required by Parcelable; GroupInfo also uses it to rebuild its member list.
     */
    public static final Creator<FriendsInfo> CREATOR = new Creator<FriendsInfo>() {
        @Override
        public FriendsInfo createFromParcel(Parcel in) {
            return new FriendsInfo(in);
        }

        @Override
        public FriendsInfo[] newArray(int size) {
            return new FriendsInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fbId);
        dest.writeString(name);
        dest.writeString(lastUpdated);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    public String getFbId() {
        return fbId;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
