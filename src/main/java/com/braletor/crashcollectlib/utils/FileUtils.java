/*
 * Two static helpers that accept null instead of throwing.
 */
package com.braletor.crashcollectlib.utils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * Null-safe file helpers for the crash dump upload.
 */
public class FileUtils {

    /**
     * False for null, a missing path or a plain file.
     */
    public static boolean isDirectory(File file) {
        return file != null && file.isDirectory();
    }

    /**
     * Closes the stream if there is one; a failure to close is ignored.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            // Only IOException is caught; other exceptions from close still propagate.
            closeable.close();
        } catch (IOException e) {
            /* No need for handle */
        }
    }
}
