/*
 * Exercises the tracker screens against the test server. One test creates a tracker from a chosen
 * friend, a searched address and a name. Another has the tracked friend allow a request, after
 * which the owner sees it accepted with its in and out times. Others cover refusing with not now
 * and the address search returning a place to its caller. Geocoder is replaced by the FedGeocoder
 * shadow, whose static fields carry canned matches in and the query and thread out, so searchFor
 * sets them before each search. The row helpers lay a ListView out at a fixed size so its rows
 * exist and find a row by its friend name.
 */
package com.sysania.friendlocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.sysania.friendlocation.data.AppConstants;
import com.sysania.friendlocation.search.SearchAddressActivity;
import com.sysania.friendlocation.server.Url;
import com.sysania.friendlocation.tracker.confirmation.TrackerConfirmationActivity;
import com.sysania.friendlocation.tracker.create.CreateTrackerActivity;
import com.sysania.friendlocation.tracker.list.TrackerListActivity;
import com.sysania.friendlocation.tracker.request.TrackerRequestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Trackers: creating one with a friend and a searched place, answering a request, the address search. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TrackersTest.FedGeocoder.class)
public class TrackersTest extends AppTestSupport {

    @Test
    public void createdTrackerIsOnTheServerAndInTheList() throws Exception {
        signIn("1001", "Asha Rao");
        // These two users become the two rows of the friend list that the create screen waits for.
        registerOnServer("1002", "Ben Carter", 12.9, 77.6);
        registerOnServer("1003", "Chloe Martin", 19.0, 72.8);
        // The controller is kept so the list screen can later be paused, resumed and recreated.
        ActivityController<TrackerListActivity> listScreen = Robolectric.buildActivity(TrackerListActivity.class).setup();
        Activity list = listScreen.get();
        list.findViewById(R.id.iv_add_tracker).performClick();
        CreateTrackerActivity create = (CreateTrackerActivity) followStarted(list);
        ListView friends = (ListView) create.findViewById(R.id.lv_home);
        waitFor(() -> friends.getAdapter().getCount() == 2);
        View ben = rowNamed(friends, "Ben Carter");
        ben.performClick();
        // Clicking a row selects the friend, which shows as its check box becoming visible.
        assertEquals(View.VISIBLE, ben.findViewById(R.id.cb_friend).getVisibility());

        create.findViewById(R.id.tv_tracker_address).performClick();
        // The address screen is started for a result. The test builds it from the same intent and
        // later hands its result back itself, since Robolectric does not link the two activities.
        ShadowActivity.IntentForResult asked = shadowOf(create).getNextStartedActivityForResult();
        SearchAddressActivity search = Robolectric.buildActivity(SearchAddressActivity.class, asked.intent).setup().get();
        searchFor(search, "Marine Drive", true);
        // The map is read from a private field by name, so renaming that field breaks the test.
        GoogleMap map = ReflectionHelpers.getField(search, "mGooglMap");
        assertEquals(2, map.getMarkers().size());
        // The second marker belongs to the second canned match, and confirming it picks the place
        // whose latitude, 18.94, the saved tracker must hold.
        map.performMarkerClick(map.getMarkers().get(1));
        confirmDialog();
        // receiveResult delivers the search screen's result code and intent to the create screen's
        // onActivityResult.
        shadowOf(create).receiveResult(asked.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());

        ((EditText) create.findViewById(R.id.et_tracker_name)).setText("Beach");
        shadowOf(create).clickMenuItem(R.id.menu_done);
        // Saving must both finish the screen and push a notice to the tracked friend, so the test
        // waits for the two together.
        waitFor(() -> create.isFinishing() && !server.getPushes("1002").isEmpty());
        Map<String, Object> tracker = server.getTrackers().get(0);
        // All fields are joined so that one comparison checks them all. The final newline belongs
        // to trackAddress, because the search screen ends each address line with one, as the test
        // below shows with "Marine Drive, Bandra\nMumbai\n".
        assertEquals("1001 1002 Beach 18.94 Marine Drive\n", tracker.get("userId") + " " + tracker.get("trackUserId")
                + " " + tracker.get("trackerName") + " " + tracker.get("latitude") + " " + tracker.get("trackAddress"));
        // The push sent to the friend must carry the new tracker's id.
        assertTrue(server.getPushes("1002").get(0).contains((String) tracker.get("trackerId")));

        // Taking the controller from pause back to resume imitates a return to the list, and the
        // list must then reload and show the one tracker under its friend's name.
        listScreen.pause().stop().restart().start().resume(); // back on the list
        ListView trackers = (ListView) list.findViewById(R.id.lv_tracker);
        waitFor(() -> trackers.getAdapter().getCount() == 1);
        rowNamed(trackers, "Ben Carter");
        // Turned, the screen keeps its one list.
        TrackerListActivity turned = listScreen.recreate().get();
        // Recreating must not add a second fragment on top of the restored one.
        assertEquals(1, turned.getSupportFragmentManager().getFragments().size());
        ListView shown = (ListView) turned.findViewById(R.id.lv_tracker);
        waitFor(() -> shown.getAdapter().getCount() == 1);
    }

    @Test
    public void missingNamePlaceOrFriendIsSaidAndNothingCreated() throws Exception {
        signIn("1001", "Asha Rao");
        CreateTrackerActivity create = Robolectric.buildActivity(CreateTrackerActivity.class).setup().get();
        EditText name = (EditText) create.findViewById(R.id.et_tracker_name);
        // Pressing done on the empty name field puts the error on the field itself rather than in
        // a toast.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Tracker name can not be empty", String.valueOf(name.getError()));
        name.setText("Beach");
        // A name with no place is refused by a toast.
        shadowOf(create).clickMenuItem(R.id.menu_done);
        assertEquals("Please choose the place to track", ShadowToast.getTextOfLatestToast());
        // The place is built with the three extras that the search screen returns and delivered to
        // the request started by the address click.
        Intent place = new Intent().putExtra(AppConstants.INTENT_CREATE_ADDRESS, "Marine Drive")
                .putExtra(AppConstants.INTENT_CREATE_LAT, 18.94).putExtra(AppConstants.INTENT_CREATE_LONG, 72.82);
        create.findViewById(R.id.tv_tracker_address).performClick();
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK, place);
        shadowOf(create).clickMenuItem(R.id.menu_done);
        assertEquals("Please select the friend to track", ShadowToast.getTextOfLatestToast());
        // Without a selected friend, nothing may reach the server.
        assertTrue(server.getTrackers().isEmpty());
    }

    @Test
    public void trackedFriendAllowsAndOwnerSeesItAccepted() throws Exception {
        // The tracker by 1001 goes straight to the server with enableTracker 0, before the tracked
        // user is registered.
        postTracker("t1", 0);
        registerOnServer("1002", "Ben Carter", 18.9405, 72.8205);
        assertEquals("", server.getTracker("t1").get("inTime")); // not yet allowed
        // Ben signs in so that the request screen lists the tracker aimed at him.
        signIn("1002", "Ben Carter");
        Activity requests = Robolectric.buildActivity(TrackerRequestActivity.class).setup().get();
        ListView list = (ListView) requests.findViewById(R.id.lv_tracker);
        waitFor(() -> list.getAdapter().getCount() == 1);
        rowNamed(list, "Asha Rao").performClick();
        Activity confirm = followStarted(requests);
        TextView status = (TextView) confirm.findViewById(R.id.tv_tracker_status);
        // The status loads asynchronously and reads Pending until the tracker is enabled.
        waitFor(() -> "Pending".contentEquals(status.getText()));
        assertEquals("Asha Rao", ((TextView) confirm.findViewById(R.id.tv_tracer_user)).getText().toString());

        EditText contact = (EditText) confirm.findViewById(R.id.et_tracker_confirm);
        ((CheckBox) confirm.findViewById(R.id.cb_tracker_sms)).setChecked(true);
        // Checking the SMS box shows the contact field.
        assertEquals(View.VISIBLE, contact.getVisibility());
        contact.setText("call me");
        confirm.findViewById(R.id.tv_tracker_allow).performClick();
        // Free text is refused as a mobile number, with the error placed on the field.
        assertEquals("Invalid Mobile", String.valueOf(contact.getError()));
        contact.setText("+919876543210");
        confirm.findViewById(R.id.tv_tracker_allow).performClick();
        // Allowing saves enableTracker 1, sendSms 1 and the contact; the save is asynchronous, so
        // the test waits for it.
        waitFor(() -> Integer.valueOf(1).equals(server.getTracker("t1").get("enableTracker")));
        assertEquals(1, server.getTracker("t1").get("sendSms"));
        assertEquals("+919876543210", server.getTracker("t1").get("contact"));
        // Ben comes within 500 m of the place, then leaves it.
        serverGet(Url.getUpdateLocationUrl("1002", new LatLng(18.942, 72.822), "1700000000000"));
        serverGet(Url.getUpdateLocationUrl("1002", new LatLng(18.96, 72.82), "1700000900000"));

        // Asha signs in again through switchTo rather than signIn, so the application drops Ben's
        // cached id.
        switchTo("1001", "Asha Rao");
        Activity none = Robolectric.buildActivity(TrackerRequestActivity.class).setup().get();
        // Asha has no incoming requests, so the request screen shows its help text.
        assertEquals(none.getString(R.string.request_help), ((TextView) none.findViewById(R.id.tv_tracker_help)).getText().toString());
        Activity mine = Robolectric.buildActivity(TrackerListActivity.class).setup().get();
        ListView myList = (ListView) mine.findViewById(R.id.lv_tracker);
        waitFor(() -> myList.getAdapter().getCount() == 1);
        View row = rowNamed(myList, "Ben Carter");
        // A green status mark shows that the tracker is accepted.
        assertEquals(mine.getResources().getColor(android.R.color.holo_green_dark),
                ((ColorDrawable) row.findViewById(R.id.iv_tracker_status).getBackground()).getColor());
        row.performClick();
        Activity view = followStarted(mine);
        TextView viewStatus = (TextView) view.findViewById(R.id.tv_tracker_status);
        waitFor(() -> "Accepted".contentEquals(viewStatus.getText()));
        assertEquals("Ben Carter", ((TextView) view.findViewById(R.id.tv_tracer_user)).getText().toString());
        // The owner's view hides the allow button.
        assertEquals(View.GONE, view.findViewById(R.id.tv_tracker_allow).getVisibility());
        // Both sides format the same millisecond values with Date.toLocaleString in the default
        // locale and zone, so the check holds wherever it runs.
        assertEquals("IN TIME \n " + new Date(1700000000000L).toLocaleString(), ((TextView) view.findViewById(R.id.tv_tracker_in)).getText().toString());
        assertEquals("OUT TIME \n " + new Date(1700000900000L).toLocaleString(), ((TextView) view.findViewById(R.id.tv_tracker_out)).getText().toString());
    }

    @Test
    public void notNowStoresTheTrackerAsNotEnabled() throws Exception {
        // This tracker is posted already enabled, so the confirmation screen reads Accepted.
        postTracker("t2", 1);
        signIn("1002", "Ben Carter");
        Intent intent = TrackerConfirmationActivity.getNewIntent(new WeakReference<>(RuntimeEnvironment.getApplication()), "t2", false);
        Activity confirm = Robolectric.buildActivity(TrackerConfirmationActivity.class, intent).setup().get();
        TextView status = (TextView) confirm.findViewById(R.id.tv_tracker_status);
        waitFor(() -> "Accepted".contentEquals(status.getText()));
        confirm.findViewById(R.id.tv_tracker_not_now).performClick();
        // Not now must save enableTracker 0, waited for since the save is asynchronous.
        waitFor(() -> Integer.valueOf(0).equals(server.getTracker("t2").get("enableTracker")));

        // A request that failed to load still takes the boxes.
        Intent gone = TrackerConfirmationActivity.getNewIntent(new WeakReference<>(RuntimeEnvironment.getApplication()), "gone", false);
        Activity failed = Robolectric.buildActivity(TrackerConfirmationActivity.class, gone).setup().get();
        // The spinner going away marks the failed load as finished; only then are the boxes
        // checked.
        waitFor(() -> failed.findViewById(R.id.bar_progress).getVisibility() == View.GONE);
        ((CheckBox) failed.findViewById(R.id.cb_tracker_push)).setChecked(true);
        ((CheckBox) failed.findViewById(R.id.cb_tracker_sms)).setChecked(true);
        assertEquals(View.VISIBLE, failed.findViewById(R.id.et_tracker_confirm).getVisibility());
    }

    @Test
    public void typedSearchReturnsTheChosenAddressToTheCaller() throws Exception {
        signIn("1001", "Asha Rao");
        SearchAddressActivity search = Robolectric.buildActivity(SearchAddressActivity.class).setup().get();
        // Passing false makes searchFor wait out the typing delay rather than press search.
        searchFor(search, "Marine Drive", false);
        GoogleMap map = ReflectionHelpers.getField(search, "mGooglMap");
        assertEquals(2, map.getMarkers().size());
        // The camera ends on the second match, latitude 18.94, while the row clicked below is the
        // first one, the Bandra match at 19.05.
        assertEquals(18.94, map.getCameraPosition().target.latitude, 1e-9);
        row((ListView) search.findViewById(R.id.lv_search_address), 0).performClick();
        confirmDialog();
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        Intent result = shadowOf(search).getResultIntent();
        // Both address lines are joined, and each one ends with a newline.
        assertEquals("Marine Drive, Bandra\nMumbai\n", result.getStringExtra(AppConstants.INTENT_CREATE_ADDRESS));
        assertEquals(19.05, result.getDoubleExtra(AppConstants.INTENT_CREATE_LAT, 0), 1e-9);
        assertEquals(72.83, result.getDoubleExtra(AppConstants.INTENT_CREATE_LONG, 0), 1e-9);
    }

    /** Feeds the screen's geocoder two matches and searches by the keyboard action or by typing. */
    private static void searchFor(final SearchAddressActivity search, String text, boolean keyboard) throws Exception {
        // The map arrives asynchronously, so the test waits for it; the matches are then set
        // before typing, so whichever path starts the search finds them.
        waitFor(() -> ReflectionHelpers.getField(search, "mGooglMap") != null);
        FedGeocoder.results = Arrays.asList(
                address("Marine Drive, Bandra", "Mumbai", 19.05, 72.83), address("Marine Drive", null, 18.94, 72.82));
        EditText field = (EditText) search.findViewById(R.id.et_search);
        assertOpensFocused(search, field);
        field.setText(text);
        if (keyboard) {
            field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        } else {
            // Advancing the main looper by two seconds lets a search that was scheduled after
            // typing run without a key press.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        ListView list = (ListView) search.findViewById(R.id.lv_search_address);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // The geocoder must get the typed text and must be called off the main thread.
        assertEquals(text, FedGeocoder.asked);
        assertFalse(FedGeocoder.onMainThread);
        // The second match was given no second address line, and its row's tv_place_add shows an
        // empty string.
        assertEquals("", ((TextView) row(list, 1).findViewById(R.id.tv_place_add)).getText().toString());
    }

    /**
     * The geocoder's answers, fed by the test. Robolectric's ShadowGeocoder (4.18.1) shadows only
     * the listener form of getFromLocationName; the blocking form the screen calls would wait for
     * the platform service and time out, so this stands in for it with the same role.
     */
    @Implements(Geocoder.class)
    public static class FedGeocoder {
        /**
         * The fields are static, so they are shared by every test in the class; results must be
         * set before the screen searches.
         */
        static List<Address> results;
        /**
         * The last query the screen passed, read back by searchFor.
         */
        static String asked;
        /**
         * Whether the last lookup ran on the main thread.
         */
        static boolean onMainThread;

        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) {
            asked = locationName;
            onMainThread = Looper.getMainLooper().isCurrentThread();
            // Matches come back in feed order, capped at maxResults; with the two fed matches, a
            // maxResults of 1 would give only the Bandra match.
            return results.subList(0, Math.min(maxResults, results.size()));
        }
    }

    /** Signs another account in; the app keeps the id it read first, as it never changes user. */
    private static void switchTo(String fbId, String name) {
        signIn(fbId, name);
        // Clearing the field by name makes the next read take the id stored by signIn, so renaming
        // the field breaks this helper.
        ReflectionHelpers.setField(FriendLocationApplication.getAppInstance(), "userFbId", null);
    }

    private static Address address(String line0, String line1, double lat, double lng) {
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, line0);
        if (line1 != null) address.setAddressLine(1, line1);
        address.setLatitude(lat);
        address.setLongitude(lng);
        return address;
    }

    private static void confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Choosing a place asks for confirmation in a dialog titled Are you sure?, and the confirm
        // button accepts it.
        assertEquals("Are you sure?", ((TextView) dialog.findViewById(R.id.tv_sweet_title)).getText().toString());
        dialog.findViewById(R.id.btn_sweet_confirm).performClick();
    }

    /** Lays the list out and answers its row at the position. */
    private static View row(ListView list, int position) {
        // A ListView has no child views until it is measured and laid out. The fixed 480 by 1600
        // size must be tall enough to hold every row that is checked.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        // getChildAt counts from the first visible row, so the position is shifted; a row outside
        // the laid-out area gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static View rowNamed(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            // Rows are matched on their tv_name_friend text; if no row matches, the test fails
            // with the missing name.
            if (name.contentEquals(((TextView) row.findViewById(R.id.tv_name_friend)).getText())) return row;
        }
        throw new AssertionError("no row " + name);
    }

    /** A tracker by 1001 on 1002, posted to the server as the app's create does. */
    private static void postTracker(String id, int enabled) throws Exception {
        // The JSON takes enableTracker from the argument and fixes the rest: Marine Drive at
        // 18.94, 72.82, push on and SMS off.
        String body = "{\"latitude\":18.94,\"longitude\":72.82,\"enableTracker\":" + enabled + ",\"sendPush\":1,"
                + "\"sendSms\":0,\"trackAddress\":\"Marine Drive\",\"trackUserId\":\"1002\",\"trackUserName\":\"Ben Carter\","
                + "\"trackerId\":\"" + id + "\",\"trackerName\":\"Beach\",\"userId\":\"1001\",\"userName\":\"Asha Rao\"}";
        serverPost(Url.getCreateTrackerUrl(), "application/json", body);
    }
}
