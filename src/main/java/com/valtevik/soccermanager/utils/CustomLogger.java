/*
 * Wraps android.util.Log behind the LOGGING switch: each level method (v, d, w, i, e) calls the
 * matching Log method only when LOGGING is true, and otherwise returns -1 without building the
 * message. Overloads that take varargs pass the message through format first, while the
 * message-plus-Throwable overloads hand it to Log unchanged. Because LOGGING is a compile-time
 * constant set to false, every call currently does nothing and returns -1.
 */
package com.valtevik.soccermanager.utils;

import android.util.Log;

import java.util.logging.Logger;

/**
 * Custom logger class, log only if needed.
 */
public class CustomLogger {

    /**
     * Evaluates to the simple name of java.util.logging.Logger, that is "Logger", and is used only
     * as the tag for the warning that format emits.
     */
    private static final String TAG = Logger.class.getSimpleName();

    private static final String EMPTY = "";

    /**
     * Enable/disable logging
     */
    public static final boolean LOGGING = false;

    /**
     * Private so the class is only used through its static methods.
     */
    private CustomLogger() {
    }

    /**
     * When enabled, returns the byte count Log.v returns; -1 only ever comes from the disabled
     * branch.
     */
    public static int v(String tag, String format, Object... args) {
        if (LOGGING) {
            return Log.v(tag, format(format, args));
        } else {
            return -1;
        }
    }

    /**
     * A call with just a message and a Throwable binds to this non-varargs overload rather than
     * the one below, so the message is logged verbatim and never formatted.
     */
    public static int v(String tag, String msg, Throwable e) {
        if (LOGGING) {
            return Log.v(tag, msg, e);
        } else {
            return -1;
        }
    }

    public static int v(String tag, String format, Throwable e, Object... args) {
        if (LOGGING) {
            return Log.v(tag, format(format, args), e);
        } else {
            return -1;
        }
    }

    public static int d(String tag, String format, Object... args) {
        if (LOGGING) {
            return Log.d(tag, format(format, args));
        } else {
            return -1;
        }
    }

    public static int d(String tag, String msg, Throwable e) {
        if (LOGGING) {
            return Log.d(tag, msg, e);
        } else {
            return -1;
        }
    }

    public static int d(String tag, String format, Throwable e, Object... args) {
        if (LOGGING) {
            return Log.d(tag, format(format, args), e);
        } else {
            return -1;
        }
    }

    public static int w(String tag, String format, Object... args) {
        if (LOGGING) {
            return Log.w(tag, format(format, args));
        } else {
            return -1;
        }
    }

    public static int w(String tag, String msg, Throwable e) {
        if (LOGGING) {
            return Log.w(tag, msg, e);
        } else {
            return -1;
        }
    }

    public static int w(String tag, String format, Throwable e, Object... args) {
        if (LOGGING) {
            return Log.w(tag, format(format, args), e);
        } else {
            return -1;
        }
    }

    public static int i(String tag, String format, Object... args) {
        if (LOGGING) {
            return Log.i(tag, format(format, args));
        } else {
            return -1;
        }
    }

    public static int i(String tag, String msg, Throwable e) {
        if (LOGGING) {
            return Log.i(tag, msg, e);
        } else {
            return -1;
        }
    }

    public static int i(String tag, String format, Throwable e, Object... args) {
        if (LOGGING) {
            return Log.i(tag, format(format, args), e);
        } else {
            return -1;
        }
    }

    public static int e(String tag, String format, Object... args) {
        if (LOGGING) {
            return Log.e(tag, format(format, args));
        } else {
            return -1;
        }
    }

    public static int e(String tag, String msg, Throwable e) {
        if (LOGGING) {
            return Log.e(tag, msg, e);
        } else {
            return -1;
        }
    }

    public static int e(String tag, String format, Throwable e, Object... args) {
        if (LOGGING) {
            return Log.e(tag, format(format, args), e);
        } else {
            return -1;
        }
    }

    private static String format(String format, Object... args) {
        String msg;
        try {
            // A null pattern is replaced by EMPTY, so String.format never receives null.
            msg = String.format(format == null ? EMPTY : format, args);
        } catch (RuntimeException e) {
            // A malformed pattern or mismatched argument throws here; the failure is reported
            // through w with a valid pattern, so the nested format call cannot fail again, and the
            // caller gets the fallback string instead of an exception.
            w(TAG, "format error. reason=%s, format=%s", e.getMessage(), format, e);
            msg = String.format(EMPTY, format);
        }
        return msg;
    }
}
