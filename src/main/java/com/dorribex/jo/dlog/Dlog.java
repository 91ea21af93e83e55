/*
 * Forwards game lifecycle, player login, logout and registration, and custom events to the static
 * DsStateV2API SDK. Every public static method first calls isEnable, and returns without doing
 * anything when the SDK class cannot be found. Player identity comes either from the arguments or
 * from the shared AppContext keys "Userid", "openid" and "Gameid". Most calls push "GameUid" to
 * the SDK first, unless AppConfig.skipGameUid() is true. initDlogSdk initializes the SDK and
 * starts the worker held in the static field, and onExit later stops that same worker.
 */
package com.dorribex.jo.dlog;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dsstate.v2.DsStateV2API;
import com.dsstate.v2.vo.CustomEventVo;
import com.dsstate.v2.vo.RequestVo;
import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.AppContext;
import com.s1.lib.plugin.Plugin;

import java.util.LinkedHashMap;
import java.util.Map;

public class Dlog extends Plugin
{

    private static final String TAG = Dlog.class.getSimpleName();

    public static String guestLoginChannel = "ixlavik_casual_guest_login";
    public static String channelLoginChannel = "ixlavik_casual_channel_login";
    public static String payChannel = "ixlavik_casual_pay";
    public static String successStatus = "success";
    public static String failedStatus = "failed";
    public static String cancelStatus = "cancel";

    /**
     * The only DlogWorker reference: initDlogSdk replaces it, and onExit stops it.
     */
    private static DlogWorker worker;

    public static void initDlogSdk(Context context, String gameId, String key, String channelName, String deviceName, String version)
    {
        if(!isEnable())
        {
            return;
        }

        // TextUtils.isEmpty is true for both null and "", so either input sends version "4.0" to
        // initApi.
        if (TextUtils.isEmpty(version))
        {
            version = "4.0";
        }
        // Exceptions from initApi are caught, so the worker below still starts. The message is
        // logged only under DEBUG, but the stack trace is always printed.
        try
        {
            DsStateV2API.initApi(context, gameId, key, channelName, deviceName, version);
        }
        catch (Exception e)
        {
            if (AppConfig.DEBUG)
            {
                Log.e(TAG, "dlog init failed!");
            }
            e.printStackTrace();
        }
        // Each call stops the earlier worker before replacing it, so onExit stops the only one.
        if (worker != null)
        {
            worker.stop();
        }
        worker = new DlogWorker(context);
        // The worker runs on its own unnamed thread, so initDlogSdk returns without waiting for
        // it.
        new Thread(worker).start();
    }

    public static void onResume(Context context)
    {
        if(!isEnable())
        {
            return;
        }
        DsStateV2API.onResume(context);
    }

    public static void onPause(Context context)
    {
        if(!isEnable())
        {
            return;
        }
        DsStateV2API.onPause(context);
    }

    /**
     * onExit stops the worker but keeps the reference, so calling it again stops the same worker
     * again.
     */
    public static void onExit()
    {
        if(!isEnable())
        {
            return;
        }
        if (worker != null)
        {
            worker.stop();
        }
    }

    // Checks whether the dlog SDK is present on the classpath.
    private static boolean isEnable()
    {
        // Passing false as the initialize argument finds the class without running its static
        // initializers. Catching Throwable also covers linkage errors, not just
        // ClassNotFoundException. The result is not cached, so every entry point repeats the
        // lookup.
        boolean flag = false;
        try
        {
            Class.forName("com.dsstate.v2.DsStateV2API", false, Dlog.class.getClassLoader());
            flag = true;
        }
        catch (Throwable e)
        {
            if (AppConfig.DEBUG)
            {
                Log.e(TAG, "dlog jar is no found!");
            }
        }
        return flag;
    }

    /**
     * Sends a login only when the stored "Userid" is non-empty. Any Throwable, including a
     * ClassCastException from a stored value that is not a String, is swallowed and logged only
     * under DEBUG.
     */
    public static void onPlayerLogin(Context context)
    {
        if(!isEnable())
        {
            return;
        }
        try
        {
            String userId = (String) AppContext.getInstance().get("Userid");
            String openId = (String) AppContext.getInstance().get("openid");
            String gameId = (String) AppContext.getInstance().get("Gameid");

            if (!TextUtils.isEmpty(userId))
            {
                RequestVo requestVo = new RequestVo();
                requestVo.setvUsersid(userId);
                requestVo.setvOpenId(openId);
                requestVo.setvGameId(gameId);

                // The game uid is pushed to the SDK before the login call, read again from the
                // "GameUid" key, unless AppConfig.skipGameUid() returns true.
                if (!AppConfig.skipGameUid())
                {
                    DsStateV2API.setGameUid((String) AppContext.getInstance().get("GameUid"));
                }
                DsStateV2API.PlayerLogin(requestVo);
            }
            else
            {
                if (AppConfig.DEBUG)
                {
                    Log.i("SkynetDlog", "onPlayerLogin user id is null!");
                }
            }
        }
        catch (Throwable e)
        {
            String message = "onPlayerLogin error:" + e.getMessage();
            if (AppConfig.DEBUG)
            {
                Log.e("SkynetDlog", message);
            }
        }
    }

    /**
     * Uses the arguments exactly as given, with no empty check and no try/catch, so exceptions
     * from AppContext or the SDK reach the caller. The local gameUid only feeds the debug log.
     */
    public static void PlayerLogin(String playerId, String openId, String gameId)
    {
        if(!isEnable())
        {
            return;
        }
        String gameUid = (String) AppContext.getInstance().get("GameUid");
        if (AppConfig.DEBUG)
        {
            Log.d("SkynetDlog", "dlogLogin inside userId:" + playerId + " openId:" + openId + " gameId:" + gameId + " GameUid:" + gameUid);
        }
        RequestVo requestVo = new RequestVo();
        requestVo.setvUsersid(playerId);
        requestVo.setvOpenId(openId);
        requestVo.setvGameId(gameId);

        if (!AppConfig.skipGameUid())
        {
            DsStateV2API.setGameUid((String) AppContext.getInstance().get("GameUid"));
        }
        DsStateV2API.PlayerLogin(requestVo);
    }

    /**
     * Each empty argument falls back to its AppContext value. For example, playerId "" becomes the
     * stored "Userid", while a non-empty openId is kept. This overload logs before the isEnable
     * check and never calls setGameUid.
     */
    public static void PlayerLogin(String playerId, String openId, String gameId, Map<Object, Object> map)
    {
        if (AppConfig.DEBUG)
        {
            Log.i(TAG, "PlayerLogin for playerId,openId,gameId\uff0c map");
        }
        if (!isEnable())
        {
            return;
        }
        String onPlayerId = playerId;
        String onOpenId = openId;
        String onGameId = gameId;
        if (TextUtils.isEmpty(onPlayerId))
        {
            onPlayerId = (String) AppContext.getInstance().get("Userid");
        }
        if (TextUtils.isEmpty(onOpenId))
        {
            onOpenId = (String) AppContext.getInstance().get("openid");
        }
        if (TextUtils.isEmpty(onGameId))
        {
            onGameId = (String) AppContext.getInstance().get("Gameid");
        }
        RequestVo requestVo = new RequestVo();
        requestVo.setvUsersid(onPlayerId);
        requestVo.setvOpenId(onOpenId);
        requestVo.setvGameId(onGameId);
        // The value under "user_property" must be a String or the cast throws. A null value leaves
        // the request's user property untouched.
        String userProperty = (String) map.get("user_property");
        if (userProperty != null)
        {
            if (AppConfig.DEBUG)
            {
                Log.i(TAG, "userProperty:" + userProperty);
            }
            requestVo.setUserProperty(userProperty);
        }
        DsStateV2API.PlayerLogin(requestVo);
    }

    /**
     * Reads every field only from the map, using the keys "player_id", "open_id", "Game_id" and
     * "userProperty", with no AppContext fallback. A missing key becomes a null field. The map's
     * toString runs even when DEBUG is off.
     */
    public static void PlayerLogin(Map<String, Object> map)
    {
        String message = "PlayerLogin for map" + map.toString();
        if (AppConfig.DEBUG)
        {
            Log.i(TAG, message);
        }
        if (!isEnable())
        {
            return;
        }
        String onPlayerId = (String) map.get("player_id");
        String onOpenId = (String) map.get("open_id");
        String onGameId = (String) map.get("Game_id");
        RequestVo requestVo = new RequestVo();
        requestVo.setvUsersid(onPlayerId);
        requestVo.setvOpenId(onOpenId);
        requestVo.setvGameId(onGameId);
        String userProperty = (String) map.get("userProperty");
        requestVo.setUserProperty(userProperty);
        DsStateV2API.PlayerLogin(requestVo);
    }

    /**
     * Follows onPlayerLogin: it reads identity from AppContext, skips the call when "Userid" is
     * empty, and swallows any Throwable, but it ends with PlayerLogout.
     */
    public static void onPlayerLogout(Context context)
    {
        if(!isEnable())
        {
            return;
        }
        try
        {
            String userId = (String) AppContext.getInstance().get("Userid");
            String openId = (String) AppContext.getInstance().get("openid");
            String gameId = (String) AppContext.getInstance().get("Gameid");

            if (!TextUtils.isEmpty(userId))
            {
                String gameUid = (String) AppContext.getInstance().get("GameUid");
                if (AppConfig.DEBUG)
                {
                    Log.d("SkynetDlog", "onPlayerLogout inside userId:" + userId + " openId:" + openId + " gameId:" + gameId + " GameUid:" + gameUid);
                }
                RequestVo requestVo = new RequestVo();
                requestVo.setvUsersid(userId);
                requestVo.setvOpenId(openId);
                requestVo.setvGameId(gameId);

                if (!AppConfig.skipGameUid())
                {
                    DsStateV2API.setGameUid((String) AppContext.getInstance().get("GameUid"));
                }
                DsStateV2API.PlayerLogout(requestVo);
            }
            else
            {
                if (AppConfig.DEBUG)
                {
                    Log.d("SkynetDlog", "user id is null!");
                }
            }
        }
        catch (Throwable e)
        {
            String message = "onPlayerLogout error " + e.getMessage();
            if (AppConfig.DEBUG)
            {
                Log.e("SkynetDlog", message);
            }
        }
    }

    /**
     * Same flow as the three-argument PlayerLogin, but it sends PlayerLogout. Its exceptions also
     * reach the caller.
     */
    public static void PlayerLogout(String playerId, String openId, String gameId)
    {
        if(!isEnable())
        {
            return;
        }
        String gameUid = (String) AppContext.getInstance().get("GameUid");
        if (AppConfig.DEBUG)
        {
            Log.d("SkynetDlog", "dlogLogout inside userId:" + playerId + " openId:" + openId + " gameId:" + gameId + " GameUid:" + gameUid);
        }
        RequestVo requestVo = new RequestVo();
        requestVo.setvUsersid(playerId);
        requestVo.setvOpenId(openId);
        requestVo.setvGameId(gameId);
        if (!AppConfig.skipGameUid())
        {
            DsStateV2API.setGameUid((String) AppContext.getInstance().get("GameUid"));
        }
        DsStateV2API.PlayerLogout(requestVo);
    }

    /**
     * Same flow as the three-argument PlayerLogin, ending with PlayerRegister on the SDK.
     */
    public static void PlayerRegister(String playerId, String openId, String gameId)
    {
        if(!isEnable())
        {
            return;
        }
        String gameUid = (String) AppContext.getInstance().get("GameUid");
        if (AppConfig.DEBUG)
        {
            Log.d("SkynetDlog", "dlogLogout inside userId:" + playerId + " openId:" + openId + " gameId:" + gameId + " GameUid:" + gameUid);
        }
        RequestVo requestVo = new RequestVo();
        requestVo.setvUsersid(playerId);
        requestVo.setvOpenId(openId);
        requestVo.setvGameId(gameId);
        if (!AppConfig.skipGameUid())
        {
            DsStateV2API.setGameUid((String) AppContext.getInstance().get("GameUid"));
        }
        DsStateV2API.PlayerRegister(requestVo);
    }

    /**
     * Builds one CustomEventVo and sends it through CustomEventFlow. For example, ("level",
     * "stage", "3") sends eventId "level", param "stage", and value "3" in both the value and
     * extStr1.
     */
    public static void CustomEvent(String eventID, String param, String value)
    {
        if(!isEnable())
        {
            return;
        }

        String gameUid = (String) AppContext.getInstance().get("GameUid");
        if (AppConfig.DEBUG)
        {
            Log.d("SkynetDlog", "CustomEvent inside eventID:" + eventID + " param:" + param + " value:" + value + " GameUid:" + gameUid);
        }
        CustomEventVo custVo = new CustomEventVo();
        custVo.setEventId(eventID);
        custVo.setEventParam(param);
        custVo.setEventParamValue(value);
        // With three arguments, the value is sent both as the parameter value and as extStr1.
        custVo.setExtStr1(value);
        if (!AppConfig.skipGameUid())
        {
            DsStateV2API.setGameUid((String) AppContext.getInstance().get("GameUid"));
        }
        DsStateV2API.CustomEventFlow(custVo);
    }

    /**
     * Unlike the three-argument form, extStr1 carries extra. For example, ("level", "stage", "3",
     * "boss") sends "3" as the value and "boss" as extStr1.
     */
    public static void CustomEvent(String eventID, String param, String value, String extra)
    {
        if(!isEnable())
        {
            return;
        }
        String gameUid = (String) AppContext.getInstance().get("GameUid");
        if (AppConfig.DEBUG)
        {
            Log.d("SkynetDlog", "CustomEvent inside eventID:" + eventID + ", param:" + param + ", value:" + value + ", extra:" + extra + " ," + "GameUid:" + gameUid);
        }
        CustomEventVo custVo = new CustomEventVo();
        custVo.setEventId(eventID);
        custVo.setEventParam(param);
        custVo.setEventParamValue(value);
        custVo.setExtStr1(extra);
        if (!AppConfig.skipGameUid())
        {
            DsStateV2API.setGameUid((String) AppContext.getInstance().get("GameUid"));
        }
        DsStateV2API.CustomEventFlow(custVo);
    }

    /**
     * Empty, so the plugin's own initialization does nothing. SDK setup happens only through the
     * static initDlogSdk.
     */
    @Override
    protected void onInitialize(Context context)
    {

    }

    /**
     * Wraps the caller's map as the single entry under "KEY". For example, {a=1} is sent as
     * {KEY={a=1}}. The map itself is stored as the value, so later changes to it are visible
     * through params.
     */
    public static void MutableFlow(Map<String, Object> mapData)
    {
        if(!isEnable())
        {
            return;
        }
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("KEY", mapData);
        DsStateV2API.MutableFlow(params);
    }
}
