/*
 * Receives a fetched LocationData, or an error message when the fetch fails.
 */
package com.sysania.friendlocation.model.listener;

import com.sysania.friendlocation.friendlocation.model.LocationData;

public interface LocUpdateListener {

    void onSuccessFetchLocData(LocationData locationData);

    void onFailureFetchLoData(String error);
}
