/*
 * Decides whether the privacy agreement screen must be shown by combining a remote configuration
 * request with an accepted flag stored per version in shared preferences. It then shows the screen
 * and reacts to the user's choice. The constructor runs one request on a single-thread executor
 * and shuts that executor down at once. That lets show and onResume block on awaitTermination
 * until showPrivacyAgreement, privacyAgreementVersions and the Constant fields are settled. The
 * static mActivity must be set before construction, because the view and the worker both read it.
 * Accepting stores the version, notifies application listeners and closes the caller's listener;
 * refusing either does the same or exits the process, depending on the server's close setting.
 */
package com.bradedex.demand.agreement;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.bradedex.demand.agreement.util.Constant;
import com.bradedex.demand.agreement.util.Logger;
import com.bradedex.demand.agreement.util.PrivacyAgreementToolSupport;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Abstract, so only a subclass can be created; every instance starts its own switch request from
 * the protected constructor.
 */
abstract class PrivacyAgreementImp implements JkPrivacyAgreement {

    protected static final String TAG = "LogUtils_" + PrivacyAgreementImp.class.getName();
    /**
     * Static and shared by all instances; it supplies the context for preferences, the request
     * helpers, the view and the activity launches.
     */
    protected static Activity mActivity;
    /**
     * Each listener gets agreementAccept at most once, because traverseApplicationListener sets
     * the list to null after walking it.
     */
    protected static List<ApplicationListener> mApplicationListener;
    protected PrivacyAgreementView mPrivacyAgreementView;
    /**
     * Set to null right after finish, so each of the callbacks below finishes a recorded activity
     * at most once.
     */
    protected volatile PrivacyAgreementActivity mPrivacyAgreementActivity;
    private SharedPreferences mPreferences;
    /**
     * Starts true, so the screen is shown unless whetherShowAgreement turns it off.
     */
    protected boolean showPrivacyAgreement = true;
    /**
     * Preference key for the accepted state; it stays "1" unless a successful response supplies
     * agreement_version.
     */
    protected String privacyAgreementVersions = "1";
    /**
     * Runs the switch request; show and onResume wait for it to terminate.
     */
    private ExecutorService lock = Executors.newFixedThreadPool(1);

    protected PrivacyAgreementImp() {
        // The request starts before the view is built; PrivacyAgreementView.init only uses
        // mActivity on the first construction in the process.
        getHttpAgreementSwitch();
        mPrivacyAgreementView = PrivacyAgreementView.init(mActivity);
    }

    /**
     * With the switch on, the stored flag for versions decides; with it off, the field is forced
     * to false without touching preferences. For example, switch on and key "2" stored as false
     * returns false.
     */
    private boolean whetherShowAgreement(boolean switchConfig, String versions) {
        if (switchConfig) {
            readStatus(versions);
            return showPrivacyAgreement;
        } else {
            return showPrivacyAgreement = false;
        }
    }

    /**
     * A version that was never stored reads as true, so each new agreement_version shows the
     * screen again.
     */
    private void readStatus(String versions) {
        if (mPreferences == null) {
            mPreferences = mActivity.getSharedPreferences("PrivacyAgreement", Context.MODE_PRIVATE);
        }
        showPrivacyAgreement = mPreferences.getBoolean(versions, true);
    }

    /**
     * Marks the version as accepted by storing false under its key; apply writes in the
     * background, while the field changes at once so a later show skips the screen.
     */
    protected void storageStatus(String versions) {
        if (mPreferences == null) {
            mPreferences = mActivity.getSharedPreferences("PrivacyAgreement", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(versions, false);
        editor.apply();
        showPrivacyAgreement = false;
    }

    private void getHttpAgreementSwitch() {
        // This executor replaces the one from the field initializer, and it is the one the waits
        // in show and onResume observe.
        lock = Executors.newFixedThreadPool(1);
        Thread agreementSwitch = new Thread(new Runnable() {
            @Override
            public void run() {

                StringBuffer sb = new StringBuffer();
                sb.append("app_id=").append(PrivacyAgreementToolSupport.init(mActivity).getAppid());
                // Timestamp in whole seconds: 1700000000123 ms divided by 1000 gives 1700000000.
                sb.append("&timestamp=").append(System.currentTimeMillis() / 1000L);
                try {
                    // The signature covers only "app_id=…&timestamp=…", because sign is appended
                    // after signing.
                    String sign = PrivacyAgreementToolSupport.init(mActivity).signaTure(sb.toString());
                    // Only the signature is URL-encoded; app_id and timestamp are appended as they
                    // are.
                    sb.append("&sign=").append(URLEncoder.encode(sign, "UTF-8"));
                    StringBuffer urlBuffer = new StringBuffer("https://api.agreement-config.example/v2/commonServer/app-config/get-agreement-config/");
                    // App id and platform id become path segments, while the app id is also sent
                    // in the body.
                    urlBuffer.append(PrivacyAgreementToolSupport.init(mActivity).getAppid()).append("/");
                    urlBuffer.append(PrivacyAgreementToolSupport.init(mActivity).getPlatformId());
                    String agreementSwitch = doPost(urlBuffer.toString(), HttpMethod.POST, sb.toString());
                    // doPost returns null only when it throws; an error status still yields its
                    // body, which then fails the code check or the JSON parse.
                    if (agreementSwitch != null) {
                        JSONObject jsonObject = new JSONObject(agreementSwitch);
                        // Only code 0 applies the server's settings; any other code keeps the
                        // defaults and shows the screen unless the current version is already
                        // accepted.
                        if (jsonObject.getInt("code") == 0) {
                            Logger.i(TAG, "getResponse success:" + agreementSwitch);
                            JSONObject object = jsonObject.getJSONObject("data");
                            // Missing fields default to showing the screen (1) and to a close
                            // value of 0, which makes refusal exit the process in show.
                            Constant.AGREEMENT_IS_SHOW = object.optInt("is_show",1);
                            Constant.AGREEMENT_IS_CLOSE = object.optInt("is_show_close",0);
                            privacyAgreementVersions = object.optString("agreement_version");
                            Constant.PRIVACY_VERSION = privacyAgreementVersions;
                            // A missing or empty agreement_url falls back to the default base, to
                            // which PrivacyAgreementView appends page names such as eula.html.
                            String agreement_url = object.optString("agreement_url", "http://agreement-cdn.example/");
                            if (TextUtils.isEmpty(agreement_url)) {
                                agreement_url = "http://agreement-cdn.example/";
                            }
                            Constant.URL_AGREEMENT = agreement_url;
                            // Any is_show other than 1 turns the screen off whatever the stored
                            // flag says.
                            whetherShowAgreement(Constant.AGREEMENT_IS_SHOW == 1, privacyAgreementVersions);
                        } else {
                            Logger.e(TAG, "getResponse fail：" + agreementSwitch);
                            whetherShowAgreement(true, privacyAgreementVersions);
                        }
                    } else {
                        Logger.e(TAG, "getResponse fail：" + agreementSwitch);
                        whetherShowAgreement(true, privacyAgreementVersions);
                    }
                } catch (Exception e) {
                    // Any exception, including a JSON parse failure on an error body, falls back
                    // to the stored flag for the current version.
                    Logger.e(TAG, "UnsupportedEncodingException: " + e.getMessage());
                    e.printStackTrace();
                    whetherShowAgreement(true, privacyAgreementVersions);
                }
            }
        }, "许可协议开关");
        lock.execute(agreementSwitch);
        // shutdown lets the queued task finish but accepts no more, which is what lets
        // awaitTermination return once the request ends.
        lock.shutdown();
    }

    /**
     * Returns the whole response text for any status, with '\n' after each line, or null if
     * anything throws; only POST sends a body.
     */
    private String doPost(String sUrl, HttpMethod method, String data) {
        try {
            URL url = new URL(sUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // A server that connects but does not answer ends the request after the read timeout.
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            if (method == HttpMethod.GET) {
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Content-type", "application/x-www-form-urlencoded;charset=utf-8");
                connection.setRequestProperty("Accept-Charset", "utf-8");
            } else if (method == HttpMethod.POST) {
                Logger.e(TAG,"-----------------data : "+data);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-type", "application/x-www-form-urlencoded;charset=utf-8");
                connection.setRequestProperty("Accept-Charset", "utf-8");
                // The length counts UTF-8 bytes, not characters.
                connection.setRequestProperty("Content-Length", String.valueOf(data.getBytes("utf-8").length));
                connection.setDoOutput(true);
                OutputStream outputStream = connection.getOutputStream();
                outputStream.write(data.getBytes("utf-8"));
                outputStream.flush();
                outputStream.close();
            }
            // getResponseCode sends the request and waits for the status line.
            int responseCode = connection.getResponseCode();
            Logger.e(TAG, "" + responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream is = connection.getInputStream();
                BufferedReader r = new BufferedReader(new InputStreamReader(is, "utf-8"));
                StringBuilder total = new StringBuilder();
                String line;
                while ((line = r.readLine()) != null) {
                    total.append(line).append('\n');
                }
                r.close();
                return total.toString();
            } else {
                // Statuses other than 200 are read from the error stream, so the caller gets the
                // error body rather than null.
                InputStream is = connection.getErrorStream();
                BufferedReader r = new BufferedReader(new InputStreamReader(is, "utf-8"));
                StringBuilder total = new StringBuilder();
                String line;
                while ((line = r.readLine()) != null) {
                    total.append(line).append('\n');
                }
                r.close();
                return total.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void show(final JkPrivacyAgreementListener mListener) {
        try {
            if (lock != null) {
                // wait for the agreement switch request to finish
                while (!lock.awaitTermination(1, TimeUnit.SECONDS)) {
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (showPrivacyAgreement) {
            mPrivacyAgreementView.userAcceptClick(new PrivacyAgreementView.Listener() {
                @Override
                public void accept() {
                    if (mPrivacyAgreementActivity != null) {
                        mPrivacyAgreementActivity.finish();
                        mPrivacyAgreementActivity = null;
                    }
                    // Storing before notifying means a later show for the same version takes the
                    // branch that skips the screen.
                    storageStatus(privacyAgreementVersions);
                    traverseApplicationListener();
                    mListener.close();
                }

                @Override
                public void refusedTo() {
                    // A close value of 1 makes refusal behave exactly like acceptance, including
                    // storing the version.
                    if (Constant.AGREEMENT_IS_CLOSE == 1) {
                        if (mPrivacyAgreementActivity != null) {
                            mPrivacyAgreementActivity.finish();
                            mPrivacyAgreementActivity = null;
                        }
                        storageStatus(privacyAgreementVersions);
                        traverseApplicationListener();
                        mListener.close();
                    } else {
                        // Otherwise, after 800 ms on the current thread's looper, both activities
                        // are finished and the process is killed; nothing is stored, so the next
                        // launch asks again.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mPrivacyAgreementActivity != null) {
                                    mPrivacyAgreementActivity.finish();
                                    mPrivacyAgreementActivity = null;
                                }
                                mActivity.finish();
                                //结束进程之前可以把你程序的注销或者退出代码放在这段代码之前
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        }, 800);
                    }
                }
            });
            Intent intent = new Intent();
            // Started by class name in the host package, after the handlers above are registered
            // on the view.
            intent.setClassName(mActivity.getPackageName(), "com.bradedex.demand.agreement.PrivacyAgreementActivity");
            mActivity.startActivity(intent);
        } else {
            traverseApplicationListener();
            mListener.close();
            Logger.e(TAG, "不需要展示用户许可协议");
        }
    }

    @Override
    public void onResume() {
        try {
            if (lock != null) {
                // wait for the agreement switch request to finish
                while (!lock.awaitTermination(1, TimeUnit.SECONDS)) {
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (showPrivacyAgreement) {
            Intent intent = new Intent(mActivity,PrivacyAgreementActivity.class);
            ComponentName cmpName = intent.resolveActivity(mActivity.getPackageManager());   //查找Activity组件
            if (cmpName != null && mPrivacyAgreementActivity != null) {
                // Takes the top activity of the most recent running task.
                ComponentName currentActivityName = ((ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity;
                Logger.e(TAG,"Activity存在栈中顶是 "+currentActivityName );
                if ("com.bradedex.demand.TheLawWebview".equals(currentActivityName.getClassName())) {
                    Logger.e(TAG,"Activity存在栈中顶是TheLawWebview" );
                } else if ("com.bradedex.demand.FirstActivity".equals(currentActivityName.getClassName())) {
                    Logger.e(TAG,"Activity存在栈中顶是FirstActivity");
                    Logger.e(TAG,"PrivacyAgreementActivity存在栈中");
                    mActivity.startActivity(intent);
                }
            } else {
                Logger.e(TAG,"Activity不存在栈中");
            }

        }
    }

    /**
     * Calls agreementAccept on each listener in order, then drops the list so a second accept or
     * refusal notifies nobody; a null list is skipped by the loop condition.
     */
    private void traverseApplicationListener() {
        for (int i = 0; mApplicationListener != null && i < mApplicationListener.size(); i++) {
            mApplicationListener.get(i).agreementAccept();
        }
        mApplicationListener = null;
    }

    /**
     * The view reports a show event each time it is fetched.
     */
    protected View privacyAgreementView() {
        return mPrivacyAgreementView.privacyAgreementView();
    }

    private enum HttpMethod {
        GET, POST
    }
}
