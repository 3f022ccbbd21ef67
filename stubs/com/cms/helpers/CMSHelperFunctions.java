/*
 * Stand-in for CMSHelperFunctions of the maker's ad-mediation SDK (com.cms): the two helpers that
 * the app calls.
 */
package com.cms.helpers;

import android.content.Context;
import android.os.Build;

public class CMSHelperFunctions {

    /** Density-independent pixels to pixels, from the display's density. */
    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /** The device's maker and model, such as "Google Pixel 8"; the model alone when it already names the maker. */
    public static String getDeviceName() {
        if (Build.MODEL.toLowerCase().startsWith(Build.MANUFACTURER.toLowerCase())) {
            return Build.MODEL;
        }
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
