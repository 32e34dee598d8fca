/*
 * Uploads every file in a dump directory and deletes each one the server accepts. run stops early
 * when the directory is missing or empty or there is no network; otherwise it sends each file with
 * one shared map of app and platform ids, under a name made of a per-run prefix plus the file's
 * own name. Each file gets up to three attempts with a 3 second pause after every failure, so run
 * blocks and belongs on a background thread.
 */
package com.braletor.crashcollectlib.worker;

import android.content.Context;

import com.braletor.crashcollectlib.config.Constant;
import com.braletor.crashcollectlib.config.PhoneConfig;
import com.braletor.crashcollectlib.utils.FileUtils;
import com.braletor.crashcollectlib.utils.NetUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UploadDmpWorker implements Runnable {

    private String dumpDirPath;
    private String uploadUrl;
    private Context context;

    private static final int UPLOAD_FAIL_WAIT_TIME = 3000;

    private static final int MAX_SINGLE_UPLOAD_COUNT = 3;

    public UploadDmpWorker(String dumpDirPath, String uploadUrl, Context context) {
        this.dumpDirPath = dumpDirPath;
        this.uploadUrl = uploadUrl;
        // Keeps the application context so a long-running worker does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Example: app id 12, current time T, version code 5 and name 1.2 give "12_T_5_1.2_"; the
     * trailing separator joins the prefix to the dump file's name.
     */
    private String getFileNamePrefix() {
        StringBuilder namePrefixSb = new StringBuilder();
        namePrefixSb.append(PhoneConfig.getAppId());
        namePrefixSb.append(Constant.CRASH_FILE_NAME_SPLIT);
        namePrefixSb.append(System.currentTimeMillis());
        namePrefixSb.append(Constant.CRASH_FILE_NAME_SPLIT);
        namePrefixSb.append(PhoneConfig.getVersionCode(context));
        namePrefixSb.append(Constant.CRASH_FILE_NAME_SPLIT);
        namePrefixSb.append(PhoneConfig.getVersionName(context));
        namePrefixSb.append(Constant.CRASH_FILE_NAME_SPLIT);
        return namePrefixSb.toString();
    }

    private boolean upload(File file, String fileName, Map<String, String> config) {
        // The pause also follows the last failed attempt, so a file that never uploads costs three
        // requests and 9 s of waiting. An interrupt is only logged and the loop continues.
        for (int i = 0; i < MAX_SINGLE_UPLOAD_COUNT; i++) {
            boolean isUploadSuc = NetUtils.upload(uploadUrl, file, fileName, Constant.CRASH_UPLOAD_FORM_FILE,
                    Constant.CRASH_UPLOAD_FORM_CONFIG, config);
            if (isUploadSuc) {
                return true;
            }
            try {
                Thread.sleep(UPLOAD_FAIL_WAIT_TIME);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void run() {
        File dumpDir = new File(dumpDirPath);
        if(!FileUtils.isDirectory(dumpDir)) {
            return;
        }
        File[] dmpFiles = dumpDir.listFiles();
        if (dmpFiles == null || dmpFiles.length == 0) {
            return;
        }
        if (!NetUtils.isNetworkConnected(context)) {
            return;
        }
        boolean isUploadSuc = false;
        // Built once, so all files in one run share the same timestamp.
        String fileNamePrefix = getFileNamePrefix();
        StringBuilder fileNameSb = new StringBuilder();
        Map<String, String> configMap = new HashMap<>();
        configMap.put(Constant.APP_ID, String.valueOf(PhoneConfig.getAppId()));
        configMap.put(Constant.PLATFORM_ID, String.valueOf(PhoneConfig.getPlatformId()));
        for (File file : dmpFiles) {
            fileNameSb.setLength(0);
            fileNameSb.append(fileNamePrefix);
            fileNameSb.append(file.getName());
            isUploadSuc = upload(file, fileNameSb.toString(), configMap);
            // A file that failed all attempts is kept for the next run.
            if (isUploadSuc) {
                file.delete();
            }
        }
        /* do not consider delete dir */
    }
}
