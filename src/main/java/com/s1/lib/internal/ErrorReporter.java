package com.s1.lib.internal;

import android.content.Context;
import android.util.Log;

/**
 * Reports a failed server call of a plugin: the error goes to the log with its code and text.
 */
public final class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    public static void report(Context context, ServerError error) {
        // The context goes unused here; the error reaches only the log.
        Log.e(TAG, "server error " + error.err_code + ": " + error);
    }
}
