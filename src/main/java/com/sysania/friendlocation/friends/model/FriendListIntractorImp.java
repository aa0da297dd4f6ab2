/*
 * Loads the user's friends in two asynchronous steps and reports each through a
 * FriendListIntractorCallback. getFBFriendListFromFB asks the Facebook Graph API for the current
 * user's friends and keeps only their ids. The caller then passes those ids to
 * getAppFriendListFromServer, which posts them as one comma-separated field to the app server
 * through the shared Volley queue. handleFriendsListResponse turns the server's JSON into
 * UserLocServerInfo objects holding name, location and last update time. No state is kept between
 * calls, and results arrive only on the callbacks, never as return values.
 */
package com.sysania.friendlocation.friends.model;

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

public class FriendListIntractorImp implements FriendListIntractor {

    /**
     * Builds a Graph friends request for the current access token; the JSON array handed to the
     * inner callback holds one object per friend, and only each object's id field is read.
     */
    @Override
    public void getFBFriendListFromFB(final FriendListIntractorCallback callback) {
        GraphRequest request = GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONArrayCallback() {
                    public void onCompleted(JSONArray objects, GraphResponse response) {
                        // A null or empty array is reported as a failure with a fixed message, not
                        // as an empty success.
                        if (objects != null && objects.length() > 0) {
                            List<String> friendsList = new ArrayList<>();
                            for (int i = 0; i < objects.length(); i++) {
                                try {
                                    JSONObject friendObj = objects.getJSONObject(i);
                                    if (friendObj != null) {
                                        String friendId = null;
                                        // Entries without an id are skipped instead of failing the
                                        // whole list.
                                        if (friendObj.has("id")) {
                                            friendId = friendObj.getString("id");
                                        }
                                        if (friendId != null) {
                                            friendsList.add(friendId);
                                        }
                                    }
                                } catch (JSONException e) {
                                    callback.onFailureGetFBFriendList(e.getMessage());
                                }
                            }
                            if (friendsList.size() > 0) {
                                callback.onSuccessGetFBFriendListFromFB(friendsList);
                            }
                        } else {
                            callback.onFailureGetFBFriendList("No FB friends Found");
                        }
                    }
                });
        Bundle parameters = new Bundle();
        // Asks Graph for the id field only, with a page size of 100.
        parameters.putString("fields", "id");
        parameters.putString("limit", "100");
        request.setParameters(parameters);
        // Returns at once; onCompleted runs later, when the Graph response arrives.
        request.executeAsync();
    }

    /**
     * Posts the Facebook ids to the app server, for example ids ["11", "22"] are sent as
     * appFriends=11,22.
     */
    @Override
    public void getAppFriendListFromServer(List<String> fbFriendList, final FriendListIntractorCallback callback) {
        String url = Url.getAppFriendListUrl();
        // Percent-encodes spaces in the URL so Volley receives a well-formed address.
        url = url.replaceAll(" ", "%20");
        if (!TextUtils.isEmpty(url)) {
            // The queue comes from the application context, not from any Activity.
            RequestQueue queue = VolleySingleton.getInstance(FriendLocationApplication.
                    getAppInstance().getApplicationContext()).getRequestQueue();
            Map<String, String> params = new HashMap<>();
            String ids = TextUtils.join(",", fbFriendList);
            params.put("appFriends", ids);

            CustomVolleyRequest stringRequest = new CustomVolleyRequest(Request.Method.POST, url, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // A null body is treated as an empty list and reported through the
                            // failure callback.
                            if (response != null) {
                                handleFriendsListResponse(response, callback);
                            } else {
                                callback.onFailureGetAppFriendList("Friend List is empty");
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    callback.onFailureGetAppFriendList(error.getMessage());
                }
            });
            queue.add(stringRequest);
        }
    }

    /**
     * Parses the server envelope: statusCode 1 means success with the friends under "response",
     * and any other code carries a text reason under "msg". A missing field or a value of the
     * wrong type throws JSONException, which the catch turns into a failure.
     */
    private void handleFriendsListResponse(JSONObject response,
                                           FriendListIntractorCallback callback) {
        if (response != null) {
            try {
                int statusCode = response.getInt("statusCode");
                if (statusCode == 1) {
                    JSONArray jsonArray = response.getJSONArray("response");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        List<UserLocServerInfo> locationDataList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject result = jsonArray.getJSONObject(i);
                            if (result != null) {
                                UserLocServerInfo locationData = new UserLocServerInfo();
                                // userId and name are required, so if either is absent the whole
                                // response fails through the catch below.
                                String userId = result.getString("userId");
                                locationData.setUserId(userId);
                                String userName = result.getString("name");
                                locationData.setUserName(userName);
                                // Missing coordinates default to 0, so such a friend is placed at
                                // latitude 0, longitude 0 instead of being dropped.
                                double lat = 0, longitude = 0;
                                if (result.has("latitude")) {
                                    lat = result.getDouble("latitude");
                                }
                                if (result.has("longitude")) {
                                    longitude = result.getDouble("longitude");
                                }
                                LatLng location = new LatLng(lat, longitude);
                                locationData.setLocation(location);
                                String updateTime = null;
                                if (result.has("updateLocAt")) {
                                    updateTime = result.getString("updateLocAt");
                                }
                                // The update time is set only when present and non-empty;
                                // otherwise the object keeps whatever value it starts with.
                                if (!TextUtils.isEmpty(updateTime)) {
                                    locationData.setUpdateTime(updateTime);
                                }
                                locationDataList.add(locationData);
                            }
                        }
                        callback.onSuccessGetAppFriendList(locationDataList);
                    } else {
                        // No friend uses the app: the same failure as an empty body.
                        callback.onFailureGetAppFriendList("Friend List is empty");
                    }
                } else {
                    String errorMessage = response.getString("msg");
                    callback.onFailureGetAppFriendList(errorMessage);
                }
            } catch (JSONException ex) {
                callback.onFailureGetAppFriendList(ex.getMessage());
            }
        }
    }
}
