/*
 * Loads key/value settings once from the asset TrackSdkConfig.properties into a JSONObject and
 * keeps them in SharedPreferences as a JSON string, so later runs parse the cache instead of the
 * asset. init(Context) must run first, because the constructor needs the stored context for both
 * the preferences and the assets; once the singleton exists, later contexts are ignored. The
 * getters read app_id and platform_id from that JSON, and signaTure produces a Base64 HMAC-SHA1 of
 * a string. The instance also holds a permission list and a toast text that callers set and read
 * back.
 */
package com.bradedex.demand.agreement.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户协议功能需要用的工具支持
 */
public final class PrivacyAgreementToolSupport {
    private static final String TAG = "LogUtils_" + PrivacyAgreementToolSupport.class.getName();
    /**
     * Volatile so the double-checked locking in init never hands out a half-built instance.
     */
    private static volatile PrivacyAgreementToolSupport toolSupport = null;
    /**
     * Static and assigned only before the first construction, since the constructor and both cache
     * helpers read it.
     */
    private static Context mContext = null;
    private SharedPreferences mSharedPreferences;
    /**
     * Stays null if the cached string fails to parse as JSON; after an asset read error it keeps
     * whatever entries were put before the failure.
     */
    private JSONObject trackSdkConfigJson;

    private String[] permissions;//权限
    private String toastText = "游戏缺少运行必须权限";

    private PrivacyAgreementToolSupport() {
        try {
            // Uses the same key that readingConfiguration writes, so the asset is read only while
            // the cache is empty.
            String cache = readingCache("TrackSdkConfig");
            if (cache.equals("")) {
                trackSdkConfigJson = new JSONObject();
                readingConfiguration();
            } else {
                trackSdkConfigJson = new JSONObject(cache);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前SDK对象
     */
    public static PrivacyAgreementToolSupport init(Context context) {

        if (toolSupport == null) {
            synchronized (PrivacyAgreementToolSupport.class) {
                if (toolSupport == null) {
                    // The context is stored before construction because the constructor needs it
                    // for the preferences and assets.
                    mContext = context;
                    toolSupport = new PrivacyAgreementToolSupport();
                }
            }
        }

        return toolSupport;
    }

    private void readingConfiguration() throws IOException, JSONException {
        InputStream inputStream = mContext.getAssets().open("TrackSdkConfig.properties");
        Properties properties = new Properties();
        properties.load(inputStream);
        Set<Map.Entry<Object, Object>> entries = properties.entrySet();
        for (Map.Entry<Object, Object> entry : entries) {
            // Each key and value is put as a string, so for example app_id=1001 is read back by
            // getString as "1001".
            trackSdkConfigJson.put(entry.getKey().toString(), entry.getValue().toString());
        }
        // Written only after every entry is put, so a read failure leaves no partial cache behind.
        SaveCache("TrackSdkConfig", trackSdkConfigJson.toString());//初始化完成写入缓存
        inputStream.close();
    }

    /**
     * 读取缓存
     */
    private String readingCache(String Name) {
        // The preferences file is opened lazily and shared with SaveCache; an absent key yields
        // "".
        if (mSharedPreferences == null)
            mSharedPreferences = mContext.getSharedPreferences("AppAllocation", Context.MODE_PRIVATE);
        return mSharedPreferences.getString(Name, "");
    }

    /**
     * 写入缓存
     */
    private void SaveCache(String Name, String Value) {
        if (mSharedPreferences == null)
            mSharedPreferences = mContext.getSharedPreferences("AppAllocation", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(Name, Value);
        // commit writes synchronously; its boolean result is ignored.
        editor.commit();
    }

    /**
     * 获取产品游戏Id
     */
    public String getAppid() {
        String string = "";
        try {
            // getString throws for a missing key, so the caught exception leaves "" as the result.
            string = trackSdkConfigJson.getString("app_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return string;
    }

    /**
     * 获取产品渠道Id
     */
    public String getPlatformId() {
        String string = "";
        try {
            string = trackSdkConfigJson.getString("platform_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return string;
    }

    /**
     * 数据签名方法(HmacSHA1 + Base64)
     */
    public String signaTure(String param) {
        byte[] byteHMAC = null;
        try {
            // Both the key and param are turned into bytes with the platform default charset.
            SecretKeySpec signinKey = new SecretKeySpec("YOUR_HMAC_SECRET".getBytes(), "HmacSHA1");
            Mac md = Mac.getInstance("HmacSHA1");
            md.init(signinKey);
            byte[] texByte = param.getBytes();
            byte[] rawHmac = md.doFinal(texByte);
            // The 20-byte HMAC-SHA1 becomes 28 Base64 characters (ceil(20/3) × 4).
            byteHMAC = Base64.encodeBase64(rawHmac);
        } catch (NoSuchAlgorithmException e) {
            System.err.println(e.getMessage());
        } catch (InvalidKeyException e) {
            System.err.println(e.getMessage());
        }

        String string = null;
        // Returns null after either exception and logs the failure.
        if (byteHMAC != null) {
            string = new String(byteHMAC);
        } else {
            Logger.e(TAG, "签名出现异常");
        }
        return string;
    }

    /**
     * 获取权限
     */
    public String[] getPermissions() {
        // Null until setPermissions is called.
        return permissions;
    }

    /**
     * 设置权限
     */
    public void setPermissions(String[] permissions) {
        // Stores the caller's array reference as given.
        this.permissions = permissions;
    }

    /**
     * 获取描述文字
     */
    public String getToastText() {
        return toastText;
    }

    /**
     * 设置描述文字
     */
    public void setToastText(String toastText) {
        this.toastText = toastText;
    }
}
