package com.dorribex.android.noui.impl;

import com.s1.lib.internal.ApiHelper;
import com.s1.lib.internal.ResponseListener;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultStatus;
import com.s1.lib.plugin.PluginResultHandler2;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Reply of a channel's login URL: its "result" holds the token pair, which is saved before the
 * account is loaded and the login carried on to the callback; a failure or a reply without the
 * pair goes to the callback as ERROR.
 */
final class ChannelLoginResponseCallback implements ResponseListener {
    final UserLoginPlugin plugin;
    final HashMap<String, Object> params;
    final PluginResultHandler2 callback;

    ChannelLoginResponseCallback(UserLoginPlugin plugin, HashMap<String, Object> params, PluginResultHandler2 callback) {
        this.plugin = plugin;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object data) {
        try {
            // Any missing key or non-JSON reply throws here and is reported as ERROR; an exception
            // from saveToken takes the same path.
            JSONObject result = new JSONObject(String.valueOf(data)).getJSONObject("result");
            plugin.saveToken(result.getString("token_key"), result.getString("token_secret"));
        } catch (Exception e) {
            callback.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, plugin.getString("server_error")));
            // Without this return, verification would run with no new token saved.
            return;
        }
        // Starts only after the pair is saved, and runs on the executor with initFlag true and a
        // ChannelLoginCallback as the login listener.
        ApiHelper.getExecutor().execute(new ChannelVerifyCredentialsTask(plugin, true, callback, new ChannelLoginCallback(plugin, callback)));
    }

    @Override
    public void onFail(ServerError error) {
        // callback is used without a null check here and above, so it must be set.
        callback.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, error.toString()));
    }
}
