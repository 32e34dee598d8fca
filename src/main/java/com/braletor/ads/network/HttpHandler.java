/*
 * Downloads the ad ids of each ad position on a worker thread, stores them in AdIdProvider and
 * reports back through AdConfigLoadListener on the main thread. obtainAdId builds the request,
 * post does the HTTP exchange, and saveAdIds turns the answer's switch list into one map per ad
 * type. The singleton keeps the application context and uses it only for the version name.
 */
package com.braletor.ads.network;

import static com.braletor.ads.Constant.*;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.braletor.ads.AdConfigLoadListener;
import com.braletor.ads.config.AdSdkConfig;
import com.braletor.ads.provider.AdIdProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Talks to the ad platform. obtainAdId posts {server_id, app_id, platform_id, app_version,
 * client_event_time} as JSON and reads {code, message, data: {switchs: [{page_id, ad_type, open_ad,
 * channel_ad}]}}; code 0 is success. The address is Constant.URL_AD_CONFIG unless AdSdkConfig's
 * ad_config_url names another.
 */
public class HttpHandler {
    private static final String KEY_AD_CONFIG_URL = "ad_config_url";
    private static final String[] AD_TYPES = {"1", "2", "3"};
    private static HttpHandler sHttpHandler;
    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private HttpHandler(Context context) {
        // The application context is kept because the singleton outlives any activity passed in.
        mContext = context.getApplicationContext();
    }

    public static synchronized HttpHandler getInstance(Context context) {
        if (sHttpHandler == null) {
            sHttpHandler = new HttpHandler(context);
        }
        return sHttpHandler;
    }

    /**
     * Asks, off the main thread, for the ad ids of each position and keeps the open ones in
     * AdIdProvider by ad type ("1" reward, "2" banner, "3" interstitial), then tells the listener on
     * the main thread.
     */
    public void obtainAdId(final String serverId, final int appId, final int platformId, final AdConfigLoadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays false unless the answer's code is 0 and the ids were saved without an
                // error.
                boolean success = false;
                String message;
                try {
                    JSONObject request = new JSONObject();
                    request.put(SERVER_ID, serverId);
                    request.put("app_id", appId);
                    request.put("platform_id", platformId);
                    request.put(APP_VERSION, appVersion());
                    request.put(CLIENT_EVENT_TIME, System.currentTimeMillis() / 1000);
                    JSONObject answer = post(adConfigUrl(), request);
                    // The message is read before the code check, so a refusal by the platform
                    // reaches onFail with the platform's own text.
                    message = answer.optString(MESSAGE);
                    // A missing code reads as -1 and counts as a failure.
                    if (answer.optInt(CODE, -1) == 0) {
                        saveAdIds(answer.optJSONObject(DATA));
                        success = true;
                    }
                } catch (IOException e) {
                    Log.e(TAG, "HttpHandler--obtainAdId", e);
                    // Network failures and non-200 answers both end here with the fixed network
                    // tip.
                    message = NETWORK_ERROR_TIPS;
                } catch (JSONException e) {
                    Log.e(TAG, "HttpHandler--obtainAdId", e);
                    // Covers an answer that isn't JSON and a switch entry that isn't an object; in
                    // both cases the stored ids stay as they were.
                    message = e.getMessage();
                }
                final boolean loaded = success;
                final String text = message;
                // The listener runs on the main thread, not on this worker thread.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded) {
                            listener.onSuccess(text);
                        } else {
                            listener.onFail(text);
                        }
                    }
                });
            }
        }).start();
    }

    private String adConfigUrl() {
        String url = AdSdkConfig.get(KEY_AD_CONFIG_URL);
        // A missing or empty ad_config_url falls back to the built-in address.
        return url == null || url.isEmpty() ? URL_AD_CONFIG : url;
    }

    private String appVersion() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package sends an empty version instead of failing the request.
            return "";
        }
    }

    private void saveAdIds(JSONObject data) throws JSONException {
        // Each type starts with an empty map, so a type with no open position replaces its earlier
        // ids with nothing.
        Map<String, Map<String, String>> adIds = new HashMap<>();
        for (String adType : AD_TYPES) {
            adIds.put(adType, new HashMap<String, String>());
        }
        JSONArray switchs = data == null ? null : data.optJSONArray(SWITCHS);
        for (int i = 0; switchs != null && i < switchs.length(); i++) {
            JSONObject position = switchs.getJSONObject(i);
            Map<String, String> ids = adIds.get(position.optString(AD_TYRE));
            // Only positions the platform has switched on ("0") get an id.
            if (ids != null && OPEN_AD_SDK.equals(position.optString(OPEN_AD))) {
                // A repeated page_id keeps the last entry read. Example: {page_id:"p1",
                // ad_type:"2", open_ad:"0", channel_ad:"c9"} puts p1 -> c9 in the banner map.
                ids.put(position.optString(PAGE_ID), position.optString(CHANNEL_AD));
            }
        }
        // All types are stored only after the whole list is read, so a parse error never leaves
        // some types new and others old.
        for (String adType : AD_TYPES) {
            AdIdProvider.getInstance().put(adType, adIds.get(adType));
        }
    }

    private JSONObject post(String url, JSONObject body) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setRequestMethod(POST);
            connection.setDoOutput(true);
            connection.setRequestProperty(Content_Type, application_json);
            try (OutputStream out = connection.getOutputStream()) {
                // The body is written as UTF-8, and the try closes the stream before the response
                // code is read.
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200 becomes an IOException, so obtainAdId reports it as a
            // network error.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(url + " answered HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // Reads to the end of the stream in 4096-byte chunks, so an answer of any length
                // is kept whole.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    answer.write(buffer, 0, n);
                }
            }
            // The bytes are decoded only after all of them have arrived, so a multi-byte character
            // split across two chunks stays intact.
            return new JSONObject(answer.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}
