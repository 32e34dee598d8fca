/*
 * Keeps a per-install id and sends session and custom events with it to the imported analytics
 * class. onCreate must run first: until then the id is null, so the session calls in onResume and
 * onPause would send a null id.
 */
package com.braletor.engine_common.SdkImpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.braletor.engine_common.utils.LogUtils;
import com.o7.analytics.O7Analytics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Facade over the O7 analytics service. The O7 UID is made on first use and kept in
 * SharedPreferences, so it stays the same for this install; sessions and events are sent with it.
 */
public class O7SdkImpl {
    private static final String PREFS = "O7Sdk";
    private static final String KEY_UID = "o7_uid";
    private static O7SdkImpl sO7SdkImpl = null;
    private String mUid;

    public static O7SdkImpl getInstance() {
        if (sO7SdkImpl == null) {
            synchronized (O7SdkImpl.class) {
                if (sO7SdkImpl == null) {
                    sO7SdkImpl = new O7SdkImpl();
                }
            }
        }
        return sO7SdkImpl;
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        LogUtils.d("O7SdkImpl--onCreate");
        // Reads or makes the id on each onCreate; later sends reuse this field.
        mUid = getUID(activity);
    }

    public void onResume(Activity activity) {
        O7Analytics.send(mUid, "session_start", null);
    }

    public void onPause(Activity activity) {
        O7Analytics.send(mUid, "session_end", null);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Activity results and back presses are only logged.
        LogUtils.d("O7SdkImpl--onActivityResult:" + requestCode);
    }

    public void onBackPressed() {
        LogUtils.d("O7SdkImpl--onBackPressed");
    }

    /**
     * Makes the UID the first time it is asked for and returns the kept one after that.
     */
    public String getUID(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uid = sp.getString(KEY_UID, null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            // apply writes in the background but updates the in-memory preferences at once, so a
            // second call right after still finds this id.
            sp.edit().putString(KEY_UID, uid).apply();
        }
        return uid;
    }

    /**
     * Sends one event. The game passes ints and MainActivity boxed longs or null, so the numeric
     * parameters are Numbers; null values are left out of the event.
     */
    public void addEvent(String eventId, String groupId, String p1, String p2, Number p3, Number p4,
                         String p5, Number res, String data, boolean isOnDemand) {
        JSONObject event = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key. Example: addEvent("e1", "g", null,
            // null, 3, null, null, null, null, false) sends eventId e1, groupId g, p3 3 and
            // onDemand false, with no other keys.
            event.put("eventId", eventId).put("groupId", groupId).put("p1", p1).put("p2", p2)
                    .put("p3", p3).put("p4", p4).put("p5", p5).put("res", res).put("data", data)
                    .put("onDemand", isOnDemand);
        } catch (JSONException e) {
            // A failed put is only printed, and the event is still sent with the keys put so far.
            e.printStackTrace();
        }
        O7Analytics.send(mUid, "event", event.toString());
    }
}
