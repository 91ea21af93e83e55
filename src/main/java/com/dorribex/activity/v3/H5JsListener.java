package com.dorribex.activity.v3;

import com.dorribex.activity.v3.jsv2.CommonJs;
import com.dorribex.activity.v3.web.WebTask;

import java.util.Map;

/**
 * What the page sends, handed on: its requests and results to the launcher's JS listener (the
 * caller's, when one was set), and its results, successes and errors to the H5 callback.
 */
final class H5JsListener extends CommonJs.JsListener {
    final ActivityH5Launcher owner;
    final WebTask task;

    H5JsListener(ActivityH5Launcher owner, WebTask task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void onJsRequest(CommonJs js, Map<String, Object> request) {
        // Without a JS listener the page's requests get no answer.
        if (owner.jsCallbackListener != null) {
            owner.jsCallbackListener.onJsRequest(js, request);
        }
    }

    @Override
    public void onPageResult(int code, String value) {
        // The page is the web view's URL at the moment the result arrives.
        String page = task.getWebView().getUrl();
        if (owner.jsCallbackListener != null) {
            owner.jsCallbackListener.onPageResult(page, code);
        }
        // The H5 callback gets every result, also after a JS listener was told.
        owner.postResultToUi(owner.h5Callback, page, code, value);
    }

    @Override
    public void onSuccess(String message) {
        owner.postStringToUi(owner.h5Callback, message);
    }

    @Override
    public void onError(String message) {
        owner.postErrorToUi(owner.h5Callback, message);
    }
}
