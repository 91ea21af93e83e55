/*
 * Runnable that WebJs.evaluate posts to the WebView. It runs one script by loading it as a
 * "javascript:" URL, and does nothing if the owner's WebView field is null when it runs.
 */
package com.dorribex.activitiesbox.js;

import android.text.TextUtils;
import android.util.Log;

import com.s1.lib.config.AppConfig;

final class EvaluateJsTask implements Runnable {

    final WebJs owner;
    final String script;

    @Override
    public final void run() {
        // The field is read at run time, not when the task is posted, so the task uses whatever
        // view the owner holds then.
        if (owner.webView != null) {
            String url = "javascript:" + script;
            if (AppConfig.DEBUG) {
                Log.i(WebJs.TAG, "loadUrl:" + url);
            }
            if (!TextUtils.isEmpty(url)) {
                try {
                    owner.webView.loadUrl(url); 
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    EvaluateJsTask(WebJs owner, String script) {
        this.owner = owner;
        this.script = script;
    }
}
