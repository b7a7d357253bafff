/*
 * Routes all SDK log output to android.util.Log under a single tag, turning each argument into
 * text first.
 */
package com.brarero.sdk.util;

import android.util.Log;

/**
 * Log output of the SDK under one tag. A Throwable is logged with its stack trace; anything else
 * by String.valueOf.
 */
public class LogcatUtil {

    private static final String TAG = "LogcatUtil";

    public static void d(Object msg) {
        Log.d(TAG, toText(msg));
    }

    public static void e(Object msg) {
        Log.e(TAG, toText(msg));
    }

    private static String toText(Object msg) {
        if (msg instanceof Throwable) {
            return Log.getStackTraceString((Throwable) msg);
        }
        // A null msg becomes the text "null" instead of throwing.
        return String.valueOf(msg);
    }
}
