// Stand-in for maps-utils' DefaultClusterRenderer: adds one plain marker per item to the map.
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class DefaultClusterRenderer<T extends ClusterItem> {
    private final GoogleMap mMap;
    private final Map<Marker, T> mMarkerItems = new HashMap<Marker, T>();

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        mMap = map;
    }

    /** Called by ClusterManager.cluster(): replaces the markers with one for each item. */
    public void onItemsChanged(Collection<T> items) {
        // Every item gets its own marker here, at any zoom; the library renderer instead groups
        // nearby items into cluster markers that show a count.
        for (Marker marker : mMarkerItems.keySet()) {
            marker.remove();
        }
        mMarkerItems.clear();
        for (T item : items) {
            MarkerOptions markerOptions = new MarkerOptions().position(item.getPosition());
            onBeforeClusterItemRendered(item, markerOptions);
            Marker marker = mMap.addMarker(markerOptions);
            mMarkerItems.put(marker, item);
        }
    }

    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    public T getClusterItem(Marker marker) {
        return mMarkerItems.get(marker);
    }
}
