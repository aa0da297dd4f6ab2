/*
 * Receives the outcome of a friend lookup: the friends' server location records, or a failure
 * message.
 */
package com.sysania.friendlocation.model.listener;

import com.sysania.friendlocation.friends.model.UserLocServerInfo;

import java.util.List;

public interface FriendsOperationListener {

    void onFailureFromParse(String error);

    void onSuccessFriendsFromServer(List<UserLocServerInfo> friendList);

}
