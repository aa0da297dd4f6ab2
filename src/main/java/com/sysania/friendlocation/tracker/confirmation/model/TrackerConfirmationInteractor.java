package com.sysania.friendlocation.tracker.confirmation.model;

import com.sysania.friendlocation.exception.AppException;
import com.sysania.friendlocation.tracker.model.TrackerServerInfo;

import java.util.List;

/**
 * Loads and updates trackers on the server for the confirmation screen; results come back through
 * the callback.
 */
public interface TrackerConfirmationInteractor {

    void getTrackerListFromCloud(String key, String value, TrackerConfirmationInteractorCallback callback);

    void updateTrackerOnCloud(TrackerServerInfo info, TrackerConfirmationInteractorCallback callback);

    interface TrackerConfirmationInteractorCallback {
        void onSuccessGetTrackerList(List<TrackerServerInfo> trackerList);

        void onFailureGetTrackerList(AppException appException);

        void onSuccessUpdateTrackerList();

        void onFailureUpdateTrackerList(AppException appException);
    }
}
