/*
 * Lazily created singleton game plugin that loads its strings and exposes the game-level SDK
 * features. It shows an exit dialog whose buttons report OK or CANCEL, opens the about, guide and
 * feedback screens, and gates more-games, sound and operator checks on the lowercased "pay" config
 * value. It posts feedback, uploads saves for authorized users and fetches saves through tasks on
 * ApiHelper's executor. It forwards resume and pause to every registered listener plugin.
 */
package com.dorribex.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.zhy.OkHttpUtils;
import com.dorribex.game.impl.ui.AboutActivity;
import com.dorribex.game.impl.ui.FeedbackActivity;
import com.dorribex.game.impl.ui.GuideActivity;
import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.ApiHelper;
import com.s1.lib.internal.AppContext;
import com.s1.lib.internal.ResourceManager2;
import com.s1.lib.internal.ResponseListener;
import com.s1.lib.internal.SdkSettings;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;
import com.s1.lib.plugin.interfaces.OnPauseListener;
import com.s1.lib.plugin.interfaces.OnResumeListener;
import com.s1.lib.plugin.interfaces.PluginInterface;
import com.s1.lib.plugin.leisure.interfaces.GameAbstract;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GamePlugin extends GameAbstract {

    private static final String TAG = "GamePlugin";

    /**
     * Created on the first getInstance call and reused afterwards; showMoreGames also reaches the
     * context through it.
     */
    private static GamePlugin instance = null;

    /**
     * Set only in onInitialize, so getString needs initialization to have run first.
     */
    private ResourceManager2 resources;
    SdkSettings settings = null;

    private GamePlugin() {
    }

    public static GamePlugin getInstance() {
        if (instance == null) {
            instance = new GamePlugin();
        }
        return instance;
    }

    @Override
    protected void onInitialize(Context context) {
        settings = SdkSettings.getInstance(context);
        resources = new ResourceManager2(context);
        // The default and en_US string sources are both registered before load.
        resources.addSource("dorribex/game", "string", new String[]{"values.xml"});
        resources.addSource("dorribex/game", "string-en_US", new String[]{"values.xml"});
        resources.load();
    }

    @Override
    public String getString(String name) {
        return resources.getString(name);
    }

    @Override
    public void showExit(Activity activity, final PluginResultHandler2 listener) {
        // The dialog can't be cancelled, so the handler always gets either OK from OkClickListener
        // or CANCEL from CancelClickListener.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(getString("exit_confirm"));
        builder.setCancelable(false);
        builder.setPositiveButton(this.getString("confirm"), new OkClickListener(this, listener));
        builder.setNegativeButton(this.getString("cancel"), new CancelClickListener(this, listener));
        builder.show();

    }

    @Override
    public void showAboutPage() {
        Context context = this.getApplicationContext();
        // Started from the application context, which is not an Activity, so
        // FLAG_ACTIVITY_NEW_TASK is required; the guide and feedback pages do the same.
        Intent aboutIntent = new Intent(context, AboutActivity.class);
        aboutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(aboutIntent);
    }

    @Override
    public void showGuidePage() {
        Context context = this.getApplicationContext();
        Intent guideIntent = new Intent(context, GuideActivity.class);
        guideIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(guideIntent);
    }

    @Override
    public void showFeedbackPage() {
        Context context = this.getApplicationContext();
        Intent feedbackIntent = new Intent(context, FeedbackActivity.class);
        feedbackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(feedbackIntent);
    }

    @Override
    public boolean isMoreGameEnabled() {
        // The value is lowercased, so "CM" and "cm" both match.
        String payCode = AppContext.getInstance().getConfigValue("pay").toLowerCase();
        return payCode.equals("cm") || payCode.equals("ct");
    }

    @Override
    public void showMoreGames() {
        if (!this.isMoreGameEnabled()) {
            Log.e(TAG, "isMoreGameEnabled = false");
            return;
        }

        String payCode = AppContext.getInstance().getConfigValue("pay").toLowerCase();
        String url = null;

        // "cm" and "ct" each pick a fixed page, while "cu" returns without opening anything.
        if (payCode.equals("cm")) {
            // 移动更多游戏地址
            url = "http://g.10086.cn/a/?utm=pl3";
        } else if (payCode.equals("ct")) {
            // 电信更多游戏地址
            url = "http://wapgame.189.cn/";
        } else if (payCode.equals("cu")) {
            // 联通更多游戏地址
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        instance.getApplicationContext().startActivity(intent);
    }

    @Override
    public boolean isSoundEnabled() {
        String payCode = AppContext.getInstance().getConfigValue("pay").toLowerCase();
        if (payCode.equals("cm")) {
            try {
                // Looked up by name through reflection, so the call compiles without that billing
                // library.
                Class<?> clazz = Class.forName("cn.cmgame.billing.api.GameInterface");
                Method method = clazz.getDeclaredMethod("isMusicEnabled");
                return (Boolean) method.invoke(null);
            } catch (Exception e) {
                if (AppConfig.DEBUG) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    @Override
    public boolean isOperaterVersion() {
        String payCode = AppContext.getInstance().getConfigValue("pay").toLowerCase();
        // True only for "cm", "ct" or "cu".
        return payCode.equals("cm") || payCode.equals("ct") || payCode.equals("cu");
    }

    @Override
    public void postFeedback(String contact, String feedbackInfo, PluginResultHandler2 resultHandler) {
        // Empty feedback fails at once, and no request is sent.
        if (TextUtils.isEmpty(feedbackInfo)) {
            if (null != resultHandler) {
                resultHandler.onHandlePluginResult(new PluginResult2(
                        PluginResult2.ResultStatus.ERROR, "empty feedback content"));
            }
            return;
        }

        String playerId = (String) AppContext.getInstance().getAttribute("Userid");
        String gameId = (String) AppContext.getInstance().getAttribute("Gameid");
        // Missing user or game ids are sent as empty strings; the contact is sent as given.
        if (TextUtils.isEmpty(playerId)) {
            playerId = "";
        }
        if (TextUtils.isEmpty(gameId)) {
            gameId = "";
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "0");
        params.put("desc", feedbackInfo);
        params.put("email", contact);
        params.put("player_id", playerId);
        params.put("game_id", gameId);
        params.put("sdk_version", AppContext.getInstance().getSdkVersion());

        // ResultCallback turns the server's answer into OK or ERROR for the handler.
        ApiHelper.request("POST", "feedback/create",
                params, 4353, null, new ResultCallback(this, resultHandler));
    }

    @Override
    public void saveGameData(String id, byte[] binaryData, PluginResultHandler2 resultHandler) {
        if (TextUtils.isEmpty(id) || binaryData == null || binaryData.length == 0) {
            Log.w(TAG, "has empty params");
            if (null != resultHandler) {
                resultHandler.onHandlePluginResult(new PluginResult2(
                        PluginResult2.ResultStatus.ERROR, "empty params"));
            }
            return;
        }

        Object isAuth = AppContext.getInstance().getAttribute("IsAuthorized");
        // A missing attribute counts as not authorized; AccountInfoResponseCallback sets it after
        // an account lookup.
        boolean isAuthorized = isAuth != null ? (Boolean) isAuth : false;
        if (isAuthorized) {
            // 已认证
            ApiHelper.getExecutor().execute(new UploadArchiveTask(this, id, binaryData, resultHandler));
        } else if (null != resultHandler) {
            resultHandler.onHandlePluginResult(new PluginResult2(
                    PluginResult2.ResultStatus.ERROR, "not authorized"));
        }
    }

    /**
     * Blocking download: each timeout is 10 seconds, bytes are read until read returns -1, and any
     * exception returns null.
     */
    final byte[] downloadFile(String sUrl) {
        byte[] downloadByte = null;
        InputStream inStream = null;
        ByteArrayOutputStream outStream = null;
        try {
            URL url = new URL(sUrl);
            URLConnection conn = url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.connect();
            // 定义输入流来获取网页内容
            inStream = new BufferedInputStream(conn.getInputStream());
            outStream = new ByteArrayOutputStream();
            // 缓冲数组
            byte buf[] = new byte[1024];
            int size = 0;

            // 读取数据并存储到数组
            while ((size = inStream.read(buf)) != -1) {
                outStream.write(buf, 0, size);
            }
            outStream.flush();
            downloadByte = outStream.toByteArray();

        } catch (Exception e) {
            if (AppConfig.DEBUG) {
                e.printStackTrace();
            }
        } finally {
            try {
                if (outStream != null) {
                    outStream.close();
                }
                if (inStream != null) {
                    inStream.close();
                }
            } catch (Exception e) {

            }
        }
        return downloadByte;
    }

	/**
	 * Asynchronous download through OkHttp; ArchiveFileCallback receives the external storage
	 * path, a fixed file name and the listener.
	 */
	final void downloadFile(String url, ResponseListener listener) {
		String dir = Environment.getExternalStorageDirectory()
				.getAbsolutePath();

		OkHttpUtils.get().url(url)
				.build()
				.execute(new ArchiveFileCallback(this, dir, "gson-2.2.1.jar",listener));
	}

    /**
     * For example, {"result":{"url":"x"}} returns "x"; a missing key throws JSONException.
     */
    final String getUrlFromJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        JSONObject resultObject = (JSONObject) object.get("result");
        return resultObject.getString("url");
    }

    @Override
    public void downloadGameData(String id, PluginResultHandler2 resultHandler) {
        if (TextUtils.isEmpty(id)) {
            if (null != resultHandler) {
                resultHandler.onHandlePluginResult(new PluginResult2(
                        PluginResult2.ResultStatus.ERROR, "empty key"));
            }
            return;
        }

        // A FetchArchiveUrlTask on the executor does the fetch and reports to the handler.
        ApiHelper.getExecutor().execute(new FetchArchiveUrlTask(this, id, resultHandler));
    }

    @Override
    public void onResume(Activity activity) {
        // Each plugin that implements OnResumeListener is handed to post as a ResumeRunnable;
        // onPause does the same with PauseRunnable.
        List<PluginInterface> listeners = PluginManager.getInstance(null).getPlugins(OnResumeListener.class);
        for (PluginInterface plugin : listeners) {
            if (plugin instanceof OnResumeListener) {
                post(new ResumeRunnable(this, plugin, activity));
            }
        }
    }

    @Override
    public void onPause(Activity activity) {
        List<PluginInterface> listeners = PluginManager.getInstance(null).getPlugins(OnPauseListener.class);
        for (PluginInterface plugin : listeners) {
            if (plugin instanceof OnPauseListener) {
                post(new PauseRunnable(this, plugin, activity));
            }
        }
    }

}
