/*
 * Shows the app invite once its activity exists; the invite dialog answers through
 * onActivityResult, and then the host closes. If no invite can be shown, the host closes at once.
 */
package com.sysania.friendlocation.invite;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.facebook.share.widget.AppInviteDialog;
import com.sysania.friendlocation.base.ui.BaseFragment;

public class InviteFriendsFragment extends BaseFragment {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState == null) {
            if (AppInviteDialog.canShow()) {
                appInvite();
            } else {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity().finish();
    }
}
