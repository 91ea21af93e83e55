package com.ld.sdklib;

import android.app.Application;
import android.content.Context;

import com.ixlavik.single.pack.Whale;

/**
 * The app's Application: hands the app to Whale before any activity starts, so the "pay" and "jo"
 * plugins are loaded first.
 */
public class SkynetApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        // The base context must be attached before Whale uses the app.
        super.attachBaseContext(base);
        // attachBaseContext runs before Application.onCreate and before any activity, so Whale is
        // set up first.
        Whale.onAppAttachBaseContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Whale.onAppCreate(this);
    }
}
