/*
 * Singleton for WeChat share content. It fetches the plain and red-bag share configurations and
 * the multi-template list from the server, keeps the plain and multi-template replies in memory,
 * and keeps share icons on disk, falling back to the app's own icon. Requests run on ApiHelper's
 * executor. Their callbacks write back into this object's package-private fields: templateJson,
 * templateCache and loadingDialog. Dialogs and toasts are posted to the main looper. Icon
 * freshness is tracked in PrefsStore by a URL and a save time per prefix; saveShareIcon reads them
 * and IconDownloadTask writes them.
 */
package com.dorribex.weixin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dorribex.weixin.bean.WeChatTemplate;
import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.ApiHelper;
import com.s1.lib.internal.AppContext;
import com.s1.lib.internal.ResponseListener;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;
import com.s1.lib.udid.PrefsStore;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public final class TemplateManager {
    private static final String logTag = "TemplateManager";
    private static TemplateManager instance;
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    ProgressDialog loadingDialog;
    String templateJson;
    /**
     * These static names read the package name from AppContext during class initialization, so
     * AppContext must already hold a context when TemplateManager is first touched.
     */
    static final String shareIconName = AppContext.getInstance().getContext().getPackageName() + "_share_icon";
    /**
     * Starts as the icon file for share type 1. ConfigCallback reassigns it after each successful
     * reply, to either the downloaded icon or the default icon.
     */
    public static String shareIconPath = AppConfig.STORAGE_PATH + 1 + "_" + shareIconName;
    static final String redShareIconName = AppContext.getInstance().getContext().getPackageName() + "_red_share_icon";
    /**
     * 红包分享图标地址
     */
    public static String redShareIconPath = AppConfig.STORAGE_PATH + 1 + "_" + redShareIconName;
    private static final String defaultIconName = AppContext.getInstance().getContext().getPackageName() + "_share_default_icon";
    private final String templateListKey = "wechat_template_list";
    private final String templateListCacheTimeKey = "wechat_template_list_cache_time";
    private SharedPreferences templatePrefs = AppContext.getInstance().getContext().getSharedPreferences("dgc_wechat_template", Context.MODE_PRIVATE);
    /**
     * Holds raw multi-template reply bodies keyed by the tag they were fetched for. Each body is
     * reparsed on use, so edits to parsed templates never reach this cache.
     */
    HashMap<String, String> templateCache = new HashMap<String, String>();
    Handler resultHandler = new Handler(Looper.getMainLooper());

    private TemplateManager() {
    }

    public static TemplateManager getInstance(){
        if(instance == null){
            instance = new TemplateManager();
        }
        return  instance;
    }

    /**
     * Both dialog helpers only post tasks to the main handler, so they may be called from any
     * thread.
     */
    private void showLoadingDialog(Activity context) {
        mainHandler.post(new LoadingDialogTask(this, context));
    }

    private void dismissLoadingDialog() {
        mainHandler.post(new DismissDialogTask(this));
    }

    /**
     * Share type 1 reads "wt_friends", any other value reads "wt_session"; returns null if the
     * JSON cannot be parsed or lacks those objects.
     */
    public static String getShareIconUrl(int shareType, String json) {
        String url = null;
        try {
            JSONObject resultObject = new JSONObject(json).optJSONObject("result");
            if (shareType == 1) {
                resultObject = resultObject.optJSONObject("wt_friends");
                // optString returns an empty string, not null, when img_url is missing, and
                // saveShareIcon skips the download for a blank URL.
                url = resultObject.optString("img_url");
            } else {
                resultObject = resultObject.optJSONObject("wt_session");
                url = resultObject.optString("img_url");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Starts a background download of iconUrl into iconPath unless a usable copy is already there.
     * An existing file is kept when the last path segment of its stored URL matches iconUrl's and
     * its save time is under one day old. For example, a file saved 10 hours ago is reused, while
     * one saved 25 hours ago is fetched again. A missing file always leads to a download.
     */
    void saveShareIcon(String cacheKeyPrefix, String iconPath, String iconUrl) {
        long saveTime = PrefsStore.getLong(cacheKeyPrefix + "wechat_share_icon_save_time");
        File iconFile = new File(iconPath);
        long now;
        // The outer if has no braces: its body is the whole inner if/else. The log and download
        // below run whenever that block does not return.
        if ((iconFile != null) && (iconFile.exists()))
            if (hasIconUrlChanged(cacheKeyPrefix, iconUrl)) {
                if (AppConfig.DEBUG) {
                    Log.d("TemplateManager", "ReplaceShareIcon");
                }
            } else {
                now = System.currentTimeMillis();
                // a cached icon younger than one day is reused
                if ((-1L != saveTime) && (now - saveTime < 86400000L)) {
                    if (AppConfig.DEBUG) {
                        Log.d("TemplateManager", "get local share icon file");
                    }
                    return;
                }
                if (AppConfig.DEBUG) {
                    Log.d("TemplateManager", "save time expire");
                }
            }
        if (AppConfig.DEBUG)
            Log.d("TemplateManager", "downloadShareIcon");
        if ((iconUrl != null) && (!"".equals(iconUrl.trim())))
            ApiHelper.getExecutor().execute(new IconDownloadTask(this, iconUrl, cacheKeyPrefix, iconFile));
    }

    /**
     * Compares only the last path segment of the stored and current URLs, so a new host or folder
     * with the same file name counts as unchanged: "a/x/icon.png" against "b/y/icon.png" gives
     * false. No stored URL also gives false, as does a null current URL, whose exception is
     * caught.
     */
    private static boolean hasIconUrlChanged(String cacheKeyPrefix, String currIconUrl) {
        boolean result = false;
        String oldIconUrl = PrefsStore.getString(cacheKeyPrefix + "wechat_share_icon_url");
        if (!TextUtils.isEmpty(oldIconUrl)) {
            try {
                oldIconUrl = oldIconUrl.substring(oldIconUrl.lastIndexOf("/") + 1);
                String newIconUrl = currIconUrl.substring(currIconUrl.lastIndexOf("/") + 1);
                if (!newIconUrl.equals(oldIconUrl)) {
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Writes the launcher icon of this app as a PNG and returns its path, even if writing failed.
     * A non-bitmap icon (an adaptive one, say) is drawn into a bitmap first.
     */
    static String saveDefaultIcon() {
        if (AppConfig.DEBUG) {
            Log.d(logTag, "获取apk默认ICON");
        }
        String path = AppConfig.STORAGE_PATH + defaultIconName;
        File file = new File(path);

        List<PackageInfo> listPkg = null;
        PackageManager pManager = AppContext.getInstance().getContext().getPackageManager();
        try {
            // getInstalledPackages(0) is called through reflection. If that call fails, the list
            // stays null, nothing is written and the path is still returned.
            Method method = PackageManager.class.getMethod("getInstalledPackages",
                    new Class[]{int.class});
            listPkg = (List<PackageInfo>) method.invoke(pManager,
                    new Object[]{Integer.valueOf(0)});

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Drawable appIcon = null;
        if (listPkg != null) {
            String packageName = AppContext.getInstance().getContext().getPackageName();

            // Every entry is scanned and the icon is loaded for each one whose package name equals
            // this app's, so the last match wins.
            for (int j = 0; j < listPkg.size(); j++) {
                PackageInfo info = listPkg.get(j);

                if (info.packageName.equals(packageName)) {
                    appIcon = info.applicationInfo.loadIcon(AppContext.getInstance()
                            .getContext().getPackageManager());
                }
            }
            try {
                if (file.exists()) {
                    file.delete();
                }
                Bitmap bitmap = ImageUtils.drawableToBitmap(appIcon);
                FileOutputStream out = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                } finally {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    private void showToast(String message) {
        mainHandler.post(new ToastTask(this, message));
    }

    /**
     * Shows the loading dialog on the current activity, then requests the red-bag configuration on
     * the executor. RedPackageConfigCallback posts the dismissal and hands the result to
     * resultHandler.
     */
    public final void fetchRedPackageTemplate(int shareType,
                                              int redBagNum, PluginResultHandler2 resultHandler) {

        if (AppConfig.DEBUG) {
            Log.d(logTag, "从服务器摘取红包模板");
        }
        Activity localContext = AppContext.getInstance().getCurrentActivity();
        mainHandler.post(new LoadingDialogTask(this, localContext));
        ApiHelper.getExecutor().execute(new RedPackageConfigRequest(this, redBagNum, shareType, resultHandler));
    }

    /**
     * @param channel        分享渠道
     */
    public final void fetchTemplateOrCached(int channel, PluginResultHandler2 resultCallback) {
        // templateJson is set only by ConfigCallback after a successful reply. From then on every
        // call answers synchronously on the caller's thread with that string, whatever channel is
        // passed.
        if (!TextUtils.isEmpty(templateJson)) {
            if (resultCallback != null) {
                PluginResult2 result = new PluginResult2(PluginResult2.ResultStatus.OK, templateJson);
                resultCallback.onHandlePluginResult(result);
            }
        } else {
            ApiHelper.getExecutor().execute(new ConfigRequest(this, channel, resultCallback));
        }
    }

    /**
     * 获取微信分享内容--TemplateMsg
     *
     * @param channel        分享渠道
     * @param shortCutCode   模板唯一标识
     * @param resultCallback 结果回调
     */
    public final void getTemplateShare(int channel, String shortCutCode, final PluginResultHandler2 resultCallback) {
        String path = AppConfig.STORAGE_PATH + shortCutCode + "_" + shareIconName;
        File file = new File(path);

        // The icon file is keyed by the template tag, and both the cached body and that file must
        // exist. If the icon was deleted, the list is fetched again even though the body is
        // cached.
        if (templateCache.containsKey(shortCutCode) && file.exists()) {
            applyTemplateShare(channel, shortCutCode, templateCache.get(shortCutCode), resultCallback);
        } else {
            ApiHelper.getExecutor().execute(new MultiConfigRequest(this, shortCutCode, channel, resultCallback));
        }
    }

    /**
     * Picks the message for the channel (1 means friends) and replaces its img_url with a local
     * file path before returning it. A tag that the server's list does not have is an error.
     */
    final void applyTemplateShare(int channel, String shortCutCode, String responseBody, PluginResultHandler2 resultCallback) {
        WeChatTemplate template = parseTemplate(shortCutCode, responseBody);
        if (template == null) {
            resultCallback.onHandlePluginResult(new PluginResult2(PluginResult2.ResultStatus.ERROR, ""));
            return;
        }
        WeChatTemplate.Msg msg;
        if (channel == 1) {
            msg = template.wt_friends;//分享到朋友
        } else {
            msg = template.wt_session;
        }
        //模版分享: 分享图标
        String path = AppConfig.STORAGE_PATH + shortCutCode + "_" + shareIconName;
        // shortCutCode doubles as the prefs prefix, so each template tracks its own icon URL and
        // save time.
        saveShareIcon(shortCutCode, path, msg.img_url);
        //分享图标存不存在，不存在就保存默认icon
        if (!new File(path).exists()){ //保存apk的默认ICON
            path = saveDefaultIcon();
        }
        // Overwrites the URL only in this freshly parsed template. The returned message carries a
        // local path, while the cached body keeps the server URL.
        msg.img_url = path;
        PluginResult2 result = new PluginResult2(PluginResult2.ResultStatus.OK, msg);
        if (resultCallback != null) {
            resultCallback.onHandlePluginResult(result);
        }
    }

    /**
     * Returns the first template whose wt_unique_tag equals shortCutCode ignoring case, so
     * "Invite" matches "invite". A missing "result", a body that is not a template array, or a
     * template with no tag met before a match is logged and gives null, the same as no match.
     */
    private WeChatTemplate parseTemplate(String shortCutCode, String responseBody) {
        try {
            String template = new JSONObject(responseBody).getString("result");
            com.google.gson.Gson gson = new com.google.gson.Gson();
            TemplateListTypeToken token = new TemplateListTypeToken(this);
            List<WeChatTemplate> templateList = gson.fromJson(template, token.getType());
            for (WeChatTemplate weChatTemplate : templateList) {
                if (weChatTemplate.wt_unique_tag.equalsIgnoreCase(shortCutCode)) {
                    return weChatTemplate;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Reports whether the string parses as a JSON object; a JSON array or malformed text gives
     * false.
     */
    private static boolean isValidJson(String jsonString) {
        try {
            new JSONObject(jsonString);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Requests the same multi-template endpoint as MultiConfigRequest, but through
     * ApiHelper.request, with the given listener and no timeout argument.
     */
    private static void requestShareConfig(ResponseListener autoLoginCallback) {
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("consume_key", AppContext.getInstance().getConsumeKey());
        paramMap.put("channel_id", AppContext.getInstance().getChannelId());
        ApiHelper.request("GET", "Weixin/wechat_share_config_multi", paramMap,
                257, null, autoLoginCallback);
    }

    /**
     * Posts the result through resultHandler on the main looper, so the callback runs on the UI
     * thread. A null callback is skipped when the task runs.
     */
    private void postPluginResult(final PluginResultHandler2 callback, final PluginResult2 result) {
        resultHandler.post(new PluginResultTask(this, callback, result));
    }
}
