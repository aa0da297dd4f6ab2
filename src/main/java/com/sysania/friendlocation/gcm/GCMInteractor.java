/*
 * Contract for getting a push registration token from Google and storing it on the app server for
 * a user; both calls are asynchronous and answer through their own callback, with errors wrapped
 * in AppException.
 */
package com.sysania.friendlocation.gcm;

import com.sysania.friendlocation.exception.AppException;

public interface GCMInteractor {
    interface GCMInteractorCallback {
        void onFailureGetGCMToken(AppException ex);
        void onGetSuccessfullyGetToken(String gcmToken);
    }

    interface UpdateGCMCallback {
        void onUpdatedGCMSuccessfully();
        void onFailureUpdateGCM(AppException ex);
    }

    void getGCMTokenFromGoogle(String authorizedEntity, String scope,
                               GCMInteractorCallback callback);

    void updateGCMToken(String newToken, String userId, UpdateGCMCallback callback);
}
