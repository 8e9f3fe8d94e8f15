package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for the crash-reporting service, which is not served here: reports go to the device
 * log instead.
 */
public class Crashlytics {

    private static final String TAG = "Crashlytics";

    /**
     * Only writes to the device log, unlike Crashlytics, which sends a report.
     */
    public static void logException(Throwable throwable) {
        Log.e(TAG, "exception", throwable);
    }

    public static void log(String message) {
        Log.e(TAG, message);
    }
}
