/*
 * Pairs the group-creation screen with its presenter: the view asks the presenter to create a
 * group from a GroupServerInfo and learns the outcome through a success callback or an
 * AppException.
 */
package com.sysania.friendlocation.group.create;

import com.sysania.friendlocation.base.BasePresenter;
import com.sysania.friendlocation.base.BaseView;
import com.sysania.friendlocation.exception.AppException;
import com.sysania.friendlocation.group.list.model.GroupServerInfo;

public interface CreateGroupContract {
    interface Presenter extends BasePresenter {

        void createGroup(GroupServerInfo groupServerInfo);

    }

    interface View extends BaseView<CreateGroupContract.Presenter> {

        void onSuccessCreateGroup();

        void onFailureCreateGroup(AppException appException);
    }
}
