/*
 * Holds a map coordinate and its update time as a plain mutable value; the time is kept as an
 * unparsed string, and both fields stay null until set.
 */
package com.sysania.friendlocation.friendlocation.model;

import com.google.android.gms.maps.model.LatLng;

public class LocationData {
    private String updateTime;
    private LatLng geoPoint;

    public LatLng getGeoPoint() {
        return geoPoint;
    }

    public void setGeoPoint(LatLng geoPoint) {
        this.geoPoint = geoPoint;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

}
