// Stand-in for the Facebook SDK's LoginManager: signs in the account named by the system property
// facebook.account (default 1001) at once; an empty value means the user backs out (onCancel).
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;

import java.util.Collection;

public class LoginManager {

    private static final int LOGIN_REQUEST_CODE = 0xface;
    private static final String TOKEN_PREFIX = "stub-token-";
    private static LoginManager sInstance;

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    /**
     * The permissions are ignored here, and no login screen is shown, unlike the SDK. The result
     * is posted straight back with FacebookSdk.postActivityResult.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity);
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        logIn(fragment);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK || data == null) {
                    callback.onCancel();
                    return true;
                }
                String account = data.getStringExtra("account");
                AccessToken token = new AccessToken(TOKEN_PREFIX + account, "stub-app", account);
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult());
                return true;
            }
        });
    }

    private void logIn(Object caller) {
        String account = System.getProperty("facebook.account", "1001");
        if (account.isEmpty()) {
            FacebookSdk.postActivityResult(caller, LOGIN_REQUEST_CODE, Activity.RESULT_CANCELED, null);
        } else {
            Intent data = new Intent().putExtra("account", account);
            FacebookSdk.postActivityResult(caller, LOGIN_REQUEST_CODE, Activity.RESULT_OK, data);
        }
    }
}
