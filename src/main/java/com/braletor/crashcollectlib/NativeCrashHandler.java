/*
 * Sets up native crash capture. The static block loads the native library when the class loads.
 * init makes a dump directory under the app's files directory and passes its absolute path to
 * native code. It then queues an upload worker for that directory on a one-thread pool.
 */
package com.braletor.crashcollectlib;

import android.content.Context;

import com.braletor.crashcollectlib.config.Constant;
import com.braletor.crashcollectlib.config.PhoneConfig;
import com.braletor.crashcollectlib.worker.UploadDmpWorker;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NativeCrashHandler {
    private static String dumpDir;
    /**
     * With one thread, upload workers queued by repeated init calls run one after another.
     */
    private static final ExecutorService threadPool = Executors.newFixedThreadPool(1);

    static {
        System.loadLibrary(Constant.SO_BREAK_PAD);
    }

    public static void init(Context context) {
        // The worker runs after init returns, so it gets the application context instead of
        // holding the caller's context.
        context = context.getApplicationContext();
        PhoneConfig.init(context);
        File crashDir = new File(context.getFilesDir(), Constant.CRASH_DUMP_DIR);
        if (!crashDir.exists()) {
            crashDir.mkdirs();
        }
        dumpDir = crashDir.getAbsolutePath();
        initBreakpadNative(dumpDir);
        threadPool.execute(new UploadDmpWorker(crashDir.getAbsolutePath(), "https://api.crash-upload.example/v1/dmp/upload_dmp", context));
    }

    private static native void initBreakpadNative(String path);
}
