// Stand-in for Google Play services maps' Marker: a marker kept in its map's list, not drawn.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> mOwner;
    private LatLng mPosition;
    private String mTitle;
    private boolean mVisible = true;

    /** Made by GoogleMap.addMarker; owner is the map's marker list, which remove() leaves. */
    public Marker(MarkerOptions options, List<Marker> owner) {
        mOwner = owner;
        mPosition = options.getPosition();
        mTitle = options.getTitle();
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public boolean isVisible() {
        return mVisible;
    }

    /** The stand-in draws no info window. */
    public void showInfoWindow() {
    }

    public void remove() {
        mOwner.remove(this);
    }
}
