/*
 * Opens an activity web page for a named position: after a network check it starts SDK init, logs
 * the view, then resolves the page info from ResponseCache or the h5Info endpoint. The info's
 * h5_url gets the caller's params plus position appended as a query string. The page is shown in
 * an ActivityWebContainer on the UI thread with an ActivitiesBoxJs bridge whose results flow back
 * to the caller's H5Callback. requestGet and requestPost expose the same API wrapper to plugin
 * callers, reporting status OK with the raw response text.
 */
package com.dorribex.activitiesbox.h5;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.dorribex.activitiesbox.api.ApiClient;
import com.dorribex.activitiesbox.api.ActivitiesBoxApi;
import com.dorribex.activitiesbox.api.ApiPaths;
import com.dorribex.activitiesbox.constants.ErrorCodes;
import com.dorribex.activitiesbox.view.ActivityWebContainer;
import com.dorribex.activitiesbox.js.ActivitiesBoxJs;
import com.s1.lib.internal.ResponseCache;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;
import com.s1.lib.udid.DeviceInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class H5Launcher {
	
	private static final String TAG = H5Launcher.class.getSimpleName();

	public interface H5Callback {
		void onSuccess(Object data);
		
		void onError(int code, String errorDescription);
		
		void onEmpty();
	}
	
	public void open(final Activity activity, final String position,
			final Map<String, Object> params, final H5Callback callback) {
        // -3 is reported directly for no network, and nothing else runs.
        if (!DeviceInfo.isNetworkAvailable(activity)) {
            callback.onError(-3, "network error");
            return;
        }
        
		ActivitiesBoxApi.sdkInit();
        ActivitiesBoxTracker.getInstance().trackShowView(position);
        
		// Adapter between the fetch and the page: its success builds and launches the URL, its
		// error collapses any code to FAILURE, and empty is ignored.
		final H5Callback h5Callback = new H5Callback() {
            @Override
            public void onSuccess(Object data) {
            	Map<String, Object> map = new HashMap<>();
                // 添加必要的参数
                if (params != null) {
                    for (String key : params.keySet()) {
                        map.put(key, params.get(key));
                    }
                }
                // Put after the caller's entries, so position wins over a caller key of the same
                // name.
                map.put("position", position);
                // data is the map from jsonToMap or H5InfoFetchCallback, so h5_url has to be a
                // top-level string for this cast.
                String url = (String) ((Map<?, ?>)data).get("h5_url");
                url = buildUrl(url, map);
                launchOnUiThread(activity, position, url, callback);
            }

            @Override
            public void onError(int code, String errorDescription) {
                callback.onError(ErrorCodes.FAILURE, "get h5 url failed");
            }

            @Override
            public void onEmpty() {
            }
        };

        fetchH5Info(position, h5Callback);
	}
	
	private void launchOnUiThread(final Activity activity, final String entranceId, final String url, final H5Callback callback) {
        // View and bridge are created on the UI thread; the bridge is bound and its handler set
        // before showUrl, so it is in place when the page loads.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityWebContainer container = new ActivityWebContainer(activity);
                ActivitiesBoxJs activitiesBoxJs = new ActivitiesBoxJs(activity, container);
                activitiesBoxJs.setActivitiesBoxEnterId(entranceId);
                container.bindWebJs(activitiesBoxJs);
                // Relays each bridge result to the caller's callback unchanged, including the
                // codes the page reports.
                activitiesBoxJs.setGameHandler(new H5Callback() {
                    @Override
                    public void onSuccess(Object data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onError(int code, String errorDescription) {
                        callback.onError(code, errorDescription);
                    }

                    @Override
                    public void onEmpty() {
                        callback.onEmpty();
                    }
                });
                container.showUrl(url);
            }
        });
    }

    /**
     * ApiClient turns failures into JSON strings too, so the status is OK either way and the
     * handler has to read error_code itself.
     */
    public void requestGet(String path, Map<String, Object> params, final PluginResultHandler2 callback) {
    	ActivitiesBoxApi.sdkInit();
        ActivitiesBoxApi.get(path, params, new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(String response) {
                callback.onHandlePluginResult(new PluginResult2(PluginResult2.ResultStatus.OK, response));
            }
        });
    }

    /**
     * sdk_time uses the offset learned by any earlier sdkInit; none is started here.
     */
    public void requestPost(String path, Map<String, Object> params, final PluginResultHandler2 callback) {
        ActivitiesBoxApi.post(path, params, new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(String response) {
                callback.onHandlePluginResult(new PluginResult2(PluginResult2.ResultStatus.OK, response));
            }
        });
    }
    
    /*获取fetchH5Info*/
    private void fetchH5Info(String position, H5Callback callback) {
    	String h5InfoKey = ApiPaths.PATH_H5_INFO;
    	// Each position has its own page, so each is cached under its own key.
    	String cacheKey = h5InfoKey + "?position=" + position;
    	
        // The cached value is the data object's JSON text as stored by H5InfoFetchCallback.
        String cache = ResponseCache.getInstance().get(cacheKey);


        if (!TextUtils.isEmpty(cache)) {
            // 读取到了缓存内容，马上回调
            try {
				// A cache hit calls back synchronously on the caller's thread, while a miss calls
				// back later from the API response.
				callback.onSuccess(jsonToMap(new JSONObject(cache)));
			} catch (JSONException e) {
				e.printStackTrace();
				callback.onError(ErrorCodes.FAILURE, e.getMessage());
			}
		} else {
            Map<String, Object> data = new HashMap<>();
            data.put("position", position);
            // Example: position banner is requested with position=banner and cached under
            // bbx_activity/h5Info?position=banner.
            ActivitiesBoxApi.get(h5InfoKey, data, new H5InfoFetchCallback(this, callback, cacheKey));
        }
    }
    
    /**
     * Shallow copy of the top-level keys; a key whose value cannot be read is logged and skipped.
     */
    static Map<String, Object> jsonToMap(JSONObject data) {
    	Map<String, Object> map = new HashMap<>();
        Iterator<?> keys = data.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            try {
				map.put(key, data.get(key));
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
        return map;
    }

    /**
     * Examples with {position=a}: /p becomes /p?position=a, /p?x=1 becomes /p?x=1&position=a, and
     * a URL already ending in ? or & gets no extra separator. Values are Uri-encoded but keys are
     * not, and entry order follows the HashMap.
     */
    private static String buildUrl(String baseUrl, Map<String, Object> data) {
        String url = baseUrl;
        if (!data.isEmpty() && !url.contains("?")) {
            url += "?"; // 没有参数符号的话，自己加上
        } else if (!data.isEmpty() && !url.endsWith("?") && !url.endsWith("&")) {
            url += "&"; // 已有参数的话，用&接上
        }
        if (data != null) {
            String extra = "";
            for (Iterator<String> iterator = data.keySet().iterator(); iterator.hasNext(); ) {
                if (!TextUtils.isEmpty(extra)) {
                    extra += "&";
                }
                String key = iterator.next();
                extra += key + "=" + Uri.encode(String.valueOf(data.get(key)));
            }
            url += extra;
        }
        return url;
    }

}
