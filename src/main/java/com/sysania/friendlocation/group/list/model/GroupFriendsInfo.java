/*
 * A mutable holder for a friend's name, an id and an updated date, all kept as strings, with one
 * getter and one setter per field and no validation.
 */
package com.sysania.friendlocation.group.list.model;

public class GroupFriendsInfo {
    private String friendName;
    private String fbId;
    private String updatedDate;

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public String getFbId() {
        return fbId;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }
}
