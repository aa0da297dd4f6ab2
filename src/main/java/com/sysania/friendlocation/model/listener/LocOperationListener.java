/*
 * Reports whether a location insert or update succeeded, with error text on failure.
 */
package com.sysania.friendlocation.model.listener;

public interface LocOperationListener {

    void onSuccessInsertUpdateLoc();

    void onFailureUpdateLoc(String error);

}
