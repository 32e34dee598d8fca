/*
 * Drives cloud file storage end to end. JKAsynOss and JKOssPort go through the OSS SDK to a local
 * OssServer that keeps buckets as directories and objects as files under a temporary folder, so
 * the results can be checked on disk. Each test first runs initWith, which resets the JKOssPort
 * singleton's client and calls init as the game would. createBucket, putFile, downFile and
 * deleteFile then answer through GameLog messages whose data carries a return of success or fail.
 */
package com.bradedex.oss;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.aliyun.oss.standin.OssServer;
import com.braletor.activity.MainActivity;
import com.braletor.testing.GameLog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/** Cloud files through the real OSS SDK against the OSS stand-in server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class JKAsynOssTest {
    /**
     * The folder holds both the server's storage and the local files, and JUnit deletes it after
     * each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private OssServer server;

    @Before
    public void startGameAndServer() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The server stores under folder/oss, which is why the bucket directory is checked at
        // oss/game-saves.
        server = new OssServer(folder.newFolder("oss")).start();
        GameLog.clear();
    }

    @After
    public void stopServer() {
        // The server is stopped after every test, so the next test starts a fresh one.
        server.stop();
    }

    @Test
    public void fileIsStoredDownloadedAndDeleted() throws Exception {
        initWith("game-saves");
        JKOssPort.getInstance().createBucket("{}");
        assertEquals("success", data(GameLog.await("createBucket")).getString("return"));
        assertTrue(new File(folder.getRoot(), "oss/game-saves").isDirectory());
        GameLog.clear();

        File local = folder.newFile("slot1.dat");
        // The 307200 bytes hold i mod 256 at each index i, so a copy that is truncated, shifted or
        // reordered fails the byte comparison.
        byte[] content = new byte[300 * 1024];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) i;
        }
        Files.write(local.toPath(), content);
        JKAsynOss.putFile(new JSONObject().put("filePath", local.getAbsolutePath()).put("objName", "saves/slot1.dat").toString());
        // putFile sends separate messages for the result and for progress. Each is awaited by its
        // own JSON fragment, and progress must reach plan '1.00'.
        assertEquals("success", data(GameLog.await("\"return\":\"success\"")).getString("return"));
        assertEquals("1.00", data(GameLog.await("\"plan\":\"1.00\"")).getString("plan"));
        File stored = server.objectFile("game-saves", "saves/slot1.dat");
        assertArrayEquals(content, Files.readAllBytes(stored.toPath()));

        GameLog.clear();
        File down = new File(folder.getRoot(), "down.dat");
        // The download target is filled in advance with 100 bytes more than the object. The
        // equality check therefore also proves that downFile replaces the file and does not just
        // write over its start.
        Files.write(down.toPath(), new byte[content.length + 100]);
        JKOssPort.getInstance().downFile(new JSONObject().put("objName", "saves/slot1.dat").put("filePath", down.getAbsolutePath()).toString());
        assertEquals("success", data(GameLog.await("downFile")).getString("return"));
        assertArrayEquals(content, Files.readAllBytes(down.toPath()));
        GameLog.clear();
        // Its parent directory doesn't exist, and downFile must report fail for it.
        File noFolder = new File(folder.getRoot(), "missing/down.dat");
        JKOssPort.getInstance().downFile(new JSONObject().put("objName", "saves/slot1.dat").put("filePath", noFolder.getAbsolutePath()).toString());
        assertEquals("fail", data(GameLog.await("downFile")).getString("return"));

        JKAsynOss.deleteFile("{\"objName\":\"saves/slot1.dat\"}");
        // Deletion is checked on disk. After idling, the loop polls up to 200 times at 50 ms, 10
        // seconds in all, until the object file is gone.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 200 && stored.exists(); i++) {
            Thread.sleep(50);
        }
        assertFalse(stored.exists());
    }

    @Test
    public void putIntoAMissingBucketReportsFail() throws Exception {
        // This bucket is never created, so the put must fail and leave no object file behind.
        initWith("no-such-bucket");
        File local = folder.newFile("slot2.dat");
        Files.write(local.toPath(), new byte[]{1, 2, 3});
        JKAsynOss.putFile(new JSONObject().put("filePath", local.getAbsolutePath()).put("objName", "slot2.dat").toString());
        // Awaits the first fail message, and funName tells which call it answers.
        JSONObject sent = new JSONObject(GameLog.await("\"return\":\"fail\"").substring("sdkCallBaclMethod ".length()));
        assertEquals("putFile", sent.getString("funName"));
        assertFalse(server.objectFile("no-such-bucket", "slot2.dat").exists());
    }

    /**
     * JKAsynOss.init as the game calls it at start, with no client made yet; the calls that follow
     * at once find the client that init makes on a thread of its own. The secret is never logged.
     */
    private void initWith(String bucket) throws Exception {
        // JKOssPort is a singleton that lasts across tests, so its client is set to null through
        // reflection; init must then build a new client for this server and bucket.
        Field client = JKOssPort.class.getDeclaredField("client");
        client.setAccessible(true);
        client.set(JKOssPort.getInstance(), null);
        // SDKInitConfig carries the key pair, and SDKOtherConfig carries the running server's
        // endpoint and the bucket name.
        JKAsynOss.init(new JSONObject()
                .put("SDKInitConfig", new JSONObject().put("AppKey", "game-secret-key").put("AppId", "YOUR_ACCESS_KEY_ID"))
                .put("SDKOtherConfig", new JSONObject().put("endPoint", server.getEndpoint()).put("bucketName", bucket)).toString());
        shadowOf(Looper.getMainLooper()).idle();
        // Every log line written so far is scanned for the AppKey value.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg.contains("game-secret-key"));
        }
    }

    /**
     * Cuts the message at its first space and returns the data object of the JSON that follows, so
     * 'sdkCallBaclMethod {"data":{...}}' yields the inner object.
     */
    private static JSONObject data(String message) throws Exception {
        return new JSONObject(message.substring(message.indexOf(' ') + 1)).getJSONObject("data");
    }
}
