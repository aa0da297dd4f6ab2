package com.sysania.friendlocation.login.model;

/**
 * Login Intractor to perform login process
 */
public interface LoginIntractor {

    /**
     * Callback to send appropriate callback to presenter after login process
     */
    interface LoginIntractorCallback {

        void onFailedSaveDetailOnServer(String error);

        void onSuccessSavedDetailOnServer(String userId, String userName);

        void onSuccessFetchUserDetailFromFB(String userId, String userName);

        void onFailedUserInfoFromFacebook(String error);

    }

    /**
     * Fetches user informations from the facebook.
     *
     * @param loginIntractorCallback This notify callback on the basis of result.
     */
    void fetchUserInfoFromFacebook(LoginIntractorCallback loginIntractorCallback);

    /**
     * Saves user details to the Server
     *
     * @param userId        This is facebook user id.
     * @param userName      User name that fetched from the facebook
     * @param loginCallback This notify callback on the basis of save result.
     */
    void saveUserDetailOnServer(String userId, String userName, LoginIntractorCallback loginCallback);

}
