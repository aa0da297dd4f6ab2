/*
 * Lets the user look up a place by name and pick it as a location returned to the calling screen.
 * Typing or the keyboard's search action runs a background Geocoder lookup. The matches fill a
 * list and are drawn as clustered markers on a map fragment. Choosing a row or a marker opens a
 * confirmation dialog, and confirming ends the activity with the address text and coordinates as
 * its result. Searches do nothing until the map has loaded, because the cluster manager is created
 * only when the map fragment reports its GoogleMap.
 */
package com.sysania.friendlocation.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.sysania.friendlocation.R;
import com.sysania.friendlocation.base.ui.BaseActivity;
import com.sysania.friendlocation.data.AppConstants;
import com.sysania.friendlocation.home.MapFragment;
import com.sysania.friendlocation.search.model.SearchAddressInfo;
import com.sysania.friendlocation.widget.SearchLocationRender;
import com.sysania.friendlocation.widget.SweetAlertDialog;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class SearchAddressActivity extends BaseActivity implements ClusterManager.OnClusterClickListener<SearchAddressInfo>, ClusterManager.OnClusterInfoWindowClickListener<SearchAddressInfo>, ClusterManager.OnClusterItemClickListener<SearchAddressInfo>, ClusterManager.OnClusterItemInfoWindowClickListener<SearchAddressInfo> {
    private EditText mSearchEditText;
    private Geocoder mGeoCoder;
    /**
     * Stays null until initMap runs; handleSearch checks it and skips searching until then.
     */
    private ClusterManager<SearchAddressInfo> mClusterManager;
    /**
     * Assigned in initMap together with mClusterManager, so it is set whenever a search result
     * reaches onPostExecute.
     */
    private GoogleMap mGooglMap;
    private MapFragment mMapFragment;
    private SearchListAdapter mSearchListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_address);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The map fragment is added in code, and the listener registered in init later hands over
        // its GoogleMap through onMapLoad.
        mMapFragment = new MapFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.container_map, mMapFragment).commit();
        init();
    }

    private void init() {
        // Geocoder matches and address lines come back in the device's default locale.
        mGeoCoder = new Geocoder(this, Locale.getDefault());
        mMapFragment.setListener(new MapFragment.MapFragmentListener() {
            @Override
            public void onClickMarker(LatLng latLong) {
                Toast.makeText(SearchAddressActivity.this, latLong.toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onMapLoad(GoogleMap mMap) {
                initMap(mMap);
            }
        });
        mSearchEditText = (EditText) findViewById(R.id.et_search);
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Searches once the text is longer than two characters.
                if (s.length() > 2) {
                    // Earlier posts are never cancelled, so typing "abcd" posts two searches, one
                    // for each keystroke past two characters, and each runs two seconds after its
                    // keystroke.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Passing false leaves the keyboard open while the user is still
                            // typing.
                            handleSearch(s.toString(), false);
                        }
                    }, 2000);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // true consumes only a search action with non-empty text; any other action, or
                // empty text, falls through to default handling.
                boolean isSearchClicked = true;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String locationName = mSearchEditText.getText().toString();
                    if (locationName != null && !locationName.equals("")) {
                        handleSearch(locationName, true);
                    } else {
                        isSearchClicked = false;
                    }
                } else {
                    isSearchClicked = false;
                }
                return isSearchClicked;
            }
        });
        ListView lvSearchList = (ListView) findViewById(R.id.lv_search_address);
        mSearchListAdapter = new SearchListAdapter(this);
        lvSearchList.setAdapter(mSearchListAdapter);
        mSearchListAdapter.setListAdapterListener(new SearchListAdapter.SearchListAdapterListener() {
            @Override
            public void onItemClick(Address obj) {
                // A row tap builds the same kind of SearchAddressInfo a marker carries, so both
                // paths end in the same confirmation dialog.
                if (obj != null) {
                    SearchAddressInfo address = new SearchAddressInfo();
                    LatLng location = new LatLng(obj.getLatitude(), obj.getLongitude());
                    String add = getAddress(obj);
                    address.setLocation(location);
                    address.setAddress(add);
                    showChooseLocationDialog(address);
                }
            }
        });
    }

    /**
     * Hides the keyboard when asked, then geocodes locationName off the main thread and replaces
     * both the list and the markers with the matches. Nothing is searched while mGeoCoder or
     * mClusterManager is null.
     */
    private void handleSearch(final String locationName, boolean needToKeyboardHide) {
        if (needToKeyboardHide) {
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        if (mGeoCoder != null && mClusterManager != null) {
            new AsyncTask<Void, Void, List<Address>>() {
                // Keeps the exception from the background thread so that onPostExecute, on the
                // main thread, can show it.
                private IOException mError;

                @Override
                protected List<Address> doInBackground(Void... params) {
                    try {
                        // The geocoder's network lookup runs off the main thread and may return up
                        // to 50 matches.
                        return mGeoCoder.getFromLocationName(locationName, 50);
                    } catch (IOException e) {
                        mError = e;
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(List<Address> locationAddressList) {
                    // After a failure the list is also null, so only the snack bar is shown.
                    if (mError != null) {
                        showSnackBar(mError.getMessage(), false);
                    }
                    LatLng position = null;
                    // A null or empty result leaves the previous list and markers in place.
                    if (locationAddressList != null && locationAddressList.size() > 0) {
                        refereshSearchList(locationAddressList);
                        // Old markers are cleared first, so results from an earlier search do not
                        // stay on the map.
                        mClusterManager.clearItems();
                        for (Address address : locationAddressList) {
                            position = new LatLng(address.getLatitude(), address.getLongitude());
                            SearchAddressInfo searchAddressInfo = new SearchAddressInfo();
                            String add = getAddress(address);
                            searchAddressInfo.setAddress(add);
                            searchAddressInfo.setLocation(position);
                            mClusterManager.addItem(searchAddressInfo);
                        }
                        // After the loop, position holds the last match's coordinates, so the
                        // camera centres on that one result at zoom 7 rather than fitting all
                        // matches.
                        mGooglMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 7));
                        // cluster() regroups and redraws the markers after the item set has
                        // changed.
                        mClusterManager.cluster();
                    }
                }
            }.execute();
        }
    }

    /**
     * Swaps the adapter's contents for the new matches and redraws the list.
     */
    private void refereshSearchList(List<Address> addressList) {
        if (mSearchListAdapter != null) {
            mSearchListAdapter.clear();
            mSearchListAdapter.addAll(addressList);
            mSearchListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Hooks the cluster manager into the map's camera-idle, marker-click and info-window
     * callbacks, so it can regroup markers and route taps. This activity receives the resulting
     * cluster and item callbacks.
     */
    private void initMap(GoogleMap mMap) {
        if (mMap != null) {
            mGooglMap = mMap;
            mClusterManager = new ClusterManager<SearchAddressInfo>(this, mMap);
            mClusterManager.setRenderer(new SearchLocationRender(this, mMap, mClusterManager));
            mMap.setOnCameraIdleListener(mClusterManager);
            mMap.setOnMarkerClickListener(mClusterManager);
            mMap.setOnInfoWindowClickListener(mClusterManager);
            mClusterManager.setOnClusterClickListener(this);
            mClusterManager.setOnClusterInfoWindowClickListener(this);
            mClusterManager.setOnClusterItemClickListener(this);
            mClusterManager.setOnClusterItemInfoWindowClickListener(this);
        }
    }

    @Override
    public void onClusterItemInfoWindowClick(SearchAddressInfo searchAddressInfo) {

    }

    /**
     * Returning true consumes the marker tap, so the map skips its default info window and camera
     * move.
     */
    @Override
    public boolean onClusterItemClick(SearchAddressInfo addressSearchInfo) {
        showChooseLocationDialog(addressSearchInfo);
        return true;
    }

    @Override
    public void onClusterInfoWindowClick(Cluster<SearchAddressInfo> cluster) {

    }

    /**
     * Returning false leaves a cluster tap to the map's default handling.
     */
    @Override
    public boolean onClusterClick(Cluster<SearchAddressInfo> cluster) {
        return false;
    }


    /**
     * Only the confirm button is given an action; saving happens only through it.
     */
    private void showChooseLocationDialog(final SearchAddressInfo searchAddressInfo) {
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Are you sure?")
                .setContentText("Is this the exact location? You are looking for!")
                .setConfirmText("Yes")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        saveChooseLocation(searchAddressInfo);
                    }
                })
                .show();
    }

    /**
     * Returns the address text, latitude and longitude to the caller under the AppConstants keys
     * and closes this screen.
     */
    private void saveChooseLocation(SearchAddressInfo searchAddressInfo) {
        if (searchAddressInfo != null) {
            Intent data = new Intent();
            data.putExtra(AppConstants.INTENT_CREATE_ADDRESS, searchAddressInfo.getAddress());
            data.putExtra(AppConstants.INTENT_CREATE_LAT, searchAddressInfo.getPosition().latitude);
            data.putExtra(AppConstants.INTENT_CREATE_LONG, searchAddressInfo.getPosition().longitude);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    private String getAddress(Address address) {
        StringBuilder add = new StringBuilder();
        String title = address.getAddressLine(0);
        if (!TextUtils.isEmpty(title)) {
            add.append(title).append("\n");
        }
        String line1 = address.getAddressLine(1);
        if (!TextUtils.isEmpty(line1)) {
            add.append(line1).append("\n");
        }
        String addtext3 = address.getAddressLine(2);
        if (addtext3 != null) {
            add.append(addtext3);
        }
        String addtext4 = address.getAddressLine(3);
        if (addtext4 != null) {
            add.append(",").append(addtext4);
        }
        return add.toString();
    }
}
