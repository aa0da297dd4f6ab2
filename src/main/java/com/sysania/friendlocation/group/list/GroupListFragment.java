/*
 * Shows the signed-in user's groups as an expandable list and lets the user open a group on the
 * map, delete it after confirmation, or start creating a new one. On each resume the fragment
 * reloads the list through the presenter when online. The reply's "name:id" strings are parsed
 * into member entries, the groups go to the adapter, and every group is expanded. Map and create
 * taps go to the hosting activity, which must implement GroupListFragmentListener, and a
 * successful delete triggers a fresh load.
 */
package com.sysania.friendlocation.group.list;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.sysania.friendlocation.FriendLocationApplication;
import com.sysania.friendlocation.R;
import com.sysania.friendlocation.base.ui.BaseFragment;
import com.sysania.friendlocation.exception.AppException;
import com.sysania.friendlocation.group.list.model.GroupFriendsInfo;
import com.sysania.friendlocation.group.list.model.GroupListIntractorImp;
import com.sysania.friendlocation.group.list.model.GroupServerInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupListFragment extends BaseFragment implements
		GroupListContract.View {

	private GroupListContract.Presenter mPresenter;
	private View mProgressBar;
	private ExpandableListView mListView;
	private GroupExpandableListAdapter mListAdapter;
	private GroupListFragmentListener mListener;
	private View mView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The presenter registers itself through setPresenter, so mPresenter is set before
		// onResume first loads the list.
		new GroupListPresenter(this, new GroupListIntractorImp());
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_group_list, null);
		initView();
		return mView;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast throws ClassCastException if the hosting activity does not implement the
		// listener.
		mListener = (GroupListFragmentListener) context;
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
	public void setPresenter(GroupListContract.Presenter presenter) {
		mPresenter = presenter;
	}

	@Override
	public boolean isActive() {
		// True only while the fragment is added to its activity.
		return isAdded();
	}

	@Override
	public void showGroupsOnList(List<GroupServerInfo> groupList) {
		// A null or empty list shows the help panel instead and leaves the adapter's current rows
		// untouched.
		if (groupList != null && groupList.size() > 0) {
			mView.findViewById(R.id.ll_group_help).setVisibility(View.GONE);
			for (GroupServerInfo obj : groupList) {
				if (obj != null) {
					List<GroupFriendsInfo> groupFriendList = getGroupFriendsList(obj
							.getUserIds());
					if (groupFriendList != null) {
						// A group with no user ids keeps whatever member list it already had,
						// because the parser returns null for it.
						obj.setGroupInfoList(groupFriendList);
					}
				}
			}
			reloadGroupList(groupList);
		} else {
			mView.findViewById(R.id.ll_group_help).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onFailedGetGroupList(AppException appException) {
		handleAppException(appException);
		// The server's "no group" answer: no group is left, so the list empties.
		if (appException.getMessageResourceTag() == R.string.error_group_empty) {
			// The adapter is cleared first because showGroupsOnList(null) only shows the help
			// panel and never touches the adapter.
			mListAdapter.refereshList(new ArrayList<GroupServerInfo>());
			showGroupsOnList(null);
		}
	}


	@Override
	public void reloadGroupOnDelete() {
		// Reloads the whole list from the server rather than removing the deleted row locally.
		getGroupList();
	}

	@Override
	public void onFailedDeleteGroup(AppException appException) {
		handleAppException(appException);
	}


	private void initView() {
		mProgressBar = mView.findViewById(R.id.progress_bar);
		mListView = (ExpandableListView) mView.findViewById(R.id.elv_group_list);
		mListAdapter = new GroupExpandableListAdapter(getActivity());
		mListView.setAdapter(mListAdapter);
		mView.findViewById(R.id.iv_create_group).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mListener != null) {
					mListener.onClickCreateGroup();
				}
			}
		});
		mListAdapter
		.setAdapterListener(new GroupExpandableListAdapter.GroupListAdapterListener() {

			@Override
			public void onSelectGroup(List<GroupFriendsInfo> groupInfoList, String groupName) {
				// A group whose member list was never set is ignored.
				if(groupInfoList != null) {
					if(mListener != null) {
						mListener.showGroupOnMap(groupName, groupInfoList); 
					}
				}
			}

			@Override
			public void onDeleteGroup(String groupId) {
				showDeleteGroupAlert(groupId);
			}
		});
	}
	
	private void showDeleteGroupAlert(final String groupId) {
		// No only dismisses the dialog; only Yes sends the delete to the presenter.
		new AlertDialog.Builder(getActivity())
				.setMessage("Do you want to delete this group?")
				.setNegativeButton(R.string.no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setPositiveButton(R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								deleteGroup(groupId);
							}
						}).setIcon(android.R.drawable.ic_dialog_alert).show();
	}
	
	private void deleteGroup(String groupId) {
		mPresenter.deleteGroup(groupId);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so returning from the create screen shows the new group.
		if (isInternetConnected()) {
			getGroupList();
		} else {
			showNoInternetDialog();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	private void getGroupList() {
		String userId = FriendLocationApplication.getAppInstance().getUserFbId();
		// With no stored user id nothing is requested, and the list keeps what it already showed.
		if (userId != null) {
			mPresenter.getGroupList(userId);
		}
	}

	// Entries are "name:id"; entries without a name part are added empty
	private ArrayList<GroupFriendsInfo> getGroupFriendsList(List<String> list) {
		ArrayList<GroupFriendsInfo> groupFriendsList = null;
		// Returns null, not an empty list, for a null or empty input.
		if (list != null && list.size() > 0) {
			groupFriendsList = new ArrayList<GroupFriendsInfo>();
			for (String str : list) {
				if (str != null) {
					GroupFriendsInfo friendInfo = new GroupFriendsInfo();
					// Splits at the first colon: "Ann:123" gives name "Ann" and id "123", and
					// "a:b:c" gives name "a" and id "b:c"; a colon at index 0 or no colon at all
					// leaves both fields unset.
					int indext = str.indexOf(":");
					if (indext > 0) {
						String name = str.substring(0, indext);
						friendInfo.setFriendName(name);
						String id = str.substring(indext + 1, str.length());
						friendInfo.setFbId(id);
					}
					groupFriendsList.add(friendInfo);
				}
			}
		}
		return groupFriendsList;
	}

	private void reloadGroupList(List<GroupServerInfo> groupList) {
		mListAdapter.refereshList(groupList);
		// Expands every group so members show without a tap; the second argument asks expandGroup
		// to animate.
		for (int i = 0; i < groupList.size(); i++) {
			mListView.expandGroup(i, true);
		}
	}

	/**
	 * Must be implemented by the hosting activity, because onAttach casts the context to it.
	 */
	public interface GroupListFragmentListener {
		void onClickCreateGroup();
		void showGroupOnMap(String groupName, List<GroupFriendsInfo> groupInfoList);
	}



}
