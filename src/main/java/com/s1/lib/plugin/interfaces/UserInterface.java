package com.s1.lib.plugin.interfaces;

import com.s1.lib.plugin.PluginResult2;

/**
 * The "user" plugin as the other plugins see it: the login state and the logged-in user's values.
 */
public interface UserInterface extends PluginInterface {
    /**
     * Whether a user is logged in right now.
     */
    boolean isAuthorized();

    PluginResult2 getSkynetUser();

    Object getExtendValue(String key);
}
