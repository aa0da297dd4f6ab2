// Stand-in for the Facebook SDK's FacebookSdk: keeps the app context and restores the saved
// access token. postActivityResult stands in for the SDK's own screens finishing with a result.
package com.facebook;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class FacebookSdk {

    private static volatile Context sContext;

    public static void sdkInitialize(Context context) {
        sContext = context.getApplicationContext();
        AccessToken.loadCurrentAccessToken(sContext);
    }

    public static Context getApplicationContext() {
        return sContext;
    }

    /** Hands a result to the caller's onActivityResult on the main looper. */
    public static void postActivityResult(final Object caller, final int requestCode,
                                          final int resultCode, final Intent data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (caller instanceof Fragment) {
                    ((Fragment) caller).onActivityResult(requestCode, resultCode, data);
                    return;
                }
                for (Class<?> c = caller.getClass(); c != null; c = c.getSuperclass()) {
                    try {
                        Method method = c.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                        method.setAccessible(true);
                        method.invoke(caller, requestCode, resultCode, data);
                        return;
                    } catch (NoSuchMethodException e) {
                        // look in the super class
                    } catch (InvocationTargetException e) {
                        throw new RuntimeException(e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        });
    }
}
