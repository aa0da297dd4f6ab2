/*
 * Turns incoming Parse push broadcasts into a status-bar notification. onReceive reads the JSON
 * payload from the com.parse.Data extra and acts only when its action field equals the app's
 * expected value. It then reads the title, the optional tracker id and the tracking-request flag.
 * sendNotification builds a back stack, so that tapping the notification opens either the tracker
 * confirmation screen above the home screen or the home screen alone.
 */
package com.sysania.friendlocation.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.sysania.friendlocation.R;
import com.sysania.friendlocation.data.AppConstants;
import com.sysania.friendlocation.home.HomeActivity;
import com.sysania.friendlocation.tracker.confirmation.TrackerConfirmationActivity;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class ParsePushNotificaionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if(intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // The push payload arrives as a JSON string under this extra, and broadcasts
                // without it are ignored.
                String pushMessage = extras.getString("com.parse.Data");

                if (pushMessage != null) {
                    try {
                        JSONObject pushJsonObject = new JSONObject(pushMessage);
                        String action = null;
                        // Each field is read only when its key is present, so a missing key leaves
                        // the default of null or false instead of throwing.
                        if (pushJsonObject.has(AppConstants.PARSE_PUSH_ACTION)) {
                            action = pushJsonObject.getString(AppConstants.PARSE_PUSH_ACTION);
                        }
                        // Comparing from the constant's side means a null action does not throw;
                        // pushes with any other action are dropped.
                        if (AppConstants.PARSE_PUSH_ACTION_VALUE.equals(action)) {
                            String title = null;
                            String id = null;
                            boolean trackRequest = false;
                            if (pushJsonObject.has(AppConstants.PARSE_PUSH_TITLE)) {
                                title = pushJsonObject.getString(AppConstants.PARSE_PUSH_TITLE);
                            }
                            if (pushJsonObject.has(AppConstants.PARSE_TRACKER_ID)) {
                                id = pushJsonObject.getString(AppConstants.PARSE_TRACKER_ID);
                            }
                            if (pushJsonObject.has(AppConstants.PARSE_PUSH_REQUEST)) {
                                // org.json's getBoolean accepts a JSON boolean or the strings
                                // "true" and "false"; any other value throws and is caught below.
                                trackRequest = pushJsonObject.getBoolean(AppConstants.PARSE_PUSH_REQUEST);
                            }
                            // A push without a title shows no notification at all.
                            if (title != null) {
                                // A tracking request opens the screen on which the tracked user
                                // answers it.
                                sendNotification(context, title, id, !trackRequest);
                            }
                        }
                    } catch (JSONException e) {
                        // Malformed JSON or a field of the wrong type is only logged, and no
                        // notification is shown.
                        Log.d("ParsePushReceiver", e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Show a notification on the android device
     *
     * @param context             : Context of source class
     * @param notificationDetails : Text shown in the notification
     */

    private void sendNotification(Context context, String notificationDetails, String trackerId, boolean trackByMe) {
        // Create an Intent for the activity you want to start
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        Intent resultIntent;
        // With a tracker id, the home screen is stacked first and the confirmation screen on top,
        // so Back from confirmation returns home; without one, only the home screen is stacked.
        if(trackerId != null) {
             // trackByMe is passed through as given; onReceive sets it to the inverse of the
             // push's trackRequest flag.
             resultIntent = TrackerConfirmationActivity.getNewIntent(new WeakReference<Context>(context), trackerId, trackByMe);
             stackBuilder.addNextIntent(new Intent(context, HomeActivity.class));
        }else{
            resultIntent = new Intent(context,HomeActivity.class);
        }

        // Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
        // extras, so the tapped notification always carries the latest push's tracker id.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context);
        // The title is fixed to the app name, and the push's title text becomes the notification
        // body.
        mBuilder.setSmallIcon(R.drawable.ic_app)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_app))
                .setColor(Color.RED)
                .setContentText(notificationDetails)
                .setContentTitle("Friend Location Finder")
                .setContentIntent(resultPendingIntent);

        // Auto-cancel removes the notification as soon as the user taps it.
        mBuilder.setAutoCancel(true);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes each new notification replace the previous one.
        mNotificationManager.notify(0, mBuilder.build());

    }

}
