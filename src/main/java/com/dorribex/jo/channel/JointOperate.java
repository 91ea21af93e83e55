package com.dorribex.jo.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dorribex.jo.api.FunctionApi;
import com.dorribex.jo.dlog.Dlog;
import com.ixlavik.single.pack.Whale;
import com.ixlavik.single.pack.entity.LoginInfo;
import com.ixlavik.single.pack.notifier.ChannelLoginListener;
import com.ixlavik.single.pack.notifier.LoginListener;
import com.ixlavik.single.pack.notifier.Notifier;
import com.ixlavik.single.pack.notifier.PayResultListener;
import com.ixlavik.single.pack.notifier.ReportListener;
import com.s1.lib.internal.AppContext;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;
import com.s1.lib.plugin.interfaces.UserLoginInterface;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The "jo" plugin of an app without a joint-operation channel: there is no channel pay path, no
 * channel exit dialog and no extended function, so Whale uses the pay plugin and the SDK's own
 * views; login, logout and account switches go to the "user" plugin.
 */
public class JointOperate extends Plugin implements FunctionApi {
    /**
     * Nothing to set up here; init does the start work.
     */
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
        // Dlog is started before the OK below, so it is already running when the caller learns
        // that init is done.
        AppContext appContext = AppContext.getInstance(activity);
        Dlog.initDlogSdk(activity, appContext.getSetting("game_id"), appContext.getConsumerKey(),
                appContext.getChannelId(), Build.MODEL, appContext.getSdkVersion());
        handler.onHandlePluginResult(new PluginResult2(PluginResult2.ResultStatus.OK));
    }

    @Override
    public boolean isChannelEnable(Activity activity) {
        // Always false, because this app has no channel; this is why channelPay below can only
        // fail.
        return false;
    }

    @Override
    public void channelPay(Activity activity, int payType, String identifier, String extra, PayResultListener listener) {
        // This fails at once with the identifier, so the caller's pay flow still ends in a
        // callback instead of waiting.
        listener.onPayFailed(identifier, "no channel");
    }

    /** Without a channel there is no one to hand the extra pay info to. */
    public void setExtraPayInfo(Activity activity, HashMap<String, Object> map) {
    }

    @Override
    public void setLoginInfo(Activity activity, LoginInfo loginInfo) {
    }

    /**
     * Logs in through the "user" plugin with the account of this device (its saved token, else a
     * new guest token); the result reaches the listener.
     */
    @Override
    public void login(Activity activity, final LoginListener listener) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Type 1 is the login of this device's account; switchTo uses type 3 together with a
        // username.
        params.put("type", 1);
        user().post("login", params, new PluginResultHandler2() {
            @Override
            public void onHandlePluginResult(PluginResult2 result) {
                // Any status other than OK or CANCEL counts as a failure, with code -1 and the
                // plugin's message.
                if (result.getStatus() == PluginResult2.ResultStatus.OK) {
                    listener.onSuccess(userInfo(result.getMessage()));
                } else if (result.getStatus() == PluginResult2.ResultStatus.CANCEL) {
                    listener.onCancel();
                } else {
                    listener.onFailed(-1, result.getMessage());
                }
            }
        });
    }

    private static UserLoginInterface user() {
        // The plugin is looked up on every call and cast without a check, so the "user" plugin
        // must implement UserLoginInterface.
        return (UserLoginInterface) PluginManager.getInstance(null).getPlugin("user");
    }

    /** The user of the "user" plugin's login result (its fields as JSON). */
    private static Whale.UserInfo userInfo(String result) {
        Whale.UserInfo info = new Whale.UserInfo();
        // Missing fields come back empty or 0 instead of throwing. JSON that does not parse leaves
        // every field at its default, and the info is still returned, so an OK login always yields
        // a UserInfo.
        try {
            JSONObject json = new JSONObject(result);
            info.openId = json.optString("open_id");
            info.sessionId = json.optString("session_id");
            info.username = json.optString("username");
            info.nickname = json.optString("nickname");
            info.gameId = json.optString("game_id");
            info.loginStatus = json.optInt("loginStatus");
        } catch (JSONException e) {
            Log.w("JointOperate", "login result not read: " + result);
        }
        return info;
    }

    @Override
    public void channelLogin(Activity activity, ChannelLoginListener listener) {
    }

    /** Logs the account out through the "user" plugin. */
    @Override
    public void logout(Activity activity, PluginResultHandler2 handler) {
        user().ledouNoUiAccountLogout(handler);
    }

    @Override
    public boolean isShowExitDialog() {
        // Always false, matching exit below, which has no dialog to show.
        return false;
    }

    @Override
    public void exit(Activity activity, PluginResultHandler2 handler) {
        // Always CANCEL, at once; OK is never sent from here.
        handler.onHandlePluginResult(new PluginResult2(PluginResult2.ResultStatus.CANCEL));
    }

    @Override
    public void reportUserInfo(Activity activity, Map map, ReportListener listener) {
    }

    /**
     * Shows the saved accounts (the "user" plugin's account list), one button each, and logs in to
     * the one tapped; the handler gets its {username, nickname, openId} as JSON, CANCEL when the
     * list is closed, or ERROR when no account is saved or the login fails.
     */
    @Override
    public void switchAccount(final Activity activity, final PluginResultHandler2 handler) {
        final ArrayList<String> names = user().getAccountList();
        // A null list is an ERROR. An empty list still opens the dialog, but with no buttons, so
        // only cancelling it ends the call.
        if (names == null) {
            handler.onHandlePluginResult(new PluginResult2(PluginResult2.ResultStatus.ERROR, "no saved account"));
            return;
        }
        // Views may only be built on the UI thread. The handler can therefore be called from the
        // caller's thread (ERROR above) or from the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinearLayout list = new LinearLayout(activity);
                list.setOrientation(LinearLayout.VERTICAL);
                // Back or a touch outside gives CANCEL. dismiss() after a tap does not fire this
                // listener, so a tapped account yields only the login result.
                final AlertDialog dialog = new AlertDialog.Builder(activity).setView(list)
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface d) {
                                handler.onHandlePluginResult(new PluginResult2(PluginResult2.ResultStatus.CANCEL));
                            }
                        }).create();
                // Each listener captures its own final name, so a button always logs in to the
                // account it shows.
                for (final String name : names) {
                    Button button = new Button(activity);
                    button.setText(name);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is closed before the login starts; the login's result is
                            // the only answer the handler gets.
                            dialog.dismiss();
                            switchTo(name, handler);
                        }
                    });
                    list.addView(button);
                }
                dialog.show();
            }
        });
    }

    private static void switchTo(String name, final PluginResultHandler2 handler) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Type 3 logs in to the named saved account, unlike the device login of type 1.
        params.put("type", 3);
        params.put("username", name);
        user().post("login", params, new PluginResultHandler2() {
            @Override
            public void onHandlePluginResult(PluginResult2 result) {
                // A failed login result is passed on unchanged, with its own status and message.
                if (result.getStatus() != PluginResult2.ResultStatus.OK) {
                    handler.onHandlePluginResult(result);
                    return;
                }
                Whale.UserInfo info = userInfo(result.getMessage());
                JSONObject json = new JSONObject();
                try {
                    // The key here is "openId", not the "open_id" of the login result; handlers
                    // read this spelling.
                    json.put("username", info.username).put("nickname", info.nickname).put("openId", info.openId);
                } catch (JSONException e) {
                    // the three values are strings
                }
                handler.onHandlePluginResult(new PluginResult2(PluginResult2.ResultStatus.OK, json.toString()));
            }
        });
    }

    @Override
    public boolean isFunctionSupported(int functionId) {
        // Always false, so callFunction is never expected to succeed.
        return false;
    }

    @Override
    public void callFunction(Context context, int functionId, Map<String, Object> params, Notifier notifier) {
        // Every function id fails with code -1.
        notifier.onError(-1, "function " + functionId + " is not supported");
    }
}
