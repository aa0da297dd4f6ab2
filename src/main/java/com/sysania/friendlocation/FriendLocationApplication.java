/*
 * Holds the process-wide application object. onCreate stores it in a static field, initializes the
 * Facebook SDK and installs a default handler that, on any uncaught exception, opens the exception
 * screen in a fresh task and ends the process. getAppInstance returns the stored object and throws
 * until onCreate has run. The user's Facebook id and name are cached in fields, loaded lazily from
 * ApplicationSettings preferences on first read, and written to both field and preference by
 * setters that ignore null.
 */
package com.sysania.friendlocation;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.facebook.FacebookSdk;
import com.sysania.friendlocation.data.AppConstants;
import com.sysania.friendlocation.exception.ExceptionActivity;
import com.sysania.friendlocation.tracker.model.TrackerServerInfo;
import com.sysania.friendlocation.utils.ApplicationSettings;

import java.lang.ref.WeakReference;

public class FriendLocationApplication extends Application {

    private TrackerServerInfo parseTrackerObj;
    private static FriendLocationApplication appInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before anything calls getAppInstance, which throws while this field is null.
        appInstance = this;
        FacebookSdk.sdkInitialize(getApplicationContext());
        // After an uncaught exception show the restart screen, then end the process.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                // Started from the application context rather than an activity, so the new-task
                // flag is needed; clear-task makes the exception screen the only activity in that
                // task.
                startActivity(ExceptionActivity.getNewIntent(new WeakReference<Context>(FriendLocationApplication.this))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                // The previous default handler is never called; the process is ended right here
                // instead.
                Process.killProcess(Process.myPid());
            }
        });
    }

    public static FriendLocationApplication getAppInstance(){
        if ( appInstance == null ){
            throw new NullPointerException(AppConstants.APP_INSTANCE_NULL_MSG);
        }
        else {
            return appInstance;
        }
    }

    public String getUserFbId() {
        // A null field means not yet read; if no preference was saved it stays null, so the
        // preference is read again on every call until a value is stored.
        if ( userFbId == null ){
            userFbId = ApplicationSettings.getPref(AppConstants.PREF_USER_FB_ID,null);
        }
        return userFbId;
    }

    public void setUserFbId(String userFbId) {
        // Null is ignored, so this setter can never clear a saved id.
        if ( userFbId != null ) {
            this.userFbId = userFbId;
            //store
            ApplicationSettings.putPref(AppConstants.PREF_USER_FB_ID,userFbId);
        }
    }

    private String userFbId;

    public String getUserName() {
        if ( userName == null ){
            userName = ApplicationSettings.getPref(AppConstants.PREF_USER_FB_NAME,null);
        }
        return userName;
    }

    public void setUserName(String userName) {
        if ( userName != null ) {
            this.userName = userName;
            //store
            ApplicationSettings.putPref(AppConstants.PREF_USER_FB_NAME,userName);
        }
    }

    private String userName;

}
