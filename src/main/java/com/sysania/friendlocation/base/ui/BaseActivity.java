/*
 * Gives the screens that extend it one shared toolkit: banner and interstitial ads, long snackbars
 * tinted by outcome, AppException handling, and wrappers for permissions, location settings and
 * store links. The BaseFragmentListener methods let hosted fragments send their messages and
 * errors back through the activity, so handleAppException always ends in showSnackBar with the
 * failure color. initAdView needs the layout already set, because it looks up the view by id.
 * Permissions should be granted through loadPermissions before startUpdateLocationService, since
 * the service only registers for updates when a location permission is held.
 */
package com.sysania.friendlocation.base.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.sysania.friendlocation.R;
import com.sysania.friendlocation.exception.AppException;
import com.sysania.friendlocation.friendlocation.LocationUpateService;
import com.sysania.friendlocation.widget.SweetAlertDialog;

/**
 * Shared base for the app's screens: ads, snackbar messages, app errors, store links, runtime
 * permissions, the location checks and the location update service.
 */
public class BaseActivity extends AppCompatActivity implements BaseFragment.BaseFragmentListener {

    protected View mProgressBar;
    /**
     * Kept in a field so the load listener can reach the same ad it shows; each
     * showInterstitialAdd call replaces it with a new instance.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * adViewId must name an AdView in the content view already set; before setContentView the
     * lookup gives null and loadAd fails.
     */
    protected void initAdView(int adViewId) {
        AdView adView = (AdView) findViewById(adViewId);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Builds, loads and shows a new interstitial; if loading fails nothing appears, because only
     * onAdLoaded calls show.
     */
    protected void showInterstitialAdd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Shown as soon as it has loaded.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        });
        // Loading starts only after the listener is attached, so the loaded callback cannot be
        // missed.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void showSnackBar(String message, boolean isSuccess) {
        // Anchored on the window's content root, so it works whatever layout the subclass set.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        // Success uses the teal background, any failure the error color.
        int color = ContextCompat.getColor(this, isSuccess ? R.color.material_deep_teal_50 : R.color.error_stroke_color);
        snackbar.getView().setBackgroundColor(color);
        snackbar.show();
    }

    @Override
    public void handleAppException(AppException appException) {
        if (appException != null) {
            // Either a resource tag or a literal message is set.
            String message = appException.getMessageResourceTag() != 0
                    ? getString(appException.getMessageResourceTag()) : appException.getErrorMessage();
            // Nothing is shown when neither source gives text, for example tag 0 together with a
            // null or empty message.
            if (!TextUtils.isEmpty(message)) {
                showSnackBar(message, false);
            }
        }
    }

    protected void goToAppStore(String packageName) {
        try {
            // The market: scheme needs a store app to handle it; without one, startActivity throws
            // ActivityNotFoundException and the catch below takes over.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // No store app: open the store page in the browser.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Only checks, never asks: loadPermissions shows the request, and the answer comes back to
     * onRequestPermissionsResult with the same requestCode.
     */
    protected boolean checkPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    protected void loadPermissions(String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    /**
     * Location counts as on if either the GPS or the network provider is enabled; the context is
     * used only to look up the system service.
     */
    protected boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * The dialog is dismissed before the settings screen opens, and the user's choice there is not
     * reported back, so isLocationEnabled must be asked again to learn it.
     */
    protected void openLocationDialog() {
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Location is off")
                .setContentText("Please enable location to share your position with your friends")
                .setConfirmText("Go to Setting")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                }).show();
    }

    /**
     * Starting a service that is already running delivers another onStartCommand to the same
     * instance rather than creating a second one.
     */
    protected void startUpdateLocationService() {
        startService(new Intent(this, LocationUpateService.class));
    }
}
