package com.s1.lib.internal;

import android.content.Context;

/**
 * The SDK's settings as a plugin holds them; the values themselves are AppContext's.
 */
public final class SdkSettings {
    private static SdkSettings instance;

    private SdkSettings() {
    }

    public static synchronized SdkSettings getInstance(Context context) {
        // The context is ignored, and every caller gets the one instance made on the first call.
        if (instance == null) {
            instance = new SdkSettings();
        }
        return instance;
    }
}
