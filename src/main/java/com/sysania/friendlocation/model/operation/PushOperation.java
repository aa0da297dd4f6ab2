/*
 * Asks the app server to send a push notification to a set of recipient ids, without waiting for
 * any result. sendPush builds a small JSON payload and posts it together with the comma-joined
 * ids. Both the reply and any error are ignored, so callers get no confirmation.
 */
package com.sysania.friendlocation.model.operation;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sysania.friendlocation.FriendLocationApplication;
import com.sysania.friendlocation.server.CustomVolleyRequest;
import com.sysania.friendlocation.server.Url;
import com.sysania.friendlocation.server.VolleySingleton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushOperation {

    public void sendPush(List<String> fbIds, String message, String trackerId, boolean trackRequest) {

        String url = Url.getPushNotificationUrl();
        if (!TextUtils.isEmpty(url)) {

            RequestQueue queue = VolleySingleton.getInstance(FriendLocationApplication
                    .getAppInstance().getApplicationContext()).getRequestQueue();
            // The payload is serialised into the string field pushJson rather than sent as the
            // request body.
            JSONObject jsonObject = new JSONObject();
            /*
            Push notification from server: [{"message":"<name> wants to track your location"
            ,"trackerId":"<trackerId>","trackRequest":true}]
             */
            try {
                jsonObject.put("message", message);
                // trackerId is left out when it is null or empty, so a plain message carries only
                // message and trackRequest.
                if (!TextUtils.isEmpty(trackerId)) {
                    jsonObject.put("trackerId", trackerId);
                }
                jsonObject.put("trackRequest", trackRequest);
            } catch (JSONException e) {
            }

            Map<String, String> params = new HashMap<>();
            // Recipients are joined the same way as in FriendOperation, so ["11","22"] becomes
            // "11,22".
            String ids = TextUtils.join(",", fbIds);
            params.put("appFriends", ids);
            params.put("pushJson", jsonObject.toString());
            // Both listeners are empty, so neither a successful nor a failed send is reported to
            // anyone.
            CustomVolleyRequest stringRequest = new CustomVolleyRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            queue.add(stringRequest);
        }
    }
}
