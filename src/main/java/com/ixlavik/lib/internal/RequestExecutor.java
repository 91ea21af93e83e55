package com.ixlavik.lib.internal;

import com.s1.lib.internal.ApiHelper;

import java.util.HashMap;

/**
 * Sends the SDK's requests through the core request layer: a path is joined to the backend's base
 * URL (a full URL is kept), bit 0x1 of the flags signs the request, and the callback gets the reply
 * parsed into the class (String.class or null: the body as text) on the main thread.
 */
public final class RequestExecutor {

    public static void makeRequestInBackground(String method, String path, HashMap<String, Object> params, int flags,
                                               Class<?> cls, RequestCallback callback) {
        // Nothing is checked here; method, flags, class and callback go to ApiHelper unchanged.
        ApiHelper.request(method, path, params, flags, cls, callback);
    }
}
