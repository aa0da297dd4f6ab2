// Stand-in for Google Play services maps' Projection: Web Mercator screen <-> LatLng for one camera.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private final double mWorld, mCenterX, mCenterY;
    private final int mWidth, mHeight;

    Projection(CameraPosition camera, int width, int height, float density) {
        mWorld = 256 * density * Math.pow(2, camera.zoom);
        mCenterX = x(camera.target.longitude) * mWorld;
        mCenterY = y(camera.target.latitude) * mWorld;
        mWidth = width;
        mHeight = height;
    }

    public Point toScreenLocation(LatLng location) {
        return new Point((int) Math.round(x(location.longitude) * mWorld - mCenterX + mWidth / 2.0),
                (int) Math.round(y(location.latitude) * mWorld - mCenterY + mHeight / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = (point.x - mWidth / 2.0 + mCenterX) / mWorld;
        double y = (point.y - mHeight / 2.0 + mCenterY) / mWorld;
        return new LatLng(90 - 360 * Math.atan(Math.exp((y - 0.5) * 2 * Math.PI)) / Math.PI, x * 360 - 180);
    }

    /** Longitude as a fraction of the world's width, 0 at -180. */
    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Latitude as a fraction of the world's height, 0 at the top. */
    static double y(double latitude) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
