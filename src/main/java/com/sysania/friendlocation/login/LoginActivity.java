/*
 * Drives the Facebook login and first-run setup screen, shown as an intro slider with a login
 * button. A login click checks connectivity, then either reuses a stored Facebook id and name or
 * runs a Facebook login whose result returns through onActivityResult. The presenter then chains
 * three server steps, each reported back to this view: fetch the Facebook profile, save the user,
 * insert the user's location. After the last step the activity registers for push, marks the user
 * as logged in, gets location permission where needed, starts the location service and moves to
 * the home screen.
 */
package com.sysania.friendlocation.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.github.paolorotolo.appintro.AppIntro;
import com.sysania.friendlocation.FriendLocationApplication;
import com.sysania.friendlocation.R;
import com.sysania.friendlocation.base.ui.BaseFragment;
import com.sysania.friendlocation.data.AppConstants;
import com.sysania.friendlocation.exception.AppException;
import com.sysania.friendlocation.friendlocation.LocationUpateService;
import com.sysania.friendlocation.home.HomeActivity;
import com.sysania.friendlocation.location.LocationInteractorImp;
import com.sysania.friendlocation.login.model.LoginIntractorImp;
import com.sysania.friendlocation.service.ClientServerTaskService;
import com.sysania.friendlocation.splash.IntroFragment;
import com.sysania.friendlocation.utils.ApplicationSettings;

import java.util.Arrays;
import java.util.List;

public class LoginActivity extends AppIntro implements LoginContract.View,BaseFragment.BaseFragmentListener {

    private static final String TAG = "LoginActivity";
    private View mProgressBar;
    /**
     * Assigned through setPresenter from inside the LoginPresenter constructor, not directly in
     * onCreate.
     */
    LoginContract.Presenter mPresenter;
    //facebook call back manger
    CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //create presenter
        new LoginPresenter(this,new LoginIntractorImp(),new LocationInteractorImp());

        selectedIndicatorColor = getResources().getColor(R.color.green);
        unselectedIndicatorColor = getResources().getColor(R.color.accent);

        mProgressBar = findViewById(R.id.view_progress_bar);



        addIntroPages();

        // The SDK is initialised before the callback manager is created, and both come before
        // initListener so a login click always finds callbackManager ready.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();


        initListener();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding here is the only route by which the FacebookCallback registered in doFBLogin
        // is invoked.
        super.onActivityResult(requestCode, resultCode, data);
        //handle facebook login result
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 0 matches the one passed to loadPermissions in
        // onSuccessInsertLocationOnServer.
        switch (requestCode){
            case 0 : {
                // Only the first result is checked, which is fine location in the requested array;
                // the service starts only on grant, but the home screen opens whether permission
                // was granted or denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //start location update service
                    startUpdateLocationService();
                }
                //start home screen
                startActivity(new Intent(this, HomeActivity.class));
                finish();
                break;
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter drops its view so interactor callbacks arriving after this point do not
        // touch the finished activity.
        mPresenter.onDestroy();
    }

    @Override
    public void handleAppException(AppException appException) {

    }

    @Override
    public void showProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressBar() {
        mProgressBar.setVisibility(View.GONE);

    }


    // add the App Intro slides
    private void addIntroPages() {

        // Introduction slides
        addSlide(IntroFragment.newInstance(getResources().getString(R.string.intro_home),R.drawable.img_home));
        addSlide(IntroFragment.newInstance(getResources().getString(R.string.intro_list),R.drawable.img_list));
        addSlide(IntroFragment.newInstance(getResources().getString(R.string.intro_location),R.drawable.img_location));

        // Hide the status bar.
        showStatusBar(false);
    }

    /**
     * set click listener on ui control
     */
    private void initListener() {
        findViewById(R.id.tv_fb_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, only a toast is shown and the progress bar is never displayed.
                if (isInternetConnected()) {
                    showProgressBar();
                    handleLogin();
                } else {
                    Toast.makeText(LoginActivity.this, R.string.no_internet_msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * handle user login with facebook
     */
    private void handleLogin() {

        //check user already login or not
        String userId = FriendLocationApplication.getAppInstance().getUserFbId();
        // Both values must be non-empty to skip Facebook; for example a stored id with an empty
        // name still goes through a full Facebook login.
        String userName = FriendLocationApplication.getAppInstance().getUserName();
        //check user is already login or not
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userName)) {
            // The progress bar is hidden here because the presenter shows it again as soon as the
            // server save starts.
            hideProgressBar();
            mPresenter.saveUserDetailOnServer(userId,userName);
        } else {
            //do facebook login
            doFBLogin();
        }
    }

    /**
     * do login with facebook
     */
    private void doFBLogin(){
        List<String> permissionNeeds = Arrays.asList(AppConstants.FB_PERMISSION_PUBLIC_PROFILE, AppConstants.FB_PERMISSION_USER_FRIENDS);
        // The login is started before the callback is registered, which works because the result
        // only arrives later through onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(this, permissionNeeds);

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The presenter shows the progress bar again while it fetches the profile.
                hideProgressBar();
                //call presenter to fetch data from fb
                mPresenter.fetchUserInfoFromFacebook();
            }

            @Override
            public void onCancel() {
                hideProgressBar();
                onLoginCancelled(AppConstants.FB_LOGIN_CANCELEED_MSG);
            }

            @Override
            public void onError(FacebookException exception) {
                hideProgressBar();
                onLoginCancelled(exception.getMessage());
            }
        });
    }


    /**
     * start update location service
     */
    private void startUpdateLocationService() {
        Intent intent = new Intent(this, LocationUpateService.class);
        startService(intent);
    }

    /**
     * @return true  if device is connected to internet
     */
    private boolean isInternetConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // offline.
        return activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
    }

    private void loadPermissions(String[] perm,final  int requestCode) {
        ActivityCompat.requestPermissions(this, perm, requestCode);
    }

    private void onLoginCancelled(String error) {
        // A null message, such as a FacebookException without text, produces no toast.
        if (error != null)
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }




    private void handlePushInstallation() {
        // The push-install preference is set to false before the device is registered with the
        // server for GCM.
        ApplicationSettings.putPref(AppConstants.PREF_PUSH_INSTALL, false);
        //register gcm with server
        ClientServerTaskService.registerGCM(this);
    }


    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void saveUserDetailOnServer(String userId, String userName) {
        //add user deatil on server
        FriendLocationApplication.getAppInstance().setUserName(userName);
        FriendLocationApplication.getAppInstance().setUserFbId(userId);
        //call presenter method to save user on server
        mPresenter.saveUserDetailOnServer(userId,userName);
    }

    @Override
    public void onFailedUserInfoFromFacebook(String errorMessage) {
        showSnackBar(errorMessage,false);
    }

    @Override
    public void onSuccessSavedDetailOnServer(String userId, String userName) {
        //add user location on server
        mPresenter.insertUserLocationOnServer(userId,userName);
    }

    @Override
    public void onFailedSaveDetailOnServer(String errorMessage) {
        showSnackBar(errorMessage,false);
    }

    @Override
    public void onSuccessInsertLocationOnServer() {
        handlePushInstallation();
        //save user login flag on preference
        ApplicationSettings.putPref(AppConstants.PREF_USER_LOGIN, true);

        //start service to update Location

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //check location permission
            loadPermissions(new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION},
                    0);
        }else{
            startUpdateLocationService();
            //start home screen
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
    }

    @Override
    public void onFailureLocationInsertion(String errorMessage) {
        showSnackBar(errorMessage,false);
    }

    @Override
    public void showSnackBar(String errorMessage, boolean success) {
        getSnackBar(errorMessage, success).show();
    }


    /**
     * @param message
     * @param isSuccess true if message is success
     * @return snackbar colored by message type
     */
    private Snackbar getSnackBar(String message, boolean isSuccess) {
        Snackbar snackbar = Snackbar
                .make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);

        View snackbarView = snackbar.getView();

        // The default teal marks success and is replaced by the error color when isSuccess is
        // false.
        int color = getResources().getColor(R.color.material_deep_teal_50);
        if (!isSuccess)
            color = getResources().getColor(R.color.error_stroke_color);

        snackbarView.setBackgroundColor(color);
        return snackbar;
    }
}
