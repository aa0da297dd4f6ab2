/*
 * Pairs the group-list fragment with its presenter. The presenter loads a user's groups and
 * deletes groups by id. The view shows the list, reloads after a delete, reports either failure,
 * and tells through isActive whether it is still attached.
 */
package com.sysania.friendlocation.group.list;

import com.sysania.friendlocation.base.BasePresenter;
import com.sysania.friendlocation.base.BaseView;
import com.sysania.friendlocation.exception.AppException;
import com.sysania.friendlocation.group.list.model.GroupServerInfo;

import java.util.List;

public interface GroupListContract {

		interface View extends BaseView<Presenter> {

			boolean isActive();

			void showGroupsOnList(List<GroupServerInfo> groupInfo);

			void onFailedGetGroupList(AppException appException);

			void reloadGroupOnDelete();

			void onFailedDeleteGroup(AppException appException);

		}

		interface Presenter extends BasePresenter {

			void getGroupList(String userId);

			void deleteGroup(String groupId);

		}
}
