package com.dorribex.jo.util;

import android.content.Context;

import com.s1.lib.plugin.PluginInfo;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.udid.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers of the "jo" layer.
 */
public final class JoUtil {

    /** Reads the stream as UTF-8 text and closes it. */
    public static String readStream(InputStream in) throws IOException {
        try {
            return new String(StreamUtils.readBytes(in), "UTF-8");
        } finally {
            // The stream is closed even when reading or decoding throws.
            in.close();
        }
    }

    /** True when the app holds the class of the "pay" plugin of the plugin table. */
    public static boolean isPayEnabled(Context context) {
        PluginInfo info = PluginManager.getInstance(context).getPluginInfo("pay");
        // A plugin table without a "pay" entry counts as pay being off.
        if (info == null) {
            return false;
        }
        try {
            // With initialize set to false, this only checks that the class is present; its static
            // initializer does not run.
            Class.forName(info.className, false, JoUtil.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
