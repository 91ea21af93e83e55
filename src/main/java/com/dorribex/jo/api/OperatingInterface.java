package com.dorribex.jo.api;

import android.app.Activity;

import com.s1.lib.plugin.PluginResultHandler2;

import java.util.Map;

/**
 * The activities box: requests to the activities API, and the box's H5 page shown over the game.
 */
public interface OperatingInterface {
    void post(String url, Map<String, Object> params, PluginResultHandler2 handler);

    void get(String url, Map<String, Object> params, PluginResultHandler2 handler);

    /**
     * file names the box's page; extraParams are passed along to it.
     */
    void showActivitiesBoxView(Activity activity, String file, Map<String, Object> extraParams, ActivitiesBoxListener listener);

    /**
     * What the box's page reports to the game: a result's data, an error, or the return to the
     * game without a result.
     */
    interface ActivitiesBoxListener {
        void onSuccess(Object data);

        void onError(int code, String message);

        /**
         * Neither a result nor an error: the player went back to the game.
         */
        void onEmpty();
    }
}
