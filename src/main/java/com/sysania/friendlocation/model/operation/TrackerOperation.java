/*
 * Sends tracker requests to the server through the shared Volley request queue and reports each
 * outcome to a TrackerOperationListener. Updates go out either as a GET with the id and status in
 * the URL or as a POST whose JSON body comes from getUpdateTrackerJson. Creation posts a body from
 * getCreateTrackerJson, and listing uses either a POST of comma-joined ids or a GET keyed by one
 * key/value pair. Both list paths pass any statusCode other than 0 to parseTrackerList, which
 * turns the "response" array into TrackerServerInfo objects. Every call returns at once, and
 * results arrive only later through the listener callbacks. Several methods return on null or
 * empty input without sending a request or calling the listener.
 */
package com.sysania.friendlocation.model.operation;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.maps.model.LatLng;
import com.sysania.friendlocation.FriendLocationApplication;
import com.sysania.friendlocation.model.listener.TrackerOperationListener;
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

public class TrackerOperation {
    public void updateTrackerInfo(final TrackerOperationListener listener, String trackerId, String trackerStatus){
        // A null id returns before any request is built, so the listener is never called.
        if(trackerId == null) return;

        String url = Url.getTrackerUpdateUrl(trackerId, trackerStatus);

        RequestQueue requestQueue = VolleySingleton
                .getInstance(FriendLocationApplication.getAppInstance()).getRequestQueue();

        // Only spaces are percent-encoded here; every other character goes out exactly as Url
        // built it.
        url = url.replaceAll(" ", "%20");

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET
                , url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                // A null body or a null listener drops the response silently. A statusCode of 1
                // reports success and any other integer reports "failed to update". A missing or
                // non-integer statusCode lands in the catch and reports the exception text.
                if(json != null && listener != null){
                    try {
                        int statusCode = json.getInt("statusCode");
                        if(statusCode == 1)
                            listener.onSuccessfullyUpdateTracker();
                        else
                            listener.onFailureTracker("failed to update");
                    } catch (JSONException e) {
                        listener.onFailureTracker(e.getMessage());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // This is the only request method that checks its listener for null before calling
                // it.
                if(listener != null)
                    listener.onFailureTracker(error.getMessage());
            }
        });

        requestQueue.add(request);
    }

    public void updateTrackerInfo(final TrackerOperationListener listener, TrackerServerInfo info){
        // A null info or an empty update URL returns without a request or a callback.
        if(info == null) return;

        final String url = Url.getTrackerUpdateUrl();

        if(TextUtils.isEmpty(url)) return;

        RequestQueue requestQueue = VolleySingleton
                .getInstance(FriendLocationApplication.getAppInstance()
                        .getApplicationContext()).getRequestQueue();

        // The body carries trackerId, the three flags as 0/1 and contact, as built by
        // getUpdateTrackerJson.
        JSONObject jsonBody  = getUpdateTrackerJson(info);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST
                , url, jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Any non-null body counts as success; unlike the GET overload, statusCode is not
                // read here.
                if(response != null)
                    listener.onSuccessfullyUpdateTracker();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFailureTracker(error.getMessage());
            }
        });

        requestQueue.add(request);
    }

    /**
     * The ids are joined with commas into one "trackerIds" parameter, for example ["a","b"]
     * becomes "a,b".
     */
    public void getTrackingList(final TrackerOperationListener trackerListener
            , List<String> trackingList){
        String url = Url.getTrackerListUrl();

        // Spaces are encoded before the empty check, so an empty URL still returns without a
        // request.
        url = url.replaceAll(" ", "%20");

        if(TextUtils.isEmpty(url)) return;

        RequestQueue requestQueue = VolleySingleton
                .getInstance(FriendLocationApplication.getAppInstance()
                        .getApplicationContext()).getRequestQueue();

        Map<String, String> params = new HashMap<>();
        String trackerListValue = TextUtils.join(",", trackingList);
        params.put("trackerIds", trackerListValue);
        // The parameter map is handed to CustomVolleyRequest along with the POST, instead of a
        // JSON body.
        CustomVolleyRequest request = new CustomVolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        if(jsonObject != null){
                            try {
                                int statusCode = jsonObject.getInt("statusCode");
                                // A statusCode of 0 means no trackers were found. Every other code
                                // is passed on to parseTrackerList, which fails on any but 1.
                                if(statusCode == 0){
                                    trackerListener.onFailureTracker("Tracker not found");
                                }else {
                                    parseTrackerList(jsonObject,trackerListener);
                                }
                            } catch (JSONException e) {
                                // Reached when statusCode is missing or not an integer; the
                                // listener gets the parser's message.
                                trackerListener.onFailureTracker(e.getMessage());
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        trackerListener.onFailureTracker(volleyError.getMessage());
                    }
                }
        );

        requestQueue.add(request);
    }

    public void getTrackingList(final TrackerOperationListener trackerListener
            , String key, String value){
        // A null key or value returns without a request or a callback.
        if(key == null || value == null ) return;

        RequestQueue requestQueue = VolleySingleton
                .getInstance(FriendLocationApplication.getAppInstance()).getRequestQueue();

        String url = Url.getTrackerListUrl(key, value);

        url = url.replaceAll(" ", "%20");

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET
                , url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Same handling as the POST overload: 0 means not found, and every other code goes
                // to parseTrackerList.
                if(response != null){
                    try {
                        int statusCode = response.getInt("statusCode");
                        if(statusCode == 0){
                            trackerListener.onFailureTracker("Tracker not found");
                        }else {
                            parseTrackerList(response,trackerListener);
                        }
                    } catch (JSONException e) {
                        trackerListener.onFailureTracker(e.getMessage());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                trackerListener.onFailureTracker(error.getMessage());
            }
        });
        requestQueue.add(request);
    }

    /**
     * A null tracker or an empty create URL sends nothing and calls no listener method.
     */
    public void crateTracker(final TrackerOperationListener listener, final TrackerServerInfo obj){
        if(obj == null) return;
        String url = Url.getCreateTrackerUrl();

        if(!TextUtils.isEmpty(url)){
            RequestQueue requestQueue = VolleySingleton
                    .getInstance(FriendLocationApplication.getAppInstance()
                            .getApplicationContext()).getRequestQueue();
            // Booleans go out as JSON true/false here, while the update body sends them as 1/0.
            JSONObject jsonBody  = getCreateTrackerJson(obj);

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST
                    , url, jsonBody, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if(response != null){
                        // Any non-null body counts as success, and the id reported is the one from
                        // the object that was sent; the response itself is not read.
                        listener.onSuccessCreateTracker(obj.getTrackerId());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.onFailureTracker(error.getMessage());
                }
            });

            requestQueue.add(request);
        }
    }

    /**
     * Returns null for a null tracker or when any put throws JSONException. JSONObject.put(double)
     * throws for NaN or infinite coordinates, which also yields null.
     */
    private JSONObject getCreateTrackerJson(TrackerServerInfo obj){
        if(obj == null) return null;

        try {
            JSONObject jStoreReq = new JSONObject();

            // Coordinates are taken from the destination LatLng.
            jStoreReq.put("latitude",obj.getDestination().latitude);
            jStoreReq.put("longitude",obj.getDestination().longitude);
            jStoreReq.put("enableTracker",obj.isEnableTracker());
            jStoreReq.put("sendPush",obj.isSendPush());
            jStoreReq.put("sendSms",obj.isSendSms());
            jStoreReq.put("trackAddress",obj.getTrackingAddress());
            jStoreReq.put("trackUserId",obj.getTrackUserId());
            jStoreReq.put("trackUserName",obj.getTrackUserName());
            jStoreReq.put("trackerId",obj.getTrackerId());
            jStoreReq.put("trackerName",obj.getTrackerName());
            jStoreReq.put("userId",obj.getUserId());
            jStoreReq.put("userName",obj.getUserName());

            return jStoreReq;
        } catch (JSONException e) { }
        return null;
    }

    /**
     * Builds a TrackerServerInfo list and delivers it when statusCode is 1, empty for an empty
     * "response" array. Any other status fails with the server's msg text.
     */
    private void parseTrackerList(JSONObject jsonObject,TrackerOperationListener listener){
        try {
            int status = jsonObject.getInt("statusCode");
            if(status == 1){
                // getJSONArray throws when "response" is missing or is not an array, and that
                // fails the whole list.
                JSONArray trackerArray = jsonObject.getJSONArray("response");
                List<TrackerServerInfo> infoList = new ArrayList<>();
                if(trackerArray != null && trackerArray.length() > 0){
                    for(int i=0; i<trackerArray.length(); i++){
                        JSONObject trackObject = trackerArray.getJSONObject(i);
                        // getJSONObject throws when an entry is not an object, so one bad entry
                        // fails the whole list instead of being skipped.
                        if(trackObject != null){
                            TrackerServerInfo info = new TrackerServerInfo();
                            double latitude = trackObject.getDouble("latitude");
                            double longitude = trackObject.getDouble("longitude");
                            info.setDestination(new LatLng(latitude, longitude));
                            // Flags are read as integers, and only 1 counts as true: 0 or 2 both
                            // give false. A boolean true in the JSON makes getInt throw.
                            info.setEnableTracker(trackObject.getInt("enableTracker") == 1);
                            info.setSendPush(trackObject.getInt("sendPush") == 1);
                            info.setSendSms(trackObject.getInt("sendSms") == 1);
                            // getString throws when a key is missing, so each of these fields is
                            // required, and one incomplete entry fails the whole list.
                            info.setTrackingAddress(trackObject.getString("trackAddress"));
                            info.setTrackUserId(trackObject.getString("trackUserId"));
                            info.setTrackUserName(trackObject.getString("trackUserName"));
                            info.setTrackerId(trackObject.getString("trackerId"));
                            info.setTrackerName(trackObject.getString("trackerName"));
                            info.setUserId(trackObject.getString("userId"));
                            info.setUserName(trackObject.getString("userName"));
                            // The times arrive as strings holding epoch milliseconds. An empty
                            // string leaves the time unset, and a non-numeric value (JSON null
                            // too) fails the list like a JSONException.
                            String intime = trackObject.getString("inTime");
                            if(!TextUtils.isEmpty(intime)){
                                // For example, "1500000000000" becomes a java.sql.Date at that
                                // millisecond count.
                                info.setInTime(new Date(Long.valueOf(intime)));
                            }

                            String outTime = trackObject.getString("outTime");
                            if(!TextUtils.isEmpty(outTime)){
                                info.setOutTime(new Date(Long.valueOf(outTime)));
                            }
                            // contact is required as well; a missing value drops the entries
                            // already built along with the rest.
                            info.setContact(trackObject.getString("contact"));
                            infoList.add(info);
                        }
                    }
                }
                listener.onSuccessGetTrackerList(infoList);
            } else {
                // A missing "msg" throws here, and the catch then reports the exception text
                // instead.
                listener.onFailureTracker(jsonObject.getString("msg"));
            }
        } catch (JSONException | NumberFormatException e) {
            // NumberFormatException comes from Long.valueOf on a time string that is not an
            // integer.
            listener.onFailureTracker(e.getMessage());
        }
    }


    /**
     * info is not null-checked here; the only caller has already returned on null.
     */
    private JSONObject getUpdateTrackerJson(TrackerServerInfo info){
        JSONObject jUpdateTrackerReq = null;
        try {
            jUpdateTrackerReq = new JSONObject();
            jUpdateTrackerReq.put("trackerId", info.getTrackerId());
            // Booleans are sent as 1/0, which matches the integers that parseTrackerList reads
            // back, for example true → 1.
            int enableTracker = info.isEnableTracker() ? 1: 0;
            jUpdateTrackerReq.put("enableTracker", enableTracker);
            int sendPush = info.isSendPush() ? 1: 0;
            jUpdateTrackerReq.put("sendPush",sendPush);
            int sendSms = info.isSendSms() ? 1: 0;
            jUpdateTrackerReq.put("sendSms", sendSms);
            String contact = info.getContact();
            // A null or empty contact is sent as "0", so the key is always present in the body.
            if(TextUtils.isEmpty(contact)) contact = "0";
            jUpdateTrackerReq.put("contact", contact);
        } catch (JSONException e) {
            // On failure the method returns null instead of a partly filled object.
            jUpdateTrackerReq = null;
        }
        return jUpdateTrackerReq;
    }


}
