package com.dorribex.android.noui.impl;

import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

/**
 * A result and the callback it goes to.
 */
final class PluginResultHolder {
    /**
     * Set before callback is called, so the callback can read it back from this holder.
     */
    PluginResult2 result;
    PluginResultHandler2 callback;
}
