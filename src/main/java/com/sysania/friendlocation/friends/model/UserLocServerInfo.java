package com.sysania.friendlocation.friends.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * An app user as the server lists them: id, name, last position and update time, plus the
 * selection state used by the create-group list.
 */
public class UserLocServerInfo {

    private String userId;
    private String userName;
    private LatLng location;
    private String updateTime;
    private boolean checked;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
