/*
 * Sits between the friend-location view and three interactors. Location and tracker requests show
 * the progress bar and pass this object as the callback to an interactor. Their callbacks hide the
 * bar and forward the result to the view. The view reference is the only shared state: onDestroy
 * clears it, and every request and callback checks it first, so replies that arrive after teardown
 * are dropped. Push sending shows no progress bar, and both push callbacks do nothing.
 */
package com.sysania.friendlocation.friendlocation;

import com.sysania.friendlocation.exception.AppException;
import com.sysania.friendlocation.friendlocation.model.LocationData;
import com.sysania.friendlocation.location.LocationInteractor;
import com.sysania.friendlocation.push.PushIntractor;
import com.sysania.friendlocation.tracker.create.model.CreateTrackerIntractor;
import com.sysania.friendlocation.tracker.model.TrackerServerInfo;

import java.util.List;

public class FriendLocationPresenter implements FriendLocationContract.Presenter, LocationInteractor.FetchLocationInteractorCallback, CreateTrackerIntractor.CreateTrackerIntractorCallback, PushIntractor.PushIntractorCallback {

    private FriendLocationContract.View mView;

    private LocationInteractor mLocationIntractor;

    private CreateTrackerIntractor mCreateTrackerInteractor;

    private PushIntractor mPushInteractor;

    public FriendLocationPresenter(FriendLocationContract.View view, LocationInteractor intractor,
                                   CreateTrackerIntractor createTrackerIntractor, PushIntractor pushIntractor) {
        mView = view;
        mLocationIntractor = intractor;
        mCreateTrackerInteractor = createTrackerIntractor;
        mPushInteractor = pushIntractor;
        // Registers with the view here, so constructing this object is enough to give the view its
        // presenter.
        mView.setPresenter(this);

    }

    @Override
    public void onDestroy() {
        // Requests already under way still finish, but their callbacks now see null and do
        // nothing.
        mView = null;
    }


    @Override
    public void fetchUpdateFriendLocation(String userId) {
        if (mView != null) {
            mView.showProgressBar();
            // The result comes back through onSuccessFetchLocData or onFailureFetchLoData below.
            mLocationIntractor.getUpdateLocation(userId, this);
        }
    }

    @Override
    public void createTracker(TrackerServerInfo trackerServerInfo) {
        if(mView != null){
            mView.showProgressBar();
            mCreateTrackerInteractor.createTrackerOnCloud(trackerServerInfo, this);

        }
    }

    @Override
    public void sendPushNotification(List<String> userId, String message, String trackerId, boolean addInTracker) {
        if(mView != null){
            // No progress bar is shown here, so the empty push callbacks have nothing to hide.
            mPushInteractor.sendPush(userId, message, trackerId, addInTracker, this);
        }
    }

    @Override
    public void onSuccessFetchLocData(LocationData locationData) {
        if (mView != null) {

            mView.hideProgressBar();
            mView.onSuccessGetFriendLocation(locationData);

        }
    }

    @Override
    public void onFailureFetchLoData(AppException appException) {
        if (mView != null) {

            mView.hideProgressBar();
            // Only the text is forwarded, so a failure built from a resource tag reaches the view
            // as a null message.
            mView.onFailureGetFriendLocation(appException.getErrorMessage());
        }
    }

    @Override
    public void onSuccessCreateTrackerOnCloud(String trackerKey) {
        if(mView != null){
            mView.hideProgressBar();
            mView.onSuccessCreateTracker(trackerKey);
        }
    }

    @Override
    public void onFailureCreateTrackerOnCloud(AppException appException) {
        if(mView != null){

            mView.hideProgressBar();
            mView.onFailureCreateTracker(appException);
        }
    }

    @Override
    public void onSuccessSendPush() {

    }

    @Override
    public void onFailureSendPush(AppException appException) {

    }
}
