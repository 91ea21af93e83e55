package com.s1.analysis;

import android.content.Context;
import android.util.Log;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.interfaces.AdAnalysisPluginInterface;

/**
 * Stand-in for the "analysis" plugin, an ad-analysis service (outside code, not rebuilt here): it
 * sends nothing and logs the app's start with its version.
 */
public class AnalysisPlugin extends Plugin implements AdAnalysisPluginInterface {
    @Override
    protected void onInitialize(Context context) {
    }

    @Override
    public void analysisStartApp(Context context, String versionName) {
        Log.i("AnalysisPlugin", "app start " + context.getPackageName() + " " + versionName);
    }
}
