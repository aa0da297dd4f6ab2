/*
 * Sends a group-creation POST through the shared Volley request queue. It builds form parameters
 * from the group info and turns the JSON response or network error into a call on the interactor
 * callback.
 */
package com.sysania.friendlocation.group.create.model;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sysania.friendlocation.FriendLocationApplication;
import com.sysania.friendlocation.exception.AppException;
import com.sysania.friendlocation.group.list.model.GroupServerInfo;
import com.sysania.friendlocation.server.CustomVolleyRequest;
import com.sysania.friendlocation.server.Url;
import com.sysania.friendlocation.server.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CreateGroupIntractorImp implements CreateGroupIntractor {

	@Override
	public void createGroupOnCloud(GroupServerInfo serverInfo,
			final CreateGroupIntractorCallback callback) {
		// A null serverInfo or an empty URL returns without queuing a request and without calling
		// either callback method.
		if (serverInfo != null) {
			final String url = Url.createGroupUrl();
			if (!TextUtils.isEmpty(url)) {

				RequestQueue queue = VolleySingleton
						.getInstance(
								FriendLocationApplication.getAppInstance()
										.getApplicationContext())
						.getRequestQueue();
				Map<String, String> params = new HashMap<String, String>();
				// All member ids travel as one comma-separated string; for example, ids [a, b] are
				// sent as "a,b".
				String str = TextUtils.join(",", serverInfo.getUserIds());
				params.put("userIds", str);
				params.put("groupId",
						serverInfo.getGroupId());
				params.put("groupName",
						serverInfo.getGroupName());
				params.put("userId",
						serverInfo.getUserId());
				CustomVolleyRequest stringRequest = new CustomVolleyRequest(Request.Method.POST,
						url, params, new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								// A null JSON response triggers neither callback method.
								if(response != null){
									callback.onCreateGroupOnCloud();
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								// Wraps the Volley error's message in an AppException for the
								// failure callback.
								callback.onFaileCreateGroupOnCloud(new AppException(
										error.getMessage()));
							}
						});
				// Volley runs the request off the main thread and delivers both listeners back on
				// the main thread when it completes.
				queue.add(stringRequest);
			}
		}
	}
}
