/*
 * Adapts FriendOperation.getAppFriendList to the group location contract. The friend list is
 * forwarded unchanged together with the captured group name, and a parse error message is wrapped
 * into an AppException.
 */
package com.sysania.friendlocation.group.location.model;

import com.sysania.friendlocation.exception.AppException;
import com.sysania.friendlocation.friends.model.UserLocServerInfo;
import com.sysania.friendlocation.model.listener.FriendsOperationListener;
import com.sysania.friendlocation.model.operation.FriendOperation;

import java.util.List;

public class GroupLocationIntractorImp implements GroupLocationIntractor {

    @Override
    public void getGroupLocationFromServer(List<String> userIds, final String groupName, final GroupLocationIntractorListener locationIntractorListener) {

        // A new FriendOperation is created for every request, so no state is shared between calls.
        FriendOperation operation = new FriendOperation();
        operation.getAppFriendList(userIds, new FriendsOperationListener() {
            @Override
            public void onSuccessFriendsFromServer(List<UserLocServerInfo> userFriendList) {
                // The group name is captured from the request so that the caller can match the
                // result to its group.
                locationIntractorListener.onSuccessGetGroupLocationFromServer(userFriendList, groupName);
            }

            @Override
            public void onFailureFromParse(String errorMessage) {
                // Only the error message string is available here, so the AppException carries no
                // resource id or code.
                locationIntractorListener.onFailureGroupLocationFromServer(new AppException(errorMessage));
            }
        });

    }
}
