/*
 * Pairs the two sides of the tracker confirmation screen: the Presenter loads trackers matching a
 * key/value filter and saves a changed tracker, and the View shows the list or the failures.
 * isActive lets the presenter drop results once the view is gone.
 */
package com.sysania.friendlocation.tracker.confirmation;

import com.sysania.friendlocation.base.BasePresenter;
import com.sysania.friendlocation.base.BaseView;
import com.sysania.friendlocation.exception.AppException;
import com.sysania.friendlocation.tracker.model.TrackerServerInfo;

import java.util.List;

public interface TrackerConfirmationContract {
    interface View extends BaseView<Presenter>{
        boolean isActive();
        void displayTrackerList(List<TrackerServerInfo> trackerList);
        void onFailureLoadTrackerList(AppException appException);
        void onSuccessUpdateTracker();
        void onFailureUpdateTracker(AppException appException);

    }

    interface  Presenter extends BasePresenter{
        void getTrackerList(String key, String value);
        void updateTracker(TrackerServerInfo trackerServerInfo);

    }
}
