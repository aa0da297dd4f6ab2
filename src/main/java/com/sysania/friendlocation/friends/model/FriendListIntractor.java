/*
 * Contract for a two-step friend lookup: fetch the signed-in user's Facebook friend ids, then send
 * those ids to the app server for the matching app users, with each step reporting success or an
 * error message through FriendListIntractorCallback.
 */
package com.sysania.friendlocation.friends.model;

import java.util.List;

public interface FriendListIntractor {

    public interface FriendListIntractorCallback {
        void onSuccessGetFBFriendListFromFB(List<String> fbFriendIds);
        void onFailureGetFBFriendList(String errorMessage);
        void onSuccessGetAppFriendList(List<UserLocServerInfo> userLocServerInfoList);
        void onFailureGetAppFriendList(String errorMessage);
    }

    void getFBFriendListFromFB(FriendListIntractorCallback friendListIntractorCallback);
    void getAppFriendListFromServer(List<String> fbFriendList, FriendListIntractorCallback friendListIntractorCallback);
}
