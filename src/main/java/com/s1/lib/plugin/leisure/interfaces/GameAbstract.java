package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.s1.lib.plugin.Plugin;

/**
 * Base of the "normal" game plugin. It follows the game's activity (Whale hands each lifecycle call
 * to every OnLifeCycleListener plugin); of those calls the game plugin takes resume and pause, the
 * others are left empty here.
 */
public abstract class GameAbstract extends Plugin implements GameInterface, OnLifeCycleListener {

    /**
     * Empty defaults that a game plugin overrides as needed. onResume and onPause stay abstract,
     * so every subclass must supply them.
     */
    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onRestart(Context context) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }
}
