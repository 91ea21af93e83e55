package com.dorribex.activity.v3;

import com.dorribex.jo.api.ActivityV3Interface;

/**
 * Hands the page's error text to the H5 callback on the UI thread; nothing without a callback.
 */
final class ErrorRunnable implements Runnable {
    final ActivityV3Interface.ActivityH5Callback callback;
    final String message;

    /**
     * The owner is not kept; the callback is fixed here, so a later setH5Callback does not reach
     * this run.
     */
    ErrorRunnable(ActivityH5Launcher owner, ActivityV3Interface.ActivityH5Callback callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onError(message);
        }
    }
}
