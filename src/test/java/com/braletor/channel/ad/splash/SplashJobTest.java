package com.braletor.channel.ad.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.braletor.ads.R;
import com.braletor.ads.config.AdSdkConfig;
import com.huawei.openalliance.ad.views.PPSSplashView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Job 5: the splash ad, started as the game activity the agreement screen names. */
@RunWith(RobolectricTestRunner.class)
public class SplashJobTest {
    private static final String MAIN_ACTIVITY = "com.braletor.activity.MainActivity";

    @Test
    public void withASplashIdTheAdIsShownAndDismissedThenTheGameOpens() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_CALENDAR, Manifest.permission.ACCESS_FINE_LOCATION);
        HuaweiSplashActivity splash = Robolectric.buildActivity(HuaweiSplashActivity.class).setup().get();

        assertTrue(splash.findViewById(R.id.splash_ad_view) instanceof PPSSplashView);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PPSSplashView.DISPLAY_MILLIS));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MAIN_ACTIVITY, next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutASplashIdTheGameOpensAtOnce() {
        Application app = RuntimeEnvironment.getApplication();
        AdSdkConfig.set("platform_ad_splash_id", "");
        HuaweiSplashActivity splash;
        try {
            splash = Robolectric.buildActivity(HuaweiSplashActivity.class).create().get();
        } finally {
            AdSdkConfig.set("platform_ad_splash_id", null);
        }

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MAIN_ACTIVITY, next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
