// Stand-in for Google Play services maps' UiSettings: the stand-in map has no buttons to show.
package com.google.android.gms.maps;

public final class UiSettings {

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
