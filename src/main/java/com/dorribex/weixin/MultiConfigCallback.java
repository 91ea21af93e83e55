/*
 * Takes the reply to a MultiConfigRequest, caches the raw body in the manager under the request's
 * unique tag, and lets applyTemplateShare pick the matching template from it. A server failure is
 * reported as ERROR with an empty message.
 */
package com.dorribex.weixin;

import com.s1.lib.internal.ResponseListener;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;

final class MultiConfigCallback implements ResponseListener {
    final MultiConfigRequest request;

    MultiConfigCallback(MultiConfigRequest request) {
        this.request = request;
    }

    @Override
    public final void onSuccess(Object resultObj) {
        String result = String.valueOf(resultObj);
        request.manager.templateCache.put(request.uniqueTag, result);
        request.manager.applyTemplateShare(request.shareType, request.uniqueTag, result, request.callback);
    }

    @Override
    public final void onFail(ServerError error) {
        PluginResult2 pr = new PluginResult2(PluginResult2.ResultStatus.ERROR, "");
        request.callback.onHandlePluginResult(pr);
    }
}
