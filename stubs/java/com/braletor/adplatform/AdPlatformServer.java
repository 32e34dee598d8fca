/*
 * Stand-in for the ad platform's ad-config service (not the real service): a small HTTP server on
 * 127.0.0.1 (on the port given, or one chosen by the system) that answers POST <url()> with the ad
 * positions it was given, each with a channel ad id computed from the request's server_id and the
 * position. A request without server_id gets code 1.
 */
package com.braletor.adplatform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class AdPlatformServer {
    public static final String PATH = "/v2/commonServer/getAdConfig";
    public static final int REWARD = 1;
    public static final int BANNER = 2;
    public static final int INTER = 3;
    private final HttpServer server;
    private final List<Object[]> positions = new ArrayList<>();

    public AdPlatformServer() throws IOException {
        this(0);
    }

    public AdPlatformServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, this::answer);
        server.start();
    }

    /** Adds an ad position: its page id, ad type (REWARD, BANNER, INTER) and whether it is on. */
    public synchronized AdPlatformServer position(String pageId, int adType, boolean open) {
        positions.add(new Object[]{pageId, adType, open});
        return this;
    }

    public String url() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + PATH;
    }

    /** The channel ad id this server gives a position for a server id. */
    private static String channelAdId(String serverId, String pageId) {
        return String.valueOf(Math.abs((serverId + "/" + pageId).hashCode()) % 100000000);
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject();
        try {
            String serverId = new JSONObject(read(exchange.getRequestBody())).optString("server_id");
            if (serverId.isEmpty()) {
                answer.put("code", 1).put("message", "server_id missing");
            } else {
                JSONArray switchs = new JSONArray();
                synchronized (this) {
                    for (Object[] position : positions) {
                        switchs.put(new JSONObject().put("page_id", position[0]).put("ad_type", position[1])
                                .put("open_ad", (Boolean) position[2] ? "0" : "1")
                                .put("channel_ad", channelAdId(serverId, (String) position[0])));
                    }
                }
                answer.put("code", 0).put("message", "success").put("data", new JSONObject().put("switchs", switchs));
            }
        } catch (JSONException e) {
            try {
                answer.put("code", 2).put("message", "bad request: " + e.getMessage());
            } catch (JSONException ignored) {
                // a string put cannot fail
            }
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
