/*
 * Static builders for every server address the app uses. Each method appends a path and, where
 * given, query values to a base that is read from a system property on every call, so a changed
 * property applies to the next address built. Only user names pass through Uri.encode; ids, keys,
 * statuses, times and coordinates are appended as they are, so they must already be valid in a
 * query string.
 */
package com.sysania.friendlocation.server;

import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;

/**
 * Builds the backend and Graph addresses. The backend base comes from the system property
 * friendlocation.server, the Graph base from facebook.graph; user names go in escaped (UTF-8).
 */
public class Url {

    private static String getBaseUrl() {
        // Falls back to a local address when the property is unset; the value must end with a
        // slash, because paths are appended directly after it.
        return System.getProperty("friendlocation.server", "http://127.0.0.1:8085/");
    }

    private static String getGraphUrl() {
        // Same fallback and trailing-slash rule as getBaseUrl; the user id is appended directly as
        // a path segment.
        return System.getProperty("facebook.graph", "http://127.0.0.1:8085/graph/");
    }

    public static String getUserLoginUrl(String userId, String userName) {
        // Uri.encode escapes spaces and symbols, so a name like "Ann Lee" becomes Ann%20Lee.
        return getBaseUrl() + "user/login?userId=" + userId + "&name=" + Uri.encode(userName);
    }

    public static String getUserUpdateUrl() {
        return getBaseUrl() + "user/update";
    }

    public static String getInsertUserLocUrl(String userId, String userName, LatLng location, String time) {
        return getBaseUrl() + "location/insert?userId=" + userId + "&name=" + Uri.encode(userName)
                + "&latitude=" + location.latitude + "&longitude=" + location.longitude + "&time=" + time;
    }

    public static String getUpdateLocationUrl(String userId, LatLng location, String time) {
        return getBaseUrl() + "location/update?userId=" + userId
                + "&latitude=" + location.latitude + "&longitude=" + location.longitude + "&time=" + time;
    }

    public static String getUserLocFetchUrl(String userId) {
        return getBaseUrl() + "location/fetch?userId=" + userId;
    }

    public static String getAppFriendListUrl() {
        return getBaseUrl() + "friends/app";
    }

    public static String createGroupUrl() {
        return getBaseUrl() + "group/create";
    }

    public static String getGroupListUrl(String userId) {
        return getBaseUrl() + "group/list?userId=" + userId;
    }

    public static String deleteGroupUrl(String groupId) {
        return getBaseUrl() + "group/delete?groupId=" + groupId;
    }

    public static String getCreateTrackerUrl() {
        return getBaseUrl() + "tracker/create";
    }

    public static String getTrackerListUrl(String key, String value) {
        return getBaseUrl() + "tracker/list?key=" + key + "&value=" + value;
    }

    /**
     * The bare tracker list and update forms carry no query at all, unlike their overloads.
     */
    public static String getTrackerListUrl() {
        return getBaseUrl() + "tracker/list";
    }

    public static String getTrackerUpdateUrl() {
        return getBaseUrl() + "tracker/update";
    }

    public static String getTrackerUpdateUrl(String trackerId, String status) {
        return getBaseUrl() + "tracker/update?trackerId=" + trackerId + "&status=" + status;
    }

    public static String getPushNotificationUrl() {
        return getBaseUrl() + "push/send";
    }

    public static String getFBProfilePicUrl(String fbId, String type) {
        // type is appended unencoded after picture?type=.
        return getGraphUrl() + fbId + "/picture?type=" + type;
    }
}
