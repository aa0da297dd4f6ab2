/*
 * Receives the results of group requests: creation, the group list, member locations together with
 * the group name, deletion, update, or one shared failure message.
 */
package com.sysania.friendlocation.model.listener;

import com.sysania.friendlocation.friends.model.UserLocServerInfo;
import com.sysania.friendlocation.group.list.model.GroupServerInfo;

import java.util.List;

public interface GroupOperationListener {

    void onSuccessCreateGroup();

    void onFailureGroup(String error);

    void onSuccessfullyGetGroups(List<GroupServerInfo> groupInfoList);

    void onSuccessGetGroupMembersInfo(List<UserLocServerInfo> groupInfoList, String groupName);

    void onSuccessDeleteGroup();

    void onSucessfullyUpdateGroup();

}
