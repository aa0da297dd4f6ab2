/*
 * Wraps the app server's group endpoints for creating, listing and deleting groups, and for
 * fetching member locations. Each public method queues one Volley request on the shared queue and
 * reports only through the GroupOperationListener it is given. handleGroupList parses the list
 * reply into GroupServerInfo objects. Member locations are delegated to
 * FriendOperation.getAppFriendList, whose callbacks are forwarded to the group listener. A null
 * group, an empty id or an empty URL returns without any callback.
 */
package com.sysania.friendlocation.model.operation;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.sysania.friendlocation.FriendLocationApplication;
import com.sysania.friendlocation.friends.model.UserLocServerInfo;
import com.sysania.friendlocation.group.list.model.GroupServerInfo;
import com.sysania.friendlocation.model.listener.FriendsOperationListener;
import com.sysania.friendlocation.model.listener.GroupOperationListener;
import com.sysania.friendlocation.server.CustomVolleyRequest;
import com.sysania.friendlocation.server.Url;
import com.sysania.friendlocation.server.VolleySingleton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupOperation {

    public void createGroupOnServer(final GroupOperationListener listener, GroupServerInfo groupInfo) {
        if (groupInfo != null) {
            String url = Url.createGroupUrl();
            if (!TextUtils.isEmpty(url)) {

                RequestQueue queue = VolleySingleton.getInstance(FriendLocationApplication
                        .getAppInstance().getApplicationContext()).getRequestQueue();

                // Member ids travel as one comma-separated field, so ["11","22"] becomes "11,22".
                // handleGroupList splits the same format back into a list.
                Map<String, String> params = new HashMap<>();
                String ids = TextUtils.join(",", groupInfo.getUserIds());
                params.put("userIds", ids);
                // The group id is supplied by the caller and sent as given, not taken from the
                // server's reply.
                params.put("groupId", groupInfo.getGroupId());
                params.put("groupName", groupInfo.getGroupName());
                params.put("userId", groupInfo.getUserId());
                CustomVolleyRequest stringRequest = new CustomVolleyRequest(Request.Method.POST,
                        url, params, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Any non-null reply counts as created; its content, including any status
                        // code, is not checked.
                        if (response != null) {
                            listener.onSuccessCreateGroup();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onFailureGroup(error.getMessage());
                    }
                });
                queue.add(stringRequest);
            }
        }
    }

    public void getGroupsFromServer(final GroupOperationListener listener, String userId) {
        // An empty user id skips the request and leaves the listener uncalled.
        if (!TextUtils.isEmpty(userId)) {

            RequestQueue queue = VolleySingleton.getInstance(
                    FriendLocationApplication.getAppInstance()).getRequestQueue();

            String url = Url.getGroupListUrl(userId);
            JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (response != null) {
                        handleGroupList(response, listener);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.onFailureGroup(error.getMessage());
                }
            });
            queue.add(stringRequest);
        }
    }

    private void handleGroupList(JSONObject response, GroupOperationListener listener) {
        if (response != null) {
            try {
                int statusCode = response.getInt("statusCode");
                // A non-1 status and an empty array both report "No group found on server", so the
                // listener cannot tell them apart.
                if (statusCode == 1) {
                    JSONArray jsonArray = response.getJSONArray("response");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        List<GroupServerInfo> groupServerInfoList = new
                                ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject result = jsonArray.getJSONObject(i);
                            if (result != null) {
                                GroupServerInfo groupServerInfo = new GroupServerInfo();
                                // userId, groupId, groupName and userIds are all required keys.
                                // One missing key in any entry drops the whole list through the
                                // JSONException branch.
                                String userId = result.getString("userId");
                                groupServerInfo.setUserId(userId);
                                String groupId = result.getString("groupId");
                                groupServerInfo.setGroupId(groupId);
                                String groupName = result.getString("groupName");
                                groupServerInfo.setGroupName(groupName);
                                String userIds = result.getString("userIds");
                                // "11,22" splits into ["11","22"]. Copying into an ArrayList makes
                                // the list resizable, which the Arrays.asList view is not. An
                                // empty string leaves userIds unset on the GroupServerInfo.
                                if (!TextUtils.isEmpty(userIds)) {
                                    List<String> list =
                                            new ArrayList<>(Arrays.asList(userIds.split(",")));
                                    groupServerInfo.setUserIds(list);
                                }
                                groupServerInfoList.add(groupServerInfo);
                            }
                        }
                        listener.onSuccessfullyGetGroups(groupServerInfoList);
                    } else {
                        listener.onFailureGroup("No group found on server");
                    }

                } else {
                    listener.onFailureGroup("No group found on server");
                }
            } catch (JSONException ex) {
                listener.onFailureGroup(ex.getMessage());
            }
        }
    }

    public void getGroupLocationFromServer(final GroupOperationListener listener,
                                           ArrayList<String> userIds, final String groupName) {
        // FriendOperation has no fields, so a fresh instance per call shares nothing between
        // calls.
        FriendOperation mFriendOperation = new FriendOperation();
        // Member ids go to the same friend-location endpoint used for Facebook friends. The
        // replies therefore have the same shape and the same empty-list failure text.
        mFriendOperation.getAppFriendList(userIds, new FriendsOperationListener() {
            @Override
            public void onSuccessFriendsFromServer(List<UserLocServerInfo>
                                                           friendList) {
                // groupName is never sent to the server; it is held by the callback and handed
                // back with the results.
                listener.onSuccessGetGroupMembersInfo(friendList, groupName);
            }

            @Override
            public void onFailureFromParse(String error) {
                listener.onFailureGroup(error);
            }
        });
    }

    /**
     * Deletion is a GET request, with the id placed in the URL built by Url.deleteGroupUrl.
     */
    public void deleteGroupFromServer(final GroupOperationListener listener, String groupId) {
        if (!TextUtils.isEmpty(groupId)) {
            String url = Url.deleteGroupUrl(groupId);
            RequestQueue queue = VolleySingleton.getInstance(FriendLocationApplication
                    .getAppInstance().getApplicationContext()).getRequestQueue();

            JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Any successful HTTP reply counts as deleted; the body is not inspected.
                    listener.onSuccessDeleteGroup();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.onFailureGroup(error.getMessage());
                }
            });
            queue.add(stringRequest);
        }
    }

}
