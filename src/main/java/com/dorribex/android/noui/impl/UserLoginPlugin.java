/*
 * Runs account login for the SDK without drawing any UI of its own. Callers enter through post,
 * get, the guest and social logins and the activity forwarders. Each path ends in one of three
 * things: an OAuth machine run, a task on ApiHelper's executor, or a plain ApiHelper request, and
 * each is given a callback object built with this instance. A successful account fetch reaches
 * onAccountRetrieveSucceeded, which stores the account and starts the payment-group, privacy,
 * grade and uid requests, followed by the open-id session request. Tracking events are sent by
 * reflection, and only when the tracker classes are present. State is shared through instance
 * fields (account, loginType, loginStep, pluginHandler, verifyCode) and through AppContext keys
 * such as access_token, token_secret, Userid and GameUid. onInitialize must run before post and
 * getString, and socialInit must run before socialLogin and the activity forwarders.
 */
package com.dorribex.android.noui.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dsstate.v2.DsStateV2API;
import com.dsstate.v2.vo.RequestVo;
import com.dorribex.android.noui.bean.Account;
import com.dorribex.android.noui.bean.LedouAccounts;
import com.dorribex.android.noui.bean.ListenerEntry;
import com.dorribex.android.noui.bean.Player;
import com.dorribex.android.noui.bean.PlayerGroup;
import com.dorribex.android.noui.bean.PrivacyInfo;
import com.dorribex.android.noui.bean.Renren;
import com.dorribex.android.noui.bean.Sina;
import com.dorribex.android.noui.bean.Tencent;
import com.dorribex.android.noui.store.GuestAccountStore;
import com.dorribex.android.noui.store.LedouAccountStore;
import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.ApiHelper;
import com.s1.lib.internal.AppContext;
import com.s1.lib.internal.OAuthFactory;
import com.s1.lib.internal.OAuthMachine;
import com.s1.lib.internal.PlaceholderClass;
import com.s1.lib.internal.ResourceLoader;
import com.s1.lib.internal.ResourceManager2;
import com.s1.lib.internal.ResponseListener;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;
import com.s1.lib.plugin.interfaces.AdAnalysisPluginInterface;
import com.s1.lib.plugin.interfaces.PluginInterface;
import com.s1.lib.plugin.interfaces.UserLoginInterface;
import com.s1.lib.plugin.leisure.interfaces.OnLoginListener;
import com.s1.lib.udid.DeviceInfo;
import com.s1.lib.udid.PrefsStore;
import com.s1.lib.udid.UdidUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A lazily created singleton. The private constructor leaves getInstance as the only way to get
 * it, so every login flow works on the one set of fields below.
 */
public class UserLoginPlugin extends Plugin implements UserLoginInterface {
    /**
     * Public, static and not final, so these codes and the flags below are shared across the whole
     * process and can be reassigned from outside this class.
     */
    public static int STATE_NONE = 0;
    public static int STATE_GUEST = 1;
    public static int STATE_TOKEN = 2;
    public static int STATE_ACCOUNT = 3;
    public static int STATE_SOCIAL = 4;
    public static int STATE_PHONE = 5;
    /**
     * socialInit sets a flag to true only after the matching plugin's init call returns without an
     * exception. socialLogin checks the flag and reports sdkinit_fail while it is false.
     */
    public static boolean qqInitialized=false;
    public static boolean sinaInitialized=false;
    public static boolean pluginInitialized=false;
    public static boolean wechatInitialized=false;
    private final String logTag = "UserLoginPlugin";
    static boolean sdkReady;
    /**
     * Created once inside a block synchronized on lock; the empty byte array serves only as the
     * monitor for that block.
     */
    private static UserLoginPlugin instance;
    private static byte[] lock = new byte[0];
    public final List<Dialog> dialogs;
    /**
     * Bound to the main looper, so the work queued through post, postDelayed and removeCallbacks,
     * including the login retries, runs on the UI thread.
     */
    protected final Handler handler;
    /**
     * All four fields are loaded by reflection and stay null until then: the qq, wechat and sina
     * classes by socialInit, and msdkPluginClass by getQQWXUserInfo.
     */
    private static Class<?> msdkPluginClass = null;
    private static Class<?> sinaPluginClass = null;
    private static Class<?> qqPluginClass = null;
    private static Class<?> wechatPluginClass = null;//微信插件
    protected float density;
    protected User user;
    ResourceManager2 resourceManager;
    ResourceLoader resourceLoader;
    /**
     * Persistent store for the token pair, the last user and the phone. loginDirectly and
     * backgroundLogin() read the token pair from here, and saveToken writes it here as well as
     * into AppContext.
     */
    UserCredentialStore userHelper;
    List<ListenerEntry> listeners;
    Account account;
    /**
     * Holds the account that was current before the latest one, so onAccountRetrieveSucceeded can
     * compare player ids across successive logins.
     */
    Account lastAccount;
    /**
     * Set to 1 by resetLogin and backgroundLogin(handler), and raised by one on each retryBgLogin
     * call, which derives the retry delay from it.
     */
    int retryCount;
    int loginState;
    /**
     * Overwritten from the verifycode entry on every post call, so it is null when the map lacks
     * that key. The password and OAuth logins send it only when it is non-empty.
     */
    String verifyCode;
    PrivacyInfo privacyInfo;
    PlayerGroup playerGroup;
    Grade grade;
    String gameId;
    private String userId;
    String gameUid;
    String extraInfo = "";
    /**
     * Handler of the latest caller. post, guestLogin, socialLogin and requestUserInfo each replace
     * it, so only the most recent caller's handler is kept here.
     */
    PluginResultHandler2 pluginHandler = null;
    /**
     * Filled by onInitialize. The position of each name is the case number that post switches on,
     * so reordering the list changes which branch an action takes.
     */
    private ArrayList<String> supportedActions;
    /**
     * Set to 1 for name-and-password logins and for registration, and to 2 for every token-based
     * path.
     */
    int loginType = 2;//默认使用token登录游戏
    String loginName = null;
    /**
     * Marks the path that started the current login: 1 background, 2 password, 3 register, 4
     * stored token, 5 stored OAuth account, 6 module plugin. It is -1 until a path starts;
     * guestLogin, socialLogin and loginDirectly leave it unchanged.
     */
    int loginStep = -1;
    /**
     * The key under which GuestAccountStore holds the guest token pair.
     */
    String guestName = "guest";//游客帐号名
    private Method cachedMethod = null;
    /**
     * A single shared instance. This lets removeCallbacks in resetLogin and
     * backgroundLogin(handler) cancel a retry queued by retryBgLogin before the runnable is posted
     * again.
     */
    Runnable loginRunnable = new LoginRunnable(this);
    private WeakReference<Activity> activityRef;
    private BroadcastReceiver networkReceiver;
    private boolean networkReceiverRegistered;
    /**
     * The default listener for the background token login that backgroundLogin() starts.
     */
    LoginListener loginListener = new BackgroundLoginCallback(this);
    String openId = "";
    /**
     * Taken from AppContext when the instance is built. The receiver registration, the stores and
     * UserCredentialStore use this context, not the one passed to onInitialize.
     */
    Context context = AppContext.getInstance().getContext();
    /**
     * Set only by the two onAccountRetrieveSucceeded methods and mirrored to the IsAuthorized key
     * in AppContext; nothing in this class sets it back to false.
     */
    boolean authorized;

    /**
     * Field initializers run before this body, so context already holds the AppContext value when
     * UserCredentialStore is created.
     */
    private UserLoginPlugin() {
        this.dialogs = new ArrayList<>();
        this.handler = new Handler(Looper.getMainLooper());
        this.userHelper = new UserCredentialStore(this.context);
    }

    public static UserLoginPlugin getInstance() {
        // Double-checked creation. The unsynchronized check skips the lock once the instance
        // exists, and the second check inside the lock stops two threads that both saw null from
        // each creating an instance.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new UserLoginPlugin();
                }
            }
        }
        return instance;
    }

    /**
     * Restarts the automatic login from scratch. It logs the casualGuestLogin event, starts
     * watching connectivity changes, resets the retry counter to 1 and queues loginRunnable on the
     * main thread.
     */
    public void backgroundLogin(PluginResultHandler2 pluginresulthandler2) {
        onSessionStartEvent("casualGuestLogin");
        registerNetworkReceiver();
        retryCount = 1;
        Log.i(logTag, "reset login");
        // Dropping any queued run first keeps a pending backoff retry from firing alongside the
        // fresh run.
        removeCallbacks(loginRunnable);
        post(loginRunnable);
    }

    private void registerNetworkReceiver() {
        // The flag stops a second registration of the receiver. The receiver object is created
        // once and reused if registration happens again after an unregister.
        if (!networkReceiverRegistered) {
            networkReceiverRegistered = true;
            if (networkReceiver == null) {
                networkReceiver = new NetworkChangeReceiver(this);
            }
            context.registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }
    }

    final void unregisterNetworkReceiver() {
        // The receiver is dropped and the flag cleared only when both the receiver and the context
        // exist, which lets registerNetworkReceiver register a new receiver later.
        // unregisterReceiver throws for a receiver that is not registered, and that exception is
        // only logged.
        try {
            if (networkReceiver != null && context != null) {
                context.unregisterReceiver(networkReceiver);
                networkReceiver = null;
                networkReceiverRegistered = false;
            } else {
                if (AppConfig.debug) {
                    Log.d(logTag, "unregisterNetworkReceiver mNetworkReceiver:" + networkReceiver + ",mContext:" + context);
                }
            }
        } catch (Exception e) {
            Log.e(logTag, e.toString());
        }
    }

    /**
     * Performs the same restart as backgroundLogin(handler), but without the session event and
     * without registering the connectivity receiver.
     */
    void resetLogin() {
        retryCount = 1;
        Log.i(logTag, "reset login");
        removeCallbacks(loginRunnable);
        post(loginRunnable);
    }

    public void removeCallbacks(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    /**
     * Token login in the background. A stored token pair is put into AppContext and checked
     * through getAccountInfo with loginListener. Without a stored pair, an OAuth machine of kind 4
     * (the same kind ledouGuestLogin uses) obtains a new token, and
     * TokenSaveAndLoadAccountCallback handles the result.
     */
    final void backgroundLogin() {
        Log.i(logTag, "begins to login in background...");
        loginType = 2;//后台使用token登录调用服务端
        loginStep = 1;
        String token = userHelper.getToken();
        String tokenSecret = userHelper.getSecret();
        // Both halves must be stored; if either one is null, the OAuth path runs instead.
        if (token != null && tokenSecret != null) {
            AppContext appContext = AppContext.getInstance();
            appContext.put("access_token", token);
            appContext.put("token_secret", tokenSecret);
            appContext.put("is_token_ready", true);
            // save is called before the account request is queued, so the AppContext keys are
            // persisted first.
            appContext.save();
            getAccountInfo(loginListener, true, true);
        } else {
            OAuthMachine oauthmachine = OAuthFactory.create(context, 4);
            oauthmachine.setCallback(new TokenSaveAndLoadAccountCallback(this));
            oauthmachine.start();
        }
    }

    final void retryBgLogin() {
        if (AppConfig.debug) {
            Log.d(logTag, "retryBgLogin");
        }
        retryCount = retryCount + 1;
        // exponential backoff in seconds; past one hour the retries stop
        int interval = (int) Math.pow(2.0D, retryCount) * 15;
        // retryCount starts at 1, so the first retry waits 2^2*15 = 60 s, then 120, 240, 480, 960
        // and 1920 s. At count 8 the delay would be 3840 s, which is above 3600, so after six
        // scheduled retries no more are queued until resetLogin or backgroundLogin(handler) runs.
        if (interval > 3600) {
            Log.i(logTag, "Login progress failed too many times, stop trying.");
        } else {
            if (AppConfig.debug) {
                Log.e(logTag, "background login times " + retryCount + " and delay " + interval + " s");
            }
            // postDelayed takes milliseconds, hence the factor of 1000 on the delay in seconds.
            postDelayed(loginRunnable, interval * 1000);
        }
    }

    public void postDelayed(Runnable runnable, long delay) {
        handler.postDelayed(runnable, delay);
    }

    /**
     * Name-and-password login. An OAuth machine of kind 0 carries the credentials and the optional
     * verify code, and TokenLoginListener handles the outcome. loginName is stored on the instance
     * before the request starts.
     */
    public void ledouLoginAction(String loginName, String password) {
        if (AppConfig.debug) {
            Log.i(logTag, "ledouLoginAction");
        }
        loginType = 1;//使用帐号密码登录
        this.loginName = loginName;
        loginStep = 2;
        OAuthMachine oauthmachine = OAuthFactory.create(context, 0);
        oauthmachine.addExtraParameter("login_name", loginName);
        oauthmachine.addExtraParameter("login_password", password);
        // TextUtils.isEmpty already returns true for null, so an absent or empty code is simply
        // left out of the request.
        if (verifyCode != null && !TextUtils.isEmpty(verifyCode)) {
            oauthmachine.addExtraParameter("verifycode", verifyCode);
        }
        oauthmachine.setCallback(new TokenLoginListener(this));
        oauthmachine.start();
    }

    /**
     * Reuses a stored account's token pair. saveToken writes the pair to userHelper and to
     * AppContext, and then getAccountInfo checks it with a refresh. For a null account the method
     * only logs in debug mode and tells no handler.
     */
    public void ledouLoginActionByToken(LedouAccounts ledouaccounts) {
        if (AppConfig.debug) {
            Log.i(logTag, "ledouLoginActionByToken");
        }
        loginType = 2;//使用token登录调用服务端
        loginStep = 4;
        if (ledouaccounts != null) {
            String token = ledouaccounts.token;
            String tokenSecret = ledouaccounts.secret;
            saveToken(token, tokenSecret);
            if (AppConfig.debug) {
                Log.d(logTag, "token=" + (token != null ? "***" : null) + ", secret=" + (tokenSecret != null ? "***" : null));
            }
            getAccountInfo(new LoginAccountCallback(this), true, true);
        } else if (AppConfig.debug) {
            Log.d(logTag, "账号为空！");
        }
    }

    /**
     * Logs in with a stored third-party authorization. The app key, access token and open id go to
     * an OAuth machine of kind 15, with SessionLoginListener as the callback. The account must be
     * non-null; post calls this only after the store has returned one.
     */
    public void ledouLoginActionByOAuth(LedouAccounts ledouaccounts) {
        if (AppConfig.debug) {
            Log.i(logTag, "ledouLoginActionByOAuth");
        }
        loginType = 2;//使用授权登录调用服务端
        loginStep = 5;
        OAuthMachine oauthmachine = OAuthFactory.create(context, 15);
        oauthmachine.addExtraParameter("app_key", ledouaccounts.appkey);
        oauthmachine.addExtraParameter("access_token", ledouaccounts.token);
        oauthmachine.addExtraParameter("open_id", ledouaccounts.openid);
        if (verifyCode != null && !TextUtils.isEmpty(verifyCode)) {
            oauthmachine.addExtraParameter("verifycode", verifyCode);
        }
        oauthmachine.setCallback(new SessionLoginListener(this));
        oauthmachine.start();
    }

    /**
     * Reports a session-start event for a login and a register event for a registration, keyed
     * by the player id parsed as an Integer. A non-numeric id or a missing tracker class is
     * swallowed silently.
     */
    protected void setTrackEvent(Account account, boolean register) {
        try {
            Integer integer = Integer.valueOf(account.player.id);
            if (!register) {
                invoke("com.dsstate.track.DsStateAPI", "onSessionStartEvent",
                        new Class[]{Integer.class}, new Object[]{integer});
            } else {
                invoke("com.dsstate.track.DsStateAPI", "onRegisterEvent",
                        new Class[]{Integer.class}, new Object[]{integer});
            }
        } catch (Exception exception) {
        }
    }

    /**
     * No result class is passed here, unlike the privacy and grade requests, which name
     * PrivacyInfo and Grade.
     */
    private void requestPaymentGroup() {
        ApiHelper.request("GET", "get_player_payment_group",
                null, 257, null, new TypeIdCallback(this));
    }

    /**
     * Registration runs off the UI thread as a RegisterRequestTask, and RegisterCallback wraps the
     * caller's handler. loginType, loginName and loginStep are set before the task is queued.
     */
    public void register(RegisterParams loginParams, PluginResultHandler2 pluginresulthandler2) {
        loginType = 1;//注册帐号并调用服务端
        this.loginName = loginParams.username;
        loginStep = 3;
        String username = loginParams.username;
        String password = loginParams.password;
        String verifyCode = loginParams.verifyCode;
        String type = loginParams.type;
        RegisterCallback callback = new RegisterCallback(this, pluginresulthandler2);
        ApiHelper.getExecutor().execute(new RegisterRequestTask(this, type, username, verifyCode, password, callback));
    }

    /**
     * Queues the same task as register, but the caller supplies the listener, and the shared login
     * fields stay as they are.
     */
    private void registerUser(String userName, String pwd, String code, String type, boolean needRequestNewAddress, ResponseListener callback) {
        ApiHelper.getExecutor().execute(new RegisterRequestTask(this, type, userName, code, pwd, callback));
    }

    /**
     * The common landing point of a successful account fetch. It reports action event 1102 by
     * reflection, posts the dialog dismissal to the main thread, marks the session authorized and
     * replaces the current account before the follow-up requests start.
     */
    public void onAccountRetrieveSucceeded(Account account) {
        Integer integer = 1102;
        invoke("com.dsstate.track.DsStateAPI", "onActionReportEvent", new Class[]{Integer.class}, new Object[]{integer});
        //登录成功，dismiss 对话框
        post(new DialogDismisser(this));
        authorized = true;
        AppContext.getInstance().put("IsAuthorized", true);
        Player player = account.player;
        Sina sina = account.sina;
        Tencent tencent = account.tencent;
        Renren renren = account.renren;
        // Only an earlier account moves into lastAccount. A logout is tracked for the outgoing
        // account when its id differs from lastAccount's, ignoring case. For logins A, B and C,
        // the arrivals of A and B track nothing; when C arrives, lastAccount is A and the outgoing
        // account is B, so B's logout is tracked.
        if (this.account != null) {
            if (lastAccount != null && !lastAccount.player.id.equalsIgnoreCase(this.account.player.id)) {
                dlogLogoutTrack(this.account.player.id, this.openId, this.account.game.id);
            }
            lastAccount = this.account;
        }
        this.account = account;
        // userId and gameId are set here before either branch runs, because requestOpenId copies
        // userId into AppContext.
        userId = player.id;
        gameId = account.game.id;
        // In non-debug mode the payment group, start-app analysis, privacy and grade requests go
        // out and the game uid is checked, and AccountCheckCallback continues from there with the
        // open-id request. In debug mode the check is skipped and the open-id request goes out at
        // once with the others.
        if (!AppConfig.isDebugMode()) {
            requestPaymentGroup();
            analysisStartApp();
            getPrivacy(player);
            getPlayerGrade();
            checkGameUid(userId, new AccountCheckCallback(this, account));
        } else {
            ApiHelper.request("GET", "get_player_payment_group",
                    null, 257, null, new TypeIdCallback(this));
            analysisStartApp();
            ApiHelper.request("POST", "accounts/getPrivacy",
                    null, 4353, PrivacyInfo.class, new PrivacyInfoCallback(this, player));
            ApiHelper.request("GET", "game/v2/get_player_grade",
                    null, 257, Grade.class, new GradeInfoCallback(this));
            requestOpenId(account);
        }
    }

    /**
     * The same for a channel login: the game uid check and then the open-id request report to the
     * callback.
     */
    public void onAccountRetrieveSucceeded(Account account, PluginResultHandler2 callback) {
        // Unlike the plain variant, this does no tracking, dialog dismissal, payment-group,
        // privacy or grade request, and leaves lastAccount untouched. The uid check runs on the
        // executor, and UidCheckResultHandler carries the caller's handler.
        authorized = true;
        AppContext.getInstance().put("IsAuthorized", true);
        this.account = account;
        userId = account.player.id;
        gameId = account.game.id;
        ApiHelper.getExecutor().execute(new ChannelCheckUidTask(this, account, new UidCheckResultHandler(this, account, callback)));
    }

    /**
     * The same as requestOpenId(account) for a channel login, whose result goes to the callback.
     */
    final void requestOpenId(Account account, PluginResultHandler2 callback) {
        // The ids, the gameUid field as it stands and the nickname are saved to AppContext before
        // the open-id session request, which sends the player id and extraInfo.
        AppContext.getInstance().put("Userid", userId);
        AppContext.getInstance().put("GameUid", gameUid);
        AppContext.getInstance().put("Gameid", account.game.id);
        AppContext.getInstance().put("Username", account.player.nickname);
        AppContext.getInstance().save();
        AccountApi.requestOpenIdSession(account.player.id, extraInfo, new ChannelOpenIdCallback(this, account, callback));
    }

    final void requestOpenId(Account account) {
        // Persists the same AppContext keys as the channel variant; this variant also remembers
        // the user in userHelper before the session request.
        AppContext.getInstance().put("Userid", userId);
        AppContext.getInstance().put("GameUid", gameUid);
        AppContext.getInstance().put("Gameid", account.game.id);
        AppContext.getInstance().put("Username", account.player.nickname);
        AppContext.getInstance().save();
        if (AppConfig.debug) {
            Log.d(logTag, "onAccountRetrieveSucceeded userId:" + userId + ",gameUid:" + gameUid);
        }
        // A player with a phone number is saved with the phone as both of the first two arguments;
        // otherwise the nickname is used with an empty second value.
        if (!TextUtils.isEmpty(account.player.phone)) {
            userHelper.saveUser(account.player.phone, account.player.phone, userId, gameUid);
        } else {
            userHelper.saveUser(account.player.nickname, "", userId, gameUid);
        }
        AccountApi.requestOpenIdSession(
                account.player.id,
                extraInfo,
                new OpenIdLoginCallback(this, account));
    }

    /**
     * Does nothing when the tracker classes are absent. Otherwise it caches the player and game
     * ids in PrefsStore, sets the game uid on the tracker outside debug mode, attaches
     * userProperty only when AppContext holds one, and reports the login.
     */
    final void dlogLoginTrack(String userId, String openId, String gameId) {
        String playerId = userId;
        if (dlogIsEnable()) {
            String s = "onPlayerLoginTack playerId:" + playerId + " gameId:" + gameId + "GameUid:" + ((String) AppContext.getInstance().get("GameUid")) + "userProperty:" + ((String) AppContext.getInstance().get("userProperty"));
            if (AppConfig.debug) {
                Log.d(logTag, s);
            }
            PrefsStore.remove("skynet_sdk_user_id_cache");
            PrefsStore.putString("skynet_sdk_user_id_cache", playerId);
            PrefsStore.remove("skynet_sdk_game_id_cache");
            PrefsStore.putString("skynet_sdk_game_id_cache", gameId);
            String userProperty = (String) AppContext.getInstance().get("userProperty");
            RequestVo requestVo = new RequestVo();
            requestVo.setvUsersid(playerId);
            requestVo.setvGameId(gameId);
            if (!AppConfig.isDebugMode()) {
                DsStateV2API.setGameUid((String) AppContext.getInstance().get("GameUid"));
            }
            if (userProperty != null) {
                requestVo.setUserProperty(userProperty);
            }
            DsStateV2API.PlayerLogin(requestVo);
        }
    }

    /**
     * Reports a logout with the user, game and open id when the tracker classes are present,
     * setting the game uid first outside debug mode. It does not touch the cached ids or
     * userProperty.
     */
    private void dlogLogoutTrack(String userId, String openId, String gameId) {
        if (dlogIsEnable()) {
            RequestVo requestVo = new RequestVo();
            requestVo.setvUsersid(userId);
            requestVo.setvGameId(gameId);
            requestVo.setvOpenId(openId);
            if (!AppConfig.isDebugMode()) {
                DsStateV2API.setGameUid((String) AppContext.getInstance().get("GameUid"));
            }
            DsStateV2API.PlayerLogout(requestVo);
        }
    }

    /**
     * Reports a registration the same way dlogLogoutTrack reports a logout, including the open id.
     */
    final void dlogRegisterTrack(String userId, String openId, String gameId) {
        if (dlogIsEnable()) {
            RequestVo requestVo = new RequestVo();
            requestVo.setvUsersid(userId);
            requestVo.setvGameId(gameId);
            requestVo.setvOpenId(openId);
            if (!AppConfig.isDebugMode()) {
                DsStateV2API.setGameUid((String) AppContext.getInstance().get("GameUid"));
            }
            DsStateV2API.PlayerRegister(requestVo);
        }
    }

    /**
     * Sends a custom event through the dlog plugin, with url_suffix as the field name and
     * urlSuffix as its value. onSessionStartEvent uses the same call with the event name first and
     * two empty strings.
     */
    private void dlogCustomTrack(String urlSuffix) {
        if (dlogIsEnable()) {
            PluginManager
                    .getInstance(null)
                    .getPlugin("dlog").invoke("CustomEvent",
                new Class[]{String.class, String.class, String.class}
                , new Object[]{"event_id_custom", "url_suffix", urlSuffix});
        }
    }

    /**
     * Probes for the tracker class without initializing it. Catching Throwable rather than
     * Exception also turns a NoClassDefFoundError or another linkage error into false. The probe
     * runs on every call; the result is not cached.
     */
    private static boolean dlogIsEnable() {
        boolean flag = false;
        try {
            Class.forName("com.dsstate.v2.DsStateV2API", false,
                    UserLoginPlugin.class.getClassLoader());
            flag = true;
        } catch (Throwable throwable) {
            if (AppConfig.debug) {
                Log.e("SkynetDlog", "dlog jar is no found!");
            }
        }
        return flag;
    }

    private void getPrivacy(Player player) {
        ApiHelper.request("POST", "accounts/getPrivacy",
                null, 4353, PrivacyInfo.class, new PrivacyInfoCallback(this, player));
    }

    private void getPlayerGrade() {
        ApiHelper.request("GET", "game/v2/get_player_grade",
                null, 257, Grade.class, new GradeInfoCallback(this));
    }

    /**
     * Reports an app start with the installed version name. Any exception, such as a plugin that
     * does not implement AdAnalysisPluginInterface, is dropped, and the login continues.
     */
    private void analysisStartApp() {
        try {
            AdAnalysisPluginInterface adanalysisplugininterface =
                    (AdAnalysisPluginInterface) PluginManager.getInstance(null).getPlugin("analysis");
            Context context = AppContext.getInstance().getContext();
            String s = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            adanalysisplugininterface.analysisStartApp(context, s);
        } catch (Exception exception) {
        }
    }

    /**
     * Token-only login for a listener the caller supplies. With a stored pair it acts like the
     * token branch of backgroundLogin(). Without one it fails at once with err_code -1 and the
     * unmatched_username_pwd string; a null listener is told nothing.
     */
    public void loginDirectly(LoginListener loginListener, int loginType) {
        if (AppConfig.debug) {
            Log.i(logTag, "loginDirectly");
        }
        this.loginType = 2;//使用token登录调用服务端
        String token = userHelper.getToken();
        String tokenSecret = userHelper.getSecret();
        if (token != null && tokenSecret != null) {
            AppContext appContext = AppContext.getInstance();
            appContext.put("access_token", token);
            appContext.put("token_secret", tokenSecret);
            appContext.put("is_token_ready", true);
            appContext.save();
            if (AppConfig.debug) {
                Log.d(logTag, "token=***, secret=***");
            }
            getAccountInfo(loginListener, true, true);
        } else {
            ServerError svrerr = new ServerError();
            svrerr.err_code = -1;
            svrerr.err_detail = getString("unmatched_username_pwd");
            if (loginListener != null) {
                loginListener.onLoginFailed(svrerr);
            }
        }
    }

    @Override
    public ResourceManager2 getResourceManager() {
        return resourceManager;
    }

    public ResourceLoader getResourceLoader() {
        return resourceLoader;
    }

    public UserCredentialStore getUserHelper() {
        return userHelper;
    }

    public float getDensity() {
        return density;
    }

    /**
     * Verifies the credentials off the UI thread. isLogin and needRefreshToken are passed through
     * to AccountInfoRequestTask.
     */
    public void getAccountInfo(LoginListener loginListener, boolean isLogin, boolean needRefreshToken) {
        ApiHelper
                .getExecutor().execute(
                new AccountInfoRequestTask(this, isLogin, needRefreshToken, loginListener));
    }

    /**
     * Writes the pair to userHelper, where backgroundLogin() and loginDirectly look for it, and to
     * AppContext with is_token_ready set and saved.
     */
    public void saveToken(String token, String tokenSecret) {
        userHelper.saveToken(token, tokenSecret);
        AppContext appContext = AppContext.getInstance();
        appContext.put("access_token", token);
        appContext.put("token_secret", tokenSecret);
        appContext.put("is_token_ready", true);
        appContext.save();
    }

    public Activity getActivity() {
        // Returns null both when no reference is held and when the referenced activity has been
        // garbage collected.
        return (activityRef == null) ? null : activityRef.get();
    }

    public Account getAccount() {
        return account;
    }

    @Override
    public boolean isAuthorized() {
        return authorized;
    }

    /**
     * The logged-in user (avatar, id, name) as an OK result; its data is null before a login.
     */
    @Override
    public PluginResult2 getSkynetUser() {
        return new PluginResult2(PluginResult2.ResultStatus.OK, user);
    }

    @Override
    public String getString(String key) {
        // Relies on resourceManager, which exists only after onInitialize; getDrawable and
        // getColor share this precondition.
        return resourceManager.getString(key);
    }

    @Override
    public Drawable getDrawable(String key) {
        return resourceManager.getDrawable(key);
    }

    public int getColor(String key) {
        return resourceManager.getColor(key);
    }

    @Override
    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public PrivacyInfo getPrivacyInfo() {
        return privacyInfo;
    }

    public PlayerGroup getPlayerGroup() {
        return playerGroup;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    /**
     * Creates a new guest identity with an OAuth machine of kind 4, and LoginTokenCallback
     * receives the new token.
     */
    final void ledouGuestLogin() {
        if (AppConfig.debug) {
            Log.d(logTag, "ledouGuestLogin()");
        }
        loginType = 2;//使用token登录调用服务端
        OAuthMachine oauthmachine = OAuthFactory.create(context, 4);
        oauthmachine.setCallback(new LoginTokenCallback(this));
        oauthmachine.start();
    }

    /**
     * Queues the same task as getAccountInfo. guestLogin calls it with needRefreshToken set to
     * false, while the other token logins pass true.
     */
    public void getGuestAccountInfo(LoginListener loginListener, boolean isLogin, boolean needRefreshToken) {
        ApiHelper
                .getExecutor().execute(
                new AccountInfoRequestTask(this, isLogin, needRefreshToken, loginListener));
    }

    @Override
    public void guestLogin(PluginResultHandler2 pluginresulthandler2) {
        if (AppConfig.debug) {
            Log.d(logTag, "guestLogin");
        }
        // A null handler is rejected with a RuntimeException before any state changes.
        if (pluginresulthandler2 == null) {
            if (AppConfig.debug) {
                Log.e(logTag, "bindLedouAcount->PluginResultHandler is null!");
            }
            throw new RuntimeException("PluginResultHandler is null !");
        }
        pluginHandler = pluginresulthandler2;
        // Saved guest credentials under guestName are reused without a token refresh; a new guest
        // is created through ledouGuestLogin only when none are saved.
        Map<String, String> map1 = GuestAccountStore.getInstance(context).getCredentials(this.guestName);
        if (map1 != null) {
            saveToken(map1.get("token"), map1.get("secret"));
            getGuestAccountInfo(new LoginAccountCallback(this), true, false);
        } else {
            ledouGuestLogin();
        }
    }

    @Override
    protected void onInitialize(Context context) {
        // Loads the string bundle that getString reads, then builds the action list in the order
        // post's switch expects: login 0, register 1, getCode 2, realnameauth 3, bindphone 4,
        // loginbyphone 5, binduserinfo 6.
        resourceManager = new ResourceManager2(context);
        resourceManager.addResourceBundle("dorribex/noui", "string",
                new String[]{"values.xml"});
        resourceManager.init();
        this.supportedActions = new ArrayList<String>();
        this.supportedActions.add("login");
        this.supportedActions.add("register");
        this.supportedActions.add("getCode");
        this.supportedActions.add("realnameauth");
        this.supportedActions.add("bindphone");
        this.supportedActions.add("loginbyphone");
        this.supportedActions.add("binduserinfo");
    }

    /**
     * Notifies every plugin registered as an OnLoginListener by posting one LoginListenerNotifier
     * per plugin to the main thread. The loop returns when the iterator runs out, and the
     * instanceof test skips entries of any other type.
     */
    final void invokeOnLoginListener() {
        List<PluginInterface> list = PluginManager.getInstance(null).getPlugins(OnLoginListener.class);
        Iterator<PluginInterface> itr = list.iterator();
        do {
            if (!itr.hasNext()) {
                return;
            }
            PluginInterface pi = itr.next();
            if (pi instanceof OnLoginListener) {
                post(new LoginListenerNotifier(this, pi));
            }
        } while (true);
    }

    /**
     * Looks up the named plugin and returns whatever that plugin's own invoke returns for the
     * method.
     */
    private static Object invokePluginMethod(
            String pluginName, String methodName, Class<?>[] paramTypes, Object[] params) {
        Plugin plugin = PluginManager.getInstance(null).getPlugin(pluginName);
        return plugin.invoke(methodName, paramTypes, params);
    }

    @Override
    public void get(String actionName, HashMap<String, Object> hashMap, PluginResultHandler2 pluginresulthandler2) {
        // Every GET action goes straight to RequestManager; only post dispatches on the action
        // name.
        RequestManager("GET", actionName, hashMap, pluginresulthandler2);
    }

    @Override
    public void post(String actionName, HashMap<String, Object> hashMap, PluginResultHandler2 pluginresulthandler2) {
        if (AppConfig.debug) {
            Log.d(logTag, "action=" + actionName);
        }

        // hashMap must be non-null. The verify code is read before dispatch so that the password
        // and OAuth logins below can add it to their requests.
        verifyCode = ((String) hashMap.get("verifycode"));
        // indexOf gives -1 for an unknown name, which lands in default and is sent as a generic
        // POST through RequestManager.
        int action = this.supportedActions.indexOf(actionName);
        switch (action) {
            default:
                RequestManager("POST", actionName, hashMap, pluginresulthandler2);
                return;
            case 0:
                if (pluginresulthandler2 == null) {
                    throw new RuntimeException("PluginResultHandler is null !");
                }
                pluginHandler = pluginresulthandler2;
                String username = (String) hashMap.get("username");
                String password = (String) hashMap.get("password");
                int type;
                try {
                    // Unboxing fails for a missing or non-Integer type, with a
                    // NullPointerException or ClassCastException, and either one is reported as an
                    // ERROR result with the text params error!.
                    type = (Integer) hashMap.get("type");
                } catch (Exception e) {
                    pluginresulthandler2.onHandlePluginResult(new PluginResult2(
                            PluginResult2.ResultStatus.ERROR, "params error!"));
                    e.printStackTrace();
                    break;
                }
                // Login types: 1 is the background token login, 2 name and password, 3 a stored
                // account by username, 4 guest, 5 channel. Any other value reports a bare ERROR.
                switch (type) {
                    default:
                        pluginresulthandler2.onHandlePluginResult(new PluginResult2(PluginResult2.ResultStatus.ERROR));
                        break;
                    case 1:
                        backgroundLogin(pluginresulthandler2);
                        break;
                    case 2:
                        ledouLoginAction(username, password);
                        break;
                    case 3:
                        if (username == null) {
                            pluginresulthandler2.onHandlePluginResult(new PluginResult2(PluginResult2.ResultStatus.ERROR));
                            break;
                        }
                        // Token accounts are tried before OAuth accounts with the same username,
                        // and ERROR is reported only when neither store has one.
                        LedouAccounts account = LedouAccountStore.getInstance().getAccount(context, username);
                        if (account == null) {
                            account = LedouAccountStore.getInstance().getOAuthAccount(username);
                            if (account == null) {
                                pluginresulthandler2.onHandlePluginResult(
                                        new PluginResult2(PluginResult2.ResultStatus.ERROR));
                                break;
                            }
                            ledouLoginActionByOAuth(account);
                            break;
                        }
                        ledouLoginActionByToken(account);
                        break;
                    case 4:
                        guestLogin(pluginresulthandler2);
                        break;
                    case 5:
                        // 第三方登录
                        channelLogin(hashMap, pluginresulthandler2);
                }
                break;
            case 1:
                if (pluginresulthandler2 == null) {
                    throw new RuntimeException("PluginResultHandler is null !");
                }
                pluginHandler = pluginresulthandler2;
                RegisterParams params = new RegisterParams();
                // Registration reads its code from verify_code, not from the verifycode key read
                // at the top of this method.
                params.username = (String) hashMap.get("username");
                params.verifyCode = (String) hashMap.get("verify_code");
                params.password = (String) hashMap.get("password");
                params.type = (String) hashMap.get("type");
                register(params, pluginresulthandler2);
                return;

            case 2:
                if (pluginresulthandler2 == null) {
                    throw new RuntimeException("PluginResultHandler is null !");
                }
                pluginHandler = pluginresulthandler2;
                if (AppConfig.debug) {
                    Log.i(logTag, "getCode");
                }
                getCode(hashMap, pluginresulthandler2);
                return;

            case 3:
                if (pluginresulthandler2 == null) {
                    throw new RuntimeException("PluginResultHandler is null !");
                }
                pluginHandler = pluginresulthandler2;
                if (AppConfig.debug) {
                    Log.i(logTag, "realnameauth");
                }
                realnameauth(hashMap, pluginresulthandler2);
                return;

            case 4:
                if (pluginresulthandler2 == null) {
                    throw new RuntimeException("PluginResultHandler is null !");
                }
                pluginHandler = pluginresulthandler2;
                if (AppConfig.debug) {
                    Log.i(logTag, "bindingPhone");
                }
                bindingPhone(hashMap, pluginresulthandler2);
                return;

            case 5:
                if (pluginresulthandler2 == null) {
                    throw new RuntimeException("PluginResultHandler is null !");
                }
                pluginHandler = pluginresulthandler2;
                if (AppConfig.debug) {
                    Log.i(logTag, "loginByPhone");
                }
                loginByPhone(hashMap, pluginresulthandler2);
                return;

            case 6:
                if (pluginresulthandler2 == null) {
                    throw new RuntimeException("PluginResultHandler is null !");
                }
                pluginHandler = pluginresulthandler2;
                if (AppConfig.debug) {
                    Log.i(logTag, "binduserinfo");
                }
                bindingUserInfo(hashMap, pluginresulthandler2);
                return;
        }
    }

    @Override
    public void channelLogin(HashMap<String, Object> params, PluginResultHandler2 callback) {
        String loginUrl = (String) params.get("loginUrl");
        if (AppConfig.debug) {
            Log.d(logTag, "channelLogin:" + loginUrl);
        }

        // The loginUrl entry is used as the action path, and the whole params map, loginUrl
        // included, is sent with it.
        ApiHelper.request("GET", loginUrl, params,
                257, null,
                new ChannelLoginResponseCallback(this, params, callback));
    }

    private void getCode(HashMap<String, Object> hashMap, PluginResultHandler2 pluginresulthandler2) {
        // The event name depends on the type entry: login and bindPhone each get their own event,
        // and any other type sends none before the request.
        if ("login".equals(hashMap.get("type"))) {
            onSessionStartEvent("casualGetLoginCode");
        } else if ("bindPhone".equals(hashMap.get("type"))) {
            onSessionStartEvent("casualGetBindCode");
        }
        if (AppConfig.debug) {
            Log.i(logTag, "getCode = " + hashMap);
        }
        ApiHelper.request("GET", "accounts/getCode", hashMap,
                257, new SimpleResultForwarder(this, pluginresulthandler2));
    }

    private void realnameauth(HashMap<String, Object> hashMap, PluginResultHandler2 pluginresulthandler2) {
        if (AppConfig.debug) {
            Log.i(logTag, "realnameauth = " + hashMap);
        }
        onSessionStartEvent("casualReadName");
        ApiHelper.request("POST", "account/real_name_auth",
                hashMap, 257, new AuthStatusResultForwarder(this, pluginresulthandler2));
    }

    private void bindingPhone(HashMap<String, Object> hashMap, PluginResultHandler2 pluginresulthandler2) {
        if (AppConfig.debug) {
            Log.i(logTag, "bindingPhone" + hashMap);
        }
        onSessionStartEvent("casualBindPhone");
        ApiHelper.request("POST", "account/binding",
                hashMap, 257, new PhoneBindResultForwarder(this, pluginresulthandler2, hashMap));
    }

    /**
     * Phone login through an OAuth machine of kind 16 with the phone and code entries.
     * TokenSaveAccountCallback is built without the caller's handler; the handler stays only in
     * pluginHandler, where post put it.
     */
    private void loginByPhone(HashMap<String, Object> loginParams, PluginResultHandler2 pluginresulthandler2) {
        onSessionStartEvent("casualLoginByPhone");
        OAuthMachine oauthmachine = OAuthFactory.create(context, 16);
        String phone = (String) loginParams.get("phone");
        String code = (String) loginParams.get("code");
        oauthmachine.addExtraParameter("phone", phone);
        oauthmachine.addExtraParameter("code", code);
        oauthmachine.setCallback(new TokenSaveAccountCallback(this));
        oauthmachine.start();
    }

    private void bindingUserInfo(HashMap<String, Object> hashMap, PluginResultHandler2 pluginresulthandler2) {
        if (AppConfig.debug) {
            Log.i(logTag, "bindingUserInfo" + hashMap);
        }
        // bind_type picks the session event: qq and weixin each have one, and any other value
        // sends none before the profile update.
        if ("qq".equals(hashMap.get("bind_type"))) {
            onSessionStartEvent("casualQQBindInfo");
        } else if ("weixin".equals(hashMap.get("bind_type"))) {
            onSessionStartEvent("casualWechatBindInfo");
        }
        ApiHelper.request("POST", "account/update_profile",
                hashMap, 257, new BindTypeResultForwarder(this, pluginresulthandler2, hashMap));
    }

    /**
     * The generic path for every get and for the actions post does not handle itself. It adds
     * channel and device identifiers to the caller's map in place, so the map still holds them
     * after the call.
     */
    public void RequestManager(String method, String actionName, HashMap<String, Object> params,
                               PluginResultHandler2 handler) {
        // GET maps to 257 and anything else to 4353. An action name containing /v1/bbs/plugin is
        // forced to 257 even for POST, while the method string itself is passed on unchanged.
        int requestMethod = 0;
        if ("GET".equals(method)) {//GET请求
            requestMethod = 257;
        } else {//POST请求
            requestMethod = 4353;
        }
        if (actionName.contains("/v1/bbs/plugin")) {
            requestMethod = 257;
        }
        AppContext appContext = AppContext.getInstance();
        params.put("channel_id", appContext.getChannelId());
        params.put("udid", DeviceInfo.getUdid(context));
        params.put("nudid", UdidUtil.resolveUdid(context));
        params.put("device_identifier", DeviceInfo.getUdid(context));
        params.put("sign_version", 0);
        // accountBind also carries the open id and platform last stored in AppContext; either is
        // sent as null if nothing was stored under its key.
        if ("accounts/accountBind".equals(actionName)) {
            String open_id = (String) appContext.get("open_id");
            String platform = (String) appContext.get("platform");
            if (AppConfig.debug) {
                Log.d(logTag, "accounts/accountBind platform:" + platform + ",open_id:" + open_id);
            }
            params.put("open_id", open_id);
            params.put("platform", platform);
        }
        // A noui_form entry equal to the string noui_form selects StringResponseCallback;
        // otherwise the request uses StringResponseFallbackCallback with no result class.
        if (params.get("noui_form") != null && params.get("noui_form").equals("noui_form")) {
            ApiHelper.request(method, actionName, params, requestMethod, new StringResponseCallback(this, handler));
        } else {
            ApiHelper.request(method, actionName, params, requestMethod, null, new StringResponseFallbackCallback(this, handler));
        }
    }

    /**
     * Returns null rather than an empty list when the store holds no account; otherwise it returns
     * the usernames in the store's order. The for loop's update clause adds each username after
     * the body has fetched the account.
     */
    @Override
    public ArrayList<String> getAccountList() {
        List<LedouAccounts> lstAccount = LedouAccountStore.getInstance().getAccounts();
        ArrayList<String> arraylist = null;
        if (!lstAccount.isEmpty()) {
            arraylist = new ArrayList<String>();
            LedouAccounts ledouaccounts;
            for (Iterator<LedouAccounts> iterator1 = lstAccount.iterator();
                 iterator1.hasNext();
                    arraylist.add(ledouaccounts.username)) {
                ledouaccounts = iterator1.next();
            }
        }
        return arraylist;
    }

    /**
     * Launches QQ (0), WeChat (1) or Sina (2) login through a plugin class loaded by socialInit.
     * Each call uses a fresh plugin instance. Any other type does nothing, and the handler is never
     * called.
     */
    @Override
    public void socialLogin(Activity activity, int type, HashMap<String, Object> params, PluginResultHandler2 pluginresulthandler2) {
        Method method;
        Method initmethod;
        // pluginHandler is replaced even for an unknown type or a plugin that is not initialized,
        // and the plugin itself receives the OauthResultRouter instead of the caller's handler.
        pluginHandler = pluginresulthandler2;
        OauthResultRouter oauthResultRouter = new OauthResultRouter(this);
        switch (type) {
            default:
                break;
            case 0:
                if (qqInitialized) {
                    // Types 0 and 1 record LoginType in AppContext before the launch, but type 2
                    // does not.
                    AppContext.getInstance().put("LoginType", "qqlogin");
                    try {
                        method = qqPluginClass.getDeclaredMethod("login", new Class[]{Activity.class, String.class, PluginResultHandler2.class});
                        // When the reflective launch fails, the error is logged only in debug
                        // mode, and the caller's handler gets no result.
                        method.invoke(qqPluginClass.newInstance(), new Object[]{activity, "", oauthResultRouter});
                    } catch (Exception e) {
                        if (AppConfig.debug) {
                            Log.e(logTag, "调用QQ openSDK登录失败" + e);
                        }
                    }
                    break;
                } else {
                    pluginresulthandler2.onHandlePluginResult(new PluginResult2(PluginResult2.ResultStatus.ERROR, getString("sdkinit_fail")));
                    if (AppConfig.debug) {
                        Log.e(logTag, "qq openSDK未初始化或初始化失敗");
                    }
                }
                break;
            case 1:
                if (!wechatInitialized) {
                    pluginresulthandler2.onHandlePluginResult(new PluginResult2(PluginResult2.ResultStatus.ERROR, getString("sdkinit_fail")));
                    if (AppConfig.debug) {
                        Log.e(logTag, "微信 libammSDK未初始化或初始化失敗");
                    }
                    break;
                } else {
                    AppContext.getInstance().put("LoginType", "wechatlogin");
                    try {
                        method = wechatPluginClass.getDeclaredMethod("login", new Class[]{Activity.class, String.class, PluginResultHandler2.class});
                        method.invoke(wechatPluginClass.newInstance(), new Object[]{activity, "", oauthResultRouter});
                    } catch (Exception e2) {
                        if (AppConfig.debug) {
                            Log.e(logTag, "调用微信 libammSDK登录失败" + e2);
                        }
                    }
                    break;
                }
            case 2:
                if (sinaInitialized) {
                    try {
                        initmethod = sinaPluginClass.getDeclaredMethod("showLoginView", new Class[]{Activity.class, PluginResultHandler2.class});
                        initmethod.invoke(sinaPluginClass.newInstance(), new Object[]{activity, oauthResultRouter});
                    } catch (Exception e3) {
                        if (AppConfig.debug) {
                            Log.e(logTag, "调用Sina登录失败" + e3);
                        }
                    }
                } else {
                    pluginresulthandler2.onHandlePluginResult(new PluginResult2(PluginResult2.ResultStatus.ERROR, getString("sdkinit_fail")));
                    if (AppConfig.debug) {
                        Log.e(logTag, "新浪插件未初始化或初始化失敗");
                    }
                }
                break;
        }
        return;

    }

    /**
     * Takes a token pair obtained by another module, saves it, and checks it with a refresh
     * through getAccountInfo, with LoadingBarAccountCallback handling the outcome.
     */
    public void onModulePluginSuccessAction(String token, String tokenSecret, int moduleId) {
        loginType = 2;//使用token登录调用服务端
        loginStep = 6;
        saveToken(token, tokenSecret);
        getAccountInfo(new LoadingBarAccountCallback(this), true, true);
    }

    /**
     * Each of the three plugins is tried on its own: a missing class or a failing init leaves only
     * that plugin's flag false and does not stop the others. Every init call runs on a new
     * instance, and calling socialInit again looks up the classes and repeats each init.
     */
    @Override
    public void socialInit(Activity activity, HashMap<String, Object> loginParams) {
        Method initmethod = null;
        try {
            qqPluginClass = Class.forName("com.dorribex.tencent.qq.TencentUserPlugin");
            initmethod = qqPluginClass.getMethod("init", new Class[]{Activity.class, Map.class});
            initmethod.invoke(qqPluginClass.newInstance(), new Object[]{activity, loginParams});
            qqInitialized = true;
        } catch (Exception e) {
            if (AppConfig.debug) {
                Log.e("QQ openSDK 初始化:", "第三方登录插件初始化异常,异常信息：" + e);
            }
        }
        try {
            wechatPluginClass = Class.forName("com.dorribex.weixin.WeixinPlugin");
            initmethod = wechatPluginClass.getMethod("init", new Class[]{Activity.class, Map.class});
            initmethod.invoke(wechatPluginClass.newInstance(), new Object[]{activity, loginParams});
            wechatInitialized = true;
        } catch (Exception e) {
            if (AppConfig.debug) {
                Log.e("微信 libammSDK 初始化:", "第三方登录插件初始化异常,异常信息：" + e);
            }
        }
        try {
            sinaPluginClass = Class.forName("com.sina.idreamsky.plugin.SDKPluginSina");
            initmethod = sinaPluginClass.getMethod("init", new Class[]{Activity.class, Map.class});
            initmethod.invoke(sinaPluginClass.newInstance(), new Object[]{activity, loginParams});
            sinaInitialized = true;
        } catch (Exception e) {
            if (AppConfig.debug) {
                Log.e("Sina第三方登录初始化:", "第三方登录插件初始化异常,异常信息：" + e);
            }
        }
    }

    @Override
    @Deprecated
    public void getQQWXUserInfo(PluginResultHandler2 pluginresulthandler2) {
        // Sets msdkPluginClass, which socialLogout also needs. Failures are logged in debug mode,
        // and the handler is not called.
        Method method = null;
        try {
            msdkPluginClass = Class.forName("com.yyb.idreamsky.plugin.SdkPluginMSDK");
            method = msdkPluginClass.getMethod("queryMyInfo", new Class[]{PluginResultHandler2.class});
            method.invoke(msdkPluginClass.newInstance(), new Object[]{pluginresulthandler2});
        } catch (Exception e) {
            if (AppConfig.debug) {
                Log.e(logTag, "获取用户登录信息失败：" + e);
            }
        }
    }

    /**
     * Runs the request as an OauthRequestTask on ApiHelper's executor, off the calling thread, and
     * the listener receives the outcome.
     */
    public void requestOauth(String method, String actionName, HashMap<String, ?> hashMap, ResponseListener l) {
        ApiHelper
                .getExecutor()
                .execute(new OauthRequestTask(this, method, actionName, hashMap, l));
    }

    @Override
    public void onCreate(Activity activity) {
        // Forwards to a new instance of the sina plugin class. Before socialInit has set that
        // class, the null field makes the call throw, and the exception is only printed.
        try {
            sinaPluginClass.getMethod("onCreate", new Class[]{Activity.class})
                    .invoke(sinaPluginClass.newInstance(), new Object[]{activity});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            // Forwards the result to a new instance of the qq plugin class with the two codes
            // boxed. If socialInit has not loaded the class, the call throws and the exception is
            // only printed.
            qqPluginClass.getMethod(
                    "onActivityResult", new Class[]{int.class, int.class, Intent.class})
                    .invoke(qqPluginClass.newInstance(),
                            new Object[]{Integer.valueOf(requestCode), Integer.valueOf(resultCode), intent});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        try {
            // Forwards the intent to a new instance of the sina plugin class, with the same
            // dependence on socialInit as onCreate.
            sinaPluginClass.getMethod("onNewIntent", new Class[]{Intent.class})
                    .invoke(sinaPluginClass.newInstance(), new Object[]{intent});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This plugin takes no action on the remaining lifecycle callbacks.
     */
    @Override
    public void onRestart(Context context1) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    @Deprecated
    public void socialLogout(Context context, PluginResultHandler2 pluginresulthandler2) {
        try {
            // Depends on msdkPluginClass being set by getQQWXUserInfo; without it the call throws,
            // the exception is printed, and the handler is not called.
            msdkPluginClass.getMethod(
                    "logout", new Class[]{Context.class, PluginResultHandler2.class})
                    .invoke(msdkPluginClass.newInstance(), new Object[]{context, pluginresulthandler2});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void getVerifyCode(PluginResultHandler2 pluginresulthandler2) {
        // The fetch runs as a VerifyCodeFetchTask on the executor with the caller's handler.
        ApiHelper
                .getExecutor().execute(new VerifyCodeFetchTask(this, pluginresulthandler2));
    }

    @Override
    public void ledouNoUiAccountLogout(PluginResultHandler2 pluginresulthandler2) {
        // The logout runs as an AccountLogoutTask on the executor; this method changes none of the
        // account fields itself.
        ApiHelper
                .getExecutor().execute(new AccountLogoutTask(this, pluginresulthandler2));
    }

    /**
     * Unlike saveToken, the pair goes only into AppContext and not into userHelper, so a later
     * backgroundLogin() still reads the previously stored pair. pluginHandler is replaced by this
     * caller's handler before the request is queued.
     */
    @Override
    public void requestUserInfo(String token, String secret, PluginResultHandler2 pluginresulthandler2) {
        AppContext appContext = AppContext.getInstance();
        appContext.put("access_token", token);
        appContext.put("token_secret", secret);
        appContext.put("is_token_ready", true);
        appContext.save();
        pluginHandler = pluginresulthandler2;
        getAccountInfo(new ErrorOnlyForwarder(this), true, true);
    }

    @Override
    public Object getExtendValue(String key) {
        // An unknown or empty key gives null. Keys read through getAccount() or grade throw a
        // NullPointerException before a login or before the grade response, and the catch turns
        // that into null too. GAME_UID reads AppContext, not the gameUid field.
        boolean flag = TextUtils.isEmpty(key);
        Object obj = null;
        try {
            if (!flag) {
                if (key.equals("GID")) {
                    obj = getAccount().game.id;
                } else if (key.equals("PID")) {
                    obj = getAccount().player.id;
                } else if (key.equals("GAME_UID")) {
                    obj = AppContext.getInstance().get("GameUid");
                } else if (key.equals("NICK_NAME")) {
                    obj = getAccount().player.nickname;
                } else if (key.equals("PLAYER_PAYMENT_GROUP")) {
                    obj = getAccount().paymentGroup;
                } else if (key.equals("LAST_LOGIN_NICK_NAME")) {
                    obj = userHelper.getLastUsername();
                } else if (key.equals("LAST_LOGIN_USER_ID")) {
                    obj = userHelper.getLastUid();
                } else if (key.equals("GRADE_ID")) {
                    obj = grade.gradeId;
                } else if (key.equals("PLAYER_PHONE_NUMBER")) {
                    obj = userHelper.getPlayerPhone();
                } else if (key.equals("OPEN_ID")) {
                    obj = openId;
                }
            }
        } catch (Exception e) {
        }
        return obj;
    }

    @Override
    public void checkGameUid(final String userId, PluginResultHandler2 pluginresulthandler2) {
        ApiHelper
                .getExecutor().execute(new CheckUidTask(this, userId, pluginresulthandler2));
    }

    /**
     * Static methods are called with a null receiver; otherwise a new instance is made through the
     * public no-argument constructor. Every failure is dropped, from a missing class to an
     * exception thrown by the target and wrapped in InvocationTargetException.
     */
    static void invoke(String clazz, String methodName, Class<?>[] argTypes, Object[] argValues) {
        Method method = null;
        try {
            Class<?> c1 = Class.forName(clazz);
            method = c1.getMethod(methodName, argTypes);
            Object obj = null;
            if (!Modifier.isStatic(method.getModifiers())) {
                obj = c1.newInstance();
            }
            method.invoke(obj, argValues);
        } catch (Exception exception) {
        }
    }

    /**
     * Sends the name as the event id, with two empty strings, through the dlog plugin, and only
     * when the tracker class is present.
     */
    public static void onSessionStartEvent(String s) {
        if (dlogIsEnable()) {
            PluginManager.getInstance(null).getPlugin("dlog").invoke("CustomEvent",
                    new Class[]{String.class, String.class, String.class}, new Object[]{s, "", ""});
        }
    }

    public static interface ResultCallback {
        public static final int RESULT_CANCEL = 2;
        public static final int RESULT_ERROR = -1;
        public static final int RESULT_SUCCESS = 1;

        void onComplete();
    }

    /**
     * post fills it from the username, verify_code, password and type keys, and register reads it
     * once.
     */
    public static final class RegisterParams {
        public String username;
        public String password;
        public String verifyCode;
        public String type;

        public RegisterParams() {
            super();
        }
    }

    /**
     * getSkynetUser returns the user field of this type as its payload.
     */
    public static class User extends PlaceholderClass {
        public String avatarUrl;

        public String userID;
        public String username;

        public User() {
            super();
        }
    }

    /**
     * The callback pair for the token logins. loginDirectly calls onLoginFailed itself when no
     * token pair is stored.
     */
    public static interface LoginListener {
        void onLoginSucceeded(Account arg1);

        void onLoginFailed(ServerError arg1);
    }
    /**
     * An inner class, not a static one, so each instance is tied to the plugin. The grade request
     * names it as its result class, and getExtendValue reads gradeId from the grade field.
     */
    class Grade {
        public int gradeId;
        public String gradeName;
        Grade(){}
    }
}
