/*
 * Receives SMS delivery-status broadcasts and reads the result code attached to each one.
 */
package com.sysania.friendlocation.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SmsDeliveredReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        switch (getResultCode()) {

        }
    }
}
