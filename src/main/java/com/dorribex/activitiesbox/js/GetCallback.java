/*
 * Handles ActivitiesBoxApi.get responses by passing the raw text unchanged to the page function
 * named callbackName; for example, the response {"a":1} runs cb({"a":1}).
 */
package com.dorribex.activitiesbox.js;

import com.dorribex.activitiesbox.api.ApiClient.ResponseCallback;

final class GetCallback extends ResponseCallback {
    final ActivitiesBoxJs owner;
    final String callbackName;

    @Override
    public final void onResponse(String content) {
        owner.callJs(callbackName, content);
    }

    GetCallback(ActivitiesBoxJs owner, String callbackName) {
        this.owner = owner;
        this.callbackName = callbackName;
    }
}
