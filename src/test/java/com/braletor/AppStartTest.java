/*
 * Boots the app as the manifest defines it and follows the first launch into the privacy agreement
 * screen. It checks the application class and the crash dump directory that exists at start, and
 * that the launcher activity is FirstActivity. It then checks that FirstActivity starts
 * PrivacyAgreementActivity, and that this screen shows the app name with its accept and refuse
 * controls visible.
 */
package com.braletor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bradedex.demand.FirstActivity;
import com.bradedex.demand.agreement.PrivacyAgreementActivity;
import com.bradedex.privacy.agreement.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstLaunchShowsTheAgreementScreen() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof DdtomcatApplication);
        // The directory already exists before any activity is built, so it is made while the
        // application is set up.
        assertTrue(new File(app.getFilesDir(), ".crashDump").isDirectory());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(FirstActivity.class.getName(), launch.getComponent().getClassName());
        Robolectric.buildActivity(FirstActivity.class, launch).setup();
        // Idling runs whatever FirstActivity posted, so its start of the agreement screen is
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent agreement = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivacyAgreementActivity.class.getName(), agreement.getComponent().getClassName());

        // The started intent is passed on, so the screen is built with the extras FirstActivity
        // gave it.
        PrivacyAgreementActivity screen = Robolectric.buildActivity(PrivacyAgreementActivity.class, agreement).setup().get();
        TextView details = screen.findViewById(R.id.jk_agreement_details);
        assertTrue(details.getText().toString().contains(app.getString(R.string.app_name)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.jk_agreement_accept).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.jk_agreement_refused_to).getVisibility());
    }
}
