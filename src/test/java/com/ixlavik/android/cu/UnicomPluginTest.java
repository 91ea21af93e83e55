package com.ixlavik.android.cu;

import android.app.Activity;
import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.dorribex.jo.api.PaymentApi;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.kx.jelly.AppHarness;
import com.kx.jelly.stubs.PayRoutes;
import com.kx.jelly.stubs.PaySmsRoutes;
import com.ld.sdklib.SkynetBaseUnityActivity;
import com.multimode_billing_sms.ui.MultiModePay;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;
import com.unicom.dcLoader.Utils;
import com.unity3d.player.UnityPlayer;
import com.yj.YJPay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Unicom's SMS billing, chosen for a product on a Unicom SIM without WeChat. */
@RunWith(RobolectricTestRunner.class)
public class UnicomPluginTest {
    private static final String ONE_YUAN = "com.g2.icebubble.1yuan";

    private SkynetBaseUnityActivity activity;

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        PaySmsRoutes.CARRIER_CHANNELS.add("1000");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.tencent.mm");
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimOperator("46001");
    }

    private void start() throws Exception {
        activity = Robolectric.buildActivity(SkynetBaseUnityActivity.class).setup().get();
        AppHarness.settle();
    }

    private String buy() throws Exception {
        UnityPlayer.clearMessages();
        activity.purchaseProduct(ONE_YUAN);
        AppHarness.settle();
        List<String> calls = new ArrayList<String>();
        for (String[] message : UnityPlayer.getMessages()) {
            calls.add(message[1]);
        }
        return calls.toString();
    }

    @Test
    public void multiModeSmsBillsTheProduct() throws Exception {
        start();
        assertEquals("[callBackFunc_PurchaseFailed]", buy());
        MultiModePay.setPayAnswer(1);
        assertEquals("[callBackFunc_PurchaseSuccess]", buy());
        MultiModePay.setPayAnswer(4);
        assertEquals("[callBackFunc_PurchaseCancel]", buy());
    }

    /** "use_cu_modify": the plugin sends the pay code itself; the message's sent report ends the purchase. */
    @Test
    public void ownSenderPaysWhenTheBillingSmsIsSent() throws Exception {
        PayRoutes.CONFIG.put("use_cu_modify", "true");
        start();
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        sms.clearLastSentTextMessageParams();
        activity.purchaseProduct(ONE_YUAN);
        AppHarness.settle();
        ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
        assertEquals("1065000000", sent.getDestinationAddress());
        assertEquals("001", sent.getText());
        assertTrue(UnityPlayer.getMessages().isEmpty());
        sent.getSentIntent().send(activity, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
        AppHarness.settle();
        assertEquals("callBackFunc_PurchaseFailed", UnityPlayer.getMessages().get(0)[1]);

        UnityPlayer.clearMessages();
        activity.purchaseProduct(ONE_YUAN);
        AppHarness.settle();
        sms.getLastSentTextMessageParams().getSentIntent().send(activity, Activity.RESULT_OK, null);
        AppHarness.settle();
        assertEquals("callBackFunc_PurchaseSuccess", UnityPlayer.getMessages().get(0)[1]);
    }

    @Test
    public void withTheYjSdkUnicomPaysThroughIt() throws Exception {
        PayRoutes.CONFIG.put("is_lysdk", "true");
        start();
        assertEquals("[callBackFunc_PurchaseFailed]", buy());
        YJPay.setPayAnswer(YJPay.RESULT_SUCCESS);
        assertEquals("[callBackFunc_PurchaseSuccess]", buy());
    }

    /** A subscription product goes to Unicom's subscription command. */
    @Test
    public void subscriptionIsUnicomsCommand() throws Exception {
        start();
        final List<String> answers = new ArrayList<String>();
        PluginResultHandler2 keep = new PluginResultHandler2() {
            @Override
            public void onHandlePluginResult(PluginResult2 result) {
                answers.add(result.getStatus().name());
            }
        };
        PaymentApi pay = (PaymentApi) PluginManager.getInstance(null).getPlugin("pay");
        pay.subscription(activity, PaySmsRoutes.MONTHLY, 39, keep);
        AppHarness.settle();
        Utils.setPayAnswer(1);
        pay.subscription(activity, PaySmsRoutes.MONTHLY, 39, keep);
        AppHarness.settle();
        assertEquals("[ERROR, OK]", answers.toString());
    }

    /** Without a Unicom pay code (a YJ code alone, YJ off) there is nothing to bill: refused. */
    @Test
    public void aPaymentWithoutItsPayCodeIsRefused() throws Exception {
        start();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("context", activity);
        params.put("price", 1.0f);
        params.put("yjCode", "YJCU1");
        final List<PluginResult> results = new ArrayList<PluginResult>();
        com.ixlavik.lib.plugin.PluginManager.getInstance(null).getPlugin("cu").pay(params, new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(PluginResult result) {
                results.add(result);
            }
        });
        assertEquals("[PluginResult{status=ERROR, data=not_supported}]", results.toString());
    }
}
