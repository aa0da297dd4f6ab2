/*
 * Declares both sides of the friend-location screen. The presenter takes requests to refresh a
 * friend's location, create a tracker and send a push, and the view receives the results. Location
 * failures reach the view as a text message, while tracker failures reach it as the whole
 * AppException.
 */
package com.sysania.friendlocation.friendlocation;

import com.sysania.friendlocation.base.BasePresenter;
import com.sysania.friendlocation.base.BaseView;
import com.sysania.friendlocation.exception.AppException;
import com.sysania.friendlocation.friendlocation.model.LocationData;
import com.sysania.friendlocation.tracker.model.TrackerServerInfo;

import java.util.List;

public interface FriendLocationContract {

    public interface Presenter extends BasePresenter{

        void fetchUpdateFriendLocation(String friendId);

        void createTracker(TrackerServerInfo trackerServerInfo);

        /**
         * userId is a list of recipients; trackerId and addInTracker travel with the message to
         * the push interactor.
         */
        void sendPushNotification(List<String> userId, String message, String trackerId, boolean addInTracker);

    }

    public interface View extends BaseView<Presenter>{

        void onSuccessGetFriendLocation(LocationData locationData);

        void onFailureGetFriendLocation(String erroMessage);

        void onSuccessCreateTracker(String trackerKey);

        void onFailureCreateTracker(AppException e);
    }


}
