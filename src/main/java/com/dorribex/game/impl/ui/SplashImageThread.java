package com.dorribex.game.impl.ui;

import android.widget.ImageView;

/**
 * Started by the splash screen: hands the loading of the logo to the UI thread, since
 * SplashBackgroundTask sets the image view's background.
 */
final class SplashImageThread extends Thread {
    final SplashActivity activity;
    final ImageView imageView;

    SplashImageThread(SplashActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public final void run() {
        // This thread only posts the task and ends; the loading itself runs on the UI thread.
        this.activity.runOnUiThread(new SplashBackgroundTask(this));
    }
} // end class
