/*
 * Receives the results of tracker requests: the new tracker's id, the tracker list, an update
 * confirmation, or a failure message.
 */
package com.sysania.friendlocation.model.listener;

import com.sysania.friendlocation.tracker.model.TrackerServerInfo;

import java.util.List;

public interface TrackerOperationListener {

    void onSuccessCreateTracker(String trackerId);

    void onFailureTracker(String error);

    void onSuccessGetTrackerList(List<TrackerServerInfo> trackerList);

    void onSuccessfullyUpdateTracker();
}
