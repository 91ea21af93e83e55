package com.dorribex.activity.v3.jsv2;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dorribex.activity.v3.bean.ActivityContent;
import com.dorribex.activity.v3.web.WebTask;
import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.ServerError;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The bridge between an activity's page and the SDK. The page calls
 * activity_js_interface.action('{"actionName": ..., "callback": "fn", ...}'); the action runs on
 * the UI thread, and an answer goes back to the page as fn("text"). The base bridge knows "close"
 * (ends the page), "log", "shareSetting" and "openShareSetting"; subclasses add the rest.
 */
public abstract class WebBaseJs {
    static final String TAG = "ActivityJs";
    public static final String JS_INTERFACE = "activity_js_interface";

    protected final Activity activity;
    protected final int activityId;
    protected final ActivityContent activityContent;
    protected final WebView webView;
    protected final WebTask webTask;

    public WebBaseJs(Activity activity, int activityId, ActivityContent activityContent, WebView webView, WebTask webTask) {
        this.activity = activity;
        this.activityId = activityId;
        this.activityContent = activityContent;
        this.webView = webView;
        this.webTask = webTask;
    }

    /** The page's share of the screen's height (its content's ui_height_pro; 0 for full screen). */
    public double getContentHeightRatio() {
        return activityContent == null ? 0 : activityContent.ui_height_pro;
    }

    /** The objects the page reaches, by the names it uses. */
    public Map<String, Object> getNativeJsInterfaces() {
        Map<String, Object> interfaces = new HashMap<String, Object>();
        interfaces.put(JS_INTERFACE, this);
        return interfaces;
    }

    /**
     * The page calls this on a WebView bridge thread, not the UI thread. The parsed map is handed
     * to onAction on the UI thread.
     */
    @JavascriptInterface
    public void action(String json) {
        final Map<String, Object> request = new HashMap<String, Object>();
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                request.put(key, object.get(key));
            }
        } catch (Exception e) {
            Log.e(TAG, "bad action: " + json);
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A missing actionName gives null, which no action matches.
                if (!onAction((String) request.get("actionName"), request) && AppConfig.DEBUG) {
                    Log.w(TAG, "action not handled: " + request.get("actionName"));
                }
            }
        });
    }

    /** Runs the page's action; false when the bridge does not know it. */
    protected boolean onAction(String name, Map<String, Object> request) {
        // args is the text "null" when the request has none.
        String args = String.valueOf(request.get("args"));
        if ("close".equals(name)) {
            webTask.close();
            return true;
        } else if ("log".equals(name)) {
            return onLog(args);
        } else if ("shareSetting".equals(name)) {
            return onShareSetting(args);
        } else if ("openShareSetting".equals(name)) {
            return onOpenShareSetting(args);
        }
        return false;
    }

    /** The page's log line; true when it was taken. */
    public boolean onLog(String functionArgs) {
        Log.i(TAG, "page log: " + functionArgs);
        return true;
    }

    /** Share settings are not offered unless a subclass takes them. */
    public boolean onShareSetting(String functionArgs) {
        return false;
    }

    public boolean onOpenShareSetting(String functionArgs) {
        return false;
    }

    /** Told of the server's answer when the player's gold is reported; nothing by default. */
    protected void onUserGoldReported(Map<String, ?> resp, ServerError err) {
    }

    /** Answers the page: calls the request's "callback" function with the result as a string. */
    public void onJsCallBack(Map requestObj, String result) {
        Object callback = requestObj == null ? null : requestObj.get("callback");
        // There is no answer without a callback name, and an empty name counts as none.
        if (callback == null || String.valueOf(callback).isEmpty()) {
            return;
        }
        // quote makes the result one JS string literal, e.g. a"b gives fn("a\"b").
        final String script = "javascript:" + callback + "(" + JSONObject.quote(result) + ")";
        // loadUrl is posted because the web view must be used on its own thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(script);
            }
        });
    }
}
