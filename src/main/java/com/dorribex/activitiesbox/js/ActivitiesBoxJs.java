/*
 * Connects page script to native network requests and back. WebJs.action sends each JSON call to a
 * public Map-taking method here, chosen by the call's actionName. The request methods copy the
 * call's "data" object into a plain map and pass it, with a response handler, to ActivitiesBoxApi
 * or, for the xinyue variants, to an MSdk class loaded by reflection. Every handler returns the
 * response to the page through callJs under the callback name the page supplied. The post and
 * xinyue handlers also report to gameHandler and the join tracker with enterId, so setGameHandler
 * and setActivitiesBoxEnterId belong before those requests finish.
 */
package com.dorribex.activitiesbox.js;

import android.content.Context;

import com.dorribex.activitiesbox.api.ActivitiesBoxApi;
import com.dorribex.activitiesbox.h5.H5Launcher;
import com.dorribex.activitiesbox.view.ActivityWebContainer;
import com.s1.lib.plugin.PluginResultHandler2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitiesBoxJs extends WebJs implements JSApi {

    /**
     * Container whose WebView this bridge drives; onReturnGame closes it.
     */
    private ActivityWebContainer dialog;

    /**
     * Passed to ActivitiesBoxTracker by the post and xinyue callbacks; null until
     * setActivitiesBoxEnterId is called.
     */
    String enterId;

    /**
     * Read by the post and xinyue callbacks and by onReturnGame; set through setGameHandler.
     */
    H5Launcher.H5Callback gameHandler;

    public ActivitiesBoxJs(Context context, ActivityWebContainer webContainer) {
        // The container's WebView becomes WebJs.webView, so scripts from callJs run in the page
        // this container shows.
        super(context, webContainer.getWebView());
        dialog = webContainer;
    }

    public void setGameHandler(H5Launcher.H5Callback handler) {
        gameHandler = handler;
    }

    /**
     * WebJs.action calls this by reflection with the whole parsed call map, which also holds
     * "actionName". For example {"actionName":"get","url":"u","data":{"id":1},"callback":"cb"}
     * sends id=1 to u and later runs cb(<response>) in the page.
     */
    @Override
    public void get(Map<String, Object> params) {
        // url: 远程接口的URL,
        // data: 发送的数据,
        // callback: 接受到远程接口的响应后的回调.
        // 若无需回调 可为空
        String url = (String) params.get("url");
        JSONObject data = (JSONObject) params.get("data");
        String callback = (String) params.get("callback");

        Map<String, Object> map = new HashMap<String, Object>();
        // Copies entries one at a time; a value that can't be read is logged and left out, and the
        // remaining keys are still sent.
        Iterator it = data.keys();
        while (it.hasNext()) {
            String key = (String) it.next();
            try {
                map.put(key, data.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // GetCallback only returns the response to the page; a get reports nothing to gameHandler
        // or the tracker.
        GetCallback getCallback = new GetCallback(this, callback);
        ActivitiesBoxApi.get(url, map, getCallback);
    }

    @Override
    public Class<?> getJSActionHandleClass() {
        // WebJs.action looks up the called method on this class, so only public methods here or
        // inherited, each with a single Map parameter, can be reached from the page.
        return ActivitiesBoxJs.class;
    }

    @Override
    public ActivitiesBoxJs getJSActionHandleObject() {
        // Target object for the reflective calls, and also the object that
        // ActivityWebContainer.bindWebJs exposes to the page.
        return this;
    }

    @Override
    public String getJSNativeInterface() {
        // Global name under which the page sees this object and calls action(...) on it.
        return "activitiesbox_js_interface";
    }

    @Override
    public void onReturnGame(Map<String, Object> params) {
        // Dismisses the dialog and releases the WebView before the game is told the page is done.
        dialog.close();
        gameHandler.onEmpty();
    }

    /**
     * Builds the request the same way as get, but PostCallback also parses the response and
     * reports the result to gameHandler and the tracker.
     */
    @Override
    public void post(Map<String, Object> params) {
        // url: 远程接口的URL,
        // data: 发送的数据,
        // callback: 接受到远程接口的响应后的回调.
        // 若无需回调 可为空
        String url = (String) params.get("url");
        JSONObject data = (JSONObject) params.get("data");
        String callback = (String) params.get("callback");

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
        PostCallback postCallback = new PostCallback(this, callback);
        ActivitiesBoxApi.post(url, map, postCallback);
    }

    public void setActivitiesBoxEnterId(String enterId) {
        this.enterId = enterId;
    }

    @Override
    public void xinyueGet(Map<String, Object> params) {
        // url: 远程接口的URL,
        // data: 发送的数据,
        // callback: 接受到远程接口的响应后的回调.
        // 若无需回调 可为空
        String url = (String) params.get("url");
        JSONObject data = (JSONObject) params.get("data");
        String callback = (String) params.get("callback");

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
        // XinyueGetCallback passes the result through ResultCrypto.decrypt before it goes to the
        // page.
        XinyueGetCallback resultHandler = new XinyueGetCallback(this, callback);

        Class<?> mSdkclass = null;
        try {
            // The class is looked up by name without being initialized. If the class is missing,
            // the method is missing or the call fails, the error is logged and the page never gets
            // a callback.
            mSdkclass = Class.forName("com.dorribex.jo.msdk.MSdk", false, ActivitiesBoxJs.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (mSdkclass != null) {
            Method method = null;
            try {
                // The parameter types must match exactly: String, Map and PluginResultHandler2. A
                // new instance is made through the no-argument constructor on every request.
                method = mSdkclass.getMethod("xinyueGet", String.class, Map.class, PluginResultHandler2.class);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            if (method != null) {
                try {
                    method.invoke(mSdkclass.newInstance(), url, map, resultHandler);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same steps as xinyueGet, but it calls MSdk's "xinyuePost" and replies through
     * XinyuePostCallback.
     */
    @Override
    public void xinyuePost(Map<String, Object> params) {

        // url: 远程接口的URL,
        // data: 发送的数据,
        // callback: 接受到远程接口的响应后的回调.
        // 若无需回调 可为空
        String url = (String) params.get("url");
        JSONObject data = (JSONObject) params.get("data");
        String callback = (String) params.get("callback");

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
        XinyuePostCallback resultHandler = new XinyuePostCallback(this, callback);

        Class<?> mSdkclass = null;
        try {
            mSdkclass = Class.forName("com.dorribex.jo.msdk.MSdk", false, ActivitiesBoxJs.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (mSdkclass != null) {
            Method method = null;
            try {
                method = mSdkclass.getMethod("xinyuePost", String.class, Map.class, PluginResultHandler2.class);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            if (method != null) {
                try {
                    method.invoke(mSdkclass.newInstance(), url, map, resultHandler);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}// class
