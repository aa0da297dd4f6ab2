/*
 * Sends a user's location to the server and fetches the last stored location of a user, both as
 * Volley GET requests whose parameters are built into URLs by Url and queued on the queue held by
 * VolleySingleton. Neither method blocks; results reach the caller later through listener
 * callbacks. The insert/update path reports only success or Volley's error message, while the
 * fetch path reads a JSON envelope of statusCode, a response array and msg, and turns the first
 * entry into a LocationData.
 */
package com.sysania.friendlocation.task;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.maps.model.LatLng;
import com.sysania.friendlocation.FriendLocationApplication;
import com.sysania.friendlocation.friendlocation.model.LocationData;
import com.sysania.friendlocation.model.listener.LocOperationListener;
import com.sysania.friendlocation.model.listener.LocUpdateListener;
import com.sysania.friendlocation.server.Url;
import com.sysania.friendlocation.server.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationUpdateTask {

    public void startLocInsertUpdateTask(final LocOperationListener listener, String userId, String userName, LatLng location) {

        String url;

        // The device clock in milliseconds, sent as a decimal string with either kind of request.
        String timeStamp = String.valueOf(System.currentTimeMillis());

        // a user name means a new entry, otherwise the existing location is updated
        if (!TextUtils.isEmpty(userName)) {
            url = Url.getInsertUserLocUrl(userId, userName, location, timeStamp);
        } else {
            url = Url.getUpdateLocationUrl(userId, location, timeStamp);
        }

        // An empty URL means no request could be built, so the caller gets a failure asking for a
        // restart instead of silence.
        if (!TextUtils.isEmpty(url)) {
            // Url has escaped the name; any space left elsewhere becomes %20.
            url = url.replaceAll(" ", "%20");
            if (!TextUtils.isEmpty(url)) {
                RequestQueue queue = VolleySingleton.getInstance(FriendLocationApplication.getAppInstance().getApplicationContext()).getRequestQueue();
                JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The reply body is not inspected; any JSON response counts as a
                        // successful insert or update.
                        listener.onSuccessInsertUpdateLoc();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onFailureUpdateLoc(error.getMessage());
                    }
                });
                queue.add(stringRequest);
            }
        } else {
            listener.onFailureUpdateLoc("Please Reopen app again.");
        }
    }

    /**
     * The listener hears success only when statusCode is 1 and the first array entry has non-empty
     * latitude and longitude. A null response, an empty array or missing coordinates end without
     * any callback, so callers must not wait on one.
     */
    public void fetchUpdatedLocation(final LocUpdateListener listener, String userId) {

        // Spaces become %20, so an id such as "a b" is sent as "a%20b".
        String url = Url.getUserLocFetchUrl(userId).replaceAll(" ", "%20");
        // With an empty URL nothing is queued and the listener is never called.
        if (!TextUtils.isEmpty(url)) {
            RequestQueue queue = VolleySingleton.getInstance(FriendLocationApplication.getAppInstance().getApplicationContext()).getRequestQueue();
            JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (response != null) {
                        try {
                            //get status code
                            int statusCode = response.getInt("statusCode");

                            // A status of 1 marks success; any other value is a server-side
                            // failure whose msg text is passed on.
                            if (statusCode == 1) {
                                JSONArray jsonArray = response.getJSONArray("response");
                                if (jsonArray != null) {
                                    if (jsonArray.length() > 0) {
                                        // Only the first entry is used, even if the server returns
                                        // several.
                                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                                        if (jsonObject != null) {
                                            String lat = null, lon = null;
                                            if (jsonObject.has("latitude")) {
                                                lat = jsonObject.getString("latitude");
                                            }
                                            if (jsonObject.has("longitude")) {
                                                lon = jsonObject.getString("longitude");
                                            }
                                            if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
                                                LocationData locationData = new LocationData();
                                                // Coordinates arrive as strings, so "28.61" parses
                                                // to 28.61; a non-numeric string throws
                                                // NumberFormatException, reported as a failure
                                                // below.
                                                double lati = Double.valueOf(lat);
                                                double longi = Double.valueOf(lon);
                                                LatLng latLng = new LatLng(lati, longi);
                                                locationData.setGeoPoint(latLng);

                                                // updateLocAt is optional; without it the
                                                // LocationData keeps whatever update time it starts
                                                // with.
                                                String updateTime = null;
                                                if (jsonObject.has("updateLocAt")) {
                                                    updateTime = jsonObject.getString("updateLocAt");
                                                }
                                                if (!TextUtils.isEmpty(updateTime)) {
                                                    locationData.setUpdateTime(updateTime);
                                                }

                                                listener.onSuccessFetchLocData(locationData);
                                            }
                                        }
                                    }
                                }
                            } else {
                                // getString throws JSONException if msg is absent, and the catch
                                // below turns that into a failure carrying the parser's message.
                                String msg = response.getString("msg");
                                listener.onFailureFetchLoData(msg);
                            }
                        } catch (JSONException | NumberFormatException e) {
                            listener.onFailureFetchLoData(e.getMessage());
                        }
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.onFailureFetchLoData(error.getMessage());
                }
            });
            queue.add(stringRequest);
        }
    }
}
