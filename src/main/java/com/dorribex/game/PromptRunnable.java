/*
 * Shows the checker's prompt dialog for the activity, posted through runOnUiThread so the dialog
 * is built on the UI thread.
 */
package com.dorribex.game;

import android.app.Activity;

final class PromptRunnable implements Runnable {

    final Activity activity;

    final FlowPromptChecker checker;

    PromptRunnable(FlowPromptChecker checker, Activity activity) {
        this.checker = checker;
        this.activity = activity;
    }

    @Override
    public void run() {
        checker.showPromptDialog(activity);
    }
}
