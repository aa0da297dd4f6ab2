/*
 * Sets each address search marker's title and snippet from the result's address text before the
 * cluster renderer draws it.
 */
package com.sysania.friendlocation.widget;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.sysania.friendlocation.search.model.SearchAddressInfo;

/**
 * Renders the address search results: each marker is titled with the address's first line, the
 * rest as its snippet.
 */
public class SearchLocationRender extends DefaultClusterRenderer<SearchAddressInfo> {

    public SearchLocationRender(Context context, GoogleMap map, ClusterManager<SearchAddressInfo> clusterManager) {
        super(context, map, clusterManager);
    }

    @Override
    protected void onBeforeClusterItemRendered(SearchAddressInfo item, MarkerOptions markerOptions) {
        String address = item.getAddress();
        // A null address leaves the marker options as they came.
        if (address != null) {
            // For example, "12 Main St\nSpringfield " gives the title "12 Main St" and the trimmed
            // snippet "Springfield". An address without a newline becomes the whole title with no
            // snippet.
            int lineEnd = address.indexOf('\n');
            markerOptions.title(lineEnd < 0 ? address : address.substring(0, lineEnd));
            markerOptions.snippet(lineEnd < 0 ? null : address.substring(lineEnd + 1).trim());
        }
    }
}
