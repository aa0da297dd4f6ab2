/*
 * Drives sign-in end to end under Robolectric. Each test opens the splash screen, follows it to
 * the login screen and clicks the Facebook button. It then checks the screens, toasts, preferences
 * and server records that result. The helpers answer the location permission request by hand and
 * search the view tree for a snackbar's text. Tests that skip Facebook put a Facebook id and name
 * into ApplicationSettings before the screen opens. The failure test removes the network and later
 * stops the server between two clicks, so those steps must keep their order.
 */
package com.sysania.friendlocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.iid.InstanceID;
import com.sysania.friendlocation.data.AppConstants;
import com.sysania.friendlocation.friendlocation.LocationUpateService;
import com.sysania.friendlocation.home.HomeActivity;
import com.sysania.friendlocation.login.LoginActivity;
import com.sysania.friendlocation.splash.SplashActivity;
import com.sysania.friendlocation.utils.ApplicationSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Sign-in: Facebook, the server save, the location row, push registration, the permission, Home. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTestSupport {

    /**
     * The Robolectric application, used to read started services, grant permissions and look up
     * strings.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Login is reached through the splash screen rather than built directly, so the launcher's
     * routing runs first; the cast fails if splash starts any other screen.
     */
    private LoginActivity openLogin() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return (LoginActivity) followStarted(splash);
    }

    /**
     * Only VISIBLE counts, so INVISIBLE and GONE both give false; an id missing from the layout
     * makes findViewById return null and this throws.
     */
    private static boolean visible(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The text of the snackbar shown on the screen, or null. */
    private static String snackbarText(View view) {
        // Depth-first search: the first view in tree order with the design library's snackbar text
        // id gives the answer.
        if (view.getId() == android.support.design.R.id.snackbar_text) {
            return String.valueOf(((TextView) view).getText());
        }
        // Children are searched in index order and the first non-null text ends the loop; a leaf
        // that is not the snackbar gives null.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = snackbarText(((ViewGroup) view).getChildAt(i));
                if (text != null) return text;
            }
        }
        return null;
    }

    /** Waits for the location permission request (code 0) and answers it as Android would. */
    private Activity answerPermission(LoginActivity login, boolean grant) throws Exception {
        ShadowActivity shadow = shadowOf(login);
        // The request can follow asynchronous work, so the test polls until Robolectric has
        // recorded one instead of reading it at once.
        waitFor(() -> shadow.getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        int[] results = new int[request.requestedPermissions.length];
        // Granting also records the permissions on the shadow application, so later permission
        // checks by the app see them; a denial grants nothing.
        if (grant) shadowOf(app).grantPermissions(request.requestedPermissions);
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // Robolectric does not call back by itself, so the test delivers the result; afterwards
        // the screen must be finishing and must have started its next activity.
        login.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        assertTrue(login.isFinishing());
        return followStarted(login);
    }

    @Test
    public void newUserSignsInThroughFacebookAndReachesHome() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.tv_fb_login).performClick();
        // The spinner shows while the sign-in is running.
        assertTrue(visible(login, R.id.view_progress_bar));

        // A granted permission leads to Home, and the next started service must be the location
        // update service.
        Activity home = answerPermission(login, true);
        assertTrue(home instanceof HomeActivity);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LocationUpateService.class.getName(), service.getComponent().getClassName());

        Map<String, String> user = server.getUser("1001");
        assertEquals("Asha Rao", user.get("name"));
        Map<String, Object> row = server.getLocation("1001");
        assertEquals("Asha Rao", row.get("name"));
        assertNotNull(row.get("updateLocAt"));
        // Push registration ends after Home opens, so the test waits for the install flag before
        // comparing the token stored on the server with the one InstanceID gives.
        waitFor(() -> ApplicationSettings.getPref(AppConstants.PREF_PUSH_INSTALL, false));
        String token = InstanceID.getInstance(app).getToken(app.getString(R.string.gcm_defaultSenderId), "GCM", null);
        assertEquals(token, server.getRegistrationId("1001"));
        assertEquals("1001", ApplicationSettings.getPref(AppConstants.PREF_USER_FB_ID, null));
        assertEquals("Asha Rao", ApplicationSettings.getPref(AppConstants.PREF_USER_FB_NAME, null));
        assertTrue(ApplicationSettings.getPref(AppConstants.PREF_USER_LOGIN, false));
    }

    @Test
    public void cancelledSignInStaysWithItsToast() throws Exception {
        // With the account property empty, the Facebook step fails. The screen must then show a
        // toast, hide the spinner and start no screen. It must also leave the server and the login
        // flag untouched.
        System.setProperty("facebook.account", "");
        LoginActivity login = openLogin();
        login.findViewById(R.id.tv_fb_login).performClick();
        waitFor(() -> "Facebook login failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(visible(login, R.id.view_progress_bar));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(server.getUserIds().isEmpty());
        assertFalse(ApplicationSettings.getPref(AppConstants.PREF_USER_LOGIN, false));
    }

    @Test
    public void savedUserSkipsFacebookAndIsSavedAgain() throws Exception {
        System.setProperty("facebook.account", "");   // Facebook would cancel if it were asked
        // A stored Facebook id and name let the screen skip Facebook, so the empty account above
        // is never consulted and no toast appears.
        ApplicationSettings.putPref(AppConstants.PREF_USER_FB_ID, "1002");
        ApplicationSettings.putPref(AppConstants.PREF_USER_FB_NAME, "José Núñez");
        LoginActivity login = openLogin();
        login.findViewById(R.id.tv_fb_login).performClick();

        // A denied permission still reaches Home, but no location service is started.
        Activity home = answerPermission(login, false);
        assertTrue(home instanceof HomeActivity);
        assertNull(shadowOf(app).getNextStartedService());
        // The stored name, accents included, must reach both the user record and the location
        // record unchanged.
        assertEquals("José Núñez", server.getUser("1002").get("name"));
        assertEquals("José Núñez", server.getLocation("1002").get("name"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noNetworkShowsTheToastAndServerFailureTheSnackbar() throws Exception {
        ApplicationSettings.putPref(AppConstants.PREF_USER_FB_ID, "1002");
        ApplicationSettings.putPref(AppConstants.PREF_USER_FB_NAME, "Ben Carter");
        LoginActivity login = openLogin();
        View content = login.findViewById(android.R.id.content);

        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager cm = shadowOf(manager);
        // The current network is kept so it can be restored after the offline click.
        NetworkInfo network = manager.getActiveNetworkInfo();
        cm.setActiveNetworkInfo(null);
        login.findViewById(R.id.tv_fb_login).performClick();
        // Idling the main looper runs the queued toast at once.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.no_internet_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(visible(login, R.id.view_progress_bar));
        assertNull(snackbarText(content));

        cm.setActiveNetworkInfo(network);
        // With the network back but the server stopped, the save fails while connecting, and this
        // failure shows in a snackbar instead of a toast.
        server.stop();
        login.findViewById(R.id.tv_fb_login).performClick();
        waitFor(() -> snackbarText(content) != null);
        // The snackbar text is also the failure message, so a wrong snackbar shows what it said.
        assertTrue(snackbarText(content), snackbarText(content).contains("ConnectException"));
        assertFalse(visible(login, R.id.view_progress_bar));
        assertFalse(login.isFinishing());
        // The failed save must stop the flow before the permission request and before the login
        // flag is set.
        assertNull(shadowOf(login).getLastRequestedPermission());
        assertFalse(ApplicationSettings.getPref(AppConstants.PREF_USER_LOGIN, false));
    }
}
