package com.sysania.friendlocation;

import android.app.Activity;

import com.sysania.friendlocation.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): runs the app in its host, Robolectric, with the stub server up: creates the
 * launcher activity, follows it to the screen it opens and prints that screen's class. With
 * -Dsigned.in=true the user is a signed-in one.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends AppTestSupport {

    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("signed.in")) signIn("1001", "Asha Rao");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Activity opened = followStarted(splash);
        System.out.println("Started " + splash.getClass().getName() + ", which opened " + opened.getClass().getName());
    }
}
