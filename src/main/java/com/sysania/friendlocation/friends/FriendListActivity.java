/*
 * Hosts the friend list screen and acts as the listener for its FriendListFragment. On first
 * creation it adds the fragment to its container; after recreation it looks up the restored one. A
 * tapped friend is copied into a FriendsInfo and opened on the friend-location screen. When either
 * load fails, the fragment calls onShareApp, which opens the invite screen. A successful load
 * shows an interstitial ad one second later. The toolbar search view forwards each text change to
 * the fragment's filter, so the list narrows as the user types.
 */
package com.sysania.friendlocation.friends;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.SearchView;
import android.view.Menu;

import com.sysania.friendlocation.R;
import com.sysania.friendlocation.base.ui.BaseActivity;
import com.sysania.friendlocation.data.AppConstants;
import com.sysania.friendlocation.friendlocation.FriendsLocationActivity;
import com.sysania.friendlocation.friends.model.FriendsInfo;
import com.sysania.friendlocation.friends.model.UserLocServerInfo;
import com.sysania.friendlocation.invite.InviteFriendsActivity;

import java.lang.ref.WeakReference;

public class FriendListActivity extends BaseActivity implements FriendListFragment.FriendListFragmentListener {

    /**
     * Set in onCreate on both paths; the search listener calls filter on it.
     */
    private FriendListFragment mListFragment;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_friendlist);
        // show home button in toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mProgressBar = findViewById(R.id.bar_friendlist_activity);
        initAdView(R.id.friend_list_adView);
        // FRIEND_LIST_PLUGIN_CODE is passed to the adapter, where only CREATE_TRACKER_PLUGIN_CODE
        // shows the selection dot, so this screen never shows it.
        // add fragment; a recreated screen keeps the one it restored
        if (arg0 == null) {
            mListFragment = FriendListFragment.getInstance(AppConstants.FRIEND_LIST_PLUGIN_CODE);
            getSupportFragmentManager().beginTransaction().add(R.id.container_friendlist, mListFragment).commit();
        } else {
            // Looking up the restored fragment, rather than creating another, keeps a second list
            // from stacking on top of it in the same container.
            mListFragment = (FriendListFragment) getSupportFragmentManager().findFragmentById(R.id.container_friendlist);
        }
    }

    @Override
    public void onItemClick(UserLocServerInfo info) {
        // A null item, which the adapter can forward from an empty row, is ignored.
        if (info != null) launchFriendLocationScreen(info);
    }

    private void launchFriendLocationScreen(UserLocServerInfo info) {
        // create facebook friend model and update
        // launch friend location screen
        FriendsInfo friendsInfo = new FriendsInfo();
        // The user id becomes the fb id. The update time passed on here was already rewritten by
        // the fragment's refreshList into a locale date string, so it is shown as is.
        friendsInfo.setFbId(info.getUserId());
        friendsInfo.setName(info.getUserName());
        friendsInfo.setLastUpdated(info.getUpdateTime());
        // The item must carry a location, since its latitude and longitude are read directly.
        friendsInfo.setLatitude(info.getLocation().latitude);
        friendsInfo.setLongitude(info.getLocation().longitude);

        Intent intent = FriendsLocationActivity.getNewIntent(new WeakReference<>(this), friendsInfo);
        startActivity(intent);
    }

    @Override
    public void onShareApp() {
        // Reached when either friend-list load fails, so the user lands on the invite screen
        // instead of an empty list.
        Intent intent = new Intent(this, InviteFriendsActivity.class);
        startActivity(intent);
    }

    @Override
    public void showAdd() {
        // wait a moment before showing the ad
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 1000 ms after showAdd, which the fragment calls once the app friend list
                // has loaded.
                showInterstitialAdd();
            }
        }, 1000);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_friend_list, menu);

        // Associate searchable configuration with the SearchView
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The action view of the search item must be the support SearchView imported here, or this
        // cast fails.
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Keeps the search field expanded instead of collapsing it to an icon.
        searchView.setIconifiedByDefault(false);

        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
            // Every keystroke refilters the list, including clearing the field; filter treats an
            // empty string as "show all".
            public boolean onQueryTextChange(String newText) {
                // do filtering
                mListFragment.filter(newText);
                return true;
            }

            // Submit is consumed without further action, because filtering already happened on
            // each change.
            public boolean onQueryTextSubmit(String query) {
                return true;
            }
        };
        searchView.setOnQueryTextListener(queryTextListener);

        return super.onCreateOptionsMenu(menu);
    }

}
