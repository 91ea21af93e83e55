package com.dorribex.activitiesbox.js;

import android.widget.Toast;

/**
 * Shows the page's toast text over the activity; run on the UI thread.
 */
final class ToastTask implements Runnable {
    final WebJs owner;
    final String content;

    @Override
    public final void run() {
        // The toast is built in run, not in the constructor, so it is made on the thread that runs
        // this task.
        Toast.makeText(owner.activity, content, Toast.LENGTH_SHORT).show();
    }

    ToastTask(WebJs owner, String content) {
        this.owner = owner;
        this.content = content;
    }
}
