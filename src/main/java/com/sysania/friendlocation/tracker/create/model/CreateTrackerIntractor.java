/*
 * Defines the asynchronous contract for saving a tracker on the server; the callback then receives
 * either the tracker id or an AppException.
 */
package com.sysania.friendlocation.tracker.create.model;

import com.sysania.friendlocation.exception.AppException;
import com.sysania.friendlocation.tracker.model.TrackerServerInfo;

public interface CreateTrackerIntractor {

    interface CreateTrackerIntractorCallback {
        void onSuccessCreateTrackerOnCloud(String trackerId);
        void onFailureCreateTrackerOnCloud(AppException e);
    }

    void createTrackerOnCloud(TrackerServerInfo info, CreateTrackerIntractorCallback callback);
}
