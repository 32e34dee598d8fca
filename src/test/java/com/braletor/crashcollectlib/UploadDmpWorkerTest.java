/*
 * Checks UploadDmpWorker against a local HTTP server on a free port. The server records each
 * request's Content-Type and body and answers with the status the test sets. Dumps are written
 * into .crashDump under the app's files directory, and upload runs the worker synchronously on the
 * test thread. The test then inspects the recorded multipart bodies and what is left in the
 * directory.
 */
package com.braletor.crashcollectlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.braletor.crashcollectlib.config.PhoneConfig;
import com.braletor.crashcollectlib.worker.UploadDmpWorker;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The dumps in .crashDump are posted to the upload address as multipart, then deleted once posted. */
@RunWith(RobolectricTestRunner.class)
public class UploadDmpWorkerTest {
    /**
     * Synchronized because the server handler adds bodies from its own threads.
     */
    private final List<String> bodies = Collections.synchronizedList(new ArrayList<>());
    private Application app;
    private File dumpDir;
    private HttpServer server;
    /**
     * Status the handler replies with; a test switches it to 500 to make uploads fail.
     */
    private int status = 200;

    @Before
    public void startUploadServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        dumpDir = new File(app.getFilesDir(), ".crashDump");
        dumpDir.mkdirs();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v1/dmp/upload_dmp", exchange -> {
            bodies.add(exchange.getRequestHeaders().getFirst("Content-Type") + "\n"
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
            // A length of -1 sends the status with no response body.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopUploadServer() {
        server.stop(0);
    }

    private void upload() {
        new UploadDmpWorker(dumpDir.getAbsolutePath(),
                "http://127.0.0.1:" + server.getAddress().getPort() + "/v1/dmp/upload_dmp", app).run();
    }

    @Test
    public void everyDumpIsPostedWithTheConfigPartThenDeleted() throws Exception {
        Files.write(new File(dumpDir, "a.dmp").toPath(), "MDMP-a".getBytes(StandardCharsets.ISO_8859_1));
        Files.write(new File(dumpDir, "b.dmp").toPath(), "MDMP-b".getBytes(StandardCharsets.ISO_8859_1));
        upload();

        assertEquals(2, bodies.size());
        // Exactly one body holds dump a, so each file was posted once, whatever the order.
        assertTrue(bodies.get(0).contains("MDMP-a") != bodies.get(1).contains("MDMP-a"));
        // The uploaded file name is the app id, a number, the version code and name, then the
        // dump's name; the version text is quoted so regex characters in it match literally.
        String prefix = PhoneConfig.getAppId() + "_\\d+_" + Pattern.quote(PhoneConfig.getVersionCode(app) + "_" + PhoneConfig.getVersionName(app) + "_");
        for (String body : bodies) {
            // The boundary follows "boundary=" in the Content-Type line, which ends at the newline
            // the handler put after it.
            String boundary = body.substring(body.indexOf("boundary=") + 9, body.indexOf('\n'));
            String name = body.contains("MDMP-a") ? "a" : "b";
            // The rest of the body must be exactly two parts, the config JSON and then the file,
            // closed by the final boundary.
            Matcher parts = Pattern.compile("--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"config\"\r\nContent-Type: application/json; charset=utf-8\r\n\r\n"
                    + "(.*)\r\n--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"file\"; filename=\"" + prefix + name + ".dmp\"\r\n"
                    + "Content-Type: multipart/form-data\r\n\r\nMDMP-" + name + "\r\n--" + boundary + "--\r\n")
                    .matcher(body.substring(body.indexOf('\n') + 1));
            assertTrue(body, parts.matches());
            JSONObject config = new JSONObject(parts.group(1));
            assertEquals(String.valueOf(PhoneConfig.getAppId()), config.getString("app_id"));
            assertEquals(String.valueOf(PhoneConfig.getPlatformId()), config.getString("platform_id"));
        }
        // Every posted dump has been deleted.
        assertEquals(0, dumpDir.listFiles().length);
    }

    @Test
    public void aFailingUploadIsTriedThreeTimesAndTheDumpKept() throws Exception {
        status = 500;
        Files.write(new File(dumpDir, "c.dmp").toPath(), new byte[]{1, 2, 3});
        upload();
        // With every answer a 500, the single dump is posted three times and stays on disk.
        assertEquals(3, bodies.size());
        assertEquals(1, dumpDir.listFiles().length);

        status = 200;
        // Once the server answers 200, one more post succeeds and the dump is deleted, making four
        // bodies in all.
        upload();
        assertEquals(4, bodies.size());
        assertEquals(0, dumpDir.listFiles().length);
    }
}
