package com.dorribex.jo.api;

import android.app.Activity;
import android.content.Context;

import com.ixlavik.single.pack.entity.LoginInfo;
import com.ixlavik.single.pack.notifier.ChannelLoginListener;
import com.ixlavik.single.pack.notifier.LoginListener;
import com.ixlavik.single.pack.notifier.Notifier;
import com.ixlavik.single.pack.notifier.PayResultListener;
import com.ixlavik.single.pack.notifier.ReportListener;
import com.s1.lib.plugin.PluginResultHandler2;

import java.util.Map;

/**
 * The "jo" plugin, the joint-operation channel: its start, its pay path, login and logout, its own
 * exit dialog, and the extended functions by id.
 */
public interface FunctionApi {
    /**
     * Takes a plain Context, not an Activity, like callFunction.
     */
    void onApplicationCreate(Context context);

    void init(Activity activity, PluginResultHandler2 handler);

    boolean isChannelEnable(Activity activity);

    void channelPay(Activity activity, int payType, String identifier, String extra, PayResultListener listener);

    void setLoginInfo(Activity activity, LoginInfo loginInfo);

    void login(Activity activity, LoginListener listener);

    void channelLogin(Activity activity, ChannelLoginListener listener);

    void logout(Activity activity, PluginResultHandler2 handler);

    /**
     * When true, exit shows the channel's own dialog.
     */
    boolean isShowExitDialog();

    void exit(Activity activity, PluginResultHandler2 handler);

    void reportUserInfo(Activity activity, Map map, ReportListener listener);

    void switchAccount(Activity activity, PluginResultHandler2 handler);

    /**
     * Ask with the same id before callFunction.
     */
    boolean isFunctionSupported(int functionId);

    /**
     * The params go with the function id; the outcome comes back through the notifier.
     */
    void callFunction(Context context, int functionId, Map<String, Object> params, Notifier notifier);
}
