/*
 * Sends login and push-token updates for a user through the shared Volley queue and reports each
 * outcome through the caller's listener. doLogin makes a GET and hands the raw response JSON to
 * the listener without checking it. updateGCMToken posts the user id and the quoted token, and
 * handleUserUpdateResponse turns the reply into success or an error message. Both calls return at
 * once, and results arrive later through the callbacks.
 */
package com.sysania.friendlocation.model.operation;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.sysania.friendlocation.FriendLocationApplication;
import com.sysania.friendlocation.model.listener.GCMTokenListener;
import com.sysania.friendlocation.model.listener.UserOperationListener;
import com.sysania.friendlocation.server.CustomVolleyRequest;
import com.sysania.friendlocation.server.Url;
import com.sysania.friendlocation.server.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserOperation {
    /**
     * Nothing is null-checked here; the listener is called on every response and on every error.
     */
    public void doLogin(String userId, String userName, final UserOperationListener listener){
        RequestQueue requestQueue = VolleySingleton
                .getInstance(FriendLocationApplication.getAppInstance()).getRequestQueue();

        String loginUrl = Url.getUserLoginUrl(userId,userName);
        // Url has escaped the name; any space left elsewhere becomes %20.
        loginUrl = loginUrl.replaceAll(" ", "%20");

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET
                , loginUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The whole response object is passed on; any status check is left to the
                // listener.
                listener.onSuccessfulLogin(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onLoginError(error.getMessage());
            }
        });
        requestQueue.add(request);
    }

    public void updateGCMToken(String gcmToken, String userId, final GCMTokenListener listener){
        // An empty token or user id returns without a request or a callback.
        if(TextUtils.isEmpty(gcmToken) || TextUtils.isEmpty(userId)) return;

        String url = Url.getUserUpdateUrl();

        if(TextUtils.isEmpty(url)) return;

        RequestQueue requestQueue = VolleySingleton
                .getInstance(FriendLocationApplication.getAppInstance()
                        .getApplicationContext()).getRequestQueue();

        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        // The token is wrapped in single quotes, for example abc is sent as 'abc'.
        params.put("registrationId",  String.format("'%s'", gcmToken));

        CustomVolleyRequest request = new CustomVolleyRequest(Request.Method.POST, url, params
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A null body produces no callback at all.
                if(response != null){
                    handleUserUpdateResponse(response, listener);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onGCMError(error.getMessage());
            }
        });

        requestQueue.add(request);
    }

    private void handleUserUpdateResponse(JSONObject jsonObject, GCMTokenListener listener){
        try {
            // statusCode is read as text; org.json's getString also accepts a number, so both 1
            // and "1" become "1".
            String statusCode = jsonObject.getString("statusCode");

            // Only "1" means success. Any other value, such as "0" or "2", reports the server's
            // msg.
            if(!TextUtils.isEmpty(statusCode) && statusCode.equals("1")){
                listener.onUpdateSuccessfullyOnServer();
            }else {
                // A missing "msg" throws, and the catch then reports the exception text instead.
                String msg = jsonObject.getString("msg");
                listener.onGCMError(msg);
            }
        } catch (JSONException e) {
            listener.onGCMError(e.getMessage());
        }
    }
}
