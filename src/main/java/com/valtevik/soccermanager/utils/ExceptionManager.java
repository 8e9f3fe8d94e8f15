/*
 * Forwards an exception to Crashlytics for reporting and swallows any exception the reporting call
 * itself throws.
 */
package com.valtevik.soccermanager.utils;

import com.crashlytics.android.Crashlytics;

public class ExceptionManager {

    public static void logException(Exception e) {
        try {
            Crashlytics.logException(e);
        } catch (Exception ignored) {

        }
    }
}
