/*
 * Wraps one string map as JSON object text, with keys and values kept as their text.
 */
package com.braletor.crashcollectlib.utils;

import org.json.JSONObject;

import java.util.Map;

/**
 * JSON text for the config part of the crash dump upload.
 */
public class JsonUtils {

    /**
     * Example: {app_id=12, platform_id=3} gives {"app_id":"12","platform_id":"3"}.
     */
    public static String toJson(Map<String, String> map) {
        return new JSONObject(map).toString();
    }
}
