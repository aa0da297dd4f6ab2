/*
 * Wraps the map fragment so its host gets the map and marker taps through one listener. Once the
 * activity exists it requests the map asynchronously; when the map is ready it installs a marker
 * click handler and then passes the map to onMapLoad. The listener has to be set before the map is
 * ready, because without one both events are dropped.
 */
package com.sysania.friendlocation.home;

import android.os.Bundle;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * Map fragment of the home and address search screens: hands the loaded map and marker taps to
 * its listener.
 */
public class MapFragment extends SupportMapFragment {

    private MapFragmentListener mListener;

    public void setListener(MapFragmentListener listener) {
        mListener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        // Taps that arrive while no listener is set are ignored.
                        if (mListener != null) {
                            mListener.onClickMarker(marker.getPosition());
                        }
                        // Returning false keeps the map's default behaviour: the camera moves to
                        // the marker and its info window opens.
                        return false;
                    }
                });
                if (mListener != null) {
                    mListener.onMapLoad(googleMap);
                }
            }
        });
    }

    public interface MapFragmentListener {
        void onMapLoad(GoogleMap map);

        void onClickMarker(LatLng latLng);
    }
}
