/*
 * Handles the h5Info response for H5Launcher. On error_code 0 it stores the data object as a
 * string under the caller's cache key and hands the callback a shallow map of data's top-level
 * keys. Any other code, or a body that fails to parse, becomes onError with ErrorCodes.FAILURE and
 * the server message or the parse error text.
 */
package com.dorribex.activitiesbox.h5;

import com.dorribex.activitiesbox.api.ApiClient;
import com.dorribex.activitiesbox.constants.ErrorCodes;
import com.s1.lib.internal.ResponseCache;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class H5InfoFetchCallback extends ApiClient.ResponseCallback {
    private final H5Launcher launcher;
    private final H5Launcher.H5Callback callback;
    private final String cacheKey;

    H5InfoFetchCallback(H5Launcher launcher, H5Launcher.H5Callback callback, String cacheKey) {
        this.launcher = launcher;
        this.callback = callback;
        this.cacheKey = cacheKey;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int errorCode = jsonObject.getInt("error_code");
            if (errorCode == 0) {
                JSONObject data = jsonObject.getJSONObject("data");
                String dataString = data.toString();
                // 缓存2天
                ResponseCache.getInstance().remove(cacheKey);
                ResponseCache.getInstance().put(cacheKey, dataString, 2 * 24 * 60 * 60L);
                
                Map<String, Object> map = new HashMap<>();
                // Nested objects and arrays stay JSON values in the map; only the top level is
                // unpacked, matching H5Launcher.jsonToMap used on cache hits.
                Iterator<?> keys = data.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    try {
                        map.put(key, data.get(key));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                callback.onSuccess(map);
            } else {
                // A missing msg throws and lands in the catch, which still reports FAILURE with
                // the exception text.
                String errorMsg = jsonObject.getString("msg");
                callback.onError(ErrorCodes.FAILURE, errorMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onError(ErrorCodes.FAILURE, e.getMessage());
        }
    }
}
