/*
 * Reports a login outcome: either the server's JSON object or an error message.
 */
package com.sysania.friendlocation.model.listener;

import org.json.JSONObject;

public interface UserOperationListener {

    void onSuccessfulLogin(JSONObject object);

    void onLoginError(String error);

}
