/*
 * Finds which of the user's Facebook friends use the app and where they are. getUserFriendList
 * reads friend ids from the Graph API and passes them to getAppFriendList. getAppFriendList POSTs
 * the ids to the app server as one comma-separated field. handleFriendsListResponse then turns the
 * server's JSON into UserLocServerInfo objects for the FriendsOperationListener. GroupOperation
 * also calls getAppFriendList directly with group member ids. Every result arrives asynchronously
 * through the listener.
 */
package com.sysania.friendlocation.model.operation;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.android.gms.maps.model.LatLng;
import com.sysania.friendlocation.FriendLocationApplication;
import com.sysania.friendlocation.friends.model.UserLocServerInfo;
import com.sysania.friendlocation.model.listener.FriendsOperationListener;
import com.sysania.friendlocation.server.CustomVolleyRequest;
import com.sysania.friendlocation.server.Url;
import com.sysania.friendlocation.server.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendOperation {

    public void getUserFriendList(final FriendsOperationListener listener) {

        // Only the page delivered to this one callback is processed; no further pages are
        // requested.
        GraphRequest request = GraphRequest.newMyFriendsRequest(
                AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONArrayCallback() {
                    @Override
                    public void onCompleted(
                            JSONArray objects,
                            GraphResponse response) {

                        // A null or empty array is reported as "No FB friends Found".
                        if (objects != null && objects.length() > 0) {
                            List<String> friendsList = new ArrayList<>();
                            for (int i = 0; i < objects.length(); i++) {
                                // A malformed entry reports a failure, but the loop keeps going.
                                // The remaining ids are still collected, and the server request
                                // can still be sent afterwards.
                                try {
                                    JSONObject friendObj = objects.getJSONObject(i);
                                    if (friendObj != null) {
                                        String friendId = null;
                                        if (friendObj.has("id")) {
                                            friendId = friendObj.getString("id");
                                        }
                                        // Entries without an id key are skipped without any
                                        // report.
                                        if (friendId != null) {
                                            friendsList.add(friendId);
                                        }
                                    }
                                } catch (JSONException e) {
                                    onFailure(e.getMessage(), listener);
                                }
                            }
                            // If no id was collected, neither callback fires.
                            if (friendsList.size() > 0) {
                                getAppFriendList(friendsList, listener);
                            }
                        } else {
                            onFailure("No FB friends Found", listener);
                        }
                    }
                });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id");
        // Caps the page at 100 entries, so only the first 100 friends returned are looked up.
        parameters.putString("limit", "100");
        request.setParameters(parameters);
        request.executeAsync();

    }

    /**
     * Drops the report when the message or listener is null, for example a JSONException that
     * carries no message.
     */
    private void onFailure(String errorMessage, FriendsOperationListener listener) {
        if (errorMessage != null && listener != null) {
            listener.onFailureFromParse(errorMessage);
        }
    }

    public void getAppFriendList(List<String> fbFriendList, final FriendsOperationListener listener) {

        String url = Url.getAppFriendListUrl();
        // Spaces are escaped as %20 before the emptiness check. An empty URL means no request is
        // sent and no callback fires.
        url = url.replaceAll(" ", "%20");
        if (!TextUtils.isEmpty(url)) {

            RequestQueue queue = VolleySingleton.getInstance(FriendLocationApplication
                    .getAppInstance().getApplicationContext()).getRequestQueue();

            Map<String, String> params = new HashMap<>();
            // All ids go in one field, so ["11","22"] is sent as "11,22", and an empty list sends
            // an empty string.
            String ids = TextUtils.join(",", fbFriendList);
            params.put("appFriends", ids);

            CustomVolleyRequest stringRequest = new CustomVolleyRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // A null response produces no callback.
                    if (response != null) {
                        handleFriendsListResponse(response, listener);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.onFailureFromParse(error.getMessage());
                }
            });
            queue.add(stringRequest);
        }
    }

    private void handleFriendsListResponse(JSONObject response, FriendsOperationListener listener) {
        if (response != null) {
            try {
                // A statusCode of 1 means success. Any other value makes the server's msg the
                // failure text. A missing statusCode or msg key ends in the JSONException branch.
                int statusCode = response.getInt("statusCode");
                if (statusCode == 1) {
                    JSONArray jsonArray = response.getJSONArray("response");
                    // A success status with an empty array is still reported as a failure, "Friend
                    // List is empty".
                    if (jsonArray != null && jsonArray.length() > 0) {
                        List<UserLocServerInfo> locationDataList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject result = jsonArray.getJSONObject(i);
                            if (result != null) {
                                UserLocServerInfo locationData = new UserLocServerInfo();
                                // userId and name are required keys. If either is missing in any
                                // entry, the whole list is dropped and the exception message is
                                // reported.
                                String userId = result.getString("userId");
                                locationData.setUserId(userId);
                                String userName = result.getString("name");
                                locationData.setUserName(userName);
                                double lat;
                                // Missing coordinates default to 0.0, so a friend with no stored
                                // location comes back at LatLng(0.0, 0.0).
                                if (result.has("latitude")) {
                                    lat = result.getDouble("latitude");
                                } else {
                                    lat = 0.0;
                                }
                                double longitude;
                                if (result.has("longitude")) {
                                    longitude = result.getDouble("longitude");
                                } else {
                                    longitude = 0.0;
                                }
                                LatLng location = new LatLng(lat, longitude);
                                locationData.setLocation(location);
                                String updateTime = null;
                                if (result.has("updateLocAt")) {
                                    updateTime = result.getString("updateLocAt");
                                }
                                // updateLocAt is copied only when present and non-empty; otherwise
                                // the object keeps its own default.
                                if (!TextUtils.isEmpty(updateTime)) {
                                    locationData.setUpdateTime(updateTime);
                                }
                                locationDataList.add(locationData);
                            }
                        }
                        listener.onSuccessFriendsFromServer(locationDataList);
                    } else {
                        listener.onFailureFromParse("Friend List is empty");
                    }
                } else {
                    String errorMessage = response.getString("msg");
                    listener.onFailureFromParse(errorMessage);
                }
            } catch (JSONException ex) {
                listener.onFailureFromParse(ex.getMessage());
            }
        }
    }

}
