// Stand-in for Google Play services' InstanceID push registration: each app install gets its own
// generated id, and a token per sender and scope that stays the same until the app's data goes.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
    private final SharedPreferences mPrefs;

    private InstanceID(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        synchronized (InstanceID.class) {
            String key = "token|" + authorizedEntity + "|" + scope;
            String token = mPrefs.getString(key, null);
            if (token == null) {
                String id = mPrefs.getString("id", null);
                if (id == null) {
                    id = UUID.randomUUID().toString().replace("-", "").substring(0, 11);
                }
                token = id + ":" + UUID.randomUUID().toString().replace("-", "");
                if (!mPrefs.edit().putString("id", id).putString(key, token).commit()) {
                    throw new IOException("SERVICE_NOT_AVAILABLE");
                }
            }
            return token;
        }
    }
}
