package com.dorribex.activity.v3;

import com.dorribex.jo.api.ActivityV3Interface;

/**
 * Hands a code and its text (2 when the page is closed) to the H5 callback on the UI thread;
 * nothing without a callback.
 */
final class CodeRunnable implements Runnable {
    final ActivityV3Interface.ActivityH5Callback callback;
    final String message;
    final int code;

    /**
     * The owner is not kept; the callback is fixed here, so a later setH5Callback does not reach
     * this run.
     */
    CodeRunnable(ActivityH5Launcher owner, ActivityV3Interface.ActivityH5Callback callback, String message, int code) {
        this.callback = callback;
        this.message = message;
        this.code = code;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onCode(code, message);
        }
    }
}
