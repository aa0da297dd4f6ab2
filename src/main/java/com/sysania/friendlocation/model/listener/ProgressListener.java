/*
 * Two calls that show and hide a progress indicator on a fragment.
 */
package com.sysania.friendlocation.model.listener;

public interface ProgressListener {

    void showProgressOnFragment();

    void hideProgressOnFragment();
}
