/*
 * Invites the user's Facebook friends to the app: hosts InviteFriendsFragment, which shows the app
 * invite that BaseFragment.appInvite builds, and closes once the invite is done.
 */
package com.sysania.friendlocation.invite;

import android.os.Bundle;

import com.sysania.friendlocation.R;
import com.sysania.friendlocation.base.ui.BaseActivity;

public class InviteFriendsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);
        // On re-creation the restored fragment does not invite again.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container_invite, new InviteFriendsFragment()).commit();
        }
    }
}
