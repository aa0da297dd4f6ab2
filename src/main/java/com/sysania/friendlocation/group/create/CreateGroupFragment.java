/*
 * Lists the user's Facebook friends who also use the app, each with a checkbox, and reports the
 * chosen ones to the hosting screen. On every resume it asks its FriendListPresenter for Facebook
 * friend ids. Those ids come back through onSuccessGetFBFriendList and are passed on for the
 * app-server lookup, whose result refills the adapter. Checkbox changes from
 * CreateGroupListAdapter add or remove entries in mSelectedUsersList, and the whole list goes to
 * the CreateGroupFragmentListener after each change. A failure in either step shows a message and
 * an alert that leads to an app invite.
 */
package com.sysania.friendlocation.group.create;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.sysania.friendlocation.R;
import com.sysania.friendlocation.base.ui.BaseFragment;
import com.sysania.friendlocation.friends.FriendListContract;
import com.sysania.friendlocation.friends.FriendListPresenter;
import com.sysania.friendlocation.friends.model.FriendListIntractorImp;
import com.sysania.friendlocation.friends.model.UserLocServerInfo;

import java.util.ArrayList;
import java.util.List;

public class CreateGroupFragment extends BaseFragment implements FriendListContract.View{

    private View mView;
    private FriendListContract.Presenter mPresenter;
    private View mProgressBar;
    private CreateGroupListAdapter mListAdapter;
    private ArrayList<String> mSelectedUsersList;
    private CreateGroupFragmentListener mListener;

    public interface CreateGroupFragmentListener{
        void onSelectFriendList(ArrayList<String> selectedUserIds);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is not stored here; mPresenter is set only through setPresenter.
        new FriendListPresenter(this, new FriendListIntractorImp());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_create_group, null);
        // A fresh selection list on each view creation, so a recreated view starts with nothing
        // selected.
        mSelectedUsersList = new ArrayList<>();
        initView();
        return mView;
    }

    private void initView() {
        mProgressBar = mView.findViewById(R.id.bar_progress);
        initListView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The friend lookup runs again on every resume, and is skipped with a toast when there is
        // no connection.
        if(isInternetConnected()) {
            mPresenter.getFBFriendList();
        } else {
            Toast.makeText(getActivity(), R.string.no_internet_msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the view and list references; reloadList checks for a null adapter, so a server
        // answer that arrives after this point changes nothing.
        mView = null;
        mSelectedUsersList = null;
        mListAdapter = null;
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
    public void setPresenter(FriendListContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public boolean isActive() {
        // True only while the fragment is added to its activity.
        return isAdded();
    }

    @Override
    public void onSuccessGetFBFriendList(List<String> fbFriendIds) {
        // Second step: the Facebook ids are sent on to find which of those friends use the app.
        mPresenter.getAppFriendList(fbFriendIds);
    }

    @Override
    public void onFailureGetFBFriendList(String errorMessage) {
        showSnackBar(errorMessage, false);
        showNoFriendAlert();

    }

    @Override
    public void onSuccessGetAppFriendList(List<UserLocServerInfo> userLocServerInfoList) {
        reloadList(userLocServerInfoList);
    }

    @Override
    public void onFailureGetAppFriendList(String errorMessage) {
        showSnackBar(errorMessage, false);
        showNoFriendAlert();
    }

    private void initListView() {
        ListView listVIew = (ListView) mView.findViewById(R.id.lv_create_group);
        mListAdapter = new CreateGroupListAdapter(getActivity(), new CreateGroupListAdapter.OnCheckedGroupListener() {
            @Override
            public void onUnchecked(String nameAndId) {
                // The contains checks keep the list free of duplicates when the adapter reports
                // the same state again, and the listener always receives this same list object.
                if(mSelectedUsersList.contains(nameAndId)) {
                    mSelectedUsersList.remove(nameAndId);
                }
                // mListener must be set before any checkbox changes, because it is not
                // null-checked here.
                mListener.onSelectFriendList(mSelectedUsersList);
            }

            @Override
            public void onChecked(String nameAndId) {
                if(!mSelectedUsersList.contains(nameAndId)) {
                    mSelectedUsersList.add(nameAndId);
                }
                mListener.onSelectFriendList(mSelectedUsersList);
            }
        });
        listVIew.setAdapter(mListAdapter);
    }

    private void showNoFriendAlert() {
        new AlertDialog.Builder(getActivity())
                .setMessage("None of your facebook friend installed this app. Ask them to installed it to create a group.")
                .setPositiveButton(R.string.got_text, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Closing the alert with its button always goes on to the app invite.
                        appInvite();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    private void reloadList(List<UserLocServerInfo> userList) {
        // Replaces the contents instead of appending, so repeated lookups on resume do not
        // duplicate rows.
        if(mListAdapter != null && userList != null) {
            // Fresh items come unchecked; the friends already selected stay checked.
            for (UserLocServerInfo user : userList) {
                user.setChecked(mSelectedUsersList.contains(String.format("%s:%s", user.getUserName(), user.getUserId())));
            }
            mListAdapter.clear();
            mListAdapter.addAll(userList);
            mListAdapter.notifyDataSetChanged();
        }
    }

    public void setCreateGroupFragmentListener(CreateGroupFragmentListener listener) {
        mListener = listener;
    }
}
