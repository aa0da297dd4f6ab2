/*
 * Carries out the two login steps declared by LoginIntractor. fetchUserInfoFromFacebook sends an
 * asynchronous Graph "me" request for the current token's id and name. saveUserDetailOnServer
 * sends a GET that passes that pair to the app server. Neither method calls the other, so the
 * caller has to start the save itself once the fetch has reported. Each step reports only through
 * the LoginIntractorCallback it is given, from the Facebook SDK or Volley response callback.
 */
package com.sysania.friendlocation.login.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.AccessToken;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.sysania.friendlocation.FriendLocationApplication;
import com.sysania.friendlocation.server.Url;
import com.sysania.friendlocation.server.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login Intractor manage login progress from fetch data from facebook and save data onto Server.
 */

public class LoginIntractorImp implements LoginIntractor {

    @Override
    public void fetchUserInfoFromFacebook(final LoginIntractorCallback loginIntractorCallback) {
        // The request uses whatever token AccessToken holds at call time, so Facebook login has to
        // have finished before this is called.
        GraphRequest request = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        if (object != null) {
                            // A missing name or id key throws JSONException and is reported as a
                            // failure with the exception message. An empty id produces no callback
                            // at all.
                            try {
                                String userName = object.getString("name");
                                String id = object.getString("id");
                                if (!TextUtils.isEmpty(id)) {
                                    loginIntractorCallback.onSuccessFetchUserDetailFromFB(id, userName);
                                }
                            } catch (JSONException e) {
                                loginIntractorCallback.onFailedUserInfoFromFacebook(e.getMessage());
                            }
                        } else if (response.getError() != null) {
                            // The LOGIN_RECOVERABLE and OTHER categories get the
                            // session-invalidated text, and every other category gets the generic
                            // prefix. In both cases the error's own text is appended.
                            if ((response.getError().getCategory() == FacebookRequestError.Category.LOGIN_RECOVERABLE)
                                    || (response.getError().getCategory() == FacebookRequestError.Category.OTHER)) {
                                loginIntractorCallback.onFailedUserInfoFromFacebook(
                                        "The facebook session was invalidated." + response.getError());
                            } else {
                                loginIntractorCallback.onFailedUserInfoFromFacebook(
                                        "Some other error: " + response.getError());
                            }
                        }
                    }
                });
        Bundle parameters = new Bundle();
        // Requesting only id and name limits the reply to the two fields read above.
        parameters.putString("fields", "id,name");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void saveUserDetailOnServer(final String userId, final String userName,
                                       final LoginIntractorCallback callback) {

        // The shared queue is built from the application instance rather than from an activity
        // context.
        RequestQueue queue = VolleySingleton.getInstance(FriendLocationApplication.getAppInstance()).getRequestQueue();
        String url = Url.getUserLoginUrl(userId, userName);
        // Only spaces are escaped here, so a name "first last" is sent as "first%20last". No other
        // characters are encoded.
        url = url.replaceAll(" ", "%20");
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The reply body is ignored: any JSON response counts as saved, and the id and
                // name given to the call are passed back.
                callback.onSuccessSavedDetailOnServer(userId, userName);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network, HTTP-status and parse failures all end here with Volley's message,
                // which can be null.
                callback.onFailedSaveDetailOnServer(error.getMessage());
            }
        });
        queue.add(stringRequest);
    }
}
