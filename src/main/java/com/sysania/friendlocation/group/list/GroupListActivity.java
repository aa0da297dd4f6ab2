/*
 * Hosts the group-list fragment and turns its requests into navigation. A create tap opens the
 * create-group screen. A map tap collects the members' ids, asks the presenter for their
 * locations, and on success converts the returned members into friend entries before opening the
 * group location screen. The presenter created in onCreate registers itself through setPresenter;
 * it shows and hides the progress bar while the location request runs, and failures go to the base
 * class's exception handler.
 */
package com.sysania.friendlocation.group.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.sysania.friendlocation.R;
import com.sysania.friendlocation.base.ui.BaseActivity;
import com.sysania.friendlocation.exception.AppException;
import com.sysania.friendlocation.friends.model.FriendsInfo;
import com.sysania.friendlocation.friends.model.UserLocServerInfo;
import com.sysania.friendlocation.group.create.CreateGroupActivity;
import com.sysania.friendlocation.group.list.model.GroupFriendsInfo;
import com.sysania.friendlocation.group.list.model.GroupInfo;
import com.sysania.friendlocation.group.location.GroupLocationActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GroupListActivity extends BaseActivity implements
		GroupListFragment.GroupListFragmentListener, GroupListActivityContract.View {

	private View mProgressBar;
	private GroupListActivityContract.Presenter mPresenter;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_group_list);
		mProgressBar = findViewById(R.id.bar_grouplist_activity);
		// The new presenter is not stored here: its constructor calls setPresenter, which fills
		// mPresenter before any tap can use it.
		new GroupActivityListPresenter(this);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		initView();
		if (arg0 == null) addGroupListFragment();
		// This will load the add after few seconds of loading activity
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				showInterstitialAdd();
			}
		}, 2000);
	}

	@Override
	public void onClickCreateGroup() {
		Intent intent = new Intent(this, CreateGroupActivity.class);
		startActivity(intent);
	}

	@Override
	public void showGroupOnMap(String groupName, List<GroupFriendsInfo> list) {
		ArrayList<String> userIds = new ArrayList<String>();
		for (GroupFriendsInfo info : list) {
			// Only ids go to the server; the names shown on the map come back in the reply.
			userIds.add(info.getFbId());
		}
		mPresenter.getGroupLocationFromServer(userIds, groupName);
	}

	@Override
	public void showProgressBar() {
		mProgressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideProgressBar() {
		mProgressBar.setVisibility(View.GONE);
	}

	@Override
	public void setPresenter(GroupListActivityContract.Presenter presenter) {
		mPresenter = presenter;
	}

	@Override
	public void launchGroupLocationActivity(List<UserLocServerInfo> memberList,
			String groupName) {
		// Copies each non-null member's id, name, update time and coordinates into a FriendsInfo
		// and skips null entries; for example, a member at location (12.5, 77.6) becomes a friend
		// entry with latitude 12.5 and longitude 77.6.
		GroupInfo groupInfo = new GroupInfo();
		List<FriendsInfo> friedsList = new ArrayList<FriendsInfo>();
		for (UserLocServerInfo obj : memberList) {
			if (obj != null) {
				FriendsInfo friendsInfo = new FriendsInfo();
				friendsInfo.setFbId(obj.getUserId());
				friendsInfo.setName(obj.getUserName());
				friendsInfo.setLastUpdated(obj.getUpdateTime());
				friendsInfo.setLatitude(obj.getLocation().latitude);
				friendsInfo.setLongitude(obj.getLocation().longitude);
				friedsList.add(friendsInfo);
			}
		}
		groupInfo.setFriendInfoList(friedsList);
		groupInfo.setGroupName(groupName);
		// Calls the private overload that takes a GroupInfo, not this method again.
		launchGroupLocationActivity(groupInfo);
	}
	
	@Override
	public void onFailureGetGroupLocation(AppException appException) {
		handleAppException(appException);
	}

	private void initView() {
		// Repeats the lookup done in onCreate, so the field is set on either path.
		mProgressBar = findViewById(R.id.bar_grouplist_activity);
		initAdView(R.id.group_list_adView);
	}

	private void addGroupListFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		if (fragmentManager != null) {
			// Called only on a first onCreate; a recreated screen keeps its restored fragment.
			fragmentManager
					.beginTransaction()
					.add(R.id.container_grouplist, new GroupListFragment())
					.commit();
		}
	}
	
	private void launchGroupLocationActivity(GroupInfo groupInfo) {
		Intent intent = GroupLocationActivity.getNewIntent(
				new WeakReference<Context>(this),
				groupInfo);
		startActivity(intent);
	}

}
