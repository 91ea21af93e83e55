/*
 * Shows a modal progress dialog over the given activity and keeps it in the manager's
 * loadingDialog field. The task is posted to the main handler because dialogs must be created on
 * the UI thread. A null activity only logs an error.
 */
package com.dorribex.weixin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;

import com.s1.lib.config.AppConfig;

final class LoadingDialogTask implements Runnable {
    final TemplateManager manager;
    final Activity activity;

    LoadingDialogTask(TemplateManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (AppConfig.DEBUG) {
            Log.d("stst", "context:" + activity + "   :16973841");
        }
        if (activity != null) {
            manager.loadingDialog = ProgressDialog.show(activity, null, "正在加载中，请稍候...");
        } else {
            Log.e("TemplateManager", "showLoadingDialog activity is empty");
        }
    }
}
