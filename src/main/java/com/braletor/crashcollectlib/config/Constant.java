/*
 * Shared constants for the crash dump upload: the endpoint and its multipart field names, the
 * asset properties file and its keys, raw header bytes for the request body, the dump directory
 * name and the separator used in uploaded file names.
 */
package com.braletor.crashcollectlib.config;

public class Constant {

    public final static String URL_UPLOAD = "https://api.upload-host.example/v1/dmp/upload_dmp";

    public final static String CRASH_UPLOAD_FORM_FILE = "file";
    public final static String CRASH_UPLOAD_FORM_CONFIG = "config";

    public final static String SO_BREAK_PAD = "breakpad-core";

    public final static String TRACK_SDK_CONFIG_FILE = "TrackSdkConfig.properties";
    public final static String APP_ID = "app_id";
    public final static String PLATFORM_ID = "platform_id";

    /**
     * getBytes uses the platform default charset; these bytes go into the request body as they
     * are.
     */
    public final static byte[] BYTES_NEW_LINE = "\r\n".getBytes();
    public final static byte[] BYTES_CONTENT_TYPE_MULTIPART = "Content-Type: multipart/form-data".getBytes();
    public final static byte[] BYTES_CONTENT_TYPE_JSON = "Content-Type: application/json; charset=utf-8".getBytes();

    public final static String CRASH_DUMP_DIR = ".crashDump";

    public final static String CRASH_FILE_NAME_SPLIT = "_";

}
