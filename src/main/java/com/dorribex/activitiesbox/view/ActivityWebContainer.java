/*
 * Full-screen translucent dialog holding one ActivityWebView. bindWebJs exposes a WebJs bridge to
 * the page and sends the back key to it; showUrl loads a page and shows the dialog; close
 * dismisses the dialog and releases the view.
 */
package com.dorribex.activitiesbox.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.dorribex.activitiesbox.js.WebJs;

/**
 * 支持 h5和js交互的 webView 的容器类。
 */
public final class ActivityWebContainer extends Dialog {

    private ActivityWebView webView;

    /**
     * Null until bindWebJs is called; while it is null, the back key keeps the dialog's default
     * behavior.
     */
    private WebJs webJs;

    public ActivityWebContainer(Context context) {
        // The translucent full-screen theme, together with the transparent layout and WebView,
        // lets the page draw over the screen behind it.
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        RelativeLayout relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeLayout.setBackgroundColor(Color.TRANSPARENT);
        setContentView(relativeLayout, layoutParams);

        webView = new ActivityWebView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        relativeLayout.addView(webView, params);
    }

    public final WebView getWebView() {
        return webView;
    }

    public final void bindWebJs(WebJs webJs) {
        this.webJs = webJs;
        // The page sees the object under the name from getJSNativeInterface. Interfaces added to a
        // WebView become visible to the page only after its next load, so this call belongs before
        // showUrl.
        webView.addJavascriptInterface(webJs.getJSActionHandleObject(), webJs.getJSNativeInterface());
    }

    public final void showUrl(String url) {
        webView.loadUrl(url);

        try {
            // If the dialog cannot be shown, the exception is only logged and the caller is not
            // told.
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void close() {
        // Dismisses first, then hands the WebView its own teardown through release.
        dismiss();
        webView.release();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Once a bridge is bound, the back key is consumed and passed to the page, which can close
        // the dialog itself through onReturnGame.
        if (keyCode == KeyEvent.KEYCODE_BACK && webJs != null) {
            webJs.onBackKeyDown();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Builds the same transparent layout and centered full-size ActivityWebView as the
     * constructor, and replaces the webView field.
     */
    private void setupLayout(Context context) {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeLayout.setBackgroundColor(Color.TRANSPARENT);
        setContentView(relativeLayout, layoutParams);

        webView = new ActivityWebView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        relativeLayout.addView(webView, params);
    }

}
