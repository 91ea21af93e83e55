package com.ixlavik.android.cm.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dorribex.jo.api.PaymentApi;
import com.ixlavik.single.pack.entity.PayResult;
import com.ixlavik.single.pack.notifier.PayResultListener;
import com.kx.jelly.AppHarness;
import com.kx.jelly.stubs.PaySmsRoutes;
import com.kx.jelly.stubs.StartRunner;
import com.ld.sdklib.SkynetBaseUnityActivity;
import com.s1.lib.plugin.PluginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** China Mobile's order billing (web page or SMS), chosen by its pay id on a China Mobile SIM. */
@RunWith(RobolectricTestRunner.class)
public class CMOrderPluginTest {
    private static final String ONE_YUAN = "com.g2.icebubble.1yuan";

    private SkynetBaseUnityActivity activity;
    private final List<Integer> codes = new ArrayList<Integer>();

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        PaySmsRoutes.CARRIER_CHANNELS.add("1000");
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimOperator("46000");
        activity = Robolectric.buildActivity(SkynetBaseUnityActivity.class).setup().get();
        AppHarness.settle();
    }

    private void buy(int payId) throws Exception {
        PaymentApi pay = (PaymentApi) PluginManager.getInstance(null).getPlugin("pay");
        pay.dskyPay(activity, ONE_YUAN, payId, 1, new PayResultListener() {
            @Override
            public void onPayNotify(PayResult result) {
                codes.add(result.code);
            }
        });
        AppHarness.settle();
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The order page opens in the dialog; its pay link (as the operator's page gives it) is followed. */
    private void payOnTheOrderPage() throws Exception {
        buy(41);
        WebView page = webView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.contains("cm/order?cpparam="));
        InputStream in = new URL(url).openStream();
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        in.close();
        assertTrue(link.find());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link.group(1));
        AppHarness.settle();
    }

    @Test
    public void webOrderEndsAtThePagesAddress() throws Exception {
        payOnTheOrderPage();
        PaySmsRoutes.setWebOrdersPaid(true);
        payOnTheOrderPage();
        assertEquals("[-1, 0]", codes.toString());
    }

    @Test
    public void leavingTheOrderPageCancels() throws Exception {
        buy(41);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppHarness.settle();
        assertTrue(StartRunner.tap(activity, "确定"));
        AppHarness.settle();
        assertEquals("[-2]", codes.toString());
    }

    /** The order SMS, then the confirming "Y": paid only once the "Y" is sent; a failed send fails it. */
    @Test
    public void smsOrderIsPaidWhenItsConfirmationIsSent() throws Exception {
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        sms.clearLastSentTextMessageParams();
        buy(42);
        assertEquals("Y", sms.getLastSentTextMessageParams().getText());
        sms.getLastSentTextMessageParams().getSentIntent().send(activity, SmsManager.RESULT_ERROR_NO_SERVICE, null);
        AppHarness.settle();

        buy(42);
        ShadowSmsManager.TextSmsParams confirm = sms.getLastSentTextMessageParams();
        assertEquals("1065800000", confirm.getDestinationAddress());
        confirm.getSentIntent().send(activity, Activity.RESULT_OK, null);
        AppHarness.settle();
        assertEquals("[-1, 0]", codes.toString());
    }
}
