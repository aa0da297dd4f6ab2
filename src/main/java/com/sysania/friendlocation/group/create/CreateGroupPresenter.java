/*
 * Drives group creation between a view and an interactor. createGroup shows the progress bar and
 * hands the request to the interactor, with this presenter as the callback. Either callback then
 * hides the bar and reports success or failure to the view. Once onDestroy clears the view, later
 * calls and callbacks do nothing, so a late server answer never touches a destroyed screen.
 */
package com.sysania.friendlocation.group.create;

import com.sysania.friendlocation.exception.AppException;
import com.sysania.friendlocation.group.create.model.CreateGroupIntractor;
import com.sysania.friendlocation.group.list.model.GroupServerInfo;

public class CreateGroupPresenter implements CreateGroupContract.Presenter,
		CreateGroupIntractor.CreateGroupIntractorCallback {

	private CreateGroupContract.View mView;

	private CreateGroupIntractor mCreateGroupIntractor;

	public CreateGroupPresenter(CreateGroupContract.View view,
			CreateGroupIntractor createGroupIntractor) {
		mView = view;
		mCreateGroupIntractor = createGroupIntractor;
		// Hands itself to the view during construction, so the view's presenter is set as soon as
		// this object exists.
		mView.setPresenter(this);
	}

	@Override
	public void onDestroy() {
		mView = null;
	}

	@Override
	public void createGroup(GroupServerInfo serverInfo) {
		if (mView != null) {
			mView.showProgressBar();
			mCreateGroupIntractor.createGroupOnCloud(serverInfo,
					this);
		}
	}

	@Override
	public void onCreateGroupOnCloud() {
		if (mView != null) {
			mView.hideProgressBar();
			mView.onSuccessCreateGroup();
		}

	}

	@Override
	public void onFaileCreateGroupOnCloud(AppException appException) {
		if (mView != null) {
			mView.hideProgressBar();
			mView.onFailureCreateGroup(appException);
		}
	}

}
