/*
 * Gets a GCM token from Google Instance ID and registers it with the app server.
 * getGCMTokenFromGoogle runs the blocking getToken call inside an AsyncTask and hands the token to
 * the callback in onPostExecute. updateGCMToken then posts that token with the user id through the
 * shared Volley queue, and handleUserUpdateResponse reads the server's status envelope. Failures
 * from either step reach the caller wrapped in AppException.
 */
package com.sysania.friendlocation.gcm;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.iid.InstanceID;
import com.sysania.friendlocation.FriendLocationApplication;
import com.sysania.friendlocation.exception.AppException;
import com.sysania.friendlocation.server.CustomVolleyRequest;
import com.sysania.friendlocation.server.Url;
import com.sysania.friendlocation.server.VolleySingleton;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMInteractorImp implements GCMInteractor {


    @Override
    public void getGCMTokenFromGoogle(final String authorizedEntity,
                                      final String scope, final GCMInteractorCallback callback) {
        // getToken blocks on network I/O, so it runs in doInBackground, and the result is
        // delivered in onPostExecute.
        new AsyncTask<Void, Void, String>() {
            private IOException mError;

            @Override
            protected String doInBackground(Void... params) {
                String token = null;
                try {
                    InstanceID instanceID = InstanceID.getInstance(FriendLocationApplication.
                            getAppInstance());
                    token = instanceID.getToken(authorizedEntity,
                            scope, null);
                } catch (IOException e) {
                    mError = e;
                }
                return token;
            }
            @Override
            protected void onPostExecute(String token) {
                super.onPostExecute(token);
                // Either the failure or the token, on the main thread.
                if (mError != null) {
                    callback.onFailureGetGCMToken(new AppException(mError.getMessage()));
                } else {
                    callback.onGetSuccessfullyGetToken(token);
                }
            }
        }.execute();
    }

    @Override
    public void updateGCMToken(String newToken, String userId, final UpdateGCMCallback callback) {
        // Nothing is sent unless both the token and the user id are non-empty; the same holds when
        // the update URL is empty.
        if (!TextUtils.isEmpty(newToken) && !TextUtils.isEmpty(userId)) {
            String url = Url.getUserUpdateUrl();
            if (!TextUtils.isEmpty(url)) {
                RequestQueue queue = VolleySingleton.getInstance(FriendLocationApplication.
                        getAppInstance().getApplicationContext()).getRequestQueue();
                Map<String, String> params = new HashMap<>();
                params.put("userId", userId);
                // The token is sent wrapped in single quotes, so token abc becomes 'abc'.
                params.put("registrationId", String.format("'%s'", newToken));

                CustomVolleyRequest stringRequest = new CustomVolleyRequest(Request.Method.POST, url,
                        params, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            handleUserUpdateResponse(response, callback);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onFailureUpdateGCM(new AppException(error.getMessage()));
                    }
                });
                queue.add(stringRequest);
            }
        }
    }

    /**
     * statusCode is read as a string, so both a numeric 1 and the text "1" count as success, and
     * any other value fails with the server's msg text. A missing field is reported as a failure
     * through the catch.
     */
    private void handleUserUpdateResponse(JSONObject response, UpdateGCMCallback callback) {
        try {
            String statusCode = response.getString("statusCode");
            if (!TextUtils.isEmpty(statusCode) && statusCode.equals("1")) {
                callback.onUpdatedGCMSuccessfully();
            } else {
                String message = response.getString("msg");
                callback.onFailureUpdateGCM(new AppException(message));
            }
        } catch (JSONException ex) {
            callback.onFailureUpdateGCM(new AppException(ex.getMessage()));
        }
    }
}
