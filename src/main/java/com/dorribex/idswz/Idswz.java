/*
 * Binds the logged-in player to the device through the idswz PluginAPI each time a user login is
 * reported. It only does so when that SDK class can be loaded at run time. Initialization does
 * nothing, so the plugin keeps no state of its own.
 */
package com.dorribex.idswz;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.idswz.plugin.PluginAPI;
import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.AppContext;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.leisure.interfaces.OnLoginListener;

public class Idswz extends Plugin implements OnLoginListener{

    private static final String TAG = "Idswz";
    @Override
    protected void onInitialize(Context context) {

    }

    @Override
    public void onUserLoggedIn(Activity activity) {
        
        if (!isEnable()) {
            return;
        }
        
        if (AppConfig.DEBUG) {        
            Log.i(TAG, "onUserLoggedIn");
        }
        
        // The player id is read from the shared app context under "Userid" and cast to String, so
        // a value of any other type there throws ClassCastException.
        PluginAPI.bindPlayerIdAndUdid(AppContext.getInstance().getContext(), (String) AppContext.getInstance().getValue("Userid"));
    }
    
    // The idswz SDK is optional; only act when its classes are bundled.
    private boolean isEnable() {
        boolean isEnable = false;
        
        try {
            // Passing false skips static initialization, so the probe only checks that the class
            // is present and does not run its setup.
            Class.forName("com.idswz.plugin.PluginAPI", false, Idswz.class
                                                            .getClassLoader());
            isEnable = true;
            
        } catch (ClassNotFoundException e) {
            isEnable = false;
        }
        
        return isEnable;
    }
}
