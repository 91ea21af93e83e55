package com.s1.lib.plugin.interfaces;

import android.content.Context;

/**
 * The "analysis" plugin, the ad-analysis service: told when the app starts, with its version.
 */
public interface AdAnalysisPluginInterface extends PluginInterface {
    /**
     * Called at app start, with the app's version text.
     */
    void analysisStartApp(Context context, String versionName);
}
