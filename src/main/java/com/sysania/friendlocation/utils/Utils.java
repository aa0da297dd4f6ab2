/*
 * Resolves a colour resource for the given context through ContextCompat.
 */
package com.sysania.friendlocation.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;

public class Utils {

    public static int getColorWrapper(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }
}
