/*
 * Shows a group's members on the map by reusing FriendsLocationActivity and overriding its hooks.
 * receivedBundleData reads the GroupInfo from the launching intent. init and createMarker do
 * nothing unless that GroupInfo is set. createMarker places one marker per friend and fits the
 * camera around all of them, and updatedFriendLocation is left empty.
 */
package com.sysania.friendlocation.group.location;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.sysania.friendlocation.R;
import com.sysania.friendlocation.friendlocation.FriendsLocationActivity;
import com.sysania.friendlocation.friends.model.FriendsInfo;
import com.sysania.friendlocation.group.list.model.GroupInfo;
import com.sysania.friendlocation.widget.ImageMarker;

import java.lang.ref.WeakReference;

public class GroupLocationActivity extends FriendsLocationActivity {

    private static final String BUNDLE_GROUP_INFO = "bundle_group_info";
    private GroupInfo mGroupInfo;
    /**
     * Passed to newLatLngBounds, so every marker stays at least this many pixels inside the map
     * edges.
     */
    private static final int PADDING = 200; // offset from edges of the map in pixels

    public static Intent getNewIntent(WeakReference<Context> weakReference, GroupInfo groupInfo) {
        Intent intent = new Intent(weakReference.get(), GroupLocationActivity.class);
        // Stored as a Parcelable extra, which receivedBundleData reads back with getParcelable
        // under the same key.
        intent.putExtra(BUNDLE_GROUP_INFO, groupInfo);
        return intent;
    }

    @Override
    protected void receivedBundleData() {
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                mGroupInfo = bundle.getParcelable(BUNDLE_GROUP_INFO);
            }
        }
    }

    @Override
    protected void init() {
        if (mGroupInfo != null) {
            // Shows the group name in place of a single friend's name and hides two views of the
            // base layout.
            TextView name = (TextView) findViewById(R.id.tv_name_loc);
            name.setText(mGroupInfo.getGroupName());
            findViewById(R.id.ppv_loc).setVisibility(View.GONE);
            findViewById(R.id.iv_create_tracker).setVisibility(View.GONE);
        }
    }

    @Override
    protected void createMarker() {
        if (mGroupInfo != null) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            int included = 0;
            for (FriendsInfo info : mGroupInfo.getFriendInfoList()) {
                if (info != null) {
                    // Null entries are skipped. Each remaining friend gets an ImageMarker, and
                    // that marker's position widens the bounds.
                    Marker marker = new ImageMarker(map,  info, this).getMarker();
                    builder.include(marker.getPosition());
                    included++;
                }
            }
            // LatLngBounds.Builder.build throws when nothing was included, so a group with no
            // non-null friends keeps the camera where it is.
            if (included == 0) return;
            final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), PADDING);
            // newLatLngBounds with padding needs the map's laid-out size, so the camera update
            // waits for the map-loaded callback.
            map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    map.moveCamera(cu);
                    map.animateCamera(cu);
                }
            });
        }
    }

    @Override
    protected void updatedFriendLocation() {

    }
}
