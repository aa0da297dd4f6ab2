/*
 * Pairs the friend-list view and presenter: the presenter fetches Facebook friend ids, then the
 * app friend list for those ids, and reports each step's success or failure through the matching
 * view callback.
 */
package com.sysania.friendlocation.friends;

import com.sysania.friendlocation.base.BasePresenter;
import com.sysania.friendlocation.base.BaseView;
import com.sysania.friendlocation.friends.model.UserLocServerInfo;

import java.util.List;

/**
 * This interface provides contract for {@link FriendListPresenter} and {@link FriendListFragment}
 */
public interface FriendListContract {

    interface View extends BaseView<Presenter> {

        void onSuccessGetFBFriendList(List<String> fbFriendIds);

        void onFailureGetFBFriendList(String errorMessage);

        void onSuccessGetAppFriendList(List<UserLocServerInfo> userLocServerInfoList);

        void onFailureGetAppFriendList(String errorMessage);

        /**
         * When this returns false, the presenter skips the view entirely.
         */
        boolean isActive();
    }

    interface Presenter extends BasePresenter {
        void getFBFriendList();

        void getAppFriendList(List<String> fbFriendList);
    }
}
