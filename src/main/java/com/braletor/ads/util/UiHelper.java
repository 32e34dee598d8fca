/*
 * Reads the current screen orientation from a context's resources.
 */
package com.braletor.ads.util;

import android.content.Context;
import android.content.res.Configuration;

public class UiHelper {

    public static boolean isLandscape(Context context) {
        // Portrait, square and undefined orientations all give false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
