package com.s1.lib.plugin.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResultHandler2;

import java.util.Map;

/**
 * Base of the social login plugins (QQ, WeChat). The user plugin makes them by class name and
 * starts each with init, which hands it the app as the plugin manager does.
 */
public abstract class LoginAbstract extends Plugin {

    /**
     * A subclass that overrides init must call super, or attach never gets the application
     * context.
     */
    public void init(Activity activity, Map params) {
        attach(activity.getApplicationContext());
    }

    public abstract void showLoginView(Activity activity, String extraInfo, PluginResultHandler2 handler);

    public abstract String getFollowersUrl();

    public abstract String getFriendsUrl();

    public abstract String getBilateralUrl();

    /**
     * The login kind this plugin stands for.
     */
    public abstract int getLoginType();

    public abstract boolean isSupport();
}
