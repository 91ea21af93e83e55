/*
 * Gets the multi charge point config. If ResponseCache holds a non-empty value under the endpoint
 * path, that value is posted through the plugin as an OK result. Otherwise the app key, the
 * channel and the caller's entries are sent to the server, and the reply goes to
 * MultiChargePointCallback along with this requester, the plugin and the handler.
 */
package com.dorribex.impl;

import android.text.TextUtils;

import com.s1.lib.internal.ApiHelper;
import com.s1.lib.internal.AppContext;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class MultiChargePointRequester {

    public final void requestMultiChargePoint(final Plugin plugin, final Map<String, Object> paramsMap,
            final PluginResultHandler2 handler) {
        String cachedResult = com.s1.lib.internal.ResponseCache.getInstance().get("payments/multi_charge_point");
        if (!TextUtils.isEmpty(cachedResult)) {
            PluginResult2 result = new PluginResult2(PluginResult2.ResultStatus.OK, cachedResult);
            postResult(plugin, handler, result);
            return;
        }
        HashMap<String, Object> params = new HashMap();
        params.put("consumer_key", AppContext.getInstance().getAppKey());
        params.put("channel_id", AppContext.getInstance().getChannelId());
        if (paramsMap != null) {
            Set<String> keySet = paramsMap.keySet();
            for (String k : keySet) {
                // Each value in paramsMap must be a String or null; an Integer, for example,
                // throws ClassCastException before any request is sent. Caller keys replace
                // consumer_key or channel_id when they match.
                params.put(k, (String) paramsMap.get(k));
            }
        }
        ApiHelper.request("GET", "payments/multi_charge_point", params, 4353, null, new MultiChargePointCallback(this, plugin, handler));
    }

    /**
     * 请求结果写出到前端
     * 
     * @param plugin 插件
     * @param handler 返回接口
     * @param result 请求结果
     */
    private void postResult(final Plugin plugin, final PluginResultHandler2 handler,
            final PluginResult2 result) {
        // The handler is called without a null check, so a caller that reaches the cache path must
        // pass one.
        plugin.post(new Runnable() {
            public final void run() {
                handler.onHandlePluginResult(result);
            }
        });
    }

}
