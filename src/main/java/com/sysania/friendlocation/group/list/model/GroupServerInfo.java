package com.sysania.friendlocation.group.list.model;

import java.util.List;

/**
 * A group as stored on the server: owner id, group id, name and the "name:id" member entries,
 * plus the member rows built from them for the list.
 */
public class GroupServerInfo {

    private String userId;
    private String groupId;
    private String groupName;
    private List<String> userIds;
    private List<GroupFriendsInfo> groupInfoList;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<String> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }

    public List<GroupFriendsInfo> getGroupInfoList() {
        return groupInfoList;
    }

    public void setGroupInfoList(List<GroupFriendsInfo> groupInfoList) {
        this.groupInfoList = groupInfoList;
    }
}
