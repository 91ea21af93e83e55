/*
 * Base for a script bridge on a WebView. The page calls action with a JSON string, which is parsed
 * into a map and sent by reflection to the public method named by its actionName, looked up on the
 * subclass's handler class and invoked on its handler object. Results go back through callJs,
 * which builds "name(value)" and posts it to the WebView as a javascript: URL. The Context passed
 * in must be an Activity, because the constructor casts it.
 */
package com.dorribex.activitiesbox.js;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.MarkerInterface;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class WebJs implements MarkerInterface {

    protected WebView webView;

    Activity activity;

    final static String TAG = WebJs.class.getSimpleName();

    public WebJs(Context context, WebView webView) {
        this.webView = webView;
        // The cast throws ClassCastException for any Context that is not an Activity; toast later
        // needs it for runOnUiThread.
        this.activity = (Activity) context;
    }

    /**
     * 
     * @param actionUri
     * @return 将json格式字符串转换为对象
     */
    private static HashMap<String, Object> parseJsonMap(String actionUri) {
        // Only top-level keys are copied; nested objects stay JSONObject values, which the
        // handlers cast "data" to. Malformed JSON yields null, which action treats like an empty
        // call.
        HashMap<String, Object> map = new HashMap<String, Object>();
        try {
            JSONObject jsonObject = new JSONObject(actionUri);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = jsonObject.get(key);
                map.put(key, value);
            }
        } catch (JSONException e) {
            map = null;
            e.printStackTrace();
        }
        return map;
    }

    private void evaluate(String javascript) {
        if (webView != null) {
            // Posting queues the script on the view's thread, so callJs can be used from response
            // callbacks on other threads.
            webView.post(new EvaluateJsTask(this, javascript));
        }
    }

    /**
     * js called
     * 
     * @param actionUri json格式的调用参数, actionName 为要调用的方法名
     */
    @JavascriptInterface
    public void action(String actionUri) {
        if (AppConfig.DEBUG) {
            Log.i(TAG, "action actionUri:" + actionUri);
        }
        HashMap<String, Object> dataMap = parseJsonMap(actionUri);
        // Failures are caught and logged and the page gets no error: a missing or unknown
        // actionName, a method with the wrong signature, or an exception inside the handler.
        if (dataMap != null && !dataMap.isEmpty()) {
            String action = (String) dataMap.get("actionName");
            Class<?> clazz = getJSActionHandleClass();
            try {
                // Only public methods with exactly one Map parameter match, such as get, post,
                // toast or onReturnGame.
                Method method = clazz.getMethod(action, new Class[] { Map.class });
                method.invoke(getJSActionHandleObject(), new Object[] { dataMap });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    final void callJs(String callBackName, String value) {
        // The value is inserted as it is, without quoting: callJs("cb","{\"a\":1}") produces
        // cb({"a":1}), and an empty value produces cb().
        String str = String.format(callBackName + "(%s)", value);
        evaluate(str);
    }

    public abstract Class<?> getJSActionHandleClass();

    public abstract Object getJSActionHandleObject();

    public abstract String getJSNativeInterface();

    public void onBackKeyDown() {
        // ActivityWebContainer calls this on the back key, so the page runs onBackKeyDown() and
        // decides what to do next.
        callJs("onBackKeyDown", "");
    }

    public abstract void onReturnGame(Map<String, Object> params);

    public void toast(Map<String, Object> params) {
        // Reads the "content" string from the call's data object and shows it through ToastTask on
        // the UI thread.
        JSONObject data = (JSONObject) params.get("data");

        Map<String, Object> map = new HashMap<String, Object>();
        Iterator it = data.keys();
        while (it.hasNext()) {
            String key = (String) it.next();
            try {
                map.put(key, data.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        final String content = (String) map.get("content");
        activity.runOnUiThread(new ToastTask(this, content));
    }
}
