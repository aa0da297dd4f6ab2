/*
 * Reports a received GCM token, a GCM error, or a successful server update.
 */
package com.sysania.friendlocation.model.listener;

public interface GCMTokenListener {

    void onGetSuccessfullyToken(String token);

    void onGCMError(String error);

    void onUpdateSuccessfullyOnServer();

}
