/*
 * Checks three entry points that come from outside the normal screens: Parse push payloads, the
 * invite screen and the app's uncaught-exception handler. Pushes are handed over as JSON strings
 * built by json(), and only a payload with the app's own action and a title posts a notification,
 * which opens home. The invite screen shows its link in an alert and finishes once it is accepted.
 * A crash reported to the default handler starts the restart screen, which opens the splash
 * screen.
 */
package com.sysania.friendlocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.sysania.friendlocation.exception.ExceptionActivity;
import com.sysania.friendlocation.home.HomeActivity;
import com.sysania.friendlocation.invite.InviteFriendsActivity;
import com.sysania.friendlocation.splash.SplashActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;


/** Parse pushes become notifications, the invite screen shows the app invite, a crash shows the restart screen. */
@RunWith(RobolectricTestRunner.class)
public class PushInviteCrashTest extends AppTestSupport {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read through its shadow to see each notification the push handling posted.
     */
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * A title or tracker id that is null is left out of the payload altogether, so the handler
     * sees the key as absent.
     */
    private static String json(String action, String title, String trackerId) throws Exception {
        JSONObject o = new JSONObject().put("action", action);
        if (title != null) o.put("title", title);
        if (trackerId != null) o.put("tracker_id", trackerId);
        return o.toString();
    }

    @Test
    public void pushWithoutTrackerShowsNotificationOpeningHome() throws Exception {
        deliverPush(json("com.sysania.friendlocation.push", "Hello", null));
        Notification n = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Hello", shadowOf(n).getContentText());
        // The content intent holds a stack of intents; home is the last one, the screen the
        // notification actually opens.
        Intent[] stack = shadowOf(n.contentIntent).getSavedIntents();
        assertEquals(HomeActivity.class.getName(), stack[stack.length - 1].getComponent().getClassName());
    }

    @Test
    public void otherActionNoTitleOrNonJsonShowNothing() throws Exception {
        // A foreign action, a missing title and text that is not JSON are all dropped; none of
        // them posts a notification or throws.
        deliverPush(json("com.other.app.push", "Not ours", "t42"));
        deliverPush(json("com.sysania.friendlocation.push", null, "t42"));
        deliverPush("not json at all");
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void inviteScreenShowsAppInviteAndFinishesWhenDone() throws Exception {
        signIn("1001", "Asha Rao");
        Activity invite = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
        // The invite dialog is shown through the main looper, so it exists only after the looper
        // is idled.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // The dialog's message is the invite link the app produces.
        assertEquals("https://applink.example/invite", shadowOf(dialog).getMessage().toString());
        assertFalse(invite.isFinishing());
        // Accepting the dialog finishes the invite screen, possibly after the click returns, hence
        // the wait.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(invite::isFinishing);
    }

    @Test
    public void uncaughtExceptionOpensRestartScreenWhichOpensSplash() throws Exception {
        // Calls the handler the app installed as the process default, on the test thread, just as
        // the runtime would for a crash.
        Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ExceptionActivity.class.getName(), started.getComponent().getClassName());
        // The restart screen is built from the intent the handler fired.
        Activity restart = Robolectric.buildActivity(ExceptionActivity.class, started).setup().get();
        restart.findViewById(R.id.tv_restart_app).performClick();
        // Tapping restart both finishes this screen and starts the splash screen.
        assertTrue(restart.isFinishing());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(restart).getNextStartedActivity().getComponent().getClassName());
    }
}
