package com.dorribex.activity.v3;

import com.dorribex.jo.api.ActivityV3Interface;

/**
 * Hands a page result (page or event, code, value) to the H5 callback on the UI thread; nothing
 * without a callback.
 */
final class ResultRunnable implements Runnable {
    final ActivityV3Interface.ActivityH5Callback callback;
    final String page;
    final int code;
    final String value;

    /**
     * The owner is not kept; the callback is fixed here. page, code and value are passed on
     * unchanged.
     */
    ResultRunnable(ActivityH5Launcher owner, ActivityV3Interface.ActivityH5Callback callback, String page, int code, String value) {
        this.callback = callback;
        this.page = page;
        this.code = code;
        this.value = value;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onResult(page, code, value);
        }
    }
}
