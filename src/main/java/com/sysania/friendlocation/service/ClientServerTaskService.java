/*
 * Chains the two async steps of push setup through one listener object.
 * OperationManager.registerGCM reports a token to onGetSuccessfullyToken, which passes the same
 * listener to updateGCMTokenOnServer, and success there sets PREF_PUSH_INSTALL to true. Errors are
 * only logged, so the flag stays unset and a later registerGCM call can try again.
 */
package com.sysania.friendlocation.service;

import android.content.Context;
import android.util.Log;

import com.sysania.friendlocation.FriendLocationApplication;
import com.sysania.friendlocation.OperationManager;
import com.sysania.friendlocation.R;
import com.sysania.friendlocation.data.AppConstants;
import com.sysania.friendlocation.model.listener.GCMTokenListener;
import com.sysania.friendlocation.utils.ApplicationSettings;

/**
 * Push registration: gets a push token and stores it on the server for the signed-in user; on
 * success the push-install flag is set.
 */
public class ClientServerTaskService {

    private static final String TAG = "ClientServerTaskService";

    public static void registerGCM(Context context) {
        String senderId = context.getString(R.string.gcm_defaultSenderId);
        // The application context is passed on so the async work does not hold the calling screen.
        OperationManager.getInstance().registerGCM(context.getApplicationContext(), senderId, new GCMTokenListener() {
            @Override
            public void onGetSuccessfullyToken(String token) {
                // The id is read when the token arrives, not when registration starts, and may be
                // null if no user is signed in.
                String userFbId = FriendLocationApplication.getAppInstance().getUserFbId();
                // Passing this reuses the same listener, so the server step reports back to
                // onUpdateSuccessfullyOnServer below.
                OperationManager.getInstance().updateGCMTokenOnServer(token, userFbId, this);
            }

            @Override
            public void onGCMError(String error) {
                Log.e(TAG, "push registration failed: " + error);
            }

            @Override
            public void onUpdateSuccessfullyOnServer() {
                ApplicationSettings.putPref(AppConstants.PREF_PUSH_INSTALL, true);
            }
        });
    }
}
