package com.kx.jelly;

import android.content.res.AssetManager;
import android.os.Environment;

import com.dorribex.android.noui.impl.UserLoginPlugin;
import com.dorribex.payment.charge.ChargePlugin;
import com.ixlavik.android.Ixlavik;
import com.ixlavik.android.mm.SmsMmPlugin;
import com.ixlavik.android.wechat.WechatPayPlugin;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.single.pack.Whale;
import com.kx.jelly.stubs.BackendServer;
import com.kx.jelly.stubs.PayRoutes;
import com.kx.jelly.stubs.PaySmsRoutes;
import com.kx.jelly.stubs.StartRunner;
import com.s1.lib.internal.AppContext;
import com.s1.lib.internal.ResourceManager2;
import com.s1.lib.plugin.PluginManager;
import com.multimode_billing_sms.ui.MultiModePay;
import com.s1.lib.udid.PrefsStore;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXApiStandIn;
import com.unicom.dcLoader.Utils;
import com.unity3d.player.UnityPlayer;
import com.yj.YJPay;

import mm.purchasesdk.Purchase;
import mm.purchasesdk.core.PurchaseCode;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * What the tests share: the backend stand-in (one per test run, on the port of the app's config),
 * a fresh SDK for each test (Robolectric keeps static fields between tests, and the SDK's
 * singletons hold the previous test's app), and the loopers run to quiet.
 */
public final class AppHarness {
    private static BackendServer backend;

    public static synchronized BackendServer backend() throws Exception {
        if (backend == null) {
            InputStream in = RuntimeEnvironment.getApplication().getAssets().open("whale/config");
            String url = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getString("server_url");
            backend = new BackendServer(BackendServer.portOf(url));
            backend.start();
        }
        return backend;
    }

    /** Forgets the SDK's singletons and Whale's state, then hands the new app to them again. */
    public static void reset() throws Exception {
        if (Whale.sApiHandler != null) {
            Whale.sApiHandler.getLooper().quitSafely();
            Whale.sApiHandler = null;
        }
        set(Whale.class, "sHasInitializingDone", false);
        set(Whale.class, "mInitListener", null);
        set(Whale.class, "notifer", null);
        set(Whale.class, "isSettingPer", false);
        set(AppContext.class, "instance", null);
        set(PluginManager.class, "instance", null);
        set(ResourceManager2.class, "core", null);
        set(PrefsStore.class, "context", null);
        set(ChargePlugin.class, "instance", null);
        set(com.dorribex.game.GamePlugin.class, "instance", null);
        set(com.dorribex.impl.DskyPlugin.class, "instance", null);
        set(com.ixlavik.lib.plugin.PluginManager.class, "instance", null);
        set(IxlavikCache.class, "instance", null);
        set(Ixlavik.class, "resources", null);
        Ixlavik.mOrderCreatedCallback = null;
        set(UserLoginPlugin.class, "instance", null);
        set(UserLoginPlugin.class, "sdkReady", false);
        set(WechatPayPlugin.class, "instance", null);
        set(WechatPayPlugin.class, "wxRegistered", false);
        WechatPayPlugin.wechatPayFlag = 0;
        WXApiStandIn.setPayAnswer(BaseResp.ErrCode.ERR_COMM);
        WXApiStandIn.setLoginAnswer(BaseResp.ErrCode.ERR_OK);
        WXApiStandIn.setShareAnswer(BaseResp.ErrCode.ERR_OK);
        set(com.dorribex.weixin.WeixinPlugin.class, "initialized", false);
        set(com.dorribex.weixin.WeixinLogin.class, "instance", null);
        PayRoutes.reset();
        set(com.dorribex.activitiesbox.api.ApiClient.class, "sdkInitDone", false);
        set(com.dorribex.activitiesbox.api.ApiClient.class, "serverTimeOffset", 0L);
        set(com.dorribex.activitiesbox.h5.ActivitiesBoxTracker.class, "instance", null);
        set(com.dorribex.activity.v3.ActivityTracker.class, "instance", null);
        com.dorribex.activity.v3.DskyActivityPlugin.setShowActivityStatus(false);
        com.dorribex.jo.dlog.Dlog.onExit();
        com.dsstate.v2.DsStateV2API.clearCalls();
        com.idswz.plugin.PluginAPI.clear();
        com.kx.jelly.stubs.ActivityRoutes.reset();
        set(SmsMmPlugin.class, "mmInitialized", false);
        Purchase.setPayAnswer(PurchaseCode.BILL_FAIL);
        MultiModePay.setPayAnswer(2);
        Utils.setPayAnswer(2);
        YJPay.setPayAnswer(YJPay.RESULT_FAILED);
        PaySmsRoutes.reset();
        set(com.dorribex.tencent.qq.TencentUserPlugin.class, "tencent", null);
        set(com.dorribex.tencent.qq.TencentUserPlugin.class, "session", null);
        set(com.dorribex.tencent.qq.TencentUserPlugin.class, "lastHandler", null);
        com.tencent.connect.common.AssistActivity.setAnswer(com.tencent.connect.common.AssistActivity.ANSWER_DONE);
        StartRunner.installWechatApp();
        UnityPlayer.clearMessages();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        backend();
        PluginManager.getInstance(RuntimeEnvironment.getApplication());
    }

    public static void set(Class<?> type, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    public static void settle() throws InterruptedException {
        StartRunner.settle(null);
    }

    /** Assets holding only the given whale/config, as an activity may read them instead of the app's. */
    public static AssetManager assetsWithConfig(String config) throws Exception {
        File apk = File.createTempFile("assets", ".apk");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        zip.putNextEntry(new ZipEntry("assets/whale/config"));
        zip.write(config.getBytes("UTF-8"));
        zip.closeEntry();
        zip.close();
        AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        return assets;
    }
}
