/*
 * Loads the splash image that matches the screen orientation from the "dorribex/game" drawable
 * resources and sets it as the image view's background. It then schedules the activity's
 * navigationTask on the animator after 1500 ms.
 */
package com.dorribex.game.impl.ui;

import android.content.res.Configuration;

import com.s1.lib.internal.ResourceManager2;

final class SplashBackgroundTask implements Runnable {
    final SplashImageThread splashThread;

    SplashBackgroundTask(SplashImageThread splashThread) {
        this.splashThread = splashThread;
    }

    @Override
    public final void run() {
        ResourceManager2 resources = new ResourceManager2(this.splashThread.activity.getApplicationContext());
        // Drawables are read from the "dorribex/game" resource path.
        resources.setResourcePath("dorribex/game", new String[] {"drawable"});
        resources.load();

        // set background to splash screen
        String splashImageName = "ids_splash_p_logo.png";

        int orientation = this.splashThread.activity.getResources().getConfiguration().orientation;
        // Only landscape switches to the "l" image, and portrait or any other orientation value
        // keeps the "p" image.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            splashImageName = "ids_splash_l_logo.png";
        }

        this.splashThread.imageView.setBackgroundDrawable(resources.getDrawable(splashImageName));

        // navigate to next activity, wait 1.5 secs
        this.splashThread.activity.animator.postDelayed(this.splashThread.activity.navigationTask, 1500);
    }
} // end class
