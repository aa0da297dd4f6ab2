/*
 * Parcelable holder for a named group and its member list, so a whole group fits in one Intent
 * extra. The list is written with writeTypedList and read back with createTypedArrayList using
 * FriendsInfo.CREATOR, so each member goes through FriendsInfo's own parcel order.
 */
package com.sysania.friendlocation.group.list.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.sysania.friendlocation.friends.model.FriendsInfo;

import java.util.List;

/**
 * A group's name and its members with their positions, passed to the group map screen.
 */
public class GroupInfo implements Parcelable {

    private String groupName;
    private List<FriendsInfo> friendInfoList;

    public GroupInfo() {
    }

    protected GroupInfo(Parcel in) {
        groupName = in.readString();
        // A null list written by writeTypedList reads back as null, not as an empty list.
        friendInfoList = in.createTypedArrayList(FriendsInfo.CREATOR);
    }

    public static final Creator<GroupInfo> CREATOR = new Creator<GroupInfo>() {
        @Override
        public GroupInfo createFromParcel(Parcel in) {
            return new GroupInfo(in);
        }

        @Override
        public GroupInfo[] newArray(int size) {
            return new GroupInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupName);
        dest.writeTypedList(friendInfoList);
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<FriendsInfo> getFriendInfoList() {
        return friendInfoList;
    }

    public void setFriendInfoList(List<FriendsInfo> friendInfoList) {
        this.friendInfoList = friendInfoList;
    }
}
