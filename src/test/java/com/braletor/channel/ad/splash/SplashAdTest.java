/*
 * Follows a new user from the launcher FirstActivity through the privacy agreement into
 * HuaweiSplashActivity, then checks when the splash hands over to the game activity named in the
 * manifest. launchToTheSplash grants the permissions the flow asks for, accepts the agreement by
 * clicking its button, and returns the Intent that started the splash. Each test builds the splash
 * from that Intent. The second test blanks the splash id in the shared ad config and restores it
 * afterwards.
 */
package com.braletor.channel.ad.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bradedex.demand.FirstActivity;
import com.bradedex.demand.agreement.PrivacyAgreementActivity;
import com.braletor.ads.R;
import com.braletor.ads.AdsTest;
import com.huawei.openalliance.ad.views.PPSSplashView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Properties;

/** The splash ad, reached from the launcher as a new user reaches it. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    private static final String MAIN_ACTIVITY = "com.braletor.activity.MainActivity";
    private final Application app = RuntimeEnvironment.getApplication();

    /** Launcher, agreement accepted, permissions allowed: the game activity named in the manifest. */
    private Intent launchToTheSplash() {
        // Granted up front so the launcher flow does not stop at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_CALENDAR, Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.buildActivity(FirstActivity.class).setup();
        // The launcher's next started activity is the agreement screen; building it from that
        // Intent keeps the Intent's extras.
        Intent agreement = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(PrivacyAgreementActivity.class, agreement).setup().get()
                .findViewById(com.bradedex.privacy.agreement.R.id.jk_agreement_accept).performClick();
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(HuaweiSplashActivity.class.getName(), splash.getComponent().getClassName());
        return splash;
    }

    @Test
    public void withASplashIdTheAdIsShownAndDismissedThenTheGameOpens() {
        HuaweiSplashActivity splash = Robolectric.buildActivity(HuaweiSplashActivity.class, launchToTheSplash()).setup().get();

        assertTrue(splash.findViewById(R.id.splash_ad_view) instanceof PPSSplashView);
        shadowOf(Looper.getMainLooper()).idle();
        // Before the display time has passed, no further activity has been started.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Advancing the clock by the splash view's display time dismisses the ad, which starts the
        // game activity and finishes the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PPSSplashView.DISPLAY_MILLIS));
        assertEquals(MAIN_ACTIVITY, shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutASplashIdTheGameOpensAtOnce() throws Exception {
        Properties config = AdsTest.adConfig();
        String splashId = config.getProperty("platform_ad_splash_id");
        // Blank splash id; the finally block restores it even if building throws, because these
        // Properties are shared with the other tests.
        config.setProperty("platform_ad_splash_id", "");
        HuaweiSplashActivity splash;
        try {
            // Only create runs, so the splash must start the game from onCreate alone.
            splash = Robolectric.buildActivity(HuaweiSplashActivity.class, launchToTheSplash()).create().get();
        } finally {
            config.setProperty("platform_ad_splash_id", splashId);
        }

        assertEquals(MAIN_ACTIVITY, shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
