/*
 * Sits between the confirmation view and the interactor. Each request shows the progress bar and
 * starts a cloud call with this presenter as the callback, and each callback hides the bar and
 * passes the result on to the view. Every entry point first checks that the view exists and is
 * active, so requests from a detached view are dropped and late results are ignored.
 */
package com.sysania.friendlocation.tracker.confirmation;

import com.sysania.friendlocation.exception.AppException;
import com.sysania.friendlocation.tracker.confirmation.model.TrackerConfirmationInteractor;
import com.sysania.friendlocation.tracker.model.TrackerServerInfo;

import java.util.List;

public class TrackerConfirmationPresenter implements TrackerConfirmationContract.Presenter, TrackerConfirmationInteractor.TrackerConfirmationInteractorCallback{
    private TrackerConfirmationContract.View mView;
    private TrackerConfirmationInteractor mTrackerConfirmationInteractor;

    public TrackerConfirmationPresenter(TrackerConfirmationContract.View view, TrackerConfirmationInteractor trackerConfirmationInteractor) {
        mView = view;
        mTrackerConfirmationInteractor = trackerConfirmationInteractor;
        // Building the presenter is enough to connect it, so callers need not keep a reference.
        mView.setPresenter(this);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void getTrackerList(String key, String value) {
        if (mView != null && mView.isActive()) {
            mView.showProgressBar();
            // Passing this routes the result back through onSuccessGetTrackerList or
            // onFailureGetTrackerList below.
            mTrackerConfirmationInteractor.getTrackerListFromCloud(key, value, this);
        }
    }

    @Override
    public void updateTracker(TrackerServerInfo trackerServerInfo) {
        if (mView != null && mView.isActive()) {
            mView.showProgressBar();
            mTrackerConfirmationInteractor.updateTrackerOnCloud(trackerServerInfo, this);
        }
    }

    @Override
    public void onSuccessGetTrackerList(List<TrackerServerInfo> trackerList) {
        if (mView != null && mView.isActive()) {
            mView.hideProgressBar();
            mView.displayTrackerList(trackerList);
        }
    }

    @Override
    public void onFailureGetTrackerList(AppException appExeption) {
        if (mView != null && mView.isActive()) {
            mView.hideProgressBar();
            mView.onFailureLoadTrackerList(appExeption);
        }
    }

    @Override
    public void onSuccessUpdateTrackerList() {
        if (mView != null && mView.isActive()) {
            mView.hideProgressBar();
            mView.onSuccessUpdateTracker();
        }
    }

    @Override
    public void onFailureUpdateTrackerList(AppException appException) {
        if (mView != null && mView.isActive()) {
            mView.hideProgressBar();
            mView.onFailureUpdateTracker(appException);
        }
    }

}
