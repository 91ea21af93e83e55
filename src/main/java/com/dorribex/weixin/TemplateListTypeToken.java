/*
 * Subclasses Gson's TypeToken so that getType yields the generic type List<WeChatTemplate>, which
 * parseTemplate needs to parse the template array. It also nests a three-method callback
 * interface.
 */
package com.dorribex.weixin;

import com.dorribex.weixin.bean.WeChatTemplate;

import java.util.List;

final class TemplateListTypeToken extends com.google.gson.reflect.TypeToken<List<WeChatTemplate>> {
    final TemplateManager manager;

    TemplateListTypeToken(TemplateManager manager) {
        this.manager = manager;
    }

    public interface Callback2 {

        void onSuccess(String result);

        void onError(String errorMsg);

        void onCancel(String errorMsg);
    }
}
