package com.ixlavik.single.pack;

import android.app.Activity;

import com.dorribex.jo.api.FunctionApi;
import com.ixlavik.single.pack.notifier.Notifier;
import com.s1.lib.plugin.PluginManager;

import java.util.HashMap;

/**
 * The "jo" plugin's extended functions by id, for the game.
 */
public final class Extend {

    /**
     * Looks the plugin up on every call.
     */
    public static boolean isFunctionSupported(int functionId) {
        return jo().isFunctionSupported(functionId);
    }

    /** Calls the function with no parameters; its answer goes to the callback. */
    public static void callFunction(Activity activity, int functionId, final Whale.WhaleCallBack callBack) {
        // The function always gets an empty parameter map. onNotify goes to onSucceeded, and
        // onError goes to onFailed with its code and message.
        jo().callFunction(activity, functionId, new HashMap<String, Object>(), new Notifier() {
            @Override
            public void onNotify(String message) {
                callBack.onSucceeded(message);
            }

            @Override
            public void onError(int code, String message) {
                callBack.onFailed(code, message);
            }
        });
    }

    private static FunctionApi jo() {
        return (FunctionApi) PluginManager.getInstance(null).getPlugin("jo");
    }
}
