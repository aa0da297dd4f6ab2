// Stand-in for Google Play services maps' GoogleMap: keeps markers and camera in memory, draws nothing.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private final View mView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private final UiSettings mUiSettings = new UiSettings();
    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private OnMarkerClickListener mMarkerClickListener;
    private OnCameraIdleListener mCameraIdleListener;

    GoogleMap(View view) {
        mView = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, mMarkers);
        mMarkers.add(marker);
        return marker;
    }

    /** The markers on the map now (not in the real API; for tests). */
    public List<Marker> getMarkers() {
        return new ArrayList<Marker>(mMarkers);
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public void moveCamera(CameraUpdate update) {
        mCamera = update.apply(mCamera, mView.getWidth(), mView.getHeight(),
                mView.getResources().getDisplayMetrics().density);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCameraIdleListener != null) {
                    mCameraIdleListener.onCameraIdle();
                }
            }
        });
    }

    /** Moves at once: the stand-in does not animate. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Projection getProjection() {
        return new Projection(mCamera, mView.getWidth(), mView.getHeight(),
                mView.getResources().getDisplayMetrics().density);
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    /** The stand-in draws no info window, so none is ever tapped. */
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        mCameraIdleListener = listener;
    }

    /** Nothing is rendered, so the map counts as loaded on the next turn of the main looper. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    /**
     * A tap on the marker (not in the real API; the stand-in has no touch surface). As on the real
     * map, unless the listener consumes it the info window opens and the camera centres on it.
     */
    public boolean performMarkerClick(Marker marker) {
        if (mMarkerClickListener != null && mMarkerClickListener.onMarkerClick(marker)) {
            return true;
        }
        marker.showInfoWindow();
        moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), mCamera.zoom));
        return false;
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }
}
