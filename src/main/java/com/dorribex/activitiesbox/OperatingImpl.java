/*
 * A Plugin base with empty initialization and app-start hooks, which OperatingPlugin extends to
 * get plugin wiring without any startup work.
 */
package com.dorribex.activitiesbox;

import android.app.Activity;
import android.content.Context;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.leisure.interfaces.OnAppInitListener;

public class OperatingImpl extends Plugin implements OnAppInitListener {

    @Override
    protected void onInitialize(Context context) {

    }

    @Override
    public void onAppInit(Activity activity) {

    }
}
