/*
 * Robolectric tests of how an agreement key maps to a page. Online, each key opens a remote page
 * under Constant.URL_AGREEMENT; offline, it opens the copy in assets/html, and the viewer
 * TheLawWebview falls back to that copy when the page fails. The page opened is read from the
 * WebViewUrl extra of the started viewer intent.
 */
package com.bradedex.demand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.bradedex.demand.agreement.JkPrivacyAgreementSDK;
import com.bradedex.demand.agreement.util.Constant;
import com.bradedex.privacy.agreement.R;
import com.braletor.activity.MainActivity;
import com.braletor.cocosCall.CocosCallImpl;
import com.braletor.utils.TrackSdkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;

/** The agreement documents, online or bundled in assets/html. */
@RunWith(RobolectricTestRunner.class)
public class AgreementDocumentsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * With no active network info, the offline branch is taken.
     */
    private void offline() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /**
     * Consumes the next started activity, so each call checks the intent of the call just before
     * it.
     */
    private String openedPage() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(TheLawWebview.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("WebViewUrl");
    }

    @Test
    public void theGameOpensTheBundledEulaWithNoNetwork() {
        Robolectric.buildActivity(MainActivity.class).setup();
        offline();
        CocosCallImpl.showPrivacyAgreement("eula");
        // CocosCallImpl keeps the first MainActivity of this JVM and starts the viewer from it, so the
        // page chosen is read from the SDK's log line (theKeyChoosesThePage… checks the start itself).
        boolean opened = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LogUtils")) {
            // Exact match on the log text: a changed log message fails this test even when the
            // right page opens.
            opened |= item.msg.equals("showPrivacyAgreement: file:///android_asset/html/eula.html");
        }
        assertTrue(opened);
    }

    @Test
    public void theKeyChoosesThePageOnlineAndOffline() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String base = Constant.URL_AGREEMENT;
        // Only permission_description sits under this per-app path, built from the app_id and
        // platform_id settings.
        String doc = "doc/" + TrackSdkConfig.getInstance().get("app_id") + "/" + TrackSdkConfig.getInstance().get("platform_id") + "/";
        String[][] cases = {
                {"eula", base + "eula.html", "eula"},
                {"privacy_policy", base + "privacy.html", "privacy"},
                {"children_privacy", base + "childrenPrivacy.html", "childrenPrivacy"},
                {"permission_description", base + doc + "permission_description.html", "permission_description"},
                {"no_such_key", base + "privacy.html", "privacy"}};
        for (String[] c : cases) {
            JkPrivacyAgreementSDK.showPrivacyAgreement(activity, c[0]);
            assertEquals(c[0], c[1], openedPage());
        }
        offline();
        for (String[] c : cases) {
            JkPrivacyAgreementSDK.showPrivacyAgreement(activity, c[0]);
            assertEquals(c[0], "file:///android_asset/html/" + c[2] + ".html", openedPage());
            try (InputStream page = app.getAssets().open("html/" + c[2] + ".html")) {
                assertTrue(page.read() > 0);
            }
        }
    }

    @Test
    public void theViewerLoadsThePageSwapsAnErrorPageForTheBundledCopyAndCloses() {
        String url = Constant.URL_AGREEMENT + "childrenPrivacy.html";
        TheLawWebview viewer = Robolectric.buildActivity(TheLawWebview.class,
                new Intent(app, TheLawWebview.class).putExtra("WebViewUrl", url)).setup().get();
        WebView web = viewer.findViewById(R.id.LawWebView);
        // The viewer loads the URL from its intent extra at once.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // A title saying the page cannot be opened makes the viewer swap to the bundled copy of
        // the same document.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "网页无法打开");
        assertEquals("file:///android_asset/html/childrenPrivacy.html", shadowOf(web).getLastLoadedUrl());

        viewer.findViewById(R.id.WebViewClose).performClick();
        assertTrue(viewer.isFinishing());
    }
}
