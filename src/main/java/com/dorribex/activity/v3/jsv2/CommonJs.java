package com.dorribex.activity.v3.jsv2;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dorribex.activity.v3.bean.ActivityContent;
import com.dorribex.activity.v3.web.WebTask;

import java.util.Map;

/**
 * The activity page's common bridge: besides the base actions the page sends "request" (a request
 * for the game, answered through its callback), "result" (code, value), "success" and "error"
 * (message), all handed to the JsListener; the page reads the caller's game data with
 * getUserGameData().
 */
public class CommonJs extends WebBaseJs {
    private String userGameData;
    private JsListener jsListener;

    public CommonJs(Activity activity, int activityId, ActivityContent activityContent, WebView webView, WebTask webTask) {
        super(activity, activityId, activityContent, webView, webTask);
    }

    public void setUserGameData(String json) {
        this.userGameData = json;
    }

    public void setJsListener(JsListener listener) {
        this.jsListener = listener;
    }

    /** The game's data the caller gave (JSON), or null. */
    @JavascriptInterface
    public String getUserGameData() {
        return userGameData;
    }

    @Override
    protected boolean onAction(String name, Map<String, Object> request) {
        // Base actions are tried first, so a page action named close, log or a share action never
        // reaches the listener.
        if (super.onAction(name, request)) {
            return true;
        }
        // With no listener, only the base actions are known.
        if (jsListener == null) {
            return false;
        }
        if ("request".equals(name)) {
            jsListener.onJsRequest(this, request);
        } else if ("result".equals(name)) {
            // A code that is not a number becomes 0. A missing value becomes the text "null".
            Object code = request.get("code");
            jsListener.onPageResult(code instanceof Number ? ((Number) code).intValue() : 0,
                    String.valueOf(request.get("value")));
        } else if ("success".equals(name)) {
            // A missing msg becomes the text "null".
            jsListener.onSuccess(String.valueOf(request.get("msg")));
        } else if ("error".equals(name)) {
            jsListener.onError(String.valueOf(request.get("msg")));
        } else {
            return false;
        }
        return true;
    }

    /** What the page sends for the game. */
    public static abstract class JsListener {
        public abstract void onJsRequest(CommonJs js, Map<String, Object> request);

        public abstract void onPageResult(int code, String value);

        public abstract void onSuccess(String message);

        public abstract void onError(String message);
    }
}
