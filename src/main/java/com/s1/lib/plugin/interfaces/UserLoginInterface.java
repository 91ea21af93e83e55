package com.s1.lib.plugin.interfaces;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.s1.lib.internal.ResourceManager2;
import com.s1.lib.plugin.PluginResultHandler2;
import com.s1.lib.plugin.leisure.interfaces.OnLifeCycleListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The "user" plugin's calls: actions by name through get and post, and the login kinds.
 */
public interface UserLoginInterface extends UserInterface, OnLifeCycleListener {
    /**
     * action names the call; the answer comes only through handler, never as a return value.
     */
    void get(String action, HashMap<String, Object> params, PluginResultHandler2 handler);

    /**
     * Like get, but sent as a post; the answer also comes through handler.
     */
    void post(String action, HashMap<String, Object> params, PluginResultHandler2 handler);

    void guestLogin(PluginResultHandler2 handler);

    void channelLogin(HashMap<String, Object> params, PluginResultHandler2 handler);

    void checkGameUid(String userId, PluginResultHandler2 handler);

    void getQQWXUserInfo(PluginResultHandler2 handler);

    void getVerifyCode(PluginResultHandler2 handler);

    void ledouNoUiAccountLogout(PluginResultHandler2 handler);

    void requestUserInfo(String token, String secret, PluginResultHandler2 handler);

    /**
     * Takes the activity, so the social SDKs can start in it.
     */
    void socialInit(Activity activity, HashMap<String, Object> params);

    void socialLogin(Activity activity, int type, HashMap<String, Object> params, PluginResultHandler2 handler);

    /**
     * Takes a Context, not an Activity, unlike socialLogin.
     */
    void socialLogout(Context context, PluginResultHandler2 handler);

    ArrayList<String> getAccountList();

    String getString(String key);

    Drawable getDrawable(String key);

    ResourceManager2 getResourceManager();
}
