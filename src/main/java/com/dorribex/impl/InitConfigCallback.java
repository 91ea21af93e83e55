/*
 * Listener for the app init request: it logs the response in debug builds and passes it to
 * AppInitHelper.saveServerConfig. On failure nothing is stored and no dialog is shown.
 */
package com.dorribex.impl;

import android.util.Log;

import com.s1.lib.config.AppConfig;
import com.s1.lib.config.InitConfig;
import com.s1.lib.internal.ResponseListener;
import com.s1.lib.internal.ServerError;

final class InitConfigCallback implements ResponseListener {
    InitConfigCallback() {
    }

    @Override
    public final void onSuccess(Object obj) {
        if (AppConfig.DEBUG) {
            Log.i("Environment", obj.toString());
        }
        // The cast works because requestAppInit names InitConfig.class as the response type.
        AppInitHelper.saveServerConfig((InitConfig) obj);
    }

    @Override
    public final void onFail(ServerError serverError) {
    }
}
