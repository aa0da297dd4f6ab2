package com.sysania.friendlocation;

import android.app.Activity;

import com.sysania.friendlocation.splash.SplashActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The start (README): runs the app in its host, Robolectric, with the stub server up: creates the
 * launcher activity, follows it to the screen it opens and prints that screen's class. With
 * -Dsigned.in=true the user is a signed-in one.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends AppTestSupport {

    /** The server on the port of the default settings, which stay as they are. */
    @Override
    public void startServer() throws Exception {
        server = StubServer.start(8085, new File("stubs/accounts.json"));
    }

    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("signed.in")) signIn("1001", "Asha Rao");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Activity opened = followStarted(splash);
        System.out.println("Started " + splash.getClass().getName() + ", which opened " + opened.getClass().getName());
    }
}
