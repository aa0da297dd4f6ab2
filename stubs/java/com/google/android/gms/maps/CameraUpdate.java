// Stand-in for Google Play services maps' CameraUpdate: a camera move that GoogleMap applies.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final LatLng mTarget;
    private final float mZoom;
    private final LatLngBounds mBounds;
    private final int mPadding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        mTarget = target;
        mZoom = zoom;
        mBounds = bounds;
        mPadding = padding;
    }

    /** The camera after this update, on a map view of width x height pixels. */
    CameraPosition apply(CameraPosition current, int width, int height, float density) {
        if (mBounds == null) {
            return new CameraPosition(mTarget, mZoom, current.tilt, current.bearing);
        }
        // Fits the bounds inside the view less the padding, as a Mercator map of 256dp tiles would.
        float zoom = current.zoom;
        double w = width - 2 * mPadding, h = height - 2 * mPadding;
        if (w > 0 && h > 0) {
            double dx = (Projection.x(mBounds.northeast.longitude) - Projection.x(mBounds.southwest.longitude)) * 256 * density;
            double dy = (Projection.y(mBounds.southwest.latitude) - Projection.y(mBounds.northeast.latitude)) * 256 * density;
            double scale = Math.min(dx > 0 ? w / dx : Double.MAX_VALUE, dy > 0 ? h / dy : Double.MAX_VALUE);
            zoom = (float) Math.max(2, Math.min(21, Math.log(scale) / Math.log(2)));
        }
        return new CameraPosition(mBounds.getCenter(), zoom, current.tilt, current.bearing);
    }
}
