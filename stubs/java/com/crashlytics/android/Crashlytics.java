// Stand-in for the Crashlytics crash reporting service: writes what it is told to the log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public static void setString(String key, String value) {
        Log.i(TAG, key + " = " + value);
    }

    public static void setInt(String key, int value) {
        Log.i(TAG, key + " = " + value);
    }

    /**
     * This goes to logcat here. The real call only records the message for crash reports.
     */
    public static void log(String message) {
        Log.i(TAG, message);
    }
}
