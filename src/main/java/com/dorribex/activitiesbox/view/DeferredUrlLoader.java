/*
 * Global-layout listener for one ActivityWebView. On a layout pass, if that view has not loaded
 * yet, it sets urlLoaded and loads the stored URL and headers through superLoadUrl; it stays
 * registered until ActivityWebView.release removes it.
 */
package com.dorribex.activitiesbox.view;

import android.view.ViewTreeObserver;

import java.util.Map;

final class DeferredUrlLoader implements ViewTreeObserver.OnGlobalLayoutListener {
    final ActivityWebView webView;
    final String url;
    final Map headers;

    @Override
    public final void onGlobalLayout() {
        if (!webView.urlLoaded) {
            // The flag is set before loading, so layout passes caused by the load itself do not
            // start a second one.
            webView.urlLoaded = true;
            webView.superLoadUrl(url, headers);
        }
    }

    DeferredUrlLoader(ActivityWebView webView, String url, Map headers) {
        this.webView = webView;
        this.url = url;
        this.headers = headers;
    }
}
