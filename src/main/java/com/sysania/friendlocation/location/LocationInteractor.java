/*
 * Declares the asynchronous location operations against the server: creating a user's entry for a
 * group, pushing a new position and fetching the stored one. Each reports through its own
 * success/failure callback, which carries an AppException on failure.
 */
package com.sysania.friendlocation.location;

import com.google.android.gms.maps.model.LatLng;
import com.sysania.friendlocation.exception.AppException;
import com.sysania.friendlocation.friendlocation.model.LocationData;

public interface LocationInteractor {

    public interface UpdateLocationInteractorCallback {
        void onSuccessUpdateLocation();
        void onFailureUpdateLocation(AppException e);
    }

    public interface InsertLocationInteractorCallback {
        void onSuccessInsertLoc();
        void onFailureInsertLoc(AppException e);
    }

    public interface FetchLocationInteractorCallback {
        void onSuccessFetchLocData(LocationData data);
        void onFailureFetchLoData(AppException e);
    }

    void insertLocation(String userfbid,String groupId,InsertLocationInteractorCallback callback);
    void updateLocation(String userfbId, LatLng loc, UpdateLocationInteractorCallback callback);
    /**
     * Fetch needs only the user id and hands back a LocationData built from the stored record.
     */
    void getUpdateLocation(String userfbid,FetchLocationInteractorCallback callback);
}
