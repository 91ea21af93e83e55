package com.ixlavik.android.mm;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.dorribex.jo.api.PaymentApi;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.kx.jelly.AppHarness;
import com.kx.jelly.stubs.PayRoutes;
import com.kx.jelly.stubs.PaySmsRoutes;
import com.ld.sdklib.SkynetBaseUnityActivity;
import com.s1.lib.config.AppConfig;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;
import com.unity3d.player.UnityPlayer;
import com.yj.YJPay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mm.purchasesdk.Purchase;
import mm.purchasesdk.core.PurchaseCode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** China Mobile's MM SMS billing, chosen for a product on a China Mobile SIM without WeChat. */
@RunWith(RobolectricTestRunner.class)
public class SmsMmPluginTest {
    private static final String ONE_YUAN = "com.g2.icebubble.1yuan";

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        PaySmsRoutes.CARRIER_CHANNELS.add("1000");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.tencent.mm");
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimOperator("46000");
    }

    private static SkynetBaseUnityActivity start() throws Exception {
        SkynetBaseUnityActivity activity = Robolectric.buildActivity(SkynetBaseUnityActivity.class).setup().get();
        AppHarness.settle();
        return activity;
    }

    /** What the game heard of each purchase, in order. */
    private static List<String> buy(SkynetBaseUnityActivity activity, int... mmAnswers) throws Exception {
        for (int answer : mmAnswers) {
            Purchase.setPayAnswer(answer);
            activity.purchaseProduct(ONE_YUAN);
            AppHarness.settle();
        }
        List<String> calls = new ArrayList<String>();
        for (String[] message : UnityPlayer.getMessages()) {
            calls.add(message[1]);
        }
        return calls;
    }

    @Test
    public void mmBillsTheProductAndItsAnswerEndsThePurchase() throws Exception {
        List<String> calls = buy(start(), PurchaseCode.BILL_FAIL, PurchaseCode.ORDER_OK, PurchaseCode.BILL_CANCEL_FAIL);
        assertEquals("[callBackFunc_PurchaseFailed, callBackFunc_PurchaseSuccess, callBackFunc_PurchaseCancel]", calls.toString());
    }

    @Test
    public void withTheYjSdkMmPaysThroughIt() throws Exception {
        PayRoutes.CONFIG.put("is_lysdk", "true");
        YJPay.setPayAnswer(YJPay.RESULT_SUCCESS);
        List<String> calls = buy(start(), PurchaseCode.BILL_FAIL);
        assertEquals("[callBackFunc_PurchaseSuccess]", calls.toString());
    }

    /** MM is left out for a product whose pay code the server did not give, and its pay refuses one without. */
    @Test
    public void aPaymentWithoutItsPayCodeIsRefused() throws Exception {
        SkynetBaseUnityActivity activity = start();
        AbstractPaymentPlugin mm = com.ixlavik.lib.plugin.PluginManager.getInstance(null).getPlugin("mm");
        HashMap<String, Object> params = new HashMap<String, Object>();
        HashMap<String, String> codes = new HashMap<String, String>();
        codes.put("appId", "300000000001");
        codes.put("appKey", "MMKEY0000000001");
        params.put("pluginName", "mm");
        params.put("mm", codes);
        assertTrue(mm.shouldFilter(params));

        params.putAll(codes);
        params.put("context", activity);
        params.put("price", 1.0f);
        final List<PluginResult> results = new ArrayList<PluginResult>();
        mm.pay(params, new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(PluginResult result) {
                results.add(result);
            }
        });
        assertEquals("[PluginResult{status=ERROR, data=not_supported}]", results.toString());
    }

    /** Without the server's config MM cannot start, and the payment SDK's init still completes. */
    @Test
    public void initCompletesWhenMmHasNoConfig() throws Exception {
        SkynetBaseUnityActivity activity = start();
        AppConfig.serverUrl = "http://127.0.0.1:1/";
        AppHarness.set(com.ixlavik.lib.plugin.PluginManager.class, "instance", null);
        AppHarness.set(SmsMmPlugin.class, "mmInitialized", false);
        final List<String> answers = new ArrayList<String>();
        ((PaymentApi) PluginManager.getInstance(null).getPlugin("pay")).initDskyPay(activity, "key", "secret", new PluginResultHandler2() {
            @Override
            public void onHandlePluginResult(PluginResult2 result) {
                answers.add(result.getStatus().name());
            }
        });
        AppHarness.settle();
        assertEquals("[OK]", answers.toString());
        assertEquals(false, com.ixlavik.lib.plugin.PluginManager.getInstance(null).getPlugin("mm").isInitialized());
    }
}
