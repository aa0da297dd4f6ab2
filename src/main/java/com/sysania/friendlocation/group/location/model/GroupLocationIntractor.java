/*
 * Contract for fetching location info for a list of user ids on behalf of a named group. The
 * listener receives the results with the group name passed back, or an AppException.
 */
package com.sysania.friendlocation.group.location.model;

import com.sysania.friendlocation.exception.AppException;
import com.sysania.friendlocation.friends.model.UserLocServerInfo;

import java.util.List;

public interface GroupLocationIntractor {
    void getGroupLocationFromServer(List<String> userIds, String groupName, GroupLocationIntractorListener locationIntractorListener);

    interface GroupLocationIntractorListener{
        void onSuccessGetGroupLocationFromServer(List<UserLocServerInfo> friendsList, String groupName);
        void onFailureGroupLocationFromServer(AppException appException);
    }

}
