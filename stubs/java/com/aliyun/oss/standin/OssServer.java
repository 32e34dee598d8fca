/*
 * Stand-in for the Aliyun OSS service (not the real service): a small HTTP server on 127.0.0.1 for
 * the real oss-android-sdk. Path-style requests only: PUT /bucket makes a bucket; PUT, GET and
 * DELETE /bucket/key store, read and remove an object. A bucket is a folder under the root folder
 * and an object is a file in it. Errors come as OSS error XML (<Error><Code>...). Signatures are
 * not checked.
 */
package com.aliyun.oss.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Locale;
import java.util.UUID;

public class OssServer {

    private final File root;
    private final HttpServer server;

    /** Binds 127.0.0.1 on a free port; objects are kept under root. */
    public OssServer(File root) throws IOException {
        this.root = root;
        root.mkdirs();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    public OssServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The endpoint to give the SDK, e.g. http://127.0.0.1:40123 */
    public String getEndpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The file that holds an object (it exists only while the object does). */
    public File objectFile(String bucket, String key) {
        return new File(new File(root, bucket), key);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String requestId = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
        exchange.getResponseHeaders().set("x-oss-request-id", requestId);
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            int slash = path.indexOf('/');
            String bucket = slash < 0 ? path : path.substring(0, slash);
            String key = slash < 0 ? "" : path.substring(slash + 1);
            File bucketDir = new File(root, bucket);
            String method = exchange.getRequestMethod();
            if (bucket.isEmpty()) {
                error(exchange, 400, "InvalidBucketName", "No bucket in the path.", requestId);
            } else if (key.isEmpty()) {
                if ("PUT".equals(method)) {
                    bucketDir.mkdirs();
                    exchange.getRequestBody().readAllBytes();
                    exchange.sendResponseHeaders(200, -1);
                } else {
                    // A GET on a bucket gets 405 here, whereas OSS answers it with a listing of
                    // the bucket's objects.
                    error(exchange, 405, "MethodNotAllowed", "Only PUT is served for a bucket.", requestId);
                }
            } else if (!bucketDir.isDirectory()) {
                error(exchange, 404, "NoSuchBucket", "The specified bucket does not exist.", requestId);
            } else {
                handleObject(exchange, method, bucketDir, new File(bucketDir, key), requestId);
            }
        } finally {
            exchange.close();
        }
    }

    private void handleObject(HttpExchange exchange, String method, File bucketDir, File file, String requestId)
            throws IOException {
        if (!file.getCanonicalPath().startsWith(bucketDir.getCanonicalPath() + File.separator)) {
            error(exchange, 400, "InvalidObjectName", "The object name leaves the bucket.", requestId);
        } else if ("PUT".equals(method)) {
            file.getParentFile().mkdirs();
            try (InputStream in = exchange.getRequestBody()) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            // The answer carries no ETag header, whereas OSS returns the stored object's ETag for
            // an upload.
            exchange.sendResponseHeaders(200, -1);
        } else if ("GET".equals(method)) {
            if (!file.isFile()) {
                error(exchange, 404, "NoSuchKey", "The specified key does not exist.", requestId);
                return;
            }
            // Any Range header is ignored and the whole file is sent with 200, whereas OSS answers
            // a valid range with 206 and only those bytes.
            exchange.sendResponseHeaders(200, file.length());
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(file.toPath(), out);
            }
        } else if ("DELETE".equals(method)) {
            // OSS answers 204 whether or not the object was there.
            file.delete();
            exchange.sendResponseHeaders(204, -1);
        } else {
            // HEAD also ends here with 405, whereas OSS answers a HEAD on an object with its
            // metadata headers.
            error(exchange, 405, "MethodNotAllowed", "Only PUT, GET and DELETE are served for an object.", requestId);
        }
    }

    private static void error(HttpExchange exchange, int status, String code, String message, String requestId)
            throws IOException {
        byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>" + code + "</Code>\n  <Message>"
                + message + "</Message>\n  <RequestId>" + requestId + "</RequestId>\n  <HostId>127.0.0.1</HostId>\n</Error>")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
