/*
 * Sends a tracker to the server as a POST request built from its fields and reports the outcome
 * through the callback. createTrackerOnCloud builds the JSON body with getCreateTrackerJson,
 * queues a Volley request on the shared request queue and returns at once. The callback runs
 * later, either with the tracker id already held in the submitted info, not anything read from the
 * response, or with an AppException wrapping the Volley error message.
 */
package com.sysania.friendlocation.tracker.create.model;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.sysania.friendlocation.FriendLocationApplication;
import com.sysania.friendlocation.exception.AppException;
import com.sysania.friendlocation.server.Url;
import com.sysania.friendlocation.server.VolleySingleton;
import com.sysania.friendlocation.tracker.model.TrackerServerInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateTrackerIntractorImp implements CreateTrackerIntractor {

    public CreateTrackerIntractorImp() {
        super();
    }

    @Override
    public void createTrackerOnCloud(final TrackerServerInfo trackerServerInfo, final CreateTrackerIntractorCallback callback) {
        // A null info or an empty URL returns without touching the callback, so the caller hears
        // neither success nor failure.
        if (trackerServerInfo != null) {
            String url = Url.getCreateTrackerUrl();
            if (!TextUtils.isEmpty(url)) {
                RequestQueue queue = VolleySingleton.getInstance(FriendLocationApplication.getAppInstance().getApplicationContext()).getRequestQueue();
                JSONObject createTrackerJson = getCreateTrackerJson(trackerServerInfo);
                JsonObjectRequest jsObjRequest = new JsonObjectRequest
                        (Request.Method.POST, url, createTrackerJson, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                // A null response body calls neither callback method.
                                if (response != null) {
                                    callback.onSuccessCreateTrackerOnCloud(trackerServerInfo.getTrackerId());
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                callback.onFailureCreateTrackerOnCloud(new AppException(error.getMessage()));
                            }
                        });
                queue.add(jsObjRequest);
            }
        }
    }

    /**
     * Maps each TrackerServerInfo field to a fixed JSON key. It returns null for null input, and
     * also when any put throws JSONException, so a half-filled object is never returned.
     */
    private JSONObject getCreateTrackerJson(TrackerServerInfo obj) {
        JSONObject createTrackerJson = null;
        if (obj != null) {
            try {
                createTrackerJson = new JSONObject();
                createTrackerJson.put("latitude", obj.getDestination().latitude);
                createTrackerJson.put("longitude", obj.getDestination().longitude);
                createTrackerJson.put("enableTracker", obj.isEnableTracker());
                createTrackerJson.put("sendPush", obj.isSendPush());
                createTrackerJson.put("sendSms", obj.isSendSms());
                createTrackerJson.put("trackAddress", obj.getTrackingAddress());
                createTrackerJson.put("trackUserId", obj.getTrackUserId());
                createTrackerJson.put("trackUserName", obj.getTrackUserName());
                createTrackerJson.put("trackerId", obj.getTrackerId());
                createTrackerJson.put("trackerName", obj.getTrackerName());
                createTrackerJson.put("userId", obj.getUserId());
                createTrackerJson.put("userName", obj.getUserName());

            } catch (JSONException e) {
                createTrackerJson = null;
            }
        }
        return createTrackerJson;
    }
}
