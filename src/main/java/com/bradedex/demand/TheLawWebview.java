/*
 * Shows, in a fullscreen WebView with JavaScript on, the URL passed in the "WebViewUrl" extra, and
 * finishes at once when that extra is missing or empty. The close image is the only way out, since
 * every key press is consumed. When a page title contains the browser's "page cannot be opened"
 * text, openAssetsHtml swaps in a bundled asset page chosen from substrings of the URL.
 * isAllScreenDevice measures the screen's aspect ratio once and caches the result; on tall screens
 * a spacer layout is shown above the content.
 */
package com.bradedex.demand;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bradedex.privacy.agreement.R;

public class TheLawWebview extends Activity {
    private WebView webview;
    private ImageView WebViewClose;
    private String url;
    private ProgressBar WebViewLoading;
    /**
     * The two cache fields for isAllScreenDevice: mHasCheckAllScreen is set on the first call, and
     * mIsAllScreenDevice holds the answer returned on later calls.
     */
    private volatile boolean mIsAllScreenDevice;
    private volatile boolean mHasCheckAllScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.the_law_webviewa);

        //  全屏设置，隐藏窗口所有装饰
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //  隐藏状态栏和导航栏，沉浸式显示
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        //根据是否是 全面屏手机，适配活动的title
        if (isAllScreenDevice()){
            RelativeLayout rlPhoneBangHeight = findViewById(R.id.LawWebView_PhoneBangHeight);
            rlPhoneBangHeight.setVisibility(View.VISIBLE);
        }

        webview = findViewById(R.id.LawWebView);
        WebViewClose = findViewById(R.id.WebViewClose);
        WebViewLoading = findViewById(R.id.WebViewLoading);
        WebViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

// 支持JS，和要加载的url
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        String extraUrl = getIntent().getStringExtra("WebViewUrl");
        // A missing extra becomes an empty string, so the equality test below handles both null
        // and empty; the client setup after it still runs on the finishing activity.
        url = extraUrl == null ? "" : extraUrl;
        if ("".equals(url)) {
            finish();
        } else {
            webview.loadUrl(url);
        }
        webview.setWebViewClient(new webViewClient()); //在当前WebView中打开url
        // The title callback is what detects a failed load, because no error callback is
        // overridden in webViewClient.
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                Log.i("LogUtils_TheLawWebview", "onReceivedTitle  " +title);
                if (!TextUtils.isEmpty(title)){
                    if (title.contains("网页无法打开")){
                        openAssetsHtml();
                    }
                }

            }
        });


    }

    /**
     * Keeps link navigation inside this WebView by loading each new URL in the same view, and
     * hides the progress bar once a page finishes.
     */
    private class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url); //根据传入的参数再去加载新的url
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.i("LogUtils_TheLawWebview", "Page开始  "+url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.i("LogUtils_TheLawWebview","Page结束  "+url);
            // The progress bar is hidden after the first finished page and never shown again, so
            // later navigations show no spinner.
            WebViewLoading.setVisibility(View.INVISIBLE);
        }
    }




    /**
     * Returning true for every key code consumes all keys, Back included.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //拦截所有按键，按返回键时界面不关闭
        return true;
    }

    /** 网页无法打开时，加载assets中对应的本地html */
    private void openAssetsHtml() {
        // Checks run in order and are case-sensitive, so ".../childrenPrivacy.html" does not match
        // "privacy" and reaches its own branch; a URL that matches none is loaded again unchanged.
        if (url.contains("eula")) {
            url = "file:///android_asset/html/eula.html";
        }else if (url.contains("childrenPrivacy")) {
            url = "file:///android_asset/html/childrenPrivacy.html";
        }else if (url.contains("privacy")) {
            url = "file:///android_asset/html/privacy.html";
        }else if (url.contains("permission_description")) {
            url = "file:///android_asset/html/permission_description.html";
        }
        webview.loadUrl(url);
    }

    /**
     * Compares the screen's long side with its short side using the real display size. For
     * example, 1080x2340 gives 2.17, which passes the 1.97 limit, while 1080x1920 gives 1.78,
     * which does not.
     */
    public boolean isAllScreenDevice() {
        if (mHasCheckAllScreen) {
            return mIsAllScreenDevice;
        }
        // The flag is set before the API check, so the false result on pre-LOLLIPOP devices is
        // also cached.
        mHasCheckAllScreen = true;
        mIsAllScreenDevice = false;
        // 低于 API 21的，都不会是全面屏。。。
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);

            float width, height;
            // Sorting the two sides makes the ratio the same in portrait and landscape.
            if (point.x < point.y) {
                width = point.x;
                height = point.y;
            } else {
                width = point.y;
                height = point.x;
            }
            if (height / width >= 1.97f) {
                mIsAllScreenDevice = true;
            }
        }
        return mIsAllScreenDevice;
    }
}
