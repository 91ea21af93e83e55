package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Stand-in for Unity's player activity (Unity is an engine and is not rebuilt here). The real one
 * is a NativeActivity that loads the engine's native library; this one is a plain Activity with an
 * empty view, so the game's activity runs on the JVM.
 */
public class UnityPlayerNativeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }
}
