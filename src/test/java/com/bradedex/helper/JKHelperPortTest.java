/*
 * Runs the game's MainActivity under Robolectric and checks the static JKHelperPort calls against
 * what the emulated device reports: the memory and network queries, the camera and album flows
 * that chain into a crop activity, and opening a URL. The flows start activities for result. Each
 * test therefore idles the main looper before reading the shadow activity's queue of started
 * intents, then feeds results back with receiveResult to drive the next step. Answers to the game
 * are read from GameLog, which setup clears so only the current test's messages count.
 */
package com.bradedex.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;

import com.braletor.activity.MainActivity;
import com.braletor.testing.GameLog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;

/** JKHelperPort's device helpers with the game activity running. */
@RunWith(RobolectricTestRunner.class)
public class JKHelperPortTest {
    /**
     * The running activity that the helpers start their intents from; it is rebuilt before each
     * test.
     */
    private MainActivity game;
    private ShadowActivity screen;

    @Before
    public void startGame() {
        // The permissions are granted before the activity is built, so permission checks made
        // during its setup already see them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        screen = shadowOf(game);
        // Anything the activity started during setup is dropped, so the getNextStarted calls in a
        // test return only what the helper under test launched.
        screen.clearNextStartedActivities();
        // GameLog keeps messages across tests, and clearing it makes await and received see only
        // this test's output.
        GameLog.clear();
    }

    @Test
    public void queriesAnswerFromTheDevice() throws Exception {
        // The expected total is the second whitespace-separated field of the first /proc/meminfo
        // line, so 'MemTotal: 16318412 kB' gives '16318412'. The test reads the host's own file.
        try (BufferedReader meminfo = new BufferedReader(new FileReader("/proc/meminfo"))) {
            assertEquals(meminfo.readLine().split("\\s+")[1], JKHelperPort.getTotalMemory(""));
        }
        ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // ShadowNetworkInfo.newInstance takes the detailed state, type, subtype, availability and
        // state; for wifi the subtype is simply 0.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", JKHelperPort.getNetType(""));
        String[] generations = {"2G", "3G", "4G", "5G"};
        int[][] subtypes = {{TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_GPRS},
                {TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_HSPA},
                {TelephonyManager.NETWORK_TYPE_LTE}, {TelephonyManager.NETWORK_TYPE_NR}};
        // Each mobile subtype is paired with the generation label the helper must map it to, so
        // NETWORK_TYPE_HSPA must come back as '3G'.
        for (int g = 0; g < generations.length; g++) {
            for (int subtype : subtypes[g]) {
                shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_MOBILE, subtype, true, NetworkInfo.State.CONNECTED));
                assertEquals(generations[g], JKHelperPort.getNetType(""));
            }
        }
        // With no active network the helper must answer 'noNet' rather than fail.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("noNet", JKHelperPort.getNetType(""));
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath(),
                JKHelperPort.getPhotoPath(""));
    }

    @Test
    public void cameraPhotoIsCroppedToAPngAtTheGivenPath() throws Exception {
        // The target is in app-private storage, and the helper must end up writing the final PNG
        // there.
        String imgPath = new File(game.getFilesDir(), "head.png").getAbsolutePath();
        JKHelperPort.openCamera(imgPath);
        // Idling runs anything the call posted to the main looper, so the started intent is
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent camera = screen.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera app writes the shot to the file that the FileProvider uri names
        writePng(new File(Environment.getExternalStorageDirectory(), shot.getLastPathSegment()), 800);
        // A null data Intent matches a camera that wrote its shot to EXTRA_OUTPUT; the helper must
        // answer it by starting the crop.
        screen.receiveResult(camera, Activity.RESULT_OK, null);

        Intent crop = screen.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(shot, crop.getData());
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 512-pixel square PNG is written where the crop was told to write, so the helper finds
        // a real image when the result arrives.
        writePng(new File(cropped.getPath()), 512);
        // with return-data false, the crop app answers through the file and gives no Intent
        screen.receiveResult(crop, Activity.RESULT_OK, null);

        // await blocks until a message containing imgPath arrives. The 'sdkCallBaclMethod '
        // prefix, space included, is cut off to leave the JSON sent to the game.
        JSONObject sent = new JSONObject(GameLog.await("imgPath").substring("sdkCallBaclMethod ".length()));
        assertEquals("openCamera", sent.getString("funName"));
        assertEquals(imgPath, sent.getJSONObject("data").getString("imgPath"));
        // The first four bytes of the file at imgPath must be the PNG signature, which shows the
        // helper wrote a PNG there and did more than report the path.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(Files.readAllBytes(new File(imgPath).toPath()), 4));
    }

    /**
     * Writes a blank square ARGB_8888 bitmap as lossless PNG. Only the format matters to the
     * tests, not the pixels.
     */
    private static void writePng(File file, int size) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void albumPickGoesToCropAndACancelEndsTheChain() throws Exception {
        String imgPath = new File(game.getFilesDir(), "album.png").getAbsolutePath();
        JKHelperPort.openPhoto(imgPath);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult pick = screen.getNextStartedActivityForResult();
        // The request codes must be JKDeviceHelper's PHOTOZOOM for the pick and PHOTORESOULT for
        // the crop.
        assertEquals(JKDeviceHelper.PHOTOZOOM, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picked uri is arbitrary; the test only checks that it is handed unchanged to the
        // crop.
        Uri picture = Uri.parse("content://media/external/images/media/7");
        screen.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
        assertEquals(JKDeviceHelper.PHOTORESOULT, crop.requestCode);
        assertEquals(picture, crop.intent.getData());
        // a crop that wrote no image ends the chain as a cancel does: the game is told nothing
        screen.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // The sleep and the idle give background work and posted callbacks time to send a message,
        // so the absence check below means something.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // (other messages of the running game may arrive meanwhile; none may carry an image)
        assertFalse(GameLog.received().toString(), GameLog.received().toString().contains("imgPath"));

        // In the second round the pick is cancelled, and no crop may start at all.
        JKHelperPort.openPhoto(imgPath);
        shadowOf(Looper.getMainLooper()).idle();
        pick = screen.getNextStartedActivityForResult();
        screen.receiveResult(pick.intent, Activity.RESULT_CANCELED, new Intent().setData(picture));
        assertNull(screen.getNextStartedActivityForResult());
    }

    @Test
    public void openUrlOpensTheBrowser() {
        JKHelperPort.openUrl("https://example.com/news");
        // The browser intent is posted before it starts, so the looper is idled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/news", view.getDataString());
    }
}
