/*
 * Sits between the tracker list view and the interactor: it shows the progress bar, asks the
 * interactor for trackers, and on the callback hides the bar and hands the list or the error to
 * the view.
 */
package com.sysania.friendlocation.tracker.list;

import com.sysania.friendlocation.exception.AppException;
import com.sysania.friendlocation.tracker.list.model.TrackerListIntractor;
import com.sysania.friendlocation.tracker.model.TrackerServerInfo;

import java.util.List;

public class TrackerListPresenter implements TrackerListContract.Presenter, TrackerListIntractor.TrackerListIntractorCallback {

    private TrackerListIntractor mTrackerListIntractor;

    private TrackerListContract.View mView;

    public TrackerListPresenter(TrackerListContract.View view, TrackerListIntractor trackerListIntractor) {
        mView = view;
        // Registering in the constructor means the view holds its presenter as soon as it is
        // built.
        mView.setPresenter(this);
        mTrackerListIntractor = trackerListIntractor;
    }

    @Override
    public void onDestroy() {
        // With the view cleared, late interactor callbacks and new requests do nothing, alongside
        // the isActive check in each method.
        mView = null;
    }

    @Override
    public void getTrackerList(String key, String value) {
        if (mView != null && mView.isActive()) {
            mView.showProgressBar();
            mTrackerListIntractor.getTrackerListFromCloud(key, value, this);
        }
    }

    @Override
    public void onSuccessGetTrackerListFromCloud(List<TrackerServerInfo> list) {
        if (mView != null && mView.isActive()) {
            mView.hideProgressBar();
            mView.updateTrackerList(list);
        }
    }

    @Override
    public void onFailureGetTrackerListFromCloud(AppException e) {
        if (mView != null && mView.isActive()) {
            mView.hideProgressBar();
            mView.onGetTrackerListFailed(e);
        }
    }
}
