package com.sysania.friendlocation.widget;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sysania.friendlocation.friends.model.FriendsInfo;

/**
 * A friend's marker: placed at the friend's position and titled with the name.
 */
public class ImageMarker {

    private GoogleMap mGoogleMap;
    private FriendsInfo mFriendsInfo;
    private Marker mMarker;

    public ImageMarker(GoogleMap googleMap, FriendsInfo friendsInfo, Context context) {
        mGoogleMap = googleMap;
        mFriendsInfo = friendsInfo;
    }

    /**
     * Adds the marker on the first call and returns it.
     */
    public Marker getMarker() {
        if (mMarker == null) {
            LatLng position = new LatLng(mFriendsInfo.getLatitude(), mFriendsInfo.getLongitude());
            mMarker = mGoogleMap.addMarker(new MarkerOptions()
                    .position(position)
                    .title(mFriendsInfo.getName()));
        }
        return mMarker;
    }
}
