/*
 * Sends a push request to the server through the shared Volley request queue. The request carries
 * two parameters: a comma-joined list of recipient ids, and a JSON payload with the message, an
 * optional tracker id and the tracking-request flag. A network error reaches the caller through
 * onFailureSendPush, wrapped in an AppException.
 */
package com.sysania.friendlocation.push;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sysania.friendlocation.FriendLocationApplication;
import com.sysania.friendlocation.exception.AppException;
import com.sysania.friendlocation.server.CustomVolleyRequest;
import com.sysania.friendlocation.server.Url;
import com.sysania.friendlocation.server.VolleySingleton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushIntractorImp implements PushIntractor {
    @Override
    public void sendPush(List<String> users, String message, String trackerId, boolean trackRequest, final PushIntractorCallback callback) {
        String url = Url.getPushNotificationUrl();
        // Nothing is built or queued when the URL is null or empty, because TextUtils.isEmpty
        // treats both the same.
        if(!TextUtils.isEmpty(url)){
            RequestQueue queue = VolleySingleton.getInstance(FriendLocationApplication.getAppInstance().getApplicationContext()).getRequestQueue();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("message",message);
                // The trackerId key is left out of the payload when the id is null or empty, so
                // the receiver finds no key rather than an empty value.
                if(!TextUtils.isEmpty(trackerId)){
                    jsonObject.put("trackerId",trackerId);
                }
                jsonObject.put("trackRequest",trackRequest);
            } catch (JSONException e) {
            }
            Map<String,String> params = new HashMap<>();
            // Ids are joined with commas, so [a, b, c] becomes "a,b,c", and an empty list gives an
            // empty string.
            String idStr = TextUtils.join(",",users);
            params.put("appFriends",idStr);
            // The payload goes as a string in the pushJson parameter, next to appFriends, rather
            // than as separate parameters.
            params.put("pushJson",jsonObject.toString());
            CustomVolleyRequest stringRequest = new CustomVolleyRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Only the error's message text is kept; the Volley error object itself is not
                    // passed on.
                    callback.onFailureSendPush(new AppException(error.getMessage()));
                }
            });
            queue.add(stringRequest);
        }
    }
}
