/*
 * Contract for asynchronous group operations on a server: loading all groups for a user id, and
 * deleting a group by id. Results come back through the nested listener.
 */
package com.sysania.friendlocation.group.list.model;

import com.sysania.friendlocation.exception.AppException;

import java.util.List;

public interface GroupListIntractor {

    void getAllGroupsFromServer(String userFBId, GroupListIntractorListener listIntractorListener);

    void deleteGroupFromServer(String groupId, GroupListIntractorListener groupListIntractorListener);

    interface GroupListIntractorListener{

        void onSuccessGetGroupsFromServer(List<GroupServerInfo> groupList);

        void onFailureGetGroupsFromServer(AppException appException);

        /**
         * A successful delete carries no payload, unlike a successful load.
         */
        void onSuccessDeleteGroupFromServer();

        void onFailureDeleteGroupFromServer(AppException appException);
    }
}
