package com.ixlavik.android;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.dorribex.jo.api.PaymentApi;
import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.kx.jelly.AppHarness;
import com.ld.sdklib.SkynetBaseUnityActivity;
import com.s1.lib.config.AppConfig;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** How the payment SDK chooses a method and turns a plugin's answers into one result. */
@RunWith(RobolectricTestRunner.class)
public class IxlavikTest {
    private static final String ONE_YUAN = "com.g2.icebubble.1yuan";

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
    }

    /** A China Mobile SMS billing of the test's own: the order exists, then it is paid, then a late error. */
    public static class SmsBilling extends AbstractPaymentPlugin {
        /**
         * Static, because the SDK is given the class rather than an instance. The params of the
         * last payment are kept for the asserts.
         */
        static HashMap<String, Object> params;

        @Override
        protected void onInitialize(Context context) {
        }

        @Override
        public void pay(HashMap<String, Object> params, PluginResultHandler handler) {
            SmsBilling.params = params;
            // Three answers in a row. The SDK must turn them into one result, PAID, and drop the
            // late error.
            handler.onHandlePluginResult(new PluginResult(PluginResult.Status.CREATED_ORDER));
            handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
            handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "late"));
        }
    }

    @Test
    public void smsMethodServesItsOperatorOnlyAndAnswersOnce() throws Exception {
        SkynetBaseUnityActivity activity = Robolectric.buildActivity(SkynetBaseUnityActivity.class).setup().get();
        AppHarness.settle();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.tencent.mm");
        // 900 is the method id, reported back as methodId below.
        Ixlavik.registerPaymentPlugin(activity, SmsBilling.class, new PaymentMethod(900, "sms", PaymentMethod.TYPE_SMS, 1));
        // With WeChat removed and no SIM operator set yet, no method serves the product.
        assertFalse(Ixlavik.hasPaymentMethod(ONE_YUAN));

        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // 46000 is the SIM operator code for MCC 460 and MNC 00, China Mobile, the operator the
        // SMS method serves.
        shadowOf(telephony).setSimOperator("46000");
        assertTrue(Ixlavik.isSmsUser(ONE_YUAN));

        final List<Ixlavik.PurchaseCallback2.PurchaseResult> results = new ArrayList<Ixlavik.PurchaseCallback2.PurchaseResult>();
        Ixlavik.PurchaseCallback2 keep = new Ixlavik.PurchaseCallback2() {
            @Override
            public void onPurchaseCompleted(PurchaseResult result) {
                results.add(result);
            }

            @Override
            public void onPurchaseSucceeded(String identifier) {
            }

            @Override
            public void onPurchaseFailed(String identifier, String errMsg) {
            }
        };
        // The third-party purchase gives exactly one result, FAILED.
        Ixlavik.purchaseProductWithThirdPay(activity, ONE_YUAN, keep);
        AppHarness.settle();
        assertEquals(1, results.size());
        assertEquals(Ixlavik.PurchaseCallback2.PurchaseResult.FAILED, results.get(0).code);

        Ixlavik.purchaseProduct(activity, ONE_YUAN, 2, keep);
        AppHarness.settle();
        // One more result, even though the plugin answered three times.
        assertEquals(2, results.size());
        Ixlavik.PurchaseCallback2.PurchaseResult paid = results.get(1);
        assertEquals(Ixlavik.PurchaseCallback2.PurchaseResult.PAID, paid.code);
        assertEquals(900, paid.methodId);
        // The SDK created the order on the server before the plugin paid it.
        assertNotNull(paid.orderid);
        assertEquals(paid.orderid, SmsBilling.params.get("order.id"));
        // assertEquals compares objects, so the price must be a Float; a Double 1.0 would not
        // match.
        assertEquals(1.0f, SmsBilling.params.get("price"));
    }

    @Test
    public void initCompletesWhenTheSdkServerIsUnreachable() throws Exception {
        SkynetBaseUnityActivity activity = Robolectric.buildActivity(SkynetBaseUnityActivity.class).setup().get();
        AppHarness.settle();
        // Port 1 on the loopback address, where nothing is expected to listen. It is set after the
        // start, so only the pay init meets it.
        AppConfig.serverUrl = "http://127.0.0.1:1/";
        final List<String> answers = new ArrayList<String>();
        PaymentApi pay = (PaymentApi) PluginManager.getInstance(null).getPlugin("pay");
        pay.initDskyPay(activity, "key", "secret", new PluginResultHandler2() {
            @Override
            public void onHandlePluginResult(PluginResult2 result) {
                answers.add(result.getStatus().name());
            }
        });
        AppHarness.settle();
        // Exactly one answer, and it is OK even though the server cannot be reached.
        assertEquals(1, answers.size());
        assertEquals("OK", answers.get(0));
    }
}
