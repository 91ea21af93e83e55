/*
 * Wraps ApiClient's GET and POST entry points so every request carries the app key and channel id
 * from AppContext alongside the caller's parameters. The merged map is a fresh HashMap, so the
 * caller's map is not modified here. POSTs then gain a server-adjusted timestamp and encryption
 * inside doPost.
 */
package com.dorribex.activitiesbox.api;

import com.s1.lib.internal.AppContext;

import java.util.HashMap;
import java.util.Map;

public final class ActivitiesBoxApi extends ApiClient {

    public static void get(String path, Map<String, Object> params, ResponseCallback callback) {
        HashMap<String, Object> result = new HashMap<String, Object>();
        result.put("consumer_key", AppContext.getInstance().getAppKey());
        result.put("channel_id", AppContext.getInstance().getChannelId());
        if (params != null) {
            // Caller entries are copied after the defaults, so a caller-supplied consumer_key or
            // channel_id replaces the AppContext value.
            for (String k : params.keySet()) {
                result.put(k, params.get(k));
            }
        }
        doGet(path, result, callback);
    }

    public static void post(String path, Map<String, Object> params, ResponseCallback callback) {
        HashMap<String, Object> result = new HashMap<String, Object>();
        result.put("consumer_key", AppContext.getInstance().getAppKey());
        result.put("channel_id", AppContext.getInstance().getChannelId());
        if (params != null) {
            for (String k : params.keySet()) {
                result.put(k, params.get(k));
            }
        }
        doPost(path, result, callback);
    }


}
