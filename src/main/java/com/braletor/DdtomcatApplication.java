/*
 * Runs the platform application's startup first, then installs the native crash handler with this
 * application.
 */
package com.braletor;

import com.braletor.crashcollectlib.NativeCrashHandler;
import com.braletor.main.PlatformApplication;

public class DdtomcatApplication extends PlatformApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        NativeCrashHandler.init(this);
    }
}
