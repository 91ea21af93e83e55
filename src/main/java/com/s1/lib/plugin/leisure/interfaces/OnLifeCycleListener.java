package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * A plugin that follows the activity's lifecycle; Whale calls these by name on each one.
 */
public interface OnLifeCycleListener {
    void onCreate(Activity activity);

    /**
     * The three values as the activity's own onActivityResult got them.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    /**
     * Only onRestart takes a Context rather than an Activity.
     */
    void onRestart(Context context);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);
}
