/*
 * Runs a splash screen that makes sure the needed runtime permissions have been asked for, then
 * calls fetchSplashAd, a hook that subclasses fill in along with next. onCreate starts
 * TrackSdkConfig, then either fetches at once or requests any missing permissions.
 * onRequestPermissionsResult then chooses between fetching and calling next. onResume and onPause
 * share mCanJump, and the back key is blocked.
 */
package com.braletor.ads.splash;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.braletor.utils.TrackSdkConfig;

import java.util.ArrayList;
import java.util.List;

public class SplashCommon extends Activity {

    private static final String TAG = SplashCommon.class.getSimpleName();
    private static final int REQUEST_PERMISSIONS_CODE = 100;

    private List<String> mNeedRequestPMSList = new ArrayList<>();
    public boolean mCanJump = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TrackSdkConfig.getInstance().init(getApplicationContext());
        // check permissions
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            checkAndRequestPermissions();
        } else {
            fetchSplashAd();
        }
    }

    public void fetchSplashAd() {
    }

    public void next() {
        Log.d(TAG, "next");
    }

    /**
     * request permissions necessary for splash ad
     * <p>
     * READ_PHONE_STATE：用于允许应用程序访问设备的电话功能。拥有此权限的应用程序可以确定此电话的号码和序列号，
     * 以及当前电话是否处于通话状态，以及它连接到的号码
     * WRITE_EXTERNAL_STORAGE：用于向外部存储空间写数据
     */
    private void checkAndRequestPermissions() {
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (checkSelfPermission(Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.WRITE_CALENDAR);
        }
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        // If all four are already granted, nothing is requested and the ad is fetched right away;
        // otherwise the missing ones are requested together in one call.
        if (mNeedRequestPMSList.size() == 0) {
            fetchSplashAd();
        } else {
            String[] temp = new String[mNeedRequestPMSList.size()];
            mNeedRequestPMSList.toArray(temp);
            requestPermissions(temp, REQUEST_PERMISSIONS_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSIONS_CODE:
                // grantResults is not read; the choice comes from checking the two permissions in
                // hasNecessaryPMSGranted again, so a refused calendar or location permission never
                // blocks the fetch. Without those two, platform ids "6" and "60" go to next, and
                // every other id still fetches.
                String platformId = String.valueOf(TrackSdkConfig.getInstance().get("platform_id"));
                if (hasNecessaryPMSGranted()) {
                    fetchSplashAd();
                } else {
                    if (platformId.equals("6") || platformId.equals("60")) {
                        next();
                    } else {
                        fetchSplashAd();
                    }
                }
                break;
        }
    }

    private boolean hasNecessaryPMSGranted() {
        return checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 从后台返回时跳转到下一页
     */
    @Override
    protected void onResume() {
        super.onResume();

        // The first resume after create, and any resume after a pause, finds mCanJump false, since
        // it starts false and onPause clears it, so next runs here only if other code set the flag
        // to true while paused.
        if (mCanJump) {
            next();
        }
        mCanJump = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCanJump = false;
    }

    // 屏蔽返回键与 Home 键，开屏页不可回退
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes these keys, so the default back handling, which finishes the
        // activity, does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
