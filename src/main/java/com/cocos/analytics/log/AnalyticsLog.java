/*
 * Sends debug lines, errors and caught exceptions with their stack traces to the Android log, all
 * under the one tag CocosAnalytics.
 */
package com.cocos.analytics.log;

import android.util.Log;

/**
 * The analytics log, under one tag.
 */
public class AnalyticsLog {
    static final String TAG = "CocosAnalytics";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void exception(Exception e) {
        Log.e(TAG, "exception", e);
    }
}
