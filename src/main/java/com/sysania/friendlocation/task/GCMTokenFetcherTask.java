/*
 * Fetches a push-messaging token for a given sender and scope through InstanceID on a background
 * thread, then reports either the token or the IOException's message to a GCMTokenListener from
 * onPostExecute.
 */
package com.sysania.friendlocation.task;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.iid.InstanceID;
import com.sysania.friendlocation.model.listener.GCMTokenListener;

import java.io.IOException;

public class GCMTokenFetcherTask {
    private Context mContext;


    public GCMTokenFetcherTask(Context context) {
        mContext = context;
    }

    /**
     * Returns at once, and the listener is called later. Each call builds a new AsyncTask with its
     * own error field, so overlapping calls never see each other's failures.
     */
    public void getTokenInBackground(final String authorizedEntity, final String scope, final GCMTokenListener listener) {
        new AsyncTask<Void, Void, String>() {
            private IOException mError;

            @Override
            protected String doInBackground(Void... params) {
                String gcmToken = null;
                try {
                    InstanceID instanceID = InstanceID.getInstance(mContext);
                    gcmToken = instanceID.getToken(authorizedEntity, scope, null);
                } catch (IOException e) {
                    // Kept for onPostExecute, which reports either the error or the token.
                    mError = e;
                }
                return gcmToken;
            }

            @Override
            protected void onPostExecute(String gcmToken) {
                super.onPostExecute(gcmToken);
                if (mError != null) {
                    listener.onGCMError(mError.getMessage());
                } else {
                    listener.onGetSuccessfullyToken(gcmToken);
                }

            }
        }.execute();
    }
}
