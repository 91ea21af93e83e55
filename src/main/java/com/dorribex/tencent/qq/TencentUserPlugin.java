/*
 * Connects a host plugin framework to the QQ Open SDK for sharing to QQ, QQ login and QQ user-info
 * lookup. initWxShare, run from onInitialize, must come first: it creates the Tencent instance and
 * loads the string resources that the later calls use. A share request is unpacked from a
 * parameter map into a Bundle and posted to the UI thread. Image bytes or a local file are first
 * written or copied to a timestamped JPEG in the cache directory, and msg_type 6 is handed to a
 * template loader instead. Login reuses an unexpired cached session if there is one, or else
 * starts the SDK login with a listener held in a static field, which the host activity's
 * onActivityResult must feed. The session is then turned into a relative login URL and passed to
 * the caller's handler.
 */
package com.dorribex.tencent.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dorribex.tencent.qq.bean.QQTemplet;
import com.dorribex.tencent.qq.bean.TencentSession;
import com.google.gson.Gson;
import com.s1.lib.config.AppConfig;
import com.s1.lib.udid.DeviceInfo;
import com.s1.lib.udid.PrefsStore;
import com.s1.lib.udid.StreamUtils;
import com.s1.lib.udid.UdidUtil;
import com.s1.lib.internal.ResourceManager2;
import com.s1.lib.internal.AppContext;
import com.s1.lib.internal.MarkerInterface;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultStatus;
import com.s1.lib.plugin.PluginResultHandler2;
import com.s1.lib.plugin.interfaces.LoginAbstract;
import com.s1.lib.plugin.interfaces.WeixinShareInterface;
import com.s1.lib.plugin.leisure.interfaces.LeisureInterface;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK instance, listeners, resources, session and last handler are static, so every instance
 * of this plugin shares them, and each call to initWxShare replaces the Tencent instance and
 * resource manager.
 */
public class TencentUserPlugin extends LoginAbstract implements MarkerInterface, WeixinShareInterface, LeisureInterface {
    private static final String LOG_TAG = "QQSharePlugin";
    /**
     * Stays null until initWxShare runs with the SDK class present. The login and user-info
     * methods dereference it without a null check, so they need that initialization first.
     */
    static Tencent tencent = null;
    static String appId = null;
    /**
     * Assigned only by the handler overload of sendQQShareMessage. loginByTencent reports a JSON
     * failure to this handler, not to the handler it was given.
     */
    static PluginResultHandler2 lastHandler = null;
    /**
     * Set by loginByTencentQQ just before the SDK login starts; onActivityResult passes it one
     * result and then clears it.
     */
    private static IUiListener loginListener = null;
    /**
     * Replaced by doShareToQQ on each share and cleared by onActivityResult after it gets one
     * share result.
     */
    static IUiListener shareListener = null;
    protected static ResourceManager2 resourceManager = null;
    static TencentSession session = null;
    /**
     * Path of the most recent temporary share image; each generateImageLocalPath call overwrites
     * it with a new timestamped name.
     */
    static String tempImagePath = null;
    private static UserInfo userInfo;
    Plugin hostPlugin;
    private int loginState = 0;
    /**
     * PrefsStore key whose value getSnsToken parses as a JSON session holding access_token,
     * expires_in, openid and gotTime.
     */
    private final String cacheKey = "KEY_TENCENT_CACHE";
    private Context appContext;
    /**
     * 131072 bytes is 128 × 1024; compressImageQuality lowers JPEG quality until the output is
     * below this size.
     */
    private static final int MAX_IMAGE_BYTES = 131072;
    private static final int LOGIN_TYPE = 5;

    public TencentUserPlugin() {
    }

    public TencentUserPlugin(Plugin plugin) {
        this.hostPlugin = plugin;
    }

    /**
     * initWxShare works from the context argument, so the order here does not matter to it.
     * appContext must be set before getQQUserInfo or getUserInfo build a UserInfo.
     */
    protected void onInitialize(Context context) {
        this.initWxShare(context);
        this.appContext = context;
    }

    public ResourceManager2 getResourceManager() {
        return resourceManager;
    }

    /**
     * Does nothing but log when the SDK class cannot be found, so tencent and resourceManager keep
     * their earlier values, which are null if this never succeeded.
     */
    public void initWxShare(Context context) {
        if (!this.isEnabled()) {
            if (AppConfig.DEBUG) {
                Log.e("QQSharePlugin", "QQ openSDK初始化失败,sdk不存在");
            }

        } else {
            if (AppConfig.DEBUG) {
                Log.d("QQSharePlugin", "init反射成功");
            }

            // A missing qq_app_id leaves appId null, and it is passed to createInstance as it is;
            // isSupport is the check that rejects an empty id.
            appId = AppContext.getInstance().getConfig("qq_app_id");
            if (AppConfig.DEBUG) {
                Log.i("QQSharePlugin", "qq_app_id: " + (appId == null ? "mApp_id is null" : appId));
            }

            Log.i("QQSharePlugin", "onInitialize start:" + this.hashCode());
            tencent = Tencent.createInstance(appId, context);

            // The string resources are loaded here and nowhere else, so getString, and every error
            // message built from it, needs this branch to have run.
            resourceManager = new ResourceManager2(context);
            resourceManager.addResources("dorribex/qqshare", "string", new String[]{"values.xml"});
            resourceManager.load();
            if (AppConfig.DEBUG) {
                Log.d("QQSharePlugin", "onInitialize mResourceManager:" + resourceManager);
            }
            Log.i("QQSharePlugin", "mTencent:" + tencent + ",  hashCode:" + this.hashCode());
            if (AppConfig.DEBUG) {
                Log.e("QQSharePlugin", "QQ openSDK初始化成功");
            }

        }
    }

    /**
     * Looks the class up without running its static initializer; catching Throwable also covers
     * linkage errors, not just ClassNotFoundException.
     */
    public boolean isEnabled() {
        boolean enabled = false;

        try {
            Class.forName("com.tencent.tauth.Tencent", false, this.getClass().getClassLoader());
            enabled = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return enabled;
    }

    /**
     * Handler-less overload: network and image errors become toasts. msg_type must be an Integer
     * in the map, and for any type but 6 so must share_to, or unboxing throws a
     * NullPointerException.
     */
    public void sendQQShareMessage(Activity activity, HashMap<String, Object> params) {
        if (AppConfig.DEBUG) {
            Log.i("QQSharePlugin", "sendQQShareMessage start");
        }

        if (!DeviceInfo.isNetworkAvailable(AppContext.getInstance().getContext())) {
            super.makeToast(this.getString("network_error"));
        } else {
            int msg_type = (Integer)params.get("msg_type");
            String title;
            String summary;
            String target_url;
            String image_url;
            byte[] image;
            String appName;
            String imagePath;
            int share_to;
            Bundle params1;
            // Template shares read only templetIdentifier here; the whole map goes to
            // ShareByTempletHandler, with no result handler.
            if (msg_type == 6) {
                QQTempletLoader.getTemplet(String.valueOf(params.get("templetIdentifier")), new ShareByTempletHandler(this, params, activity, null));
            } else {
                title = (String)params.get("title");
                summary = (String)params.get("summary");
                target_url = (String)params.get("targetUrl");
                image_url = (String)params.get("imgUrl");
                image = (byte[])params.get("image");
                appName = (String)params.get("appName");
                // The key is read as spelled, so callers must use "iamgeLocalPath" for a local
                // file.
                imagePath = (String)params.get("iamgeLocalPath");
                share_to = (Integer)params.get("share_to");
                params1 = new Bundle();
                // Type 1 sends title, link and summary. A remote imageUrl is added only when it is
                // non-empty, and a local image can be sent alongside it.
                if (msg_type == 1) {
                    params1.putString("title", title);
                    params1.putString("targetUrl", target_url);
                    params1.putString("summary", summary);
                    if (!TextUtils.isEmpty(image_url)) {
                        params1.putString("imageUrl", image_url);
                    }

                    // When both are given, image bytes win over a path inside
                    // generateImageLocalPath. A null result leaves imageLocalUrl out, and the
                    // share still goes ahead.
                    if (image != null || !TextUtils.isEmpty(imagePath)) {
                        imagePath = this.generateImageLocalPath(image, imagePath, null);
                        if (!TextUtils.isEmpty(imagePath)) {
                            params1.putString("imageLocalUrl", imagePath);
                        }
                    }
                } else {
                    // Only types 1 and 5 reach the SDK. Any other value, such as 2, throws here
                    // before a Bundle is sent.
                    if (msg_type != 5) {
                        if (AppConfig.DEBUG) {
                            Log.e("QQSharePlugin", "msgType is not SHARE_TO_QQ_TYPE_DEFAULT(1) or SHARE_TO_QQ_TYPE_IMAGE(5)");
                        }

                        throw new RuntimeException("please set msgType!");
                    }

                    if (image != null || !TextUtils.isEmpty(imagePath)) {
                        imagePath = this.generateImageLocalPath(image, imagePath, null);
                        if (!TextUtils.isEmpty(imagePath)) {
                            params1.putString("imageLocalUrl", imagePath);
                        }
                    }
                }

                params1.putString("appName", appName);
                // req_type is the caller's msg_type itself, so it is 1 or 5 at this point.
                params1.putInt("req_type", msg_type);
                // Only share_to equal to 1 sets cflag; any other value leaves the key out of the
                // Bundle.
                if (1 == share_to) {
                    params1.putInt("cflag", 1);
                }

                if (AppConfig.DEBUG) {
                    Log.i("QQSharePlugin", "doShareToQQ params: " + params1.toString());
                }

                this.doShareToQQ(activity, params1);
                if (AppConfig.DEBUG) {
                    Log.i("QQSharePlugin", "sendQQShareMessage end");
                }
            }

        }
    }

    /**
     * Same flow as the overload above, but the handler is stored in lastHandler first and errors
     * come back as ERROR results instead of toasts. The handler also reaches the image helper and
     * the template handler.
     */
    public void sendQQShareMessage(Activity activity, HashMap<String, Object> params, PluginResultHandler2 handler) {
        lastHandler = handler;
        if (AppConfig.DEBUG) {
            Log.i("QQSharePlugin", "sendQQShareMessage start");
        }

        if (!DeviceInfo.isNetworkAvailable(AppContext.getInstance().getContext())) {
            if (handler != null) {
                handler.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, this.getString("network_error")));
            }

        } else {
            int msg_type = (Integer)params.get("msg_type");
            String title;
            String summary;
            String target_url;
            String image_url;
            byte[] image;
            String appName;
            String imagePath;
            int share_to;
            Bundle params1;
            if (msg_type == 6) {
                QQTempletLoader.getTemplet(String.valueOf(params.get("templetIdentifier")), new ShareByTempletHandler(this, params, activity, handler));
            } else {
                title = (String)params.get("title");
                summary = (String)params.get("summary");
                target_url = (String)params.get("targetUrl");
                image_url = (String)params.get("imgUrl");
                image = (byte[])params.get("image");
                appName = (String)params.get("appName");
                imagePath = (String)params.get("iamgeLocalPath");
                share_to = (Integer)params.get("share_to");
                params1 = new Bundle();
                if (msg_type == 1) {
                    params1.putString("title", title);
                    params1.putString("targetUrl", target_url);
                    params1.putString("summary", summary);
                    if (!TextUtils.isEmpty(image_url)) {
                        params1.putString("imageUrl", image_url);
                    }

                    if (image != null || !TextUtils.isEmpty(imagePath)) {
                        imagePath = this.generateImageLocalPath(image, imagePath, handler);
                        if (!TextUtils.isEmpty(imagePath)) {
                            params1.putString("imageLocalUrl", imagePath);
                        }
                    }
                } else {
                    if (msg_type != 5) {
                        if (AppConfig.DEBUG) {
                            Log.e("QQSharePlugin", "msgType is not SHARE_TO_QQ_TYPE_DEFAULT(1) or SHARE_TO_QQ_TYPE_IMAGE(5)");
                        }

                        throw new RuntimeException("please set msgType!");
                    }

                    if (image != null || !TextUtils.isEmpty(imagePath)) {
                        imagePath = this.generateImageLocalPath(image, imagePath, handler);
                        if (!TextUtils.isEmpty(imagePath)) {
                            params1.putString("imageLocalUrl", imagePath);
                        }
                    }
                }

                params1.putString("appName", appName);
                params1.putInt("req_type", msg_type);
                if (1 == share_to) {
                    params1.putInt("cflag", 1);
                }

                if (AppConfig.DEBUG) {
                    Log.i("QQSharePlugin", "doShareToQQ params: " + params1.toString());
                }

                this.doShareToQQ(activity, params1);
                if (AppConfig.DEBUG) {
                    Log.i("QQSharePlugin", "sendQQShareMessage end");
                }
            }

        }
    }

    private void shareToQQByTemplet(Activity activity, String templetIdentifier, HashMap<String, Object> params, PluginResultHandler2 handler) {
        QQTempletLoader.getTemplet(templetIdentifier, new ShareByTempletHandler(this, params, activity, handler));
    }

    /**
     * Appends tracking parameters to the template link and puts the player id into its text. The
     * templet passed in is changed in place and also returned.
     */
    static QQTemplet.Templet analyseTemplet(QQTemplet.Templet templet, HashMap<String, Object> params) {
        HashMap replaceMap = new HashMap();
        boolean isAuthorized = false;
        String gameId = "";
        String userId = "";
        // A missing IsAuthorized value counts as false, and then gameId and userId stay empty
        // strings in the link.
        Object isAuthorizedObj = AppContext.getInstance().get("IsAuthorized");
        if (isAuthorizedObj != null) {
            isAuthorized = (Boolean)isAuthorizedObj;
        }

        if (isAuthorized) {
            gameId = (String)AppContext.getInstance().get("Gameid");
            userId = (String)AppContext.getInstance().get("Userid");
        }

        String playerId = userId;
        // game_player_id replaces the user id only when present and non-empty. For example, ""
        // falls back to userId.
        if (params != null && params.containsKey("game_player_id")) {
            playerId = (String)params.get("game_player_id");
            if (TextUtils.isEmpty(playerId)) {
                playerId = userId;
            }
        }

        // Five fixed keys are added. Their order in the link follows HashMap iteration, which is
        // not insertion order.
        replaceMap.put("channelId", AppContext.getInstance().getChannelId());
        replaceMap.put("nudid", AppContext.getInstance().getNudid());
        replaceMap.put("playerId", playerId);
        replaceMap.put("gameId", gameId);
        replaceMap.put("sns_source", "QQ");
        String url = templet.link;
        url = mapToUrlParams(url, replaceMap);
        templet.link = url;
        String text = templet.text;
        // playerId is copied literally. text must be non-null.
        text = text.replace("#playerId#", playerId);
        templet.text = text;
        return templet;
    }

    private static String mapToUrlParams(String url, Map<String, Object> params) {
        if (url.indexOf("?") == -1) {
            url = url + "?";
        } else {
            url = url + "&";
        }

        StringBuilder sb = new StringBuilder();
        if (params != null) {
            Iterator<String> iterator = params.keySet().iterator();

            while(iterator.hasNext()) {
                String key = (String)iterator.next();
                String value = String.valueOf(params.get(key));
                sb.append(key).append("=").append(value).append("&");
            }
        }

        url = url + sb.toString();
        // Drops the last character, which is the trailing "&" or, when the map is empty or null,
        // the "?" or "&" just added, so the url comes back unchanged.
        url = url.substring(0, url.length() - 1);
        if (AppConfig.DEBUG) {
            Log.i("QQTemplet", "link:" + url);
        }

        return url;
    }

    /**
     * Returns a path in AppConfig.CACHE_DIR that the SDK can read, or null after reporting the
     * problem. Image bytes are written there; otherwise the given file is copied there.
     */
    private String generateImageLocalPath(byte[] image, String imagePath, PluginResultHandler2 handler) {
        String dir = AppConfig.CACHE_DIR;
        // The millisecond timestamp makes each name distinct per call. A file already at the same
        // path is deleted by createTempImageFile before it writes.
        long id = System.currentTimeMillis();
        if (dir.endsWith("/")) {
            tempImagePath = dir + "temp_qq_share_image_" + id + ".jpeg";
        } else {
            tempImagePath = dir + "/temp_qq_share_image_" + id + ".jpeg";
        }

        File imagePathFile;
        if (image != null) {
            if (AppConfig.DEBUG) {
                Log.i("QQSharePlugin", "image.length:" + image.length);
            }

            imagePath = this.createTempImageFile(tempImagePath, image);
            if (AppConfig.DEBUG) {
                Log.i("QQSharePlugin", "local imagePath:" + (imagePath == null ? "imagePath is null" : imagePath));
            }

            // A null path or a file that is missing after the write is reported as sdcard_error
            // through the handler, or a toast when there is none.
            if (TextUtils.isEmpty(imagePath) || !new File(imagePath).exists()) {
                if (handler != null) {
                    handler.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, this.getString("sdcard_error")));
                } else {
                    super.makeToast(this.getString("sdcard_error"));
                }
                imagePath = null;
            }
        } else {
            // With no bytes, a path is required; an empty or null path throws a RuntimeException
            // and is not reported to the handler.
            if (imagePath == null || imagePath.length() == 0) {
                if (AppConfig.DEBUG) {
                    Log.e("QQSharePlugin", "imagePath: " + (imagePath == null ? "imagePath is null" : imagePath));
                }

                throw new RuntimeException("you need at least set msgImgUrl or msgImage");
            }

            try {
                imagePathFile = new File(imagePath);
                if (!imagePathFile.exists()) {
                    if (handler != null) {
                        handler.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, this.getString("share_pic_not_exist")));
                    } else {
                        super.makeToast(this.getString("share_pic_not_exist"));
                    }

                    return null;
                }

                // If the copy throws an IOException, the stack trace is printed and null is
                // returned, so the share goes without the image.
                StreamUtils.copyFile(imagePathFile, new File(tempImagePath));
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

            // The copy's path is returned, so the caller's original file is never handed to the
            // SDK.
            imagePath = tempImagePath;
        }

        return imagePath;
    }

    /**
     * The share listener is replaced even when tencent is null, in which case nothing is posted
     * and no callback follows.
     */
    void doShareToQQ(Activity activity, Bundle params) {
        shareListener = new QQShareListener(this);
        if (tencent != null) {
            activity.runOnUiThread(new ShareToQQRunnable(this, activity, params));
        }

    }

    /**
     * The caller's handler is wrapped in LoginResultHandler, which gets the result of getSnsToken,
     * whether it comes from the cache or from a new login.
     */
    public void login(Activity activity, String extra_info, PluginResultHandler2 handler) {
        if (AppConfig.DEBUG) {
            Log.d("QQSharePlugin", "login handler:" + handler);
        }
        this.getSnsToken(activity, extra_info, new LoginResultHandler(this, handler));
    }

    /**
     * Packs the session into JSON, records platform and open_id in AppContext and saves them, then
     * has requestIdsOauth turn the JSON into a login URL for the handler.
     */
    final void loginByTencent(TencentSession session1, PluginResultHandler2 handler) {
        try {
            JSONObject json = new JSONObject();
            json.put("openid", session1.openid);
            json.put("openkey", session1.access_token);
            json.put("platform", "qq");
            json.put("pf", session1.pf);
            json.put("pfkey", session1.pfkey);
            json.put("pay_token", session1.pay_token);
            if (AppConfig.DEBUG) {
                Log.d("QQSharePlugin", "pf/openid/openkey/platform/" + session1.pf + "/" + session1.openid + "/***/qq");
            }
            AppContext.getInstance().put("platform", "qq");
            AppContext.getInstance().put("open_id", session1.openid);
            AppContext.getInstance().save();
            this.requestIdsOauth(json.toString(), handler);
        } catch (JSONException e) {
            if (this.hostPlugin != null) {
                this.hostPlugin.closeLoadingBar();
            }

            e.printStackTrace();
            if (lastHandler != null) {
                lastHandler.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, e.getMessage()));
            }
        }

    }

    /**
     * 11101 and 10102 are routed to the login listener, and 10103 and 10104 to the share listener.
     * The host activity must forward its results here, or neither callback ever fires. Whale and
     * the user plugin both forward the same result, so each listener takes one result only.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 11101 || requestCode == 10102) {
            Log.d("QQSharePlugin", "-->onActivityResult requestcode: " + requestCode + " resultCode:" + resultCode + ",mTencent:" + tencent + ",shareListener:" + loginListener);
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
            loginListener = null;
        }

        if (requestCode == 10103 || requestCode == 10104) {
            Log.d("QQSharePlugin", "-->onActivityResult requestcode: " + requestCode + " resultCode:" + resultCode + ",mTencent:" + tencent + ",shareListener:" + shareListener);
            Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
            shareListener = null;
        }

    }

    /**
     * Makes no network call: it parses the JSON back, adds device and channel ids and returns the
     * relative "sns/msdkLogin" query through the handler as an OK result.
     */
    private void requestIdsOauth(String msg, PluginResultHandler2 handler) {
        String pf = "";
        String openid = "";
        String openkey = "";
        String platform = "";
        String pfkey = "";
        String pay_token = "";

        try {
            JSONObject token = new JSONObject(msg);
            pf = token.getString("pf");
            openid = token.getString("openid");
            openkey = token.getString("openkey");
            platform = token.getString("platform");
            pfkey = token.getString("pfkey");
            pay_token = token.getString("pay_token");
            if (AppConfig.DEBUG) {
                Log.d("QQSharePlugin", "requestIdsOauth() pf:" + pf);
            }
        } catch (Exception e) {
            if (this.hostPlugin != null) {
                this.hostPlugin.closeLoadingBar();
            }

            Log.d("QQSharePlugin", "Json exception at requestIdsOauth:" + e);
        }

        Context context = AppContext.getInstance().getContext();
        String udid = DeviceInfo.getUdid(context);
        String nudid = UdidUtil.resolveUdid(context);
        String channelId = AppContext.getInstance().getChannelId();
        String imei = DeviceInfo.getImei(context);
        if (AppConfig.DEBUG) {
            Log.d("QQSharePlugin", "pf/openid/openkey/platform/" + pf + "/" + openid + "/" + openid + "/***");
        }
        // Values are concatenated without URL encoding, and a null id becomes the text "null".
        String loginUrl = "sns/msdkLogin?udid=" + udid + "&nudid=" + nudid + "&imei=" + imei + "&channel_id=" + channelId + "&openid=" + openid + "&openkey=" + openkey + "&platform=" + platform + "&pf=" + pf + "&pf_key=" + pfkey + "&paytoken=" + pay_token;
        if (handler != null) {
            handler.onHandlePluginResult(new PluginResult2(ResultStatus.OK, loginUrl));
        }

    }

    /**
     * The "tencentNeedLogin" flag forces a fresh login, logging out of any valid session first.
     * Otherwise a cached session is reused while now - gotTime (ms) is under expires_in (QQ gives
     * seconds). Any parse error or expired session falls through to a normal login.
     */
    public void getSnsToken(Activity activity, String extra_info, PluginResultHandler2 handler) {
        // String.valueOf turns a missing value into the text "null", so retext is never null here
        // and only the exact text "true" forces a fresh login.
        String retext = String.valueOf(AppContext.getInstance().get("tencentNeedLogin"));
        if (AppConfig.DEBUG) {
            Log.d("QQSharePlugin", "getSnsToken handler:" + handler);
        }
        if (retext != null && retext.equals("true")) {
            if (AppConfig.DEBUG) {
                Log.d("QQSharePlugin", "getSnsToken tencentNeedLogin");
            }

            this.loginByTencentQQ(activity, extra_info, true, handler);
        } else {
            String cache = PrefsStore.getString(cacheKey);
            if (!TextUtils.isEmpty(cache)) {
                if (AppConfig.DEBUG) {
                    Log.d("QQSharePlugin", "getSnsToken cache length:" + cache.length());
                }

                try {
                    // The cache is parsed twice: Gson fills the static session, and the JSONObject
                    // copy gives the token to the SDK instance.
                    session = new Gson().fromJson(cache, TencentSession.class);
                    JSONObject json = new JSONObject(cache);
                    // The token is restored into tencent even when the session turns out to be
                    // expired just below.
                    this.initOpenidAndToken(json);
                    long now = System.currentTimeMillis();
                    // expires_in is in seconds and gotTime in milliseconds. For example,
                    // expires_in "3600", gotTime 1,000,000 and now 3,000,000 give 2,000,000 <
                    // 3,600,000, so the cached session is returned.
                    long expiresIn = Long.parseLong(session.expires_in);
                    if (now - session.gotTime < expiresIn * 1000) {
                        Map<String, Object> result = new HashMap<>();
                        result.put("access_token", session.access_token);
                        result.put("TencentSession", session.toString());
                        result.put("extra_info", extra_info);
                        if (handler != null) {
                            handler.onHandlePluginResult(new PluginResult2(ResultStatus.OK, result));
                        }

                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            this.loginByTencentQQ(activity, extra_info, false, handler);
        }

    }

    /**
     * Needs tencent set by initWxShare. The new listener is stored statically before login so that
     * onActivityResult can hand it the SDK's result; "all" is the requested permission scope.
     */
    private void loginByTencentQQ(Activity activity, String extra_info, boolean repeatLogin, PluginResultHandler2 handler) {
        if (repeatLogin && tencent.isSessionValid()) {
            tencent.logout(activity);
        }

        Log.i("QQSharePlugin", "loginByTencentQQ:" + this.hashCode() + ",  mTencent:" + tencent);
        loginListener = new QQLoginListener(this, handler, extra_info);
        tencent.login(activity, "all", loginListener);
    }

    /**
     * Deletes any old file at path, then writes the bytes. It returns path only when the write and
     * flush succeed, or null otherwise, and it closes the stream in every case.
     */
    private String createTempImageFile(String path, byte[] image) {
        String result = null;
        this.deleteImageFile(path);
        if (image != null) {
            FileOutputStream fos = null;

            try {
                fos = new FileOutputStream(path);
                fos.write(image);
                fos.flush();
                result = path;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        return result;
    }

    /**
     * A null or empty path is ignored; a file that exists but cannot be deleted is only logged.
     */
    final void deleteImageFile(String path) {
        if (path != null && path.length() != 0) {
            File file = new File(path);
            if (file.exists() && !file.delete()) {
                Log.e("QQSharePlugin", path + " delete failed.");
            }

        }
    }

    /**
     * Downsamples by a whole-number factor based on the longer side over 480, re-encodes as JPEG
     * at quality 100, then shrinks the quality until it fits MAX_IMAGE_BYTES. It returns null for
     * null input or undecodable data.
     */
    public byte[] compressImage(byte[] imgData) {
        byte[] compressedData = null;
        BitmapFactory.Options outWidthHeightOptions;
        if (imgData != null) {
            outWidthHeightOptions = new BitmapFactory.Options();
            outWidthHeightOptions.inJustDecodeBounds = true;
            // inJustDecodeBounds reads only the width and height without allocating pixels, and is
            // switched off again for the real decode below.
            BitmapFactory.decodeByteArray(imgData, 0, imgData.length, outWidthHeightOptions);
            outWidthHeightOptions.inJustDecodeBounds = false;
            int originalWidth = outWidthHeightOptions.outWidth;
            int originalHeight = outWidthHeightOptions.outHeight;
            // BitmapFactory reports -1 for both sizes when the header cannot be decoded, and then
            // compressedData stays null.
            if (originalWidth != -1 && originalHeight != -1) {
                float scale = 1.0F;
                if (originalWidth > originalHeight && (float)originalWidth > 480.0F) {
                    // The factor is truncated. For example, 1920x1080 gives 4, so the image
                    // decodes at 480x270; 700x500 gives 1. Images with equal sides match neither
                    // branch and keep scale 1.
                    scale = (float)((int)((float)outWidthHeightOptions.outWidth / 480.0F));
                } else if (originalWidth < originalHeight && (float)originalHeight > 480.0F) {
                    scale = (float)((int)((float)outWidthHeightOptions.outHeight / 480.0F));
                }

                if (scale <= 0.0F) {
                    scale = 1.0F;
                }

                outWidthHeightOptions.inSampleSize = (int)scale;
                Bitmap bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length, outWidthHeightOptions);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                bitmap.recycle();
                compressedData = this.compressImageQuality(baos.toByteArray());
            }
        } else {
            compressedData = null;
        }

        return compressedData;
    }

    /**
     * Input under the limit comes back as it is; larger input is decoded again and re-encoded at
     * falling quality.
     */
    private byte[] compressImageQuality(byte[] img) {
        if (img.length < MAX_IMAGE_BYTES) {
            return img;
        } else {
            ByteArrayInputStream is = new ByteArrayInputStream(img);
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, null);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            // i starts at 100, so the first pass of the loop encodes at 100 again, then 90, 80 and
            // so on down to 0. After the pass at 0, i becomes -10 and the loop ends, returning the
            // last output even if it is still at or over the limit.
            int i = 100;

            // lower the JPEG quality step by step until the image fits
            while(baos.toByteArray().length >= MAX_IMAGE_BYTES) {
                baos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, i, baos);
                i -= 10;
                if (i < 0) {
                    break;
                }
            }

            byte[] result = baos.toByteArray();
            bitmap.recycle();

            try {
                baos.close();
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }
    }

    /**
     * Needs resourceManager from initWxShare. Without it this dereferences null, so every error
     * message built from here needs that initialization.
     */
    public String getString(String key) {
        if (AppConfig.DEBUG) {
            Log.d("QQSharePlugin", "getString mResourceManager:" + resourceManager);
        }
        return resourceManager.getString(key);
    }

    /**
     * Needs a valid SDK session with an openid. Otherwise the handler gets a login_first error and
     * no request is sent.
     */
    public void getQQUserInfo(PluginResultHandler2 handler) {
        if (AppConfig.DEBUG) {
            Log.d("QQSharePlugin", "getQQUserInfo mTencent:" + tencent);
        }
        boolean ready = tencent.isSessionValid() && tencent.getQQToken().getOpenId() != null;
        if (AppConfig.DEBUG) {
            Log.d("QQSharePlugin", "getQQUserInfo mTencent.isSessionValid():" + tencent.isSessionValid() + ",mTencent.getQQToken().getOpenId():" + tencent.getQQToken().getOpenId());
        }
        if (ready) {
            userInfo = new UserInfo(this.appContext, tencent.getQQToken());
            userInfo.getUserInfo(new QQAuthJsonListener(this, handler));
        } else if (handler != null) {
            handler.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, this.getString("login_first")));
        }

    }

    /**
     * Copies the token and openid into the SDK only when all three values are non-empty. A missing
     * key throws a JSONException, which is swallowed and leaves the SDK state unchanged.
     */
    public void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String accessToken = jsonObject.getString("access_token");
            String expiresIn = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expiresIn) && !TextUtils.isEmpty(openId)) {
                tencent.setAccessToken(accessToken, expiresIn);
                tencent.setOpenId(openId);
            }
        } catch (Exception e) {
            ;
        }

    }

    /**
     * Opens the host's loading bar before login; loginByTencent and requestIdsOauth close it on
     * their error paths.
     */
    public void showLoginView(Activity activity, String extraInfo, PluginResultHandler2 handler) {
        if (this.hostPlugin != null) {
            this.hostPlugin.showLoadingBar(activity);
        }

        this.login(activity, extraInfo, handler);
    }

    /**
     * This plugin gives no followers, friends or bilateral URL; each of the three getters returns
     * null.
     */
    public String getFollowersUrl() {
        return null;
    }

    public String getFriendsUrl() {
        return null;
    }

    public String getBilateralUrl() {
        return null;
    }

    public int getLoginType() {
        return LOGIN_TYPE;
    }

    /**
     * With a ready session, this fetches user info at once. Otherwise it logs the
     * "casualQQAccessToken" event and runs the login flow, and UserInfoAfterLoginHandler receives
     * the login result.
     */
    public void getQQUserInfoAutoLogin(Activity activity, String extraInfo, PluginResultHandler2 handler) {
        if (AppConfig.DEBUG) {
            Log.d("QQSharePlugin", "getQQUserInfo mTencent:" + tencent);
        }
        boolean ready = tencent.isSessionValid() && tencent.getQQToken().getOpenId() != null;
        if (AppConfig.DEBUG) {
            Log.d("QQSharePlugin", "getQQUserInfo mTencent.isSessionValid():" + tencent.isSessionValid() + ",mTencent.getQQToken().getOpenId():" + tencent.getQQToken().getOpenId());
        }
        if (ready) {
            this.getUserInfo(handler);
        } else {
            onSessionStartEvent("casualQQAccessToken");
            this.showLoginView(activity, extraInfo, new UserInfoAfterLoginHandler(this, handler));
        }

    }

    /**
     * Performs no session check of its own, unlike getQQUserInfo; callers such as
     * getQQUserInfoAutoLogin check first. The result goes through QQUserInfoJsonListener.
     */
    final void getUserInfo(PluginResultHandler2 handler) {
        userInfo = new UserInfo(this.appContext, tencent.getQQToken());
        userInfo.getUserInfo(new QQUserInfoJsonListener(this, handler));
    }

    /**
     * True only when the DsStateV2API class can be loaded; the lookup skips static initialization.
     */
    private static boolean dlogIsEnable() {
        boolean enabled = false;

        try {
            Class.forName("com.dsstate.v2.DsStateV2API", false, TencentUserPlugin.class.getClassLoader());
            enabled = true;
        } catch (Throwable e) {
            if (AppConfig.DEBUG) {
                Log.e("SkynetDlog", "dlog jar is no found!");
            }
        }

        return enabled;
    }

    /**
     * When that class is present, calls "CustomEvent" on the "dlog" plugin with the event name and
     * two empty strings; otherwise it does nothing.
     */
    public static void onSessionStartEvent(String event) {
        if (dlogIsEnable()) {
            PluginManager.getInstance(null).getPlugin("dlog").invoke("CustomEvent", new Class[]{String.class, String.class, String.class}, new Object[]{event, "", ""});
        }

    }

    /**
     * Needs both the SDK class and a non-empty qq_app_id. A missing id returns false even when the
     * SDK is present.
     */
    public boolean isSupport() {
        boolean supported = true;

        try {
            Class.forName("com.tencent.tauth.Tencent", false, TencentUserPlugin.class.getClassLoader());
        } catch (Throwable e) {
            if (AppConfig.DEBUG) {
                Log.i("TencentUserPlugin", "tencent opensdk is no found!");
            }

            supported = false;
        }

        if (TextUtils.isEmpty(AppContext.getInstance().getConfig("qq_app_id"))) {
            if (AppConfig.DEBUG) {
                Log.i("TencentUserPlugin", "tencent qq_app_id is no found!");
            }

            return false;
        } else {
            return supported;
        }
    }


}
