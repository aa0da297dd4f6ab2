// Stand-in for the Facebook SDK's AppInviteDialog: a plain dialog showing the invite's app link;
// closing it hands RESULT_OK (Send) or RESULT_CANCELED to the caller's onActivityResult.
package com.facebook.share.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;

import com.facebook.FacebookSdk;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {

    private static final int INVITE_REQUEST_CODE = 0xface + 7;

    /**
     * Always true in this stub; the SDK's canShow depends on whether the device can show the
     * dialog.
     */
    public static boolean canShow() {
        return true;
    }

    public static void show(Fragment fragment, AppInviteContent content) {
        show(fragment.getActivity(), fragment, content);
    }

    private static void show(Context context, final Object caller, AppInviteContent content) {
        final int[] result = {Activity.RESULT_CANCELED};
        new AlertDialog.Builder(context)
                .setTitle("Invite friends")
                .setMessage(content.getApplinkUrl())
                .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result[0] = Activity.RESULT_OK;
                    }
                })
                .setNegativeButton("Cancel", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        FacebookSdk.postActivityResult(caller, INVITE_REQUEST_CODE, result[0], null);
                    }
                })
                .show();
    }
}
