/*
 * Checks that locations fed into Robolectric's shadow LocationManager reach the game as
 * locationMsg messages, and that updates stop on stopLocation, or after the first location when
 * once is set. Each test opens a MainActivity, starts its map through initMap, keeps the shadow of
 * that activity's LocationManager in locations, and clears GameLog before starting, so await
 * matches only messages produced after the start. Each simulated location goes through the shadow
 * manager, then the main looper is idled so listener callbacks run before any assertion reads the
 * game messages.
 */
package com.braletor.engine_common.SdkImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.braletor.activity.MainActivity;
import com.braletor.cocosCall.CocosCallImpl;
import com.braletor.testing.GameLog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

/** Location fixes reach the game as locationMsg; stopLocation and onceLocation end the updates. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    /**
     * Set by each test from startMap before any location is simulated; the simulating helper reads
     * it, so calling that helper first would throw NullPointerException.
     */
    private ShadowLocationManager locations;

    private ShadowLocationManager startMap() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the running activity: CocosCallImpl.initMap() would use the first MainActivity of the JVM
        activity.initMap();
        return shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
    }

    private static void startLocation(boolean once) {
        // Only the once flag, the sixth argument, differs between the two tests; every other value
        // is the same for both.
        CocosCallImpl.startLocation(1, true, 30000, 2000, false, once, false, 1, false, true, true, 0);
    }

    private void fix(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        locations.simulateLocation(location);
        // Idling runs the callbacks posted to the main looper, so the listener has already
        // delivered by the time await polls.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fixesReachGameUntilStopLocation() throws Exception {
        locations = startMap();
        GameLog.clear();
        startLocation(false);
        fix(LocationManager.GPS_PROVIDER, 31.2304, 121.4737);
        // PushTest.data drops the text up to the first space and reads the data field; here that
        // field is itself a JSON object in text form.
        JSONObject got = new JSONObject(PushTest.data(GameLog.await("locationMsg")));
        assertEquals(0, got.getInt("code"));
        assertEquals(31.2304, got.getDouble("latitude"), 1e-9);
        assertEquals(121.4737, got.getDouble("longitude"), 1e-9);
        assertEquals("gps", got.getString("provider"));
        fix(LocationManager.NETWORK_PROVIDER, 31.3, 121.5);
        // The second location is checked only by its longitude text: "121.4737" from the first
        // message does not contain "121.5", so only the second one can match.
        GameLog.await("121.5");

        CocosCallImpl.stopLocation();
        // After stopLocation no update listener is left registered with the shadow manager.
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void onceLocationStopsAfterFirstFix() throws Exception {
        locations = startMap();
        GameLog.clear();
        startLocation(true);
        fix(LocationManager.GPS_PROVIDER, 31.2304, 121.4737);
        GameLog.await("locationMsg");
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }
}
