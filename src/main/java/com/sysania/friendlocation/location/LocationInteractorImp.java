/*
 * Talks to the location server over HTTP GET: each method builds a query URL through Url, turns
 * spaces into %20, and queues a JsonObjectRequest on the shared Volley queue from VolleySingleton.
 * The method returns at once and reports later through the caller's callback, which Volley invokes
 * on the main thread. Insert and update treat any JSON reply as success and any Volley error as
 * failure, while fetch reads a status code and the first location record from the reply.
 */
package com.sysania.friendlocation.location;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.maps.model.LatLng;
import com.sysania.friendlocation.FriendLocationApplication;
import com.sysania.friendlocation.exception.AppException;
import com.sysania.friendlocation.friendlocation.model.LocationData;
import com.sysania.friendlocation.server.Url;
import com.sysania.friendlocation.server.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationInteractorImp implements LocationInteractor {



    @Override
    public void insertLocation(String userfbid, String groupId, final InsertLocationInteractorCallback callback) {
        // The request carries the device clock in milliseconds as a decimal string.
        String currentTime = String.valueOf(System.currentTimeMillis());
        // Insert always sends coordinates (0.0, 0.0) alongside the user and group ids.
        String url = Url.getInsertUserLocUrl(userfbid,groupId, new LatLng(0.0,0.0),currentTime);
        // Url escapes the name argument (here the group id) in UTF-8, so "my group" is sent as
        // "my%20group".
        url = url.replaceAll(" ", "%20");
        // For an empty URL nothing is queued and no callback fires.
        if (!TextUtils.isEmpty(url)) {
            RequestQueue mQueue = VolleySingleton.getInstance(FriendLocationApplication.getAppInstance()).getRequestQueue();
            JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, url,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            // The reply body is not inspected, so any parseable JSON object counts
                            // as success; with a null callback the request still goes out and its
                            // outcome is dropped.
                            if(callback != null) {
                                callback.onSuccessInsertLoc();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if(callback != null) {
                        // The Volley error is reduced to its message text inside an AppException.
                        callback.onFailureInsertLoc(new AppException(error.getMessage()));
                    }
                }
            });
            // If the singleton has no queue, the request is dropped and no callback fires.
            if(mQueue != null) {
                mQueue.add(stringRequest);
            }
        }
    }

    @Override
    public void updateLocation( String userfbId, LatLng loc, final UpdateLocationInteractorCallback callback) {
        String currentTime = String.valueOf(System.currentTimeMillis());
        // Same flow as insertLocation, but with the caller's coordinates passed to Url for
        // formatting.
        String url = Url.getUpdateLocationUrl(userfbId,loc,currentTime);
        url = url.replaceAll(" ", "%20");
        if (!TextUtils.isEmpty(url)) {
            RequestQueue mQueue = VolleySingleton.getInstance(FriendLocationApplication.getAppInstance()).getRequestQueue();
            JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, url,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            if(callback != null) {
                                callback.onSuccessUpdateLocation();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                   if(callback != null) {
                       callback.onFailureUpdateLocation( new AppException(error.getMessage()));
                   }
                }
            });
            if(mQueue != null) {
                mQueue.add(stringRequest);
            }
        }
    }

    @Override
    public void getUpdateLocation(String userfbId, final FetchLocationInteractorCallback callback) {
        String url = Url.getUserLocFetchUrl(userfbId);
        url = url.replaceAll(" ", "%20");
        if (!TextUtils.isEmpty(url)) {
            RequestQueue mQueue = VolleySingleton.getInstance(FriendLocationApplication.getAppInstance().getApplicationContext()).getRequestQueue();
            JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, url,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            // A null response produces no callback.
                            if (response != null) {
                                try {
                                    int statusCode = response.getInt("statusCode");
                                    // statusCode 1 means success; any other value reports the
                                    // server's msg text as a failure.
                                    if (statusCode == 1) {
                                        final JSONArray jsonArray = response.getJSONArray("response");
                                        if (jsonArray != null && jsonArray.length() > 0) {
                                            // Only the first record of the response array is used;
                                            // an empty array produces neither callback.
                                            JSONObject json = jsonArray.getJSONObject(0);
                                            if (json != null) {
                                                String lat = null;
                                                if( json.has("latitude")) {
                                                    lat = json.getString("latitude");
                                                }
                                                String longi = null;
                                                if( json.has("longitude")) {
                                                    longi = json.getString("longitude");
                                                }

                                                // Both coordinates must be present and non-empty,
                                                // e.g. {"latitude":"28.6","longitude":"77.2"} yields
                                                // LatLng(28.6, 77.2); if either is missing, no
                                                // callback fires.
                                                if(!TextUtils.isEmpty(lat) && ! TextUtils.isEmpty(longi)) {
                                                    LocationData data = new LocationData();
                                                    double latv = Double.valueOf(lat);
                                                    double longv = Double.valueOf(longi);
                                                    LatLng loc = new LatLng(latv,longv);
                                                    data.setGeoPoint(loc);
                                                    String updateTime = null;
                                                    if(json.has("updateLocAt")) {
                                                        updateTime = json.getString("updateLocAt");
                                                    }
                                                    // updateLocAt is optional; when it is absent or
                                                    // empty, the LocationData carries no update time.
                                                    if(!TextUtils.isEmpty(updateTime)) {
                                                        data.setUpdateTime(updateTime);
                                                    }
                                                    callback.onSuccessFetchLocData(data);
                                                }
                                            }
                                        }
                                    } else {
                                        String msg = response.getString("msg");
                                        callback.onFailureFetchLoData(new AppException(msg));

                                    }
                                } catch (JSONException | NumberFormatException e) {
                                    // A missing statusCode, response or msg field, or a coordinate
                                    // that is not a number, is reported as a failure with the
                                    // parser's message.
                                    callback.onFailureFetchLoData(new AppException(e.getMessage()));
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    callback.onFailureFetchLoData(new  AppException(error.getMessage()));
                }
            });
            mQueue.add(stringRequest);
        }

    }
}
