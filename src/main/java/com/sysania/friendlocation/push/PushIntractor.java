/*
 * Declares a push-sending operation whose outcome comes back through a nested callback with one
 * method for success and one for failure.
 */
package com.sysania.friendlocation.push;

import com.sysania.friendlocation.exception.AppException;

import java.util.List;

public interface PushIntractor {
    void sendPush(List<String> users, String message, String trackerId, boolean trackRequest, PushIntractorCallback callback);
    interface PushIntractorCallback{
        void onSuccessSendPush();
        void onFailureSendPush(AppException error);
    }
}
