package com.ixlavik.lingdo.payh5;

import android.content.Intent;

import com.dorribex.jo.api.SwitchPayApi;
import com.google.gson.JsonObject;
import com.kx.jelly.AppHarness;
import com.kx.jelly.stubs.PaySmsRoutes;
import com.ld.sdklib.SkynetBaseUnityActivity;
import com.s1.lib.internal.AppContext;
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
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "switchpay" plugin: the server's H5 pay switch for the channel, and an H5 payment. */
@RunWith(RobolectricTestRunner.class)
public class SwitchPluginTest {
    private SkynetBaseUnityActivity activity;
    private SwitchPayApi h5;
    private final List<String> answers = new ArrayList<String>();
    private final PluginResultHandler2 keep = new PluginResultHandler2() {
        @Override
        public void onHandlePluginResult(PluginResult2 result) {
            answers.add(result.getStatus() + " " + result.getMessage());
        }
    };

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        activity = Robolectric.buildActivity(SkynetBaseUnityActivity.class).setup().get();
        AppHarness.settle();
        h5 = (SwitchPayApi) PluginManager.getInstance(null).getPlugin("switchpay");
    }

    private Map<Object, Object> order() {
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("order.id", "cp-42");
        params.put("price", 6.0f);
        params.put("name", "冰泡泡礼包");
        params.put("extra", "x1");
        return params;
    }

    @Test
    public void switchIsOnOnlyForTheChannelsTheServerSays() throws Exception {
        h5.isSwatchPay(keep);
        AppHarness.settle();
        PaySmsRoutes.H5_CHANNELS.add("1000");
        h5.isSwatchPay(keep);
        AppHarness.settle();
        assertEquals("[ERROR null, OK null]", answers.toString());
    }

    @Test
    public void payCreatesTheOrderAndOpensItsLink() throws Exception {
        h5.pay(activity, order(), keep);
        AppHarness.settle();
        assertEquals(1, PaySmsRoutes.H5_ORDERS.size());
        String orderNo = PaySmsRoutes.H5_ORDERS.keys().nextElement();
        JsonObject sent = PaySmsRoutes.H5_ORDERS.get(orderNo);
        assertEquals("cp-42", sent.get("outOrderNo").getAsString());
        assertEquals(6.0f, sent.get("price").getAsFloat(), 0);
        assertEquals("[OK " + orderNo + "]", answers.toString());
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString(), browser.getDataString().endsWith("/h5pay?orderNo=" + orderNo));
    }

    @Test
    public void payWithoutAnOrderServerFails() throws Exception {
        AppContext.getInstance().put("h5pay_order_url", "http://127.0.0.1:1/");
        h5.pay(activity, order(), keep);
        AppHarness.settle();
        assertEquals(1, answers.size());
        assertTrue(answers.get(0), answers.get(0).startsWith("ERROR order not created"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
