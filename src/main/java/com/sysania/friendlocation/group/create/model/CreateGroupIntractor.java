/*
 * Declares an asynchronous group-creation call whose outcome comes back through the nested
 * callback interface rather than a return value.
 */
package com.sysania.friendlocation.group.create.model;

import com.sysania.friendlocation.exception.AppException;
import com.sysania.friendlocation.group.list.model.GroupServerInfo;

public interface CreateGroupIntractor {

	void createGroupOnCloud(GroupServerInfo serverInfo,
			CreateGroupIntractorCallback callback);

	public interface CreateGroupIntractorCallback {

		void onCreateGroupOnCloud();

		void onFaileCreateGroupOnCloud(AppException appException);

	}
}
