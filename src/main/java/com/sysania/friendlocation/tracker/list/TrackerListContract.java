/*
 * Defines the view and presenter roles for the tracker list screen: the presenter fetches trackers
 * by a key and value, and the view shows the list or the failure.
 */
package com.sysania.friendlocation.tracker.list;

import com.sysania.friendlocation.base.BasePresenter;
import com.sysania.friendlocation.base.BaseView;
import com.sysania.friendlocation.exception.AppException;
import com.sysania.friendlocation.tracker.model.TrackerServerInfo;

import java.util.List;

public interface TrackerListContract {

    interface View extends BaseView<Presenter> {

        boolean isActive();

        void updateTrackerList(List<TrackerServerInfo> trackerList);

        void onGetTrackerListFailed(AppException appException);
    }

    interface Presenter extends BasePresenter {
        /**
         * key names the field to filter on, for example "userId" as the fragment passes it.
         */
        void getTrackerList(String key, String value);
    }
}
