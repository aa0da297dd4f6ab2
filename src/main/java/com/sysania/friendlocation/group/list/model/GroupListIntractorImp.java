/*
 * Implements the group interactor with Volley GET requests, queued on the shared VolleySingleton
 * queue. The listener is called later from the response or error callbacks. Group-list responses
 * are parsed by handleGroupList into GroupServerInfo objects, and the listener receives either the
 * complete list or a single AppException. Delete responses are not inspected.
 */
package com.sysania.friendlocation.group.list.model;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.sysania.friendlocation.FriendLocationApplication;
import com.sysania.friendlocation.R;
import com.sysania.friendlocation.exception.AppException;
import com.sysania.friendlocation.server.Url;
import com.sysania.friendlocation.server.VolleySingleton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupListIntractorImp implements GroupListIntractor {

    @Override
    public void getAllGroupsFromServer(String userFBId, final GroupListIntractorListener listIntractorListener) {
        // With a null or empty id, the method returns without sending a request, and neither
        // listener method is called.
        if (!TextUtils.isEmpty(userFBId)) {
            RequestQueue queue = VolleySingleton.getInstance(FriendLocationApplication.getAppInstance()).
                    getRequestQueue();
            String url = Url.getGroupListUrl(userFBId);

            JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, url,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // A null response body is not reported to the listener at all.
                            if (response != null) {
                                handleGroupList(response, listIntractorListener);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any Volley error, whether network or HTTP, is wrapped into an AppException
                    // that carries only the error's message.
                    listIntractorListener.onFailureGetGroupsFromServer(new AppException(error.getMessage()));
                }
            });
            queue.add(stringRequest);
        }
    }

    @Override
    public void deleteGroupFromServer(String groupId, final GroupListIntractorListener groupListIntractorListener) {

        if (!TextUtils.isEmpty(groupId)) {
            String url = Url.deleteGroupUrl(groupId);

            RequestQueue queue = VolleySingleton.getInstance(FriendLocationApplication.
                    getAppInstance().getApplicationContext()).
                    getRequestQueue();

            // Delete is also sent as a GET. Any response that Volley delivers as a success counts
            // as a successful delete, whatever its content.
            JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, url,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            groupListIntractorListener.onSuccessDeleteGroupFromServer();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    groupListIntractorListener.onFailureDeleteGroupFromServer(new AppException(error.getMessage()));
                }
            });
            queue.add(stringRequest);
        }
    }

    /**
     * Parses the group list response. The json object contains statusCode and a
     * "response" array whose entries hold userId, groupId, groupName and a
     * comma-separated userIds string.
     *
     * @param response server response
     * @param listener receives the parsed groups or the failure
     */
    private void handleGroupList(JSONObject response, GroupListIntractorListener listener) {
        // A status code of 1 means success. Any other code, and also an empty or missing array, is
        // reported as error_group_empty with code -1000. The caller therefore cannot tell "no
        // groups" apart from a failed status.
        if (response != null) {
            try {
                int statusCode = response.getInt("statusCode");
                if (statusCode == 1) {
                    JSONArray jsonArray = response.getJSONArray("response");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        List<GroupServerInfo> groupServerInfoList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // getJSONObject and getString throw JSONException when an entry is not
                            // an object or a key is missing. That aborts the whole parse, so no
                            // partial list is delivered.
                            JSONObject tmp = jsonArray.getJSONObject(i);
                            if (tmp != null) {
                                GroupServerInfo groupServerInfo = new GroupServerInfo();
                                String userId = tmp.getString("userId");
                                groupServerInfo.setUserId(userId);
                                String groupId = tmp.getString("groupId");
                                groupServerInfo.setGroupId(groupId);
                                String groupName = tmp.getString("groupName");
                                groupServerInfo.setGroupName(groupName);

                                String userIds = tmp.getString("userIds");
                                // For example, "a,b,c" becomes [a, b, c]. Entries are not trimmed,
                                // so "a, b" gives "a" and " b". String.split also drops trailing
                                // empties, so "a,b," gives [a, b]. An empty string leaves userIds
                                // unset on the object.
                                if (!TextUtils.isEmpty(userIds)) {
                                    // The result is copied into an ArrayList because Arrays.asList
                                    // is fixed-size.
                                    List<String> userIdList = new ArrayList<String>(
                                            Arrays.asList(userIds.split(",")));
                                    groupServerInfo.setUserIds(userIdList);
                                }

                                groupServerInfoList.add(groupServerInfo);
                            }
                        }
                        listener.onSuccessGetGroupsFromServer(groupServerInfoList);
                    } else
                        listener.onFailureGetGroupsFromServer(new AppException(R.string.error_group_empty, -1000));
                } else {
                    listener.onFailureGetGroupsFromServer(new AppException(R.string.error_group_empty, -1000));
                }
            } catch (JSONException ex) {
                // A malformed response is reported with the JSONException message rather than the
                // group-empty string resource.
                listener.onFailureGetGroupsFromServer(new AppException(ex.getMessage()));
            }
        }
    }
}
