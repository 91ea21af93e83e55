package com.dorribex.jo.channel;

import android.app.Activity;
import android.content.Context;

import com.dorribex.jo.api.FunctionApi;
import com.ixlavik.single.pack.entity.LoginInfo;
import com.ixlavik.single.pack.notifier.ChannelLoginListener;
import com.ixlavik.single.pack.notifier.LoginListener;
import com.ixlavik.single.pack.notifier.Notifier;
import com.ixlavik.single.pack.notifier.PayResultListener;
import com.ixlavik.single.pack.notifier.ReportListener;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

import java.util.HashMap;
import java.util.Map;

/**
 * The "jo" plugin of an app without a joint-operation channel: there is no channel pay path, no
 * channel exit dialog and no extended function, so Whale uses the pay plugin and the SDK's own
 * views.
 */
public class JointOperate extends Plugin implements FunctionApi {
    @Override
    protected void onInitialize(Context context) {
    }

    @Override
    public void onApplicationCreate(Context context) {
    }

    /**
     * Nothing to report to a channel: the start is done at once, after the analytics SDK (dlog)
     * is started with the app's game id, key and channel.
     */
    @Override
    public void init(Activity activity, PluginResultHandler2 handler) {
        com.s1.lib.internal.AppContext appContext = com.s1.lib.internal.AppContext.getInstance(activity);
        com.dorribex.jo.dlog.Dlog.initDlogSdk(activity, appContext.getSetting("game_id"), appContext.getConsumerKey(),
                appContext.getChannelId(), android.os.Build.MODEL, appContext.getSdkVersion());
        handler.onHandlePluginResult(new PluginResult2(PluginResult2.ResultStatus.OK));
    }

    @Override
    public boolean isChannelEnable(Activity activity) {
        return false;
    }

    @Override
    public void channelPay(Activity activity, int payType, String identifier, String extra, PayResultListener listener) {
        listener.onPayFailed(identifier, "no channel");
    }

    /** Without a channel there is no one to hand the extra pay info to. */
    public void setExtraPayInfo(Activity activity, HashMap<String, Object> map) {
    }

    @Override
    public void setLoginInfo(Activity activity, LoginInfo loginInfo) {
    }

    @Override
    public void login(Activity activity, LoginListener listener) {
        listener.onFailed(-1, "no login");
    }

    @Override
    public void channelLogin(Activity activity, ChannelLoginListener listener) {
    }

    @Override
    public void logout(Activity activity, PluginResultHandler2 handler) {
        handler.onHandlePluginResult(new PluginResult2(PluginResult2.ResultStatus.OK));
    }

    @Override
    public boolean isShowExitDialog() {
        return false;
    }

    @Override
    public void exit(Activity activity, PluginResultHandler2 handler) {
        handler.onHandlePluginResult(new PluginResult2(PluginResult2.ResultStatus.CANCEL));
    }

    @Override
    public void reportUserInfo(Activity activity, Map map, ReportListener listener) {
    }

    @Override
    public void switchAccount(Activity activity, PluginResultHandler2 handler) {
        handler.onHandlePluginResult(new PluginResult2(PluginResult2.ResultStatus.ERROR));
    }

    @Override
    public boolean isFunctionSupported(int functionId) {
        return false;
    }

    @Override
    public void callFunction(Context context, int functionId, Map<String, Object> params, Notifier notifier) {
        notifier.onError(-1, "function " + functionId + " is not supported");
    }
}
