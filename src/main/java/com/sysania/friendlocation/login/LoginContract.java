package com.sysania.friendlocation.login;

import com.sysania.friendlocation.base.BasePresenter;
import com.sysania.friendlocation.base.BaseView;

/**
 * Contract between the login screen and its presenter. The flow runs Facebook info, then server
 * save, then location insert, each step started from the previous success callback.
 */
public interface LoginContract {

    /**
     * Each call shows progress and does nothing once the view has been detached.
     */
    interface Presenter extends BasePresenter{
        /**
         * on success facebook login fetch user info from facebook
         */
        void fetchUserInfoFromFacebook();

        /**
         * save user info on server
         * @param userId
         * @param userName
         */
        void saveUserDetailOnServer(String userId, String userName);


        /**
         * insert user's location on server
         * @param userId
         * @param userName
         */
        void insertUserLocationOnServer(String userId, String userName);
    }

    /**
     * Callbacks arrive from the presenter only while the view is attached; each failure ends the
     * flow with a message.
     */
    interface View extends BaseView<Presenter>{
        /**
         * save user info in server
         */
        void saveUserDetailOnServer(String userId, String userName);

        /**
         * on fail to fetch user information from facebook
         * @param errorMessage
         */
        void onFailedUserInfoFromFacebook(String errorMessage);

        /**
         * on success save user information on server
         * @param userId
         * @param userName
         */
        void onSuccessSavedDetailOnServer(String userId, String userName);

        /**
         * on failed to save user information in server
         * @param errorMessage
         */
        void onFailedSaveDetailOnServer(String errorMessage);

        /**
         * on success insert user's location on server
         */
        void onSuccessInsertLocationOnServer();

        /**
         * on failure to insert user location on server
         * @param errorMessage
         */
        void onFailureLocationInsertion(String errorMessage);
    }

}
