/*
 * Presenter contract whose only method, onDestroy, lets a presenter's owner have it tear down.
 */
package com.sysania.friendlocation.base;

public interface BasePresenter {

    void onDestroy();
}
