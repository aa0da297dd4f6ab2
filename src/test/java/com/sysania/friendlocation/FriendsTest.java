/*
 * Robolectric tests over the friend list and its search, one friend's map screen, and the tracker
 * request flow, each run against the stub server from AppTestSupport. The tests sign in as 1001,
 * make other accounts app users through the server's own URLs, build activities, and use waitFor
 * to idle the main looper until server answers reach the screen. Views are found by walking the
 * window's tree with find. followStarted turns the last started intent into the next screen.
 */
package com.sysania.friendlocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.sysania.friendlocation.friendlocation.FriendsLocationActivity;
import com.sysania.friendlocation.friends.FriendListActivity;
import com.sysania.friendlocation.friends.model.FriendsInfo;
import com.sysania.friendlocation.data.AppConstants;
import com.sysania.friendlocation.home.HomeActivity;
import com.sysania.friendlocation.invite.InviteFriendsActivity;
import com.sysania.friendlocation.server.Url;
import com.sysania.friendlocation.tracker.confirmation.TrackerConfirmationActivity;
import com.sysania.friendlocation.tracker.list.TrackerListActivity;
import com.sysania.friendlocation.utils.ApplicationSettings;
import com.sysania.friendlocation.widget.SweetAlertDialog;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.Date;
import java.util.Map;
import java.util.function.Predicate;

/** The friend list, its search, and one friend's screen with its map and tracker. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest extends AppTestSupport {

    /**
     * This is the friend ListView of the screen under test, set by openList or by a test and read
     * inside waitFor conditions.
     */
    private ListView list;

    /**
     * Signs in 1001 and registers two others with positions, so the list should reach exactly two
     * rows. It returns the controller so a test can recreate the screen.
     */
    private ActivityController<FriendListActivity> openList() throws Exception {
        signIn("1001", "Asha Rao");
        registerOnServer("1002", "Ben Carter", 12.97, 77.59);
        registerOnServer("1003", "Chloe Martin", 13.08, 80.27);
        ActivityController<FriendListActivity> screen = Robolectric.buildActivity(FriendListActivity.class).setup();
        list = (ListView) screen.get().findViewById(R.id.lv_home);
        // The adapter fills only after the server answers, so the count is awaited rather than
        // read at once.
        waitFor(() -> list.getAdapter().getCount() == 2);
        return screen;
    }

    /** The first view under root that passes the test, or null. */
    private static View find(View view, Predicate<View> test) {
        // The search is depth-first: a view is tested before its children, and children go in
        // index order, so the first match in that order is returned.
        if (test.test(view)) return view;
        // The instanceof check is in the loop condition, so a plain view ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) return found;
        }
        return null;
    }

    private static boolean hasText(View root, String text) {
        // The whole text must match exactly, not just contain the string.
        return find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString())) != null;
    }

    @Test
    public void listsAppFriendsFiltersAndOpensOne() throws Exception {
        ActivityController<FriendListActivity> screen = openList();
        SearchView search = (SearchView) find(screen.get().getWindow().getDecorView(), v -> v instanceof SearchView);
        // "bEN" still matches "Ben Carter", which shows the filter ignores case. With false, the
        // query is applied without being submitted.
        search.setQuery("bEN", false);
        assertEquals(1, list.getAdapter().getCount());
        // An empty query brings back both rows.
        search.setQuery("", false);
        assertEquals(2, list.getAdapter().getCount());

        // Turned, the screen keeps its one list, and the search filters that one.
        FriendListActivity activity = screen.recreate().get();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        list = (ListView) activity.findViewById(R.id.lv_home);
        waitFor(() -> list.getAdapter().getCount() == 2);
        search = (SearchView) find(activity.getWindow().getDecorView(), v -> v instanceof SearchView);
        search.setQuery("ben", false);
        assertEquals(1, list.getAdapter().getCount());
        // populateItems lays out the rows; without it the list has no child views for getChildAt
        // to return.
        shadowOf(list).populateItems();
        View row = list.getChildAt(0);
        assertEquals("Ben Carter", ((TextView) row.findViewById(R.id.tv_name_friend)).getText().toString());
        row.performClick();
        // The row tap starts the friend's screen, which is built here from the intent it sent.
        Activity friend = followStarted(activity);
        assertTrue(friend instanceof FriendsLocationActivity);
        assertEquals("Ben Carter", ((TextView) friend.findViewById(R.id.tv_name_loc)).getText().toString());
    }

    @Test
    public void listsAFriendWhoHasSentNoPositionYet() throws Exception {
        signIn("1001", "Asha Rao");
        registerOnServer("1002", "Ben Carter", 12.97, 77.59);
        // 1004 only logs in and never sends a position, unlike registerOnServer, which also
        // inserts one.
        serverGet(Url.getUserLoginUrl("1004", "Diego Santos")); // signed in, no position sent yet
        FriendListActivity activity = Robolectric.buildActivity(FriendListActivity.class).setup().get();
        list = (ListView) activity.findViewById(R.id.lv_home);
        waitFor(() -> list.getAdapter().getCount() == 2);
        shadowOf(list).populateItems();
        // "\\d*" also matches an empty string, so this checks that the first row's date is neither
        // empty nor raw digits.
        assertFalse(((TextView) list.getChildAt(0).findViewById(R.id.tv_date_friend)).getText().toString().matches("\\d*"));
        View row = list.getChildAt(1);
        assertEquals("Diego Santos", ((TextView) row.findViewById(R.id.tv_name_friend)).getText().toString());
        // A friend without a position shows an empty date but can still be opened.
        assertEquals("", ((TextView) row.findViewById(R.id.tv_date_friend)).getText().toString());
        row.performClick();
        Activity friend = followStarted(activity);
        assertEquals("Diego Santos", ((TextView) friend.findViewById(R.id.tv_name_loc)).getText().toString());
    }

    /**
     * Builds the friend screen straight from an intent, the way the list would open it. The text
     * "earlier" is what the screen shows until its own fetch replaces it, and
     * markerFollowsTheFriendsNewPosition waits on that change.
     */
    private ActivityController<FriendsLocationActivity> openFriend(String id, String name, double lat, double lng) {
        FriendsInfo info = new FriendsInfo();
        info.setFbId(id);
        info.setName(name);
        info.setLastUpdated("earlier");
        info.setLatitude(lat);
        info.setLongitude(lng);
        return Robolectric.buildActivity(FriendsLocationActivity.class, FriendsLocationActivity.getNewIntent(
                new WeakReference<Context>(RuntimeEnvironment.getApplication()), info)).setup();
    }

    @Test
    public void markerFollowsTheFriendsNewPosition() throws Exception {
        signIn("1001", "Asha Rao");
        registerOnServer("1002", "Ben Carter", 12.97, 77.59);
        ActivityController<FriendsLocationActivity> screen = openFriend("1002", "Ben Carter", 12.97, 77.59);
        FriendsLocationActivity activity = screen.get();
        // mapOf waits for the map fragment's asynchronous hand-over.
        final GoogleMap map = mapOf(activity, R.id.map_friend);
        waitFor(() -> map.getMarkers().size() == 1);
        Marker marker = map.getMarkers().get(0);
        // The camera opens centred on the position passed in the intent.
        assertEquals(new LatLng(12.97, 77.59), map.getCameraPosition().target);
        final TextView time = (TextView) activity.findViewById(R.id.tv_date_loc);
        waitFor(() -> !time.getText().toString().equals("earlier")); // the fetch made at once
        // One more second of looper time lets anything posted after the text update run before the
        // marker position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(new LatLng(12.97, 77.59), marker.getPosition());

        // The friend moves on the server, stamped with a known time in milliseconds.
        serverGet(Url.getUpdateLocationUrl("1002", new LatLng(12.99, 77.61), "1700000000000"));
        // This advances the main looper's clock two minutes, which the test relies on to bring the
        // screen's next fetch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        // toLocaleString of the same milliseconds the server stored is the text the screen is
        // expected to show.
        final String updated = new Date(1700000000000L).toLocaleString();
        waitFor(() -> time.getText().toString().equals(updated));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(new LatLng(12.99, 77.61), marker.getPosition());

        // The friend moves while another screen covers this one; the move shows once it is back.
        screen.pause().stop();
        serverGet(Url.getUpdateLocationUrl("1002", new LatLng(13.01, 77.63), "1700000300000"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        screen.restart().start().resume();
        waitFor(() -> time.getText().toString().equals(new Date(1700000300000L).toLocaleString()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(new LatLng(13.01, 77.63), marker.getPosition());
    }

    @Test
    public void createsATrackerForTheFriend() throws Exception {
        signIn("1001", "Asha Rao");
        // The push-install flag is stored before the screen opens and reads the preferences.
        ApplicationSettings.putPref(AppConstants.PREF_PUSH_INSTALL, true);
        registerOnServer("1002", "Ben Carter", 12.97, 77.59);
        FriendsLocationActivity activity = openFriend("1002", "Ben Carter", 12.97, 77.59).get();
        activity.findViewById(R.id.iv_create_tracker).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tv_alert_tracker_msg)).getText().toString().contains("Ben Carter"));
        EditText name = (EditText) dialog.findViewById(R.id.et_alert_tracker_name);
        // Done with an empty name sets the error and keeps the dialog open.
        dialog.findViewById(R.id.tv_alert_tracker_done).performClick();
        assertEquals("Tracker name can not be empty", String.valueOf(name.getError()));
        assertTrue(dialog.isShowing());

        name.setText("Office");
        dialog.findViewById(R.id.tv_alert_tracker_done).performClick();
        assertFalse(dialog.isShowing());
        // The push to 1002 is awaited, and the tracker checks that follow rely on the server
        // having it stored by then.
        waitFor(() -> server.getPushes("1002").size() == 1);
        Map<String, Object> tracker = server.getTrackers().get(0);
        assertEquals("1001", tracker.get("userId"));
        assertEquals("Asha Rao", tracker.get("userName"));
        assertEquals("1002", tracker.get("trackUserId"));
        assertEquals("Office", tracker.get("trackerName"));
        // The latitude is compared with a small tolerance because it travels as a double.
        assertEquals(12.97, (Double) tracker.get("latitude"), 1e-9);
        assertTrue(new JSONObject(server.getPushes("1002").get(0)).getString("title").startsWith("Asha Rao wants to track"));
        assertEquals("Created Successfully", ShadowToast.getTextOfLatestToast());
        // After success the friend's screen goes on to the tracker list.
        assertTrue(followStarted(activity) instanceof TrackerListActivity);

        // The friend gets the push as Parse delivers it; its notification opens the request over Home.
        deliverPush(server.getPushes("1002").get(0));
        Notification notification = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // The notification's pending intent carries a stack with Home at the bottom and the
        // request screen on top.
        Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(HomeActivity.class.getName(), stack[0].getComponent().getClassName());
        // Only the top intent is built, the one that shows the request.
        Activity request = Robolectric.buildActivity(TrackerConfirmationActivity.class, stack[stack.length - 1]).setup().get();
        TextView status = (TextView) request.findViewById(R.id.tv_tracker_status);
        // The status arrives from the server asynchronously, so "Pending" is awaited.
        waitFor(() -> "Pending".contentEquals(status.getText()));
        assertEquals("Asha Rao", ((TextView) request.findViewById(R.id.tv_tracer_user)).getText().toString());
        // Allow and not now are shown because the signed-in user here is the one being tracked.
        assertEquals(View.VISIBLE, request.findViewById(R.id.tv_tracker_allow).getVisibility());
        assertEquals(View.VISIBLE, request.findViewById(R.id.tv_tracker_not_now).getVisibility());
    }

    @Test
    public void nothingToShowIsSaid() throws Exception {
        // Only 1001 exists on the server, so the list has no friends to show.
        signIn("1001", "Asha Rao");
        Activity activity = Robolectric.buildActivity(FriendListActivity.class).setup().get();
        // With no friends, the list screen starts the invite screen by itself.
        Intent invite = waitForStart(activity);
        assertEquals(InviteFriendsActivity.class.getName(), invite.getComponent().getClassName());
        assertTrue(hasText(activity.getWindow().getDecorView(), "None of your friends uses the app yet"));

        // 1004 is not on the server, so the screen finds no location, shows the dialog, and places
        // no marker.
        FriendsLocationActivity friend = openFriend("1004", "Diego Santos", 0, 0).get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertTrue(hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "No Location Found!"));
        assertTrue(mapOf(friend, R.id.map_friend).getMarkers().isEmpty());
    }

    @Test
    public void offlineTheNetworkDialogShowsOnlyOnAScreenStillOpen() throws Exception {
        signIn("1001", "Asha Rao");
        // A null active network makes the app see itself as offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(FriendListActivity.class).setup();
        // The connection dialog appears within the second that is idled here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing() && hasText(shown.getWindow().getDecorView(), "Can't Connect!"));

        // Left within the second, the screen gets no dialog.
        ActivityController<FriendListActivity> left = Robolectric.buildActivity(FriendListActivity.class).setup();
        left.get().finish();
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(shown, ShadowDialog.getLatestDialog());
    }

    /**
     * getNextStartedActivity removes the intent it returns, so the value is kept in the array
     * instead of being fetched a second time.
     */
    private static Intent waitForStart(Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }
}
