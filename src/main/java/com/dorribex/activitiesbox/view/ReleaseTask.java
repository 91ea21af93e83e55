package com.dorribex.activitiesbox.view;

/**
 * Frees the closed box's web view: stops loading, drops its views and destroys it.
 */
final class ReleaseTask implements Runnable {
    final ActivityWebView webView;

    @Override
    public final void run() {
        webView.stopLoading();
        webView.removeAllViews();
        // Destroyed last; the web view must not be used after this.
        webView.destroy();
    }

    ReleaseTask(ActivityWebView webView) {
        this.webView = webView;
    }
}
