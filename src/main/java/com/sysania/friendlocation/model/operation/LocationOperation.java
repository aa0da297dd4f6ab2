/*
 * Entry points for storing and reading a user's location. Each method creates a new
 * LocationUpdateTask and delegates to it with the given listener. Insert and update share
 * startLocInsertUpdateTask and differ only in the name and coordinates they pass.
 */
package com.sysania.friendlocation.model.operation;

import com.google.android.gms.maps.model.LatLng;
import com.sysania.friendlocation.model.listener.LocOperationListener;
import com.sysania.friendlocation.model.listener.LocUpdateListener;
import com.sysania.friendlocation.task.LocationUpdateTask;

public class LocationOperation {

    public void updateLocation(LatLng geoPoint, final LocOperationListener listener, String userId) {
        // With a null listener, the update is not started.
        if (listener != null) {
            LocationUpdateTask updateTask = new LocationUpdateTask();
            // Updates pass a null name, so only the position is supplied.
            updateTask.startLocInsertUpdateTask(listener, userId, null, geoPoint);
        }
    }

    public void insertLocationData(LocOperationListener insertDataListener, String userId, String name) {
        LocationUpdateTask updateTask = new LocationUpdateTask();
        // A new record starts at LatLng(0.0, 0.0) until a real position is sent through
        // updateLocation.
        updateTask.startLocInsertUpdateTask(insertDataListener, userId, name, new LatLng(0.0, 0.0));
    }

    public void fetchUpdatedLocation(LocUpdateListener locUpdateListener, String userId) {
        LocationUpdateTask updateTask = new LocationUpdateTask();
        updateTask.fetchUpdatedLocation(locUpdateListener, userId);
    }

}
