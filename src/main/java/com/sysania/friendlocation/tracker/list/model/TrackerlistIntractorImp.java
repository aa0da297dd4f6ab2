/*
 * Fetches tracker records over Volley in one of two ways: a GET whose URL carries a key and value,
 * or a POST that sends the tracker ids joined by commas. Both responses pass the same gate. A null
 * response is ignored, statusCode 0 fails at once, and any other status goes to parseTrackerList.
 * That helper reads statusCode again, turns each element of the "response" array into a
 * TrackerServerInfo, and hands the whole list to the callback, or fails on the first malformed
 * element. Network errors and JSON errors all reach the callback's failure method wrapped in an
 * AppException.
 */
package com.sysania.friendlocation.tracker.list.model;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.maps.model.LatLng;
import com.sysania.friendlocation.FriendLocationApplication;
import com.sysania.friendlocation.exception.AppException;
import com.sysania.friendlocation.server.CustomVolleyRequest;
import com.sysania.friendlocation.server.Url;
import com.sysania.friendlocation.server.VolleySingleton;
import com.sysania.friendlocation.tracker.model.TrackerServerInfo;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackerlistIntractorImp implements TrackerListIntractor {

    /**
     * Builds the list URL from the key and value and queues a GET on the shared Volley queue; the
     * callback is called later, from one of the listeners below.
     */
    @Override
    public void getTrackerListFromCloud(String key, String value, final TrackerListIntractorCallback callback) {

        // With a null key or value no request is sent, so the callback is never called.
        if (key != null && value != null) {

            RequestQueue requestQueue = VolleySingleton.getInstance(FriendLocationApplication.getAppInstance()).getRequestQueue();
            String url = Url.getTrackerListUrl(key, value);
            // Only spaces are escaped; other reserved characters in the key or value reach the URL
            // unchanged.
            url = url.replaceAll(" ", "%20");

            JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, url,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // A null response calls neither callback method, so the caller gets no
                            // result at all.
                            if (response != null) {
                                try {
                                    int respStatus = response.getInt("statusCode");
                                    // Status 0 is reported here with a fixed message, so
                                    // parseTrackerList never sees it.
                                    if(respStatus == 0){
                                        callback.onFailureGetTrackerListFromCloud(new AppException("Tracker list is empty"));
                                    }else {

                                        // Any non-zero status is passed on. For example, 1 yields
                                        // the list, while 2 reaches parseTrackerList and fails
                                        // there with the server's msg.
                                        parseTrackerList(response, callback);
                                    }

                                } catch (JSONException ex) {
                                    // Reached when the response has no integer statusCode.
                                    callback.onFailureGetTrackerListFromCloud(new AppException(ex.getMessage()));
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Volley's error is wrapped so that callers handle network and server failures
                    // through the same method.
                    callback.onFailureGetTrackerListFromCloud(new AppException(error.getMessage()));
                }
            });

            requestQueue.add(stringRequest);
        }
    }

    /**
     * Posts the tracker ids to the fixed list URL. trackerIds must be non-null, because it is
     * joined without a check.
     */
    @Override
    public void getTrackerListFromCloud(List<String> trackerIds, final TrackerListIntractorCallback callback) {

        String url = Url.getTrackerListUrl();
        url = url.replaceAll(" ", "%20");

        // An empty URL skips the request and leaves the callback uncalled.
        if (!TextUtils.isEmpty(url)) {

            RequestQueue requestQueue = VolleySingleton.getInstance(FriendLocationApplication.getAppInstance().getApplicationContext()).getRequestQueue();

            Map<String, String> params = new HashMap<>();
            // The ids travel as one comma-separated value. For example, ["a7", "b2"] becomes
            // "a7,b2", and an empty list sends an empty string.
            String data = TextUtils.join(",", trackerIds);
            params.put("trackerIds", data);

            CustomVolleyRequest stringRequest = new CustomVolleyRequest(Request.Method.POST, url,params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (response != null) {
                                try {
                                    int respStatus = response.getInt("statusCode");
                                    if(respStatus == 0){
                                        // Status 0 fails with a message that differs from the
                                        // key-and-value overload; everything else is handled the
                                        // same way.
                                        callback.onFailureGetTrackerListFromCloud(new AppException("Tracker not found"));
                                    }else {

                                        parseTrackerList(response, callback);
                                    }

                                } catch (JSONException ex) {
                                    callback.onFailureGetTrackerListFromCloud(new AppException(ex.getMessage()));
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    callback.onFailureGetTrackerListFromCloud(new AppException(error.getMessage()));
                }
            });

            requestQueue.add(stringRequest);
        }
    }

    /**
     * Converts a response whose statusCode is 1 into TrackerServerInfo objects. Every path ends in
     * exactly one callback call, either success or failure.
     */
    private void parseTrackerList(JSONObject response, TrackerListIntractorCallback callback){

        try {

            int respStatus = response.getInt("statusCode");
            // Any status other than 1 fails with the server's msg text.
            if (respStatus == 1) {

                // getJSONArray throws when the key is missing or is not an array, so that case
                // fails through the catch instead of giving an empty list.
                JSONArray responseArray = response.getJSONArray("response");
                // An empty "response" array gives an empty success list.
                List<TrackerServerInfo> serverInfos = new ArrayList<>();
                if (responseArray != null && responseArray.length() > 0) {

                    for (int i = 0; i < responseArray.length(); i++) {

                        JSONObject object = responseArray.getJSONObject(i);
                        if (object != null) {

                            TrackerServerInfo serverInfo = new TrackerServerInfo();

                            // Every key read below is required. A missing one throws JSONException
                            // and discards the whole list, not just this element.
                            double lat = object.getDouble("latitude");
                            double lng = object.getDouble("longitude");
                            LatLng destination = new LatLng(lat, lng);

                            serverInfo.setDestination(destination);
                            // The server sends these flags as integers. Only 1 counts as true, so
                            // 0, 2 or -1 all become false.
                            serverInfo.setEnableTracker(object.getInt("enableTracker") == 1);
                            serverInfo.setSendPush(object.getInt("sendPush") == 1);
                            serverInfo.setSendSms(object.getInt("sendSms") == 1);
                            serverInfo.setTrackingAddress(object.getString("trackAddress"));
                            serverInfo.setTrackUserId(object.getString("trackUserId"));
                            serverInfo.setTrackUserName(object.getString("trackUserName"));
                            serverInfo.setTrackerId(object.getString("trackerId"));
                            serverInfo.setTrackerName(object.getString("trackerName"));
                            serverInfo.setUserId(object.getString("userId"));
                            serverInfo.setUserName(object.getString("userName"));
                            // Times arrive as strings holding milliseconds since the epoch; an
                            // empty string leaves the field null.
                            String intime = object.getString("inTime");
                            if (!TextUtils.isEmpty(intime)) {
                                // Long.valueOf throws NumberFormatException on a non-numeric
                                // value, which fails the list like a JSONException.
                                serverInfo.setInTime(new Date(Long.valueOf(intime)));
                            }
                            String outTime = object.getString("outTime");
                            if (!TextUtils.isEmpty(outTime)) {
                                serverInfo.setOutTime(new Date(Long.valueOf(outTime)));
                            }

                            serverInfo.setContact(object.getString("contact"));
                            serverInfos.add(serverInfo);
                        }
                    }

                }
                // Reached only when every element parsed without an exception.
                callback.onSuccessGetTrackerListFromCloud(serverInfos);
            } else {
                // If msg is absent, getString throws and the failure carries the JSON error text
                // instead.
                callback.onFailureGetTrackerListFromCloud(new AppException(response.getString("msg")));
            }

        } catch (JSONException | NumberFormatException ex) {

            callback.onFailureGetTrackerListFromCloud(new AppException(ex.getMessage()));
        }
    }
}
