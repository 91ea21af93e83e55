package com.dorribex.activity.v3.web;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dorribex.activity.v3.jsv2.WebBaseJs;
import com.dorribex.activitiesbox.view.ActivityWebView;
import com.s1.lib.udid.DeviceInfo;

import java.util.Map;

/**
 * An activity's page in a full-screen dialog over the game (the activities box's web view, with
 * the page's bridge). Loading the page shows it; the back key or the page's "close" ends it,
 * once, through onClose.
 */
public class WebTask {
    private final Context context;
    private final Dialog dialog;
    private final ActivityWebView webView;
    private WebBaseJs js;
    /**
     * sized is set by applyHeightRatio and read on loadUrl. closed lets close act only once.
     */
    private boolean sized;
    private boolean closed;

    public WebTask(Context context) {
        this.context = context;
        webView = new ActivityWebView(context);
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The back key cancels the dialog, which goes through close so the page ends only once.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                close();
            }
        });
    }

    public WebView getWebView() {
        return webView;
    }

    public void setJs(WebBaseJs js) {
        this.js = js;
    }

    public void addJsInterfaces(WebBaseJs js, Map<String, Object> interfaces) {
        for (Map.Entry<String, Object> entry : interfaces.entrySet()) {
            webView.addJavascriptInterface(entry.getValue(), entry.getKey());
        }
    }

    /** The page takes its content's share of the screen's height (ui_height_pro) when shown. */
    public void applyHeightRatio() {
        sized = true;
    }

    public void loadUrl(String url, Map<String, String> headers) {
        if (headers == null) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl(url, headers);
        }
        // The height applies only after applyHeightRatio, with a bridge set and a positive ratio,
        // e.g. 0.6 of 2000 px gives 1200 px. Otherwise the dialog stays full screen.
        if (sized && js != null && js.getContentHeightRatio() > 0) {
            DisplayMetrics metrics = DeviceInfo.getDisplayMetrics(context);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (metrics.heightPixels * js.getContentHeightRatio()));
        }
        dialog.show();
    }

    public void close() {
        // Both the back key and the page's close can come here; the flag keeps dismiss and release
        // from running twice.
        if (!closed) {
            closed = true;
            onClose();
        }
    }

    /**
     * A subclass that overrides this must still dismiss the dialog and release the web view.
     */
    protected void onClose() {
        dialog.dismiss();
        webView.release();
    }
}
