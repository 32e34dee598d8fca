/*
 * Network helpers for crash upload: a connectivity check, and a multipart/form-data POST that
 * sends an optional JSON part built from a string map followed by one file part. The body is
 * streamed in chunked mode so the file need not fit in memory, and the result is true only for
 * HTTP 200. Any exception is logged and becomes false; the file stream, output stream and
 * connection are released in finally on every path.
 */
package com.braletor.crashcollectlib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.braletor.crashcollectlib.config.Constant;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

public class NetUtils {

    /**
     * Milliseconds: 10 s to connect, 60 s to wait for data while reading.
     */
    private static final int UPLOAD_CONNECT_TIME_OUT = 10000;
    private static final int UPLOAD_READ_TIME_OUT = 60000;
    /**
     * 51200 bytes, used both as the chunked-streaming chunk length and as the file read buffer
     * size.
     */
    private static final int UPLOAD_CHUNK_STREAM_SIZE = 50 * 1024;

    /**
     * 判断网络是否连接
     */
    public static boolean isNetworkConnected(Context context) {
        boolean isAvailable = false;
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    // No context, no connectivity service or no active network all give false.
                    isAvailable = networkInfo.isAvailable();
                }
            }
        }
        return isAvailable;
    }

    public static boolean upload(String urlPath, File file, String fileName,
                                 String fileFormName, String configFormName,
                                 Map<String, String> configMap) {
        // The header carries headBoundary; every delimiter in the body is "--" plus it, and the
        // last one ends with a further "--". The random UUID makes it unlikely to occur inside the
        // dump bytes.
        String headBoundary = "WebKitBoundary" + UUID.randomUUID().toString();
        String boundary = "--" + headBoundary;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        HttpURLConnection httpURLConnection = null;
        try {
            inputStream = new FileInputStream(file);
            URL finalUrl = new URL(urlPath);
            httpURLConnection = (HttpURLConnection)finalUrl.openConnection();
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setReadTimeout(UPLOAD_READ_TIME_OUT);
            httpURLConnection.setConnectTimeout(UPLOAD_CONNECT_TIME_OUT);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary="+headBoundary);
            // Must be set before getOutputStream, since the length of the body is not computed
            // beforehand.
            httpURLConnection.setChunkedStreamingMode(UPLOAD_CHUNK_STREAM_SIZE);
            outputStream = httpURLConnection.getOutputStream();
            // With a null or empty map only the file part is sent.
            if (configMap != null && configMap.size() > 0) {
                outputStream.write(boundary.getBytes());
                outputStream.write(Constant.BYTES_NEW_LINE);
                outputStream.write(("Content-Disposition: form-data; name=\"" + configFormName + "\"").getBytes());
                outputStream.write(Constant.BYTES_NEW_LINE);
                outputStream.write(Constant.BYTES_CONTENT_TYPE_JSON);
                outputStream.write(Constant.BYTES_NEW_LINE);
                outputStream.write(Constant.BYTES_NEW_LINE);
                String jsonStr = JsonUtils.toJson(configMap);
                outputStream.write(jsonStr.getBytes());
                outputStream.write(Constant.BYTES_NEW_LINE);
            }
            outputStream.write(boundary.getBytes());
            outputStream.write(Constant.BYTES_NEW_LINE);
            outputStream.write(("Content-Disposition: form-data; name=\"" + fileFormName
                    + "\"; filename=\"" + fileName + "\"").getBytes());
            outputStream.write(Constant.BYTES_NEW_LINE);
            outputStream.write(Constant.BYTES_CONTENT_TYPE_MULTIPART);
            outputStream.write(Constant.BYTES_NEW_LINE);
            outputStream.write(Constant.BYTES_NEW_LINE);
            byte[] buffer = new byte[UPLOAD_CHUNK_STREAM_SIZE];
            int size;
            // Copies the file buffer by buffer until read returns -1 at end of stream.
            while ((size = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, size);
            }
            // CRLF closes the file's content before the final delimiter.
            outputStream.write(Constant.BYTES_NEW_LINE);
            outputStream.write((boundary + "--").getBytes());
            outputStream.write(Constant.BYTES_NEW_LINE);
            outputStream.flush();
            // getResponseCode sends the request and waits for the status; any code other than 200,
            // including other 2xx codes, counts as failure.
            return httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK;
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(inputStream);
            FileUtils.closeQuietly(outputStream);
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return false;

    }

}
