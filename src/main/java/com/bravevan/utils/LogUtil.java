package com.bravevan.utils;

import android.util.Log;

/**
 * Logs under one tag: simple at debug, high at info, e at error level.
 */
public class LogUtil {
    private static final String TAG = "BravevanAds";

    public static void simple(String msg) {
        Log.d(TAG, msg);
    }

    public static void high(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
