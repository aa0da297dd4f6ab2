/*
 * Pairs the group-list screen with its presenter. The presenter fetches the members' locations for
 * a group, and the view either opens the location screen with the result or reports the failure;
 * the presenter wiring comes from BaseView.
 */
package com.sysania.friendlocation.group.list;

import com.sysania.friendlocation.base.BasePresenter;
import com.sysania.friendlocation.base.BaseView;
import com.sysania.friendlocation.exception.AppException;
import com.sysania.friendlocation.friends.model.UserLocServerInfo;

import java.util.List;

public interface GroupListActivityContract {

	interface View extends BaseView<Presenter> {

		void launchGroupLocationActivity(List<UserLocServerInfo> memberList,
				String groupName);

		void onFailureGetGroupLocation(AppException appException);
	}

	interface Presenter extends BasePresenter {

		void getGroupLocationFromServer(List<String> userIdList, String groupName);

	}
}
