/*
 * Contract for loading tracker records from the server, by a key and value filter or by a list of
 * tracker ids, reporting either the parsed list or an AppException through a callback.
 */
package com.sysania.friendlocation.tracker.list.model;

import com.sysania.friendlocation.exception.AppException;
import com.sysania.friendlocation.tracker.model.TrackerServerInfo;

import java.util.List;

public interface TrackerListIntractor {

    public void getTrackerListFromCloud(String key, String value, TrackerListIntractorCallback callback);
    public void getTrackerListFromCloud(List<String> trackerIds,  TrackerListIntractorCallback callback);

    public interface TrackerListIntractorCallback{
        public void onSuccessGetTrackerListFromCloud(List<TrackerServerInfo> serverInfos);
        public void onFailureGetTrackerListFromCloud(AppException ex);
    }
}
