package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.internal.ResourceManager2;
import com.s1.lib.plugin.PluginResultHandler2;
import com.s1.lib.plugin.interfaces.LoginAbstract;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the WeChat plugin: the social login of LoginAbstract, WeChat's login token and user
 * info, and the shares (a message, a server template by type or by unique tag, a red packet).
 */
public abstract class WeixinAbstract extends LoginAbstract {

    /**
     * Tells whether the WeChat app is on the device.
     */
    public abstract boolean isWXAppInstalled();

    public abstract boolean isWeixinTimelineSupported();

    /**
     * scope is the WeChat authorization scope asked for at login.
     */
    public abstract void login(Activity activity, String scope, PluginResultHandler2 handler);

    public abstract void getWeixinLoginAccessToken(PluginResultHandler2 handler);

    public abstract void getWXUserInfo(PluginResultHandler2 handler);

    /**
     * The overloads differ only in how the message is given: none, a data map, a template type, or
     * a type with source. Each answers through handler.
     */
    public abstract void sendWeixinMessage(PluginResultHandler2 handler);

    public abstract void sendWeixinMessage(HashMap<String, Object> data, PluginResultHandler2 handler);

    public abstract void sendWeixinMessage(int type, Map<String, Object> extraInfo, PluginResultHandler2 handler);

    public abstract void sendWeixinMessage(int type, String source, Map<String, Object> extraInfo,
                                           PluginResultHandler2 handler);

    public abstract void sendWXRedPackageMessage(int type, int count, PluginResultHandler2 handler);

    public abstract void getWeixinShareCount(PluginResultHandler2 handler);

    public abstract ResourceManager2 getResourceManager();
}
