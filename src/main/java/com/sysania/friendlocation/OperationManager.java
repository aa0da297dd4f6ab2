/*
 * Lazily created singleton facade through which screens start server work. Each method builds a
 * new operation object for its area (location, friends, groups, trackers, push, user) and forwards
 * its arguments; results come back through the listener passed in, not through return values.
 * Apart from the single instance no state is kept, so calls need no particular order, except that
 * the GCM token from registerGCM is what updateGCMTokenOnServer takes. Several methods reorder
 * arguments to fit the operation's own parameter order.
 */
package com.sysania.friendlocation;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.sysania.friendlocation.group.list.model.GroupServerInfo;
import com.sysania.friendlocation.model.listener.FriendsOperationListener;
import com.sysania.friendlocation.model.listener.GCMTokenListener;
import com.sysania.friendlocation.model.listener.GroupOperationListener;
import com.sysania.friendlocation.model.listener.LocOperationListener;
import com.sysania.friendlocation.model.listener.LocUpdateListener;
import com.sysania.friendlocation.model.listener.TrackerOperationListener;
import com.sysania.friendlocation.model.listener.UserOperationListener;
import com.sysania.friendlocation.model.operation.FriendOperation;
import com.sysania.friendlocation.model.operation.GroupOperation;
import com.sysania.friendlocation.model.operation.LocationOperation;
import com.sysania.friendlocation.model.operation.PushOperation;
import com.sysania.friendlocation.model.operation.TrackerOperation;
import com.sysania.friendlocation.model.operation.UserOperation;
import com.sysania.friendlocation.task.GCMTokenFetcherTask;
import com.sysania.friendlocation.tracker.model.TrackerServerInfo;

import java.util.ArrayList;
import java.util.List;

public class OperationManager {

    private static OperationManager instance;

    public static OperationManager getInstance()
    {
        // Created on the first call; every later call returns that same object.
        if ( instance == null ){
            instance = new OperationManager();
        }
        return instance;
    }

    public void startLocationUpdate(String fbId , LatLng latLng , LocOperationListener operationListener){
        // The operation takes the coordinates first, then the listener, then the id, the reverse
        // of this method's order.
        new LocationOperation().updateLocation(latLng,operationListener,fbId);
    }

    public void insertLocationData(LocOperationListener locOperationListener,String name , String fbId)
    {
        // The name and id are swapped here to fit the operation's order of listener, id, name.
        new LocationOperation().insertLocationData(locOperationListener,fbId,name);
    }

    public void fetchUpdatedFriendLocation(LocUpdateListener locUpdateListener , String fbId){
        new LocationOperation().fetchUpdatedLocation(locUpdateListener,fbId);
    }


    public void getFriendsFromServer(FriendsOperationListener friendsOperationListener , String fbId ){
        new FriendOperation().getUserFriendList(friendsOperationListener);
    }

    public void createGroupOnServer(GroupServerInfo groupInfo, GroupOperationListener groupOperationListener){
        new GroupOperation().createGroupOnServer(groupOperationListener,groupInfo);
    }

    public void getGroupsFromServer(GroupOperationListener groupOperationListener , String userFbId){
        new GroupOperation().getGroupsFromServer(groupOperationListener,userFbId);
    }

    public void getGroupLocationsFromServer(GroupOperationListener groupOperationListener , ArrayList<String> userFbIdList,String groupName){
        // Forwards the member id list and group name as given; the outcome arrives through
        // groupOperationListener.
        new GroupOperation().getGroupLocationFromServer(groupOperationListener,userFbIdList,groupName);
    }

    public void deletGroup(GroupOperationListener groupOperationListener , String groupId){
        new GroupOperation().deleteGroupFromServer(groupOperationListener,groupId);
    }

    public void createTracker(TrackerOperationListener trackerOperationListener, TrackerServerInfo object){
        new TrackerOperation().crateTracker(trackerOperationListener,object);
    }

    public void getTrackingList(TrackerOperationListener trackerOperationListener, String userKey , String userValue){
        // Of the two getTrackingList overloads, this one selects by a single key/value pair; the
        // next one by a list of tracker ids.
        new TrackerOperation().getTrackingList(trackerOperationListener,userKey,userValue);
    }

    public void getTrackingList(TrackerOperationListener trackerOperationListener, List<String> trackerIdList){
        new TrackerOperation().getTrackingList(trackerOperationListener,trackerIdList);
    }

    public void updateTracker(TrackerOperationListener trackerOperationListener, TrackerServerInfo object){
        new TrackerOperation().updateTrackerInfo(trackerOperationListener,object);
    }

    public void updateTracker(TrackerOperationListener trackerOperationListener, String key, String value){
        // Updates through a key/value pair instead of a whole TrackerServerInfo object as in the
        // overload above.
        new TrackerOperation().updateTrackerInfo(trackerOperationListener, key, value);
    }

    public void getTrackerInfo(String objectId){

    }

    public void sendPushNotification(List<String> usersList, String message ,String trackerId,boolean startTracking){
        // Forwards the recipient list, message text, tracker id and tracking flag to a new push
        // operation; nothing is returned to the caller.
        new PushOperation().sendPush(usersList,message, trackerId, startTracking);
    }

    public void sendPushNotification(){

    }

    public void doLogin(String fbId , String fbName , UserOperationListener userOperationListener){
        // The login result comes back only through userOperationListener.
        new UserOperation().doLogin(fbId, fbName, userOperationListener);
    }

    public void registerGCM(Context context , String senderId , GCMTokenListener gcmTokenListener){
        // Fetches the token in the background for the given sender id with a fixed type label; the
        // token is delivered to gcmTokenListener.
        new GCMTokenFetcherTask(context).getTokenInBackground(senderId , "GCM" , gcmTokenListener);
    }


    public void updateGCMTokenOnServer(String token ,  String userFbId , GCMTokenListener gcmTokenListener ){
        // Sends the token together with the user's Facebook id; the outcome again arrives through
        // gcmTokenListener.
        new UserOperation().updateGCMToken(token,userFbId,gcmTokenListener);
    }



}
