// Stand-in for the Facebook SDK's AccessToken: the signed-in account's token, kept in the SDK's
// preferences like the real one.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Unlike the SDK's AccessToken, this stub keeps only the token, app id and user id, with no expiry
 * or permissions.
 */
public final class AccessToken {

    private static final String PREFS = "com.facebook.AccessTokenManager.SharedPreferences";
    private static AccessToken sCurrent;

    private final String mToken;
    private final String mApplicationId;
    private final String mUserId;

    public AccessToken(String accessToken, String applicationId, String userId) {
        mToken = accessToken;
        mApplicationId = applicationId;
        mUserId = userId;
    }

    public String getToken() {
        return mToken;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public static synchronized void setCurrentAccessToken(AccessToken token) {
        sCurrent = token;
        Context context = FacebookSdk.getApplicationContext();
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
            if (token == null) {
                editor.clear();
            } else {
                editor.putString("token", token.mToken).putString("applicationId", token.mApplicationId)
                        .putString("userId", token.mUserId);
            }
            editor.apply();
        }
    }

    static synchronized void loadCurrentAccessToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        sCurrent = token == null ? null
                : new AccessToken(token, prefs.getString("applicationId", null), prefs.getString("userId", null));
    }
}
