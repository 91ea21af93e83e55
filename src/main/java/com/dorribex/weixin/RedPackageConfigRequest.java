/*
 * Runs on the API executor to request the red-bag share configuration for a given number of red
 * bags. It marks the query with is_red_bag true and hands the reply to a RedPackageConfigCallback.
 */
package com.dorribex.weixin;

import com.s1.lib.internal.ApiHelper;
import com.s1.lib.internal.AppContext;
import com.s1.lib.plugin.PluginResultHandler2;

import java.util.HashMap;

final class RedPackageConfigRequest implements Runnable {
    final TemplateManager manager;
    final int redBagNum;
    final int shareType;
    final PluginResultHandler2 callback;

    RedPackageConfigRequest(TemplateManager manager, int redBagNum, int shareType, PluginResultHandler2 callback) {
        this.manager = manager;
        this.redBagNum = redBagNum;
        this.shareType = shareType;
        this.callback = callback;
    }

    @Override
    public final void run() {
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("consume_key", AppContext.getInstance().getConsumeKey());
        paramMap.put("channel_id", AppContext.getInstance().getChannelId());
        paramMap.put("is_red_bag", true);
        paramMap.put("red_bag_num", redBagNum);
        // red_bag_num is put before signing, so the signature covers it together with the other
        // three entries.
        paramMap.put("sign", SignUtils.sign(paramMap));
        ApiHelper.requestWithTimeout("GET", "sns/wechat_share_config", paramMap,
                16777216, null, 15000, new RedPackageConfigCallback(this));
    }
}
