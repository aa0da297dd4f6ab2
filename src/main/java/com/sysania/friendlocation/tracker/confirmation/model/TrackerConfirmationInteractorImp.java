/*
 * Forwards the confirmation screen's two server calls to a TrackerOperation and turns that
 * operation's listener calls into this interactor's callback. A failure string is wrapped in an
 * AppException. Only the success that matches the request is passed on, and the other listener
 * methods do nothing.
 */
package com.sysania.friendlocation.tracker.confirmation.model;

import com.sysania.friendlocation.exception.AppException;
import com.sysania.friendlocation.model.listener.TrackerOperationListener;
import com.sysania.friendlocation.model.operation.TrackerOperation;
import com.sysania.friendlocation.tracker.model.TrackerServerInfo;

import java.util.List;

/**
 * Delegates to TrackerOperation and adapts its callbacks to this interactor's callback.
 */
public class TrackerConfirmationInteractorImp implements TrackerConfirmationInteractor {

    @Override
    public void getTrackerListFromCloud(String key, String value, final TrackerConfirmationInteractorCallback callback) {
        // Each call builds its own TrackerOperation; this class has no fields, so nothing is kept
        // here between requests.
        TrackerOperation operation = new TrackerOperation();
        // The key and value go in as the last two arguments. The create and update callbacks are
        // left empty, so only a list or a failure reaches the caller.
        operation.getTrackingList(new TrackerOperationListener() {
            @Override
            public void onSuccessCreateTracker(String trackerId) {
            }

            @Override
            public void onFailureTracker(String error) {
                // The operation reports failure as plain text, which becomes an AppException for
                // the list failure callback.
                callback.onFailureGetTrackerList(new AppException(error));
            }

            @Override
            public void onSuccessGetTrackerList(List<TrackerServerInfo> trackerList) {
                callback.onSuccessGetTrackerList(trackerList);
            }

            @Override
            public void onSuccessfullyUpdateTracker() {
            }
        }, key, value);
    }

    @Override
    public void updateTrackerOnCloud(TrackerServerInfo info, final TrackerConfirmationInteractorCallback callback) {
        TrackerOperation operation = new TrackerOperation();
        // This is the same adaptation for an update: only the update success and the failure reach
        // the caller, and the create and list callbacks are ignored.
        operation.updateTrackerInfo(new TrackerOperationListener() {
            @Override
            public void onSuccessCreateTracker(String trackerId) {
            }

            @Override
            public void onFailureTracker(String error) {
                // The error text is wrapped the same way but goes to the update failure callback.
                callback.onFailureUpdateTrackerList(new AppException(error));
            }

            @Override
            public void onSuccessGetTrackerList(List<TrackerServerInfo> trackerList) {
            }

            @Override
            public void onSuccessfullyUpdateTracker() {
                callback.onSuccessUpdateTrackerList();
            }
        }, info);
    }
}
