/*
 * Picks the first real screen from the PREF_USER_LOGIN flag, defaulting to the login screen when
 * the flag was never stored. It then finishes, so Back does not return to it.
 */
package com.sysania.friendlocation.splash;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.sysania.friendlocation.data.AppConstants;
import com.sysania.friendlocation.home.HomeActivity;
import com.sysania.friendlocation.login.LoginActivity;
import com.sysania.friendlocation.utils.ApplicationSettings;

import java.lang.ref.WeakReference;

/**
 * Launcher: a signed-in user goes to the home screen, anyone else to the intro and login screen.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * The reference must still hold its context when this is called; a cleared reference passes
     * null to the Intent constructor.
     */
    public static Intent getNewIntent(WeakReference<Context> context) {
        return new Intent(context.get(), SplashActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isLoggedIn = ApplicationSettings.getPref(AppConstants.PREF_USER_LOGIN, false);
        startActivity(new Intent(this, isLoggedIn ? HomeActivity.class : LoginActivity.class));
        finish();
    }
}
