/*
 * Checks where the launcher sends the user. With no sign-in stored, the splash screen finishes and
 * opens the login screen, whose pager holds three slides. After signIn, it opens Home instead.
 */
package com.sysania.friendlocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.sysania.friendlocation.home.HomeActivity;
import com.sysania.friendlocation.login.LoginActivity;
import com.sysania.friendlocation.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher: a new user goes to the intro slides and sign-in, a signed-in one to Home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    @Test
    public void newUserGetsTheThreeIntroSlides() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Activity login = followStarted(splash);
        assertTrue(login instanceof LoginActivity);
        assertTrue(splash.isFinishing());
        ViewPager pager = (ViewPager) login.findViewById(R.id.view_pager);
        // The count comes from the pager's adapter, so it does not depend on how many pages have
        // been laid out.
        assertEquals(3, pager.getAdapter().getCount());
    }

    @Test
    public void signedInUserGoesStraightHome() throws Exception {
        // signIn runs before the splash is built, so the stored state is in place when the splash
        // picks its next screen.
        signIn("1001", "Asha Rao");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(followStarted(splash) instanceof HomeActivity);
    }
}
