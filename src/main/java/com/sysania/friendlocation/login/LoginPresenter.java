/*
 * Connects the login view with the login and location interactors, passing itself as the callback
 * for both. Each request shows the view's progress bar before calling an interactor, and each
 * callback hides it before forwarding the result to the view. Every method first checks mView, so
 * once onDestroy clears it, later requests and late callbacks are silently dropped.
 */
package com.sysania.friendlocation.login;

import com.sysania.friendlocation.exception.AppException;
import com.sysania.friendlocation.location.LocationInteractor;
import com.sysania.friendlocation.login.model.LoginIntractor;

public class LoginPresenter implements LoginContract.Presenter,LoginIntractor.LoginIntractorCallback,LocationInteractor.InsertLocationInteractorCallback{

    private LoginContract.View mView;
    private LoginIntractor mLoginIntractor;
    private LocationInteractor mLocationIntractor;

    /**
     * @param view required instance of {@link LoginContract.View}
     * @param loginIntractor required instance of {@link LoginIntractor}
     * @param locationIntractor required instance of {@link LocationInteractor}
     */
    public LoginPresenter(LoginContract.View view, LoginIntractor loginIntractor, LocationInteractor locationIntractor){
        mView      = view;
        mLoginIntractor = loginIntractor;
        mLocationIntractor = locationIntractor;
        // Registering with the view here means constructing the presenter is enough to wire the
        // two together.
        view.setPresenter(this);
    }

    @Override
    public void onDestroy() {
        // Clearing the view turns every later request and callback into a no-op, because each one
        // checks mView first.
        mView = null;
    }

    @Override
    public void fetchUserInfoFromFacebook() {
        if(mView != null){
            mView.showProgressBar();
            mLoginIntractor.fetchUserInfoFromFacebook(this);
        }
    }

    @Override
    public void saveUserDetailOnServer(String userId, String userName) {
        if(mView != null){
            mView.showProgressBar();
            mLoginIntractor.saveUserDetailOnServer(userId,userName,this);
        }
    }

    @Override
    public void insertUserLocationOnServer(String userId, String userName) {
        if(mView != null){
            mView.showProgressBar();
            mLocationIntractor.insertLocation(userId,userName,this);
        }
    }

    @Override
    public void onSuccessFetchUserDetailFromFB(String userId, String userName) {
        if(mView != null){
            mView.hideProgressBar();
            // Control goes back to the view, which stores the id and name and then calls
            // saveUserDetailOnServer on this presenter.
            mView.saveUserDetailOnServer(userId,userName);
        }
    }

    @Override
    public void onFailedUserInfoFromFacebook(String errorMessage) {
        if(mView != null){
            mView.hideProgressBar();
            mView.onFailedUserInfoFromFacebook(errorMessage);
        }
    }

    @Override
    public void onSuccessSavedDetailOnServer(String userId, String userName) {
        if(mView != null){
            mView.hideProgressBar();
            mView.onSuccessSavedDetailOnServer(userId,userName);
        }
    }

    @Override
    public void onFailedSaveDetailOnServer(String errorMessage) {
        if(mView != null){
            mView.hideProgressBar();
            mView.onFailedSaveDetailOnServer(errorMessage);
        }
    }

    @Override
    public void onSuccessInsertLoc() {
        if(mView != null){
            mView.hideProgressBar();
            mView.onSuccessInsertLocationOnServer();
        }
    }

    @Override
    public void onFailureInsertLoc(AppException appException) {
        if(mView != null){
            mView.hideProgressBar();
            // Only the exception's error message reaches the view.
            mView.onFailureLocationInsertion(appException.getErrorMessage());
        }
    }
}
