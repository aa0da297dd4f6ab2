/*
 * Fetches the current locations of a group's members for the group-list screen.
 * getGroupLocationFromServer shows the progress bar and passes the member ids and group name to
 * the location interactor, with this presenter as listener. The listener methods hide the bar and
 * then either open the map screen with the returned members or report the failure. After onDestroy
 * clears the view, new requests are ignored and late answers are dropped.
 */
package com.sysania.friendlocation.group.list;

import com.sysania.friendlocation.exception.AppException;
import com.sysania.friendlocation.friends.model.UserLocServerInfo;
import com.sysania.friendlocation.group.location.model.GroupLocationIntractor;
import com.sysania.friendlocation.group.location.model.GroupLocationIntractorImp;

import java.util.List;

public class GroupActivityListPresenter implements
		GroupListActivityContract.Presenter,
		GroupLocationIntractor.GroupLocationIntractorListener {

	private GroupListActivityContract.View mView;
	private GroupLocationIntractor mGroupLocationIntractor;

	public GroupActivityListPresenter(GroupListActivityContract.View view) {
		mView = view;
		mView.setPresenter(this);
		// The interactor is built here rather than passed in, so this presenter always uses
		// GroupLocationIntractorImp.
		mGroupLocationIntractor = new GroupLocationIntractorImp();
	}

	@Override
	public void onDestroy() {
		mView = null;
	}

	@Override
	public void getGroupLocationFromServer(List<String> userIdList,
			String groupName) {
		if (mView != null) {
			mView.showProgressBar();
			mGroupLocationIntractor.getGroupLocationFromServer(userIdList,
					groupName,this);
		}

	}
	
	
	@Override
	public void onSuccessGetGroupLocationFromServer(
			List<UserLocServerInfo> memberList, String groupName) {
		if (mView != null) {
			mView.hideProgressBar();
			mView.launchGroupLocationActivity(memberList, groupName);
		}
	}

	@Override
	public void onFailureGroupLocationFromServer(AppException appException) {
		if (mView != null) {
			mView.hideProgressBar();
			mView.onFailureGetGroupLocation(appException);
		}
	}

}
