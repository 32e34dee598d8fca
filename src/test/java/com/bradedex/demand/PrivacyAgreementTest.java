/*
 * Robolectric tests of the launch path: FirstActivity starts PrivacyAgreementActivity while the
 * current agreement version is not accepted. Accepting stores that and either asks for missing
 * permissions or opens the game named in the manifest; refusing ends the process unless
 * Constant.AGREEMENT_IS_CLOSE is 1. Delays run on the main ShadowLooper, except the refuse guard,
 * which needs real time.
 */
package com.bradedex.demand;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.bradedex.demand.agreement.JkPrivacyAgreement;
import com.bradedex.demand.agreement.JkPrivacyAgreementSDK;
import com.bradedex.demand.agreement.PrivacyAgreement;
import com.bradedex.demand.agreement.PrivacyAgreementActivity;
import com.bradedex.demand.agreement.util.Constant;
import com.bradedex.demand.agreement.util.PrivacyAgreementToolSupport;
import com.bradedex.privacy.agreement.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The privacy agreement and the launch permissions, from the launcher FirstActivity. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyAgreementTest {
    /** The permissions PlatformApplication registers through JkPrivacyAgreementSDK.registerInit. */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read directly to check what the SDK stored: "1" is the current version key, and false under
     * it means accepted, so getBoolean(..., true) stays true until then.
     */
    private final SharedPreferences stored = app.getSharedPreferences("PrivacyAgreement", Context.MODE_PRIVATE);
    private final ShadowLooper main = shadowOf(Looper.getMainLooper());

    private FirstActivity launch() {
        // setup runs create, start and resume, so FirstActivity has made its launch decision when
        // this returns.
        return Robolectric.buildActivity(FirstActivity.class).setup().get();
    }

    private PrivacyAgreementActivity agreementScreen() {
        // Consumes the started intent and builds the screen from it, so the screen gets the same
        // extras.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivacyAgreementActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PrivacyAgreementActivity.class, intent).setup().get();
    }

    /** The refuse button ignores taps within 1500 ms (wall clock) of the agreement being shown. */
    private static void pastTheDoubleTapGuard() throws InterruptedException {
        // idleFor does not move the wall clock, so a real 1600 ms sleep, 100 ms past the guard, is
        // needed.
        Thread.sleep(1600);
    }

    private void assertGameOpened() throws Exception {
        // The game class comes from the manifest meta-data entry com.bradedex.demand.agreement, so
        // the test follows whatever game the manifest names.
        String game = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA)
                .metaData.getString("com.bradedex.demand.agreement");
        assertEquals(game, shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void acceptIsStoredForThisVersionTellsListenersOnceAndOpensTheGame() throws Exception {
        // Proves that an accepted earlier version does not skip the screen for version "1".
        stored.edit().putBoolean("0", false).commit(); // an earlier agreement version was accepted
        // With the permission already granted, accepting goes straight to the game with no
        // permission request.
        shadowOf(app).grantPermissions(PERMISSIONS);
        int[] told = {0};
        JkPrivacyAgreementSDK.registerApplicationListener(() -> told[0]++);

        FirstActivity first = launch();
        PrivacyAgreementActivity screen = agreementScreen(); // version "1" was never accepted
        screen.findViewById(R.id.jk_agreement_accept).performClick();

        assertTrue(screen.isFinishing());
        assertFalse(stored.getBoolean("1", true));
        assertEquals(1, told[0]);
        assertGameOpened();
        assertTrue(first.isFinishing());

        // The second launch finds "1" accepted, so no agreement screen starts and the listener is
        // not called again.
        launch(); // second launch: no agreement, straight to the game
        assertGameOpened();
        assertEquals(1, told[0]);
    }

    @Test
    public void anAgreementServerThatNeverAnswersEndsTheRequest() throws Exception {
        // doPost is a private method of the superclass of PrivacyAgreement, found by name through
        // reflection; the last method with that name wins.
        JkPrivacyAgreement agreement = PrivacyAgreement.init(launch());
        Method doPost = null;
        for (Method method : PrivacyAgreement.class.getSuperclass().getDeclaredMethods()) {
            doPost = method.getName().equals("doPost") ? method : doPost;
        }
        doPost.setAccessible(true);
        // The enum constant at ordinal 1 of doPost's second parameter type is passed as the
        // request method.
        Object post = doPost.getParameterTypes()[1].getEnumConstants()[1];
        // Backlog 1 on loopback: the connection is queued by the system but never accepted or
        // answered, so only the request's own timeout can end it.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Object[] answer = {"no answer"};
            Method request = doPost;
            // A separate thread lets join cap the wait at 10 s instead of hanging the test.
            Thread thread = new Thread(() -> {
                try {
                    answer[0] = request.invoke(agreement, "http://127.0.0.1:" + silent.getLocalPort() + "/", post, "app_id=1");
                } catch (ReflectiveOperationException e) {
                    answer[0] = e;
                }
            });
            thread.start();
            thread.join(10000);
            // null means doPost returned within 10 s without a result; "no answer" left in place
            // means it was still waiting, and an exception object means the call threw.
            assertNull(answer[0]);
        }
    }

    @Test
    public void refusingEndsTheAppAfter800Ms() throws Exception {
        FirstActivity first = launch();
        PrivacyAgreementActivity screen = agreementScreen();
        screen.findViewById(R.id.jk_agreement_refused_to).performClick();
        // The first tap came within 1.5 s of showing, so even after 1000 ms of posts nothing
        // closes.
        main.idleFor(Duration.ofMillis(1000));
        assertFalse("a tap within 1.5 s of showing is ignored", screen.isFinishing());

        pastTheDoubleTapGuard();
        screen.findViewById(R.id.jk_agreement_refused_to).performClick();
        // The refusal waits 800 ms: at 799 ms nothing has ended; one more ms finishes both
        // activities and kills the process.
        main.idleFor(Duration.ofMillis(799));
        assertFalse(first.isFinishing());
        main.idleFor(Duration.ofMillis(1));
        assertTrue(screen.isFinishing());
        assertTrue(first.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // No acceptance is stored, so the next launch shows the agreement again.
        assertTrue(stored.getBoolean("1", true));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void refusingActsAsAcceptWhenIsShowCloseIsOne() throws Exception {
        // A static field shared by every test in the JVM, so finally puts back 0.
        Constant.AGREEMENT_IS_CLOSE = 1; // as the agreement-config answer sets it
        try {
            shadowOf(app).grantPermissions(PERMISSIONS);
            FirstActivity first = launch();
            PrivacyAgreementActivity screen = agreementScreen();
            pastTheDoubleTapGuard();
            // Tapped after the guard; with the flag at 1 this stores acceptance and opens the game
            // like accept, and the process lives on.
            screen.findViewById(R.id.jk_agreement_refused_to).performClick();

            assertTrue(screen.isFinishing());
            assertFalse(stored.getBoolean("1", true));
            assertGameOpened();
            assertTrue(first.isFinishing());
            assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        } finally {
            Constant.AGREEMENT_IS_CLOSE = 0;
        }
    }

    @Test
    public void theThreeLinksOpenTheirPagesInTheDocumentViewer() {
        launch();
        TextView details = agreementScreen().findViewById(R.id.jk_agreement_details);
        Spanned text = (Spanned) details.getText();
        List<String> titles = new ArrayList<>();
        List<String> urls = new ArrayList<>();
        // Spans are read in text order; each click starts the viewer, and its intent is consumed
        // before the next click.
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            titles.add(text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
            link.onClick(details);
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(TheLawWebview.class.getName(), intent.getComponent().getClassName());
            urls.add(intent.getStringExtra("WebViewUrl"));
        }
        assertEquals(Arrays.asList("《用户协议》", "《隐私政策》", "《儿童隐私保护声明》"), titles);
        String base = Constant.URL_AGREEMENT;
        // The three links open the online pages under Constant.URL_AGREEMENT in the same order as
        // their titles.
        assertEquals(Arrays.asList(base + "eula.html", base + "privacy.html", base + "childrenPrivacy.html"), urls);
    }

    @Test
    public void missingPermissionsAreAskedAfterAcceptingAndGrantedOpenTheGame() throws Exception {
        // No permission is granted here, so accepting leads FirstActivity to request it.
        FirstActivity first = launch();
        agreementScreen().findViewById(R.id.jk_agreement_accept).performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(first).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // Robolectric records the request as a started ACTION_REQUEST_PERMISSIONS activity;
        // reading it clears the way for the game intent.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        // Granting first makes the system state match the result array delivered by hand next.
        shadowOf(app).grantPermissions(PERMISSIONS);
        first.onRequestPermissionsResult(request.requestCode, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertGameOpened();
    }

    @Test
    public void aDeniedPermissionShowsTheToastOpensTheAppSettingsAndEnds() {
        FirstActivity first = launch();
        agreementScreen().findViewById(R.id.jk_agreement_accept).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(first).getLastRequestedPermission();
        shadowOf(app).getNextStartedActivity(); // the system's permission dialog
        first.onRequestPermissionsResult(request.requestCode, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_DENIED});

        // The expected text comes from PrivacyAgreementToolSupport, so the test follows whatever
        // text it holds.
        assertEquals(PrivacyAgreementToolSupport.init(app).getToastText(), ShadowToast.getTextOfLatestToast());
        // Nothing starts at once; the settings screen comes only after the 800 ms delay.
        assertNull(shadowOf(app).getNextStartedActivity());
        main.idleFor(Duration.ofMillis(800));
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent targets this app's details page through a package: URI.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertTrue(first.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
