/*
 * Runs on the API executor to fetch the list of share templates. It sends only the consume key and
 * channel id, with no signature. The reply goes to a MultiConfigCallback, which reads the tag,
 * share type and callback back from this request.
 */
package com.dorribex.weixin;

import com.s1.lib.internal.ApiHelper;
import com.s1.lib.internal.AppContext;
import com.s1.lib.plugin.PluginResultHandler2;

import java.util.HashMap;

final class MultiConfigRequest implements Runnable {
    final TemplateManager manager;
    final String uniqueTag;
    final int shareType;
    final PluginResultHandler2 callback;

    MultiConfigRequest(TemplateManager manager, String uniqueTag, int shareType, PluginResultHandler2 callback) {
        this.manager = manager;
        this.uniqueTag = uniqueTag;
        this.shareType = shareType;
        this.callback = callback;
    }

    @Override
    public final void run() {
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("consume_key", AppContext.getInstance().getConsumeKey());
        paramMap.put("channel_id", AppContext.getInstance().getChannelId());
        ApiHelper.requestWithTimeout("GET", "Weixin/wechat_share_config_multi", paramMap,
                257, null, 15000, new MultiConfigCallback(this));
    }
}
