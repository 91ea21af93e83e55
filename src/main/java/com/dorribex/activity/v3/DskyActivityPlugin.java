package com.dorribex.activity.v3;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dorribex.activity.v3.api.ActivityApi;
import com.dorribex.activity.v3.config.ActivityConfigStore;
import com.dorribex.jo.api.ActivityV3Interface;
import com.s1.lib.internal.ResponseCache;
import com.s1.lib.internal.ResponseListener;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The "activity_h5" plugin: fetches an activity's content from the backend, shows its H5 page
 * through ActivityH5Launcher and tells the listener when the page is closed (or could not be
 * shown). One activity view shows at a time: a call while one is showing is ignored.
 */
public class DskyActivityPlugin extends Plugin implements ActivityV3Interface {
    /**
     * One view at a time. Set by startShowing; cleared by ClosedCallback, by a failed content
     * fetch, or through setShowActivityStatus.
     */
    private static boolean showing;

    public static synchronized void setShowActivityStatus(boolean show) {
        showing = show;
    }

    /**
     * Check and set happen under the class lock, so two calls at once cannot both start a view.
     */
    private static synchronized boolean startShowing() {
        if (showing) {
            return false;
        }
        showing = true;
        return true;
    }

    @Override
    protected void onInitialize(Context context) {
    }

    @Override
    public void showActivityView(Activity activity, int activityId, ActivityViewClosedListener listener) {
        show(activity, activityId, null, listener);
    }

    /** The wish pool's ticket count goes to the page (and to the backend as the pay info). */
    @Override
    public void showActivityView(Activity activity, int activityId, int wishTicketNum, ActivityViewClosedListener listener) {
        Map<String, Object> extra = new HashMap<String, Object>();
        extra.put("wishTicketNum", wishTicketNum);
        show(activity, activityId, extra, listener);
    }

    private void show(final Activity activity, final int activityId, final Map<String, Object> extra,
                      final ActivityViewClosedListener listener) {
        // A call while a view is showing returns without telling its listener.
        if (!startShowing()) {
            return;
        }
        withContent(activityId, listener, new Runnable() {
            @Override
            public void run() {
                ActivityH5Launcher launcher = new ActivityH5Launcher(activity, activityId, 0);
                // ClosedCallback clears the flag; without it the flag stays set and no later view
                // opens.
                launcher.setH5Callback(new ClosedCallback(listener));
                launcher.showActivity(extra, 3);
            }
        });
    }

    /**
     * The player's info page of the activity: the player's ranking info (kept for a day, for that
     * activity, once it names the player), then the page, whose requests are sent with the caller's params; the
     * handler hears each outcome as makeResp JSON.
     */
    public void showUserInfoView(final Activity activity, final int activityId, final Map<String, Object> params,
                                 final PluginResultHandler2 handler) {
        if (!startShowing()) {
            return;
        }
        // No listener here: a failed fetch only clears the flag, and the handler hears nothing.
        withContent(activityId, null, new Runnable() {
            @Override
            public void run() {
                // The cache key is the path plus the id, e.g.
                // "activity/get_user_info?activity_id=7".
                String cached = ResponseCache.getInstance().get(ActivityApi.PATH_USER_INFO + "?activity_id=" + activityId);
                if (!TextUtils.isEmpty(cached)) {
                    postUserInfoH5(activity, cached, activityId, params, handler);
                } else {
                    ActivityApi.getUserInfo(activityId, new RankingInfoCallback(DskyActivityPlugin.this, activity,
                            activityId, params, handler));
                }
            }
        });
    }

    /** Fetches and keeps the activity's content, then runs the next step; a failure ends the view. */
    private void withContent(final int activityId, final ActivityViewClosedListener listener, final Runnable next) {
        ActivityApi.getContent(activityId, new ResponseListener() {
            @Override
            public void onSuccess(Object result) {
                // The reply must be {"result": {...}}; any other body counts as a failed fetch,
                // which clears the flag and tells the listener.
                try {
                    ActivityConfigStore.putContent(activityId, new JSONObject(String.valueOf(result)).getJSONObject("result").toString());
                } catch (Exception e) {
                    // onFail is given no ServerError here, so it must not read one.
                    onFail(null);
                    return;
                }
                next.run();
            }

            @Override
            public void onFail(ServerError error) {
                setShowActivityStatus(false);
                if (listener != null) {
                    listener.onClosed();
                }
            }
        });
    }

    /** Opens the activity's page with the player's info; the page's requests go to the backend. */
    void postUserInfoH5(Activity activity, String userInfoJson, int activityId, Map params,
                        PluginResultHandler2 call) {
        ActivityH5Launcher launcher = new ActivityH5Launcher(activity, activityId, 0);
        // With no listener, closing the page only clears the flag.
        launcher.setH5Callback(new ClosedCallback(null));
        launcher.setJsCallbackListener(new H5UserInfoListener(this, call, params, activityId));
        Map<String, Object> extra = new HashMap<String, Object>();
        extra.put("user_info", userInfoJson);
        launcher.showActivity(extra, 2);
    }

    /**
     * A null handler means the outcome is dropped.
     */
    void notifyCommonPluginCallback(PluginResultHandler2 handler, PluginResult2 result) {
        if (handler != null) {
            handler.onHandlePluginResult(result);
        }
    }

    /** {"code": code, "msg": msg} as text. */
    String makeResp(int code, String msg) {
        JSONObject resp = new JSONObject();
        try {
            resp.put("code", code);
            resp.put("msg", msg);
        } catch (Exception e) {
            // put fails only for a non-finite number
        }
        return resp.toString();
    }

    /**
     * Ends the view when the page is closed (code 2) or could not be shown (a negative result
     * code), and tells the listener.
     */
    private static final class ClosedCallback implements ActivityV3Interface.ActivityH5Callback {
        private final ActivityViewClosedListener listener;

        ClosedCallback(ActivityViewClosedListener listener) {
            this.listener = listener;
        }

        private void closed() {
            setShowActivityStatus(false);
            if (listener != null) {
                listener.onClosed();
            }
        }

        @Override
        public void onResult(String page, int code, String value) {
            // Only negative result codes end the view; other results leave it open.
            if (code < 0) {
                closed();
            }
        }

        @Override
        public void onSuccess(String message) {
        }

        @Override
        public void onError(String message) {
        }

        @Override
        public void onCode(int code, String message) {
            // Only code 2 ends the view; other codes leave the flag set.
            if (code == 2) {
                closed();
            }
        }
    }
}
