/*
 * Static entry points the host app uses to set up and drive the privacy flow. Application
 * listeners gather in a static list that is passed to PrivacyAgreement each time one is added.
 * Permissions and toast text are stored in PrivacyAgreementToolSupport for FirstActivity to read,
 * and ReportEventSdk is initialized. showPrivacyAgreement opens TheLawWebview on a remote or
 * bundled page, and cancelAccountData hands off to Initialization.
 */
package com.bradedex.demand.agreement;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.bradedex.demand.TheLawWebview;
import com.bradedex.demand.agreement.event.ReportEventSdk;
import com.bradedex.demand.agreement.listener.ICancelAccountDataListener;
import com.bradedex.demand.agreement.util.Constant;
import com.bradedex.demand.agreement.util.Logger;
import com.bradedex.demand.agreement.util.PrivacyAgreementBuild;
import com.bradedex.demand.agreement.util.PrivacyAgreementToolSupport;
import com.jkjoy.Initialization;
import com.jkjoy.listener.CancelAccountDataListener;

import java.util.ArrayList;
import java.util.List;

public class JkPrivacyAgreementSDK {

    /**
     * The list only grows and allows duplicates; every registration passes the whole list to
     * PrivacyAgreement again.
     */
    private static List<JkPrivacyAgreement.ApplicationListener> applicationListenerList = new ArrayList<>();
    /**
     * 通过自定义PrivacyAgreement.ApplicationListener接口获取Application的生命周期，在Application初始化中进行配置注册
     */
    public static void registerApplicationListener(JkPrivacyAgreement.ApplicationListener applicationListener){
        applicationListenerList.add(applicationListener);
        // 注册监听事件
        PrivacyAgreement.setApplicationListener(applicationListenerList);
    }

    /**
     * 初始化SDK必要的设置：调试开关、权限和提示文字
     */
    public static void registerInit(Application application, PrivacyAgreementBuild build){
        // registerInit does the same as registerPermissions and also sets the Logger debug switch.
        Logger.setDebug(build.getDebug());
        PrivacyAgreementToolSupport.init(application).setPermissions(build.getPermissions());
        PrivacyAgreementToolSupport.init(application).setToastText(build.getToastText());
        ReportEventSdk.setLoaderListener(application);
    }

    /**
     * 初始化SDK，配置自己申请的权限
     */
    public static void registerPermissions(Application application, PrivacyAgreementBuild build){
        PrivacyAgreementToolSupport.init(application).setPermissions(build.getPermissions());
        PrivacyAgreementToolSupport.init(application).setToastText(build.getToastText());
        ReportEventSdk.setLoaderListener(application);
    }

    /**
     * 展示协议
     */
    public static void showPrivacyAgreement(final Activity activity, String key) {
        // Runs on the UI thread because it starts an activity. key must not be null. Unknown keys
        // fall back to the privacy policy, and connectivity is checked at call time to choose
        // remote or bundled pages.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean isOnline = Constant.isNetworkConnected(activity);
                String url = "";
                if (key.equals("eula")) {
                    if (isOnline) {
                        url = Constant.URL_AGREEMENT + "eula.html";
                    } else {
                        url = "file:///android_asset/html/eula.html";
                    }
                } else if (key.equals("privacy_policy")) {
                    if (isOnline) {
                        url = Constant.URL_AGREEMENT + "privacy.html";
                    } else {
                        url = "file:///android_asset/html/privacy.html";
                    }
                } else if (key.equals("children_privacy")) {
                    if (isOnline) {
                        url = Constant.URL_AGREEMENT + "childrenPrivacy.html";
                    } else {
                        url = "file:///android_asset/html/childrenPrivacy.html";
                    }
                } else if (key.equals("permission_description")) {
                    if (isOnline) {
                        // Puts the app id and platform id in as two path segments, giving
                        // URL_AGREEMENT + "doc/<appid>/<platformId>/permission_description.html".
                        url = String.format(Constant.URL_AGREEMENT + "doc/%s/%s/permission_description.html",
                                PrivacyAgreementToolSupport.init(activity).getAppid(), PrivacyAgreementToolSupport.init(activity).getPlatformId());
                    } else {
                        url = "file:///android_asset/html/permission_description.html";
                    }
                } else {
                    if (isOnline) {
                        url = Constant.URL_AGREEMENT + "privacy.html";
                    } else {
                        url = "file:///android_asset/html/privacy.html";
                    }
                }
                Log.d("LogUtils","showPrivacyAgreement: "+url);
                // Every branch assigns a non-empty URL, so TheLawWebview never finishes on an
                // empty "WebViewUrl" here.
                Intent intent = new Intent(activity, TheLawWebview.class);
                intent.putExtra("WebViewUrl", url);
                activity.startActivity(intent);
            }
        });
    }
    /**
     * 注销账户
     */
    public static void cancelAccountData(ICancelAccountDataListener listener) {
        // The cancellation call is issued first, then a new adapter is registered that passes both
        // outcomes unchanged to the given listener, which must not be null when a callback
        // arrives.
        Initialization.cancelAccountData();
        Initialization.setCancelAccountDataListener(new CancelAccountDataListener() {
            @Override
            public void onSuccess(String msg) {
                listener.onSuccess(msg);
            }

            @Override
            public void onFail(String msg, int code) {
                listener.onFail(msg,code);
            }

        });
    }
}
