/*
 * Drives the group screens end to end against the test server, signed in as user 1001 with two
 * registered friends. A group is created through the create screen, its members come back as an
 * expanded list, it is opened on the map with one marker per member, and groups are deleted
 * through a confirm dialog. Each test reads results from both the views and the server, waiting
 * with waitFor for loads to finish. MEMBERS is the shared roster, in the server's "name:id"
 * comma-joined form, and is used both to seed groups and to check created ones.
 */
package com.sysania.friendlocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.sysania.friendlocation.friends.model.FriendsInfo;
import com.sysania.friendlocation.group.create.CreateGroupActivity;
import com.sysania.friendlocation.group.list.GroupListActivity;
import com.sysania.friendlocation.group.list.model.GroupInfo;
import com.sysania.friendlocation.group.location.GroupLocationActivity;
import com.sysania.friendlocation.server.Url;
import com.sysania.friendlocation.utils.ApplicationSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Groups: created from the friends who use the app, listed with members, shown on the map, deleted. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest extends AppTestSupport {

    /**
     * Entries are sorted by name, so the value returned by sorted() on a created group's userIds
     * can be compared with it as a plain string.
     */
    private static final String MEMBERS = "Ben Carter:1002,Chloe Martin:1003";

    /**
     * Runs before each test so every screen finds the same two friends; their coordinates are the
     * ones the map assertions expect.
     */
    @Before
    public void appFriends() throws Exception {
        signIn("1001", "Asha Rao");
        registerOnServer("1002", "Ben Carter", 12.9, 77.5);
        registerOnServer("1003", "Chloe Martin", 13.1, 77.7);
    }

    @Test
    public void createsAGroupOfTwoFriendsAndListsIt() throws Exception {
        ActivityController<GroupListActivity> list = Robolectric.buildActivity(GroupListActivity.class).setup();
        final Activity listActivity = list.get();
        final String empty = listActivity.getString(R.string.error_group_empty);
        // The empty-group message appears only once the first load has come back with no groups,
        // so this is the point where the list is known to be settled.
        waitFor(() -> texts(listActivity.getWindow().getDecorView()).contains(empty));

        listActivity.findViewById(R.id.iv_create_group).performClick();
        Intent next = shadowOf(listActivity).getNextStartedActivity();
        assertEquals(CreateGroupActivity.class.getName(), next.getComponent().getClassName());
        // The create screen is built from the exact intent the list fired, so any extras the list
        // put on it reach the screen.
        ActivityController<CreateGroupActivity> createScreen = Robolectric.buildActivity(CreateGroupActivity.class, next).setup();
        final Activity create = createScreen.get();
        // The list moves to the background, as it would behind the create screen, so that
        // restarting it at the end makes it load the groups again.
        list.pause().stop();
        final ListView friends = (ListView) create.findViewById(R.id.lv_create_group);
        // Two rows means both registered friends have loaded.
        waitFor(() -> friends.getChildCount() == 2);

        EditText name = (EditText) create.findViewById(R.id.et_group_name);
        // The name field must hold focus when the screen opens.
        assertOpensFocused(create, name);
        shadowOf(create).clickMenuItem(R.id.menu_done);
        // With no name, Done leaves an error on the name field.
        assertEquals(create.getString(R.string.empty_group_name_error), String.valueOf(name.getError()));

        friends.getChildAt(0).performClick();
        friends.getChildAt(1).performClick();
        // Back from another app, the friends come anew and stay checked.
        final Object before = friends.getAdapter().getItem(0);
        // Pausing and resuming makes the screen fetch the friends again; a new item object at row
        // 0 shows the reload actually happened.
        createScreen.pause().resume();
        waitFor(() -> friends.getAdapter().getItem(0) != before && friends.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            assertTrue(((CheckBox) friends.getChildAt(i).findViewById(R.id.cb_item_create_group)).isChecked());
        }
        name.setText("Hikers");
        // The keyboard's Done action submits the group just as the menu item would; the screen
        // finishes only once creation succeeds.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(create::isFinishing);

        List<Map<String, String>> groups = server.getGroups("1001");
        assertEquals(1, groups.size());
        assertEquals("Hikers", groups.get(0).get("groupName"));
        // The app may join member ids in any order; sorting both sides makes the check independent
        // of that order.
        assertEquals(MEMBERS, sorted(groups.get(0).get("userIds")));
        // Creating a group also sets this preference.
        assertTrue(ApplicationSettings.getPref("pref_create_group", false));

        list.restart().start().resume();
        final ExpandableListView groupList = (ExpandableListView) listActivity.findViewById(R.id.elv_group_list);
        // Three rows are the group header plus its two member rows, e.g. Hikers, Ben Carter and
        // Chloe Martin.
        waitFor(() -> groupList.getChildCount() == 3);
        List<String> shown = texts(groupList);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Hikers", "Ben Carter", "Chloe Martin")));
    }

    @Test
    public void showsAGroupOnTheMapWithAMarkerPerMember() throws Exception {
        seedGroup("g1", "Hikers", MEMBERS);
        // Turned at once, the screen keeps its one list.
        GroupListActivity listActivity = Robolectric.buildActivity(GroupListActivity.class).setup().recreate().get();
        // Recreating runs onCreate again with saved state; if it added a second list fragment on
        // top of the restored one, the count would be 2.
        assertEquals(1, listActivity.getSupportFragmentManager().getFragments().size());
        final ExpandableListView groupList = (ExpandableListView) listActivity.findViewById(R.id.elv_group_list);
        waitFor(() -> groupList.getChildCount() == 3);

        groupList.getChildAt(0).findViewById(R.id.iv_map_group).performClick();
        // The map screen may be started after the click returns, so the test waits until an intent
        // is queued.
        waitFor(() -> shadowOf(listActivity).peekNextStartedActivity() != null);
        Activity mapScreen = followStarted(listActivity);
        assertTrue(mapScreen instanceof GroupLocationActivity);
        assertEquals("Hikers", ((TextView) mapScreen.findViewById(R.id.tv_name_loc)).getText().toString());

        final GoogleMap map = mapOf((GroupLocationActivity) mapScreen, R.id.map_friend);
        // Two markers, one for each member of the seeded group.
        waitFor(() -> map.getMarkers().size() == 2);
        List<String> members = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            // Each marker is turned into "title@lat,lng" and the list is sorted, so the check does
            // not depend on the order of the markers.
            members.add(marker.getTitle() + "@" + marker.getPosition().latitude + "," + marker.getPosition().longitude);
        }
        Collections.sort(members);
        assertEquals("[Ben Carter@12.9,77.5, Chloe Martin@13.1,77.7]", members.toString());
        // The camera can move after the markers are placed, so the test waits until its target is
        // off latitude 0 before reading it.
        waitFor(() -> map.getCameraPosition().target.latitude != 0);
        LatLng centre = map.getCameraPosition().target;
        // The centre lies midway between the members: (12.9+13.1)/2 = 13.0 and (77.5+77.7)/2 =
        // 77.6.
        assertEquals(13.0, centre.latitude, 1e-6);
        assertEquals(77.6, centre.longitude, 1e-6);

        // A group with no member to show opens its map with no marker.
        GroupInfo nobody = new GroupInfo();
        nobody.setGroupName("Nobody");
        nobody.setFriendInfoList(new ArrayList<FriendsInfo>());
        // The map screen is built directly from its own intent factory, with no list click
        // involved.
        GroupLocationActivity empty = Robolectric.buildActivity(GroupLocationActivity.class, GroupLocationActivity
                .getNewIntent(new WeakReference<Context>(listActivity), nobody)).setup().get();
        assertTrue(mapOf(empty, R.id.map_friend).getMarkers().isEmpty());
    }

    @Test
    public void deletesGroupsDownToNone() throws Exception {
        seedGroup("g1", "Hikers", MEMBERS);
        seedGroup("g2", "Cyclists", "Ben Carter:1002");
        Activity listActivity = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        final ExpandableListView groupList = (ExpandableListView) listActivity.findViewById(R.id.elv_group_list);
        // Five rows: Hikers with two member rows, then Cyclists with one.
        waitFor(() -> groupList.getChildCount() == 5);

        groupList.getChildAt(0).findViewById(R.id.iv_group_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Do you want to delete this group?", shadowOf(dialog).getMessage().toString());
        // Only the positive button of the confirm dialog deletes the group.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The two rows left are Cyclists and Ben Carter, so the first group is gone from the view.
        waitFor(() -> groupList.getChildCount() == 2);

        assertEquals("Cyclists", server.getGroups("1001").get(0).get("groupName"));
        assertEquals("Cyclists", texts(groupList).get(0));

        groupList.getChildAt(0).findViewById(R.id.iv_group_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With no groups left the list has no rows at all, and the help layout is shown instead.
        waitFor(() -> groupList.getChildCount() == 0);
        assertTrue(server.getGroups("1001").isEmpty());
        assertEquals(View.VISIBLE, listActivity.findViewById(R.id.ll_group_help).getVisibility());
    }

    @Test
    public void aGroupWithNoMemberCheckedIsNotCreated() throws Exception {
        final Activity create = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        final ListView friends = (ListView) create.findViewById(R.id.lv_create_group);
        waitFor(() -> friends.getChildCount() == 2);
        // Tapping the same row twice checks and then unchecks it, so the group ends up with a name
        // but no members.
        friends.getChildAt(0).performClick();
        friends.getChildAt(0).performClick();
        EditText name = (EditText) create.findViewById(R.id.et_group_name);
        assertOpensFocused(create, name);
        name.setText("Nobody");
        shadowOf(create).clickMenuItem(R.id.menu_done);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("select atleast one member"));
        // The screen stays open and the server holds no group.
        assertTrue(!create.isFinishing() && server.getGroups("1001").isEmpty());
    }

    /** Seeds a group on the server with the app's own create-group request (form POST). */
    private static void seedGroup(String groupId, String groupName, String members) throws Exception {
        // Values are URL-encoded so the spaces, commas and colons in names and rosters survive the
        // form body; userId 1001 is the user signed in before each test, which ties the group to
        // that user.
        String form = "userId=1001&groupId=" + groupId + "&groupName=" + URLEncoder.encode(groupName, "UTF-8")
                + "&userIds=" + URLEncoder.encode(members, "UTF-8");
        serverPost(Url.createGroupUrl(), "application/x-www-form-urlencoded", form);
    }

    /**
     * Splits on commas, sorts and re-joins, e.g. "Chloe Martin:1003,Ben Carter:1002" becomes "Ben
     * Carter:1002,Chloe Martin:1003".
     */
    private static String sorted(String commaJoined) {
        List<String> parts = new ArrayList<>(Arrays.asList(commaJoined.split(",")));
        Collections.sort(parts);
        return TextUtils.join(",", parts);
    }

    /** The texts of every visible TextView under the view, in layout order. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A view that is not visible (invisible or gone) is skipped together with its whole
        // subtree, so hidden labels never count.
        if (view.getVisibility() != View.VISIBLE) return out;
        // A view's own text comes before its children's texts, which keeps the results in layout
        // order.
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
