/*
 * Decides where the splash leads. When the billing library's GameOpenActivity class is present, it
 * is started in a new task and the splash finishes; otherwise startGameAndFinish launches the game
 * activity.
 */
package com.dorribex.game.impl.ui;

import android.content.Intent;
import android.util.Log;

import com.s1.lib.config.AppConfig;

final class SplashNavigator implements Runnable {
    final SplashActivity activity;

    SplashNavigator(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.hasGameOpenActivity()) {
            try {
                if (AppConfig.DEBUG) {
                    Log.d("SplashActivity", "cm Splash");
                }

                Intent intent = new Intent(activity, Class.forName("cn.cmgame.billing.api.GameOpenActivity"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                activity.startActivity(intent);
            } catch (ClassNotFoundException e) {
                // The splash still finishes after a caught ClassNotFoundException, and in that
                // case no next screen is opened.
                e.printStackTrace();
            }

            // terminate the splash screen immediately
            activity.finish();
        } else {
            activity.startGameAndFinish();
        }
    }
} // end class
