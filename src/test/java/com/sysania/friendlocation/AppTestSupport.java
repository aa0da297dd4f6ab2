package com.sysania.friendlocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.sysania.friendlocation.data.AppConstants;
import com.sysania.friendlocation.server.Url;
import com.sysania.friendlocation.server.VolleySingleton;
import com.sysania.friendlocation.utils.ApplicationSettings;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Base of the app's tests: a fresh stub server with the example accounts on a free port that the
 * settings point at, the Facebook stand-in signed in as 1001, and a bounded wait on the main looper.
 */
public abstract class AppTestSupport {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        System.setProperty("facebook.account", "1001");
        // A free port each time, so test runs side by side don't clash; the app and the Facebook
        // stand-in read the addresses from these settings.
        server = StubServer.start(0, new File("stubs/accounts.json"));
        System.setProperty("friendlocation.server", "http://127.0.0.1:" + server.getPort() + "/");
        System.setProperty("facebook.graph", "http://127.0.0.1:" + server.getPort() + "/graph/");
    }

    @After
    public void stopServer() {
        VolleySingleton.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue().stop();
        server.stop();
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    /** Signs the user in as the app remembers it: id, name and the login flag. */
    protected static void signIn(String fbId, String name) {
        ApplicationSettings.putPref(AppConstants.PREF_USER_FB_ID, fbId);
        ApplicationSettings.putPref(AppConstants.PREF_USER_FB_NAME, name);
        ApplicationSettings.putPref(AppConstants.PREF_USER_LOGIN, true);
        AccessToken.setCurrentAccessToken(new AccessToken("stub-token-" + fbId, "app", fbId));
    }

    /** Makes the account a user of the app on the server, at the given place, as its sign-in would. */
    protected static void registerOnServer(String fbId, String name, double lat, double lng) throws Exception {
        serverGet(Url.getUserLoginUrl(fbId, name));
        serverGet(Url.getInsertUserLocUrl(fbId, name, new LatLng(lat, lng), String.valueOf(System.currentTimeMillis())));
    }

    /** A GET to the server from the test itself; answers the body. */
    protected static String serverGet(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url.replaceAll(" ", "%20")).openConnection();
        try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "";
        }
    }

    /** A POST of the body to the server from the test itself, as the app's own request sends it. */
    protected static void serverPost(String url, String contentType, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", contentType);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        assertEquals(200, connection.getResponseCode());
    }

    /** The screen opens with the field focused; Robolectric's activity keeps its own current focus. */
    protected static void assertOpensFocused(Activity activity, EditText field) {
        assertTrue(field.hasFocus());
        shadowOf(activity).setCurrentFocus(field);
    }

    /** Delivers the push data as Parse does. */
    protected static void deliverPush(String data) {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.parse.push.intent.RECEIVE").putExtra("com.parse.Data", data));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The map that the screen's map fragment hands out. */
    protected static GoogleMap mapOf(FragmentActivity activity, int fragmentId) throws Exception {
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(fragmentId))
                .getMapAsync(googleMap -> map[0] = googleMap);
        waitFor(() -> map[0] != null);
        return map[0];
    }

    /** Creates the activity that the given one started last, as Android would. */
    protected static Activity followStarted(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) throw new AssertionError("no activity started from " + from);
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, next).setup().get();
    }
}
