/*
 * Runnable that only calls startGameAndFinish on its navigator's activity, without the billing
 * class check.
 */
package com.dorribex.game.impl.ui;

final class SplashNavigatorTask implements Runnable {
    final SplashNavigator navigator;

    SplashNavigatorTask(SplashNavigator navigator) {
        this.navigator = navigator;
    }

    @Override
    public final void run() {
        this.navigator.activity.startGameAndFinish();
    }
} // end class
