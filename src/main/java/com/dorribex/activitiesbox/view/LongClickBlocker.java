/*
 * Long-click listener that returns true, consuming every long press on the view so the WebView's
 * own long-press handling never runs.
 */
package com.dorribex.activitiesbox.view;

import android.view.View;

final class LongClickBlocker implements View.OnLongClickListener {
    final ActivityWebView webView;

    @Override
    public final boolean onLongClick(View v) {
        return true;
    }

    LongClickBlocker(ActivityWebView owner) {
        this.webView = owner;
    }
}
