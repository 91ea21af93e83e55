package com.dorribex.activitiesbox.api;

import com.s1.lib.internal.AppContext;

import java.util.HashMap;
import java.util.Map;

public final class ActivitiesBoxApi extends ApiClient {

    /**
     * Adds consumer_key and channel_id to every request. Caller params are copied after them, so
     * they can override either key.
     */
    public static void get(String path, Map<String, Object> params, ResponseCallback callback) {
        HashMap<String, Object> result = new HashMap<String, Object>();
        String key = "consumer_key";
        result.put(key, AppContext.getInstance().getAppKey());
        key = "channel_id";
        String channelId = AppContext.getInstance().getChannelId();
        result.put(key, channelId);
        if (params != null) {
            for (String k : params.keySet()) {
                result.put(k, params.get(k));
            }
        }
        doGet(path, result, callback);
    }

    /**
     * Same merge as get; doPost then adds sdk_time and encrypts the whole map.
     */
    public static void post(String path, Map<String, Object> params, ResponseCallback callback) {
        HashMap<String, Object> result = new HashMap<String, Object>();
        String key = "consumer_key";
        result.put(key, AppContext.getInstance().getAppKey());
        key = "channel_id";
        String channelId = AppContext.getInstance().getChannelId();
        result.put(key, channelId);
        if (params != null) {
            for (String k : params.keySet()) {
                result.put(k, params.get(k));
            }
        }
        doPost(path, result, callback);
    }


}
