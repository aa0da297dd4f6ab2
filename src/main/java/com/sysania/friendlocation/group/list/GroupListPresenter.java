/*
 * Connects a group list view to a GroupListIntractor. Requests from the view to load or delete
 * groups show a progress bar and go to the interactor, passing this presenter as the listener.
 * Each callback hides the progress bar and hands the groups, a reload request or the AppException
 * back to the view. Every step first checks that the view is non-null and active.
 */
package com.sysania.friendlocation.group.list;

import com.sysania.friendlocation.exception.AppException;
import com.sysania.friendlocation.group.list.model.GroupListIntractor;
import com.sysania.friendlocation.group.list.model.GroupServerInfo;

import java.util.List;

public class GroupListPresenter implements GroupListContract.Presenter, GroupListIntractor.GroupListIntractorListener {

    private GroupListContract.View mView;
    private GroupListIntractor mGroupListIntractor;

    public GroupListPresenter(GroupListContract.View mView, GroupListIntractor groupListIntractor) {
        this.mView = mView;
        this.mGroupListIntractor = groupListIntractor;
        // Registers itself with the view so that the view can call getGroupList and deleteGroup.
        mView.setPresenter(this);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void getGroupList(String userFbId) {
        // When the view is inactive, no request is sent and the progress bar is not shown.
        if (mView != null && mView.isActive()) {
            mView.showProgressBar();
            mGroupListIntractor.getAllGroupsFromServer(userFbId, this);
        }
    }

    @Override
    public void deleteGroup(String groupId) {
        if (mView != null && mView.isActive()) {
            mView.showProgressBar();
            mGroupListIntractor.deleteGroupFromServer(groupId, this);
        }
    }

    @Override
    public void onSuccessGetGroupsFromServer(List<GroupServerInfo> groupServerInfoList) {
        // Callbacks can arrive after the view has gone inactive; in that case the result is
        // dropped and the view is left untouched.
        if (mView != null && mView.isActive()) {
            mView.hideProgressBar();
            mView.showGroupsOnList(groupServerInfoList);
        }
    }

    @Override
    public void onFailureGetGroupsFromServer(AppException appException) {
        if (mView != null && mView.isActive()) {
            mView.hideProgressBar();
            mView.onFailedGetGroupList(appException);
        }
    }

    @Override
    public void onSuccessDeleteGroupFromServer() {
        if (mView != null && mView.isActive()) {
            mView.hideProgressBar();
            // A delete reports no data, so the view is asked to reload instead of removing the row
            // itself.
            mView.reloadGroupOnDelete();
        }
    }

    @Override
    public void onFailureDeleteGroupFromServer(AppException appException) {
        if (mView != null && mView.isActive()) {
            mView.hideProgressBar();
            mView.onFailedDeleteGroup(appException);
        }
    }
}
