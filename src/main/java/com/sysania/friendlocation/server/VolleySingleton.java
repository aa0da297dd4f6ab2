package com.sysania.friendlocation.server;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's one Volley request queue, made on the application context.
 */
public class VolleySingleton {

    private static VolleySingleton instance;
    private final Context mContext;
    private RequestQueue mRequestQueue;

    private VolleySingleton(Context context) {
        mContext = context;
    }

    public static synchronized VolleySingleton getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A new application (a new process) gets a new queue.
        if (instance == null || instance.mContext != appContext) {
            instance = new VolleySingleton(appContext);
        }
        return instance;
    }

    public synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
        return mRequestQueue;
    }
}
