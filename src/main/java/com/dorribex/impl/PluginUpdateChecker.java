package com.dorribex.impl;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.dorribex.impl.bean.UpdateInfo;
import com.google.gson.Gson;
import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.ApiHelper;
import com.s1.lib.internal.AppContext;
import com.s1.lib.internal.ResponseCache;
import com.s1.lib.internal.ResponseListener;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResultHandler2;
import com.s1.lib.udid.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The update check: asks the server for the newest version of the game ("version/checkupdate",
 * unsigned GET) and hands the answer to one of the check callbacks. Each answer is kept in the
 * response cache under that path; the game-driven update (versionUpdate) downloads the update of
 * the last answer.
 */
public final class PluginUpdateChecker {

    static final String TAG = "PluginUpdateChecker";

    static final String CHECK_PATH = "version/checkupdate";

    final DskyPlugin host;

    /** The game's handler of a check it asked for; null for the start's own check. */
    PluginResultHandler2 callback;

    public PluginUpdateChecker(DskyPlugin host) {
        this.host = host;
    }

    /** The start's check: the listener shows the SDK's update dialogs. */
    public void checkUpdate(UpdateListener listener) {
        // Each check hands its callback the time it started, in milliseconds.
        request(new CheckUpdateFinishCallback(this, System.currentTimeMillis(), listener));
    }

    /** The game's check with the SDK's update dialog; the handler hears "last_version" or a failure. */
    public void checkUpdate(PluginResultHandler2 handler) {
        // The callback field is never cleared, so every later check of this checker is silent too
        // (isSilentCheck).
        callback = handler;
        request(new CheckUpdateForceCallback(this, System.currentTimeMillis(), handler));
    }

    /** The game's own update: the handler gets the update info as JSON, or an error (errorMessage). */
    public void checkVersionUpdate(PluginResultHandler2 handler) {
        callback = handler;
        request(new CheckUpdateCallback(this, System.currentTimeMillis(), handler));
    }

    /**
     * Downloads the update of the last check (after the storage permission); the handler gets the
     * downloaded file's path, or an error.
     */
    public void startVersionUpdate(PluginResultHandler2 handler) {
        callback = handler;
        Activity activity = AppContext.getInstance().getCurrentActivity();
        // The network is checked first; without it the cache is not read and the handler hears the
        // network error.
        if (!DeviceInfo.isNetworkAvailable(host.getApplicationContext())) {
            host.post(new NetworkErrorReplyTask(this, handler));
            return;
        }
        // Only an answer cached by an earlier check is used; this method never asks the server
        // itself.
        String checked = ResponseCache.getInstance().get(CHECK_PATH);
        if (TextUtils.isEmpty(checked)) {
            host.post(new NotCheckedReplyTask(this, handler));
            return;
        }
        // The cached body is an UpdateInfo's JSON, with is_latest as it was stored.
        UpdateInfo info = new Gson().fromJson(checked, UpdateInfo.class);
        // Order matters: being the latest wins first, then an empty url or no activity in front
        // gives the fallback error.
        if (info.is_latest) {
            host.post(new AlreadyLatestReplyTask(this, handler));
        } else if (!shouldUpdate(this, info) || activity == null) {
            host.post(new FallbackErrorReplyTask(this, handler));
        } else {
            UpdateCallback updater = new UpdateCallback(host);
            updater.setCallback(handler);
            // The holder routes the download's outcome to the handler instead of a toast.
            updater.request = new UpdateRequestHolder(this);
            PermissionDownloadListener listener = new PermissionDownloadListener(this, activity, updater, info);
            // With the permission already granted the download starts at once. Otherwise the
            // dialog's listener goes on after the player's choice.
            if (UpdateCallback.hasStoragePermission(activity)) {
                updater.startDownload(info);
            } else {
                updater.showPermissionDialog(activity, info, listener);
            }
        }
    }

    private void request(ResponseListener listener) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("consumer_key", AppContext.getInstance().getAppKey());
        params.put("channel_id", AppContext.getInstance().getChannelId());
        params.put("sdk_version", AppContext.getInstance().getSdkVersion());
        // The game version is sent only when configured; an empty value is left out, not sent
        // empty.
        String version = AppContext.getInstance().getConfig("game_version");
        if (!TextUtils.isEmpty(version)) {
            params.put("game_version", version);
        }
        // The answer is mapped into UpdateInfo before it reaches the listener.
        ApiHelper.request("GET", CHECK_PATH, params, 4352, UpdateInfo.class, listener);
    }

    /**
     * The error text the game gets: a JSON object with the code (0 the game is the latest version,
     * -100 the check or download failed, -101 there is nothing to download, -200 no check was
     * made before the update) and its message.
     */
    static String errorMessage(DskyPlugin host, int code) {
        // Any code other than 0, -101 and -200, including -100, maps to "version_update_failed".
        String key = code == 0 ? "last_version" : code == -101 ? "update_not_needed"
                : code == -200 ? "update_not_checked" : "version_update_failed";
        try {
            return new JSONObject().put("code", code).put("msg", host.getString(key)).toString();
        } catch (JSONException e) {
            // If the JSON cannot be built, the bare code is sent as text, e.g. "-200".
            return String.valueOf(code);
        }
    }

    static String buildErrorMessage(String tag, int code) {
        if (AppConfig.DEBUG) {
            Log.d(tag, "update error " + code);
        }
        // Uses the plugin singleton for callers without a host; the code is logged only in debug
        // builds.
        return errorMessage(DskyPlugin.getInstance(), code);
    }

    /**
     * Whether the game's version is at least the server's, compared number by number ("1.10" is
     * newer than "1.9"); an unknown game version is not the latest, an empty server version is.
     */
    static boolean isLatestVersion(String local, String server) {
        if (TextUtils.isEmpty(server)) {
            return true;
        }
        if (TextUtils.isEmpty(local)) {
            return false;
        }
        // Split on dots. Non-digits in a part are dropped, so "2b" counts as 2 and "rc" as 0.
        String[] mine = local.trim().split("\\.");
        String[] theirs = server.trim().split("\\.");
        // The shorter version is padded with zeros: "1.2" equals "1.2.0" and is behind "1.2.1".
        for (int i = 0; i < Math.max(mine.length, theirs.length); i++) {
            long a = i < mine.length ? number(mine[i]) : 0;
            long b = i < theirs.length ? number(theirs[i]) : 0;
            if (a != b) {
                return a > b;
            }
        }
        // Equal in every part counts as the latest.
        return true;
    }

    private static long number(String part) {
        String digits = part.replaceAll("\\D", "");
        // A digit run beyond Long.MAX_VALUE (more than 19 digits) makes parseLong throw
        // NumberFormatException.
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    /** A newer version was found: nothing of an earlier check is kept here but the cached answer. */
    static void resetUpdateState(PluginUpdateChecker checker) {
    }

    /** An update is offered only with a package to download. */
    static boolean shouldUpdate(PluginUpdateChecker checker, UpdateInfo info) {
        // A null or empty url means nothing to download, whatever the version says.
        return !TextUtils.isEmpty(info.url);
    }

    /** The game listens for the answer, so being the latest version is told to it, not shown. */
    static boolean isSilentCheck(PluginUpdateChecker checker) {
        // True as soon as any of the game's checks has set a handler.
        return checker.callback != null;
    }

    /** What a check tells: the server's answer, or its failure. */
    public interface UpdateListener {
        void setCallback(PluginResultHandler2 handler);

        void onUpdateInfo(UpdateInfo info);

        void onUpdateError(ServerError error);
    }
}
