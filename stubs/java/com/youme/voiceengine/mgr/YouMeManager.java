/* Stand-in for the YouMe voice engine's loader (not the real SDK): there is no native library to load. */
package com.youme.voiceengine.mgr;

import android.content.Context;

public class YouMeManager {

    public static boolean Init(Context context) {
        return context != null;
    }
}
