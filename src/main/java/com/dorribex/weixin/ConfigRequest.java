/*
 * Runs on the API executor to request the plain (is_red_bag false) share configuration. It signs
 * the query parameters and hands the reply to a ConfigCallback, which reads the manager, share
 * type and callback back from this request.
 */
package com.dorribex.weixin;

import com.s1.lib.internal.ApiHelper;
import com.s1.lib.internal.AppContext;
import com.s1.lib.plugin.PluginResultHandler2;

import java.util.HashMap;

final class ConfigRequest implements Runnable {
    final TemplateManager manager;
    final int shareType;
    final PluginResultHandler2 callback;

    ConfigRequest(TemplateManager manager, int shareType, PluginResultHandler2 callback) {
        this.manager = manager;
        this.shareType = shareType;
        this.callback = callback;
    }

    @Override
    public final void run() {
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("consume_key", AppContext.getInstance().getConsumeKey());
        paramMap.put("channel_id", AppContext.getInstance().getChannelId());
        paramMap.put("is_red_bag", false);
        // The signature is computed over the three entries above before it is added, so it never
        // covers itself. A new parameter must be put before this line to be signed.
        paramMap.put("sign", SignUtils.sign(paramMap));
        ApiHelper.requestWithTimeout("GET", "sns/wechat_share_config", paramMap,
                16777216, null, 15000, new ConfigCallback(this));
    }
}
