/*
 * Runs the two-step friend load for a FriendListContract.View. Each request shows the progress bar
 * and passes the presenter to the interactor as the callback; each callback hides the bar and
 * hands the result to the view. Every method except onDestroy first checks that the view is set
 * and active. So after onDestroy clears it, or once the fragment is detached, no request starts
 * and late results are dropped. The constructor registers the presenter with the view.
 */
package com.sysania.friendlocation.friends;

import com.sysania.friendlocation.friends.model.FriendListIntractor;
import com.sysania.friendlocation.friends.model.UserLocServerInfo;

import java.util.List;

public class FriendListPresenter implements FriendListContract.Presenter, FriendListIntractor.FriendListIntractorCallback {

    private FriendListContract.View mView;
    private FriendListIntractor mFriendListIntractor;

    public FriendListPresenter(FriendListContract.View view, FriendListIntractor friendListIntractor) {
        mView = view;
        mFriendListIntractor = friendListIntractor;
        // Registering here means creating the presenter is enough to wire it; the caller need not
        // keep a reference.
        view.setPresenter(this);
    }

    @Override
    public void onDestroy() {
        // With the view cleared, every later request and callback becomes a no-op.
        mView = null;
    }

    /**
     * Get Friend-List and display
     */
    @Override
    public void getFBFriendList() {
        if (mView != null && mView.isActive()) {
            mView.showProgressBar();
            mFriendListIntractor.getFBFriendListFromFB(this);
        }
    }

    @Override
    public void getAppFriendList(List<String> fbFriendList) {
        if (mView != null && mView.isActive()) {
            mView.showProgressBar();
            mFriendListIntractor.getAppFriendListFromServer(fbFriendList, this);
        }
    }

    @Override
    public void onSuccessGetFBFriendListFromFB(List<String> fbFriendIds) {
        // A result arriving after the view went inactive is discarded, and the progress bar is
        // left as it was.
        if (mView != null && mView.isActive()) {
            mView.hideProgressBar();
            mView.onSuccessGetFBFriendList(fbFriendIds);
        }
    }

    @Override
    public void onFailureGetFBFriendList(String errorMessage) {
        if (mView != null && mView.isActive()) {
            mView.hideProgressBar();
            mView.onFailureGetFBFriendList(errorMessage);
        }
    }

    @Override
    public void onSuccessGetAppFriendList(List<UserLocServerInfo> userLocServerInfoList) {
        if (mView != null && mView.isActive()) {
            mView.hideProgressBar();
            mView.onSuccessGetAppFriendList(userLocServerInfoList);
        }
    }

    @Override
    public void onFailureGetAppFriendList(String errorMessage) {
        if (mView != null && mView.isActive()) {
            mView.hideProgressBar();
            mView.onFailureGetAppFriendList(errorMessage);
        }
    }
}
