package com.dorribex.payment.charge;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dorribex.jo.api.PaymentApi;
import com.ixlavik.single.pack.Whale;
import com.kx.jelly.AppHarness;
import com.kx.jelly.stubs.PayRoutes;
import com.kx.jelly.stubs.StartRunner;
import com.kx.jelly.wxapi.WXPayEntryActivity;
import com.ld.sdklib.SkynetBaseUnityActivity;
import com.s1.lib.internal.AppContext;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;
import com.s1.lib.plugin.leisure.interfaces.OnLoginListener;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXApiStandIn;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "pay" plugin's jobs, from the app's start as the device runs it. */
@RunWith(RobolectricTestRunner.class)
public class ChargePluginTest {
    private static final String ONE_YUAN = "com.g2.icebubble.1yuan";

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
    }

    private static SkynetBaseUnityActivity start() throws Exception {
        SkynetBaseUnityActivity activity = Robolectric.buildActivity(SkynetBaseUnityActivity.class).setup().get();
        AppHarness.settle();
        return activity;
    }

    /** WeChat's answer opens the app's pay-result activity, as the device would. */
    private static void wechatAnswers() throws Exception {
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Building that activity with the intent is what delivers the pay result to the plugin.
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
        AppHarness.settle();
    }

    private static List<String> unityCalls() {
        List<String> calls = new ArrayList<String>();
        for (String[] message : UnityPlayer.getMessages()) {
            // Only the second and third elements of each message are kept, joined by a space.
            calls.add(message[1] + " " + message[2]);
        }
        return calls;
    }

    @Test
    public void initSucceedsAndStartsTheGuestLogin() throws Exception {
        start();
        // The flag is private and static, so it is read by reflection from the class.
        Field done = Whale.class.getDeclaredField("sHasInitializingDone");
        done.setAccessible(true);
        assertTrue((Boolean) done.get(null));
        // Whale.guestLogin ran.
        assertNotNull(AppContext.getInstance().get("guestLogin_start_login_time"));
    }

    @Test
    public void purchaseThatWechatDoesNotPayFails() throws Exception {
        SkynetBaseUnityActivity activity = start();
        // No pay answer is set, so this purchase ends failed and the product stays unowned.
        activity.purchaseProduct(ONE_YUAN);
        AppHarness.settle();
        wechatAnswers();
        assertEquals(Arrays.asList("callBackFunc_PurchaseFailed " + ONE_YUAN), unityCalls());
        assertFalse(Whale.isProductPurchased(activity, ONE_YUAN));
    }

    @Test
    public void paidPurchaseSucceedsAndTheProductIsOwned() throws Exception {
        // Set before start, so WeChat's answer for this purchase is a payment.
        WXApiStandIn.setPayAnswer(BaseResp.ErrCode.ERR_OK);
        SkynetBaseUnityActivity activity = start();
        activity.purchaseProduct(ONE_YUAN);
        AppHarness.settle();
        wechatAnswers();
        assertEquals(Arrays.asList("callBackFunc_PurchaseSuccess " + ONE_YUAN), unityCalls());
        assertTrue(Whale.isProductPurchased(activity, ONE_YUAN));
    }

    @Test
    public void purchaseCancelledInWechatIsCancelled() throws Exception {
        WXApiStandIn.setPayAnswer(BaseResp.ErrCode.ERR_USER_CANCEL);
        start().purchaseProduct(ONE_YUAN);
        AppHarness.settle();
        wechatAnswers();
        assertEquals(Arrays.asList("callBackFunc_PurchaseCancel " + ONE_YUAN), unityCalls());
    }

    @Test
    public void unknownProductFailsWithoutAnOrder() throws Exception {
        // A product missing from the config fails at once, and no WeChat activity is started.
        start().purchaseProduct("com.g2.icebubble.2yuan");
        AppHarness.settle();
        assertEquals(Arrays.asList("callBackFunc_PurchaseFailed com.g2.icebubble.2yuan"), unityCalls());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void exitConfirmFinishesAndCancelKeepsRunning() throws Exception {
        SkynetBaseUnityActivity activity = start();
        activity.showExit("x");
        AppHarness.settle();
        assertTrue(StartRunner.tap(activity, "取消"));
        AppHarness.settle();
        assertFalse(activity.isFinishing());

        activity.showExit("x");
        AppHarness.settle();
        assertTrue(StartRunner.tap(activity, "确定"));
        // Confirming throws a NullPointerException from the later dlog call; catching it lets the
        // finishing check run.
        try {
            AppHarness.settle();
        } catch (NullPointerException dlogPluginNotInTheAppYet) {
            // Whale sends the "dlog" plugin its exit event after the game has been told.
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void soundAndOperatorEditionComeFromTheSdkConfig() throws Exception {
        SkynetBaseUnityActivity activity = start();
        assertTrue(activity.isMusicEnable());
        assertFalse(activity.isOperatorVersion());

        // Reset, then the SDK config changed before the second start, so that start reads
        // "sound_status" 2 and the carrier edition.
        AppHarness.reset();
        PayRoutes.CONFIG.put("sound_status", "2");
        PayRoutes.CONFIG.put("is_carrier_version", "true");
        activity = start();
        assertFalse(activity.isMusicEnable());
        assertTrue(activity.isOperatorVersion());
    }

    @Test
    public void redeemViewRedeemsTheCodeForTheLoggedInPlayer() throws Exception {
        // The code exists on the backend before the app starts.
        PayRoutes.addRedeemCode("GIFT-1", "60 gems");
        SkynetBaseUnityActivity activity = start();
        // The ids are in AppContext before the pay plugin is told of the login on the next line.
        AppContext.getInstance().put("Userid", "player-7");
        AppContext.getInstance().put("Gameid", "game-3");
        ((OnLoginListener) PluginManager.getInstance(null).getPlugin("pay")).onUserLoggedIn(null);

        activity.redeem("x");
        AppHarness.settle();
        // The code goes into the first text field of the redeem dialog.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("GIFT-1");
        assertTrue(StartRunner.tap(activity, "确定"));
        AppHarness.settle();
        assertEquals("player-7", PayRoutes.REDEEMED.get("GIFT-1"));
    }

    /**
     * Depth-first in child order; returns the first EditText found, or null if there is none.
     */
    private static EditText find(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The forwarded queries reach the SDK (and its server) and each answers its own callback. */
    @Test
    public void forwardedCallsAnswerTheirCallbacks() throws Exception {
        start();
        PaymentApi pay = (PaymentApi) PluginManager.getInstance(null).getPlugin("pay");
        final List<String> answers = new ArrayList<String>();
        PluginResultHandler2 keep = new PluginResultHandler2() {
            @Override
            public void onHandlePluginResult(PluginResult2 result) {
                answers.add(result.getStatus() + " " + result.getMessage());
            }
        };
        pay.getPrice(ONE_YUAN, keep);
        pay.getPredictPayment(ONE_YUAN, keep);
        pay.isSupportSms(ONE_YUAN, keep);
        pay.getPrice("com.g2.icebubble.2yuan", keep);
        pay.thirdpayAgreementSign(79, "13800000000", "a1", keep);
        pay.subscriptionquery(null, ONE_YUAN, 79, keep);
        pay.createOrder(null, 79, ONE_YUAN, "player-7", null, "game-3", 2, keep);
        // One settle for all seven calls. The first four answers are checked by position; the
        // other three only by content.
        AppHarness.settle();

        assertEquals("OK 1.0", answers.get(0));
        assertEquals("OK 79", answers.get(1));
        assertEquals("OK false", answers.get(2));
        assertEquals("ERROR unknown product: com.g2.icebubble.2yuan", answers.get(3));
        // One answer per call, no more.
        assertEquals(7, answers.size());
        assertTrue(answers.toString().contains("prepayid=wx"));
        assertTrue(answers.contains("ERROR {\"err_detail\":\"no agreement can be signed\"}"));
        assertTrue(answers.contains("OK {\"subscribed\":false}"));
        // hasPaymentMethod returns its answer directly rather than through a callback.
        assertTrue(pay.hasPaymentMethod(ONE_YUAN));
        assertFalse(pay.hasPaymentMethod("com.g2.icebubble.2yuan"));
    }
}
