package com.ixlavik.single.pack;

import com.s1.lib.callback.CancelCallback;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

/**
 * Whale's listener for the plugins and the permission check, reduced to one onNotifier(text): a
 * plugin's OK gives its payload as text, or "true" without one; an error or a cancel gives
 * "false". The permission dialog's cancel gives null so init goes on; its settings button marks
 * that init runs again when the activity resumes.
 */
abstract class StateListener extends Whale.WhaleNotifier implements PluginResultHandler2, CancelCallback {

    @Override
    public void onHandlePluginResult(PluginResult2 result) {
        // Every status other than OK, including a cancel, ends up as "false".
        if (result.getStatus() == PluginResult2.ResultStatus.OK) {
            String message = result.getMessage();
            // An OK with no payload and one whose payload is "true" reach the listener the same
            // way.
            onNotifier(message == null ? "true" : message);
        } else {
            onNotifier("false");
        }
    }

    @Override
    public void onCancel() {
        // Null, not "false", so the permission cancel is told apart from a plugin error.
        onNotifier(null);
    }

    @Override
    public void onSetting() {
        // A static flag on Whale, read when the activity resumes.
        Whale.isSettingPer = true;
    }
}
