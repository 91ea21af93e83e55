/*
 * Receives the getPrice result for a ThirdPayOrderCallback purchase. On OK it reflectively calls
 * CreateOrder on com.is.mars.marsInterface with the callback's activity, the methodId, the result
 * data and the channel id. Any non-OK status only logs the message in debug builds.
 */
package com.dorribex.payment.charge;

import android.util.Log;

import com.ixlavik.android.Ixlavik;
import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.AppContext;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Price handler for ThirdPayOrderCallback. It creates the Mars order through reflection using
 * the callback's activity.
 */
final class ThirdPayMarsOrderHandler implements PluginResultHandler2 {
    final ThirdPayOrderCallback orderHandler;

    /**
     * Held only for its methodId, which feeds both the debug log and CreateOrder's int argument.
     */
    final Ixlavik.PurchaseCallback2.PurchaseResult purchaseResult;

    ThirdPayMarsOrderHandler(ThirdPayOrderCallback orderCallback, Ixlavik.PurchaseCallback2.PurchaseResult purchaseResult) {
        this.orderHandler = orderCallback;
        this.purchaseResult = purchaseResult;
    }

    @Override
    public final void onHandlePluginResult(PluginResult2 result) {
        if (PluginResult2.ResultStatus.OK == result.getStatus()) {

            if (AppConfig.debug) {
                Log.d(this.orderHandler.plugin.logTag, "MARS methodId:" + this.purchaseResult.methodId + ",price:" + result.getData() + ",ChannelId:" + AppContext.getInstance().getChannelId());
            }

            // The Mars SDK is optional, so it is reached by reflection
            try {
                Class<?> aClazz = Class.forName("com.is.mars.marsInterface");
                // The lookup requires the exact (Context, int, float, String, String) signature; a
                // mismatch or an absent class ends in the catch below.
                Method method = aClazz.getMethod("CreateOrder", android.content.Context.class, int.class, float.class, java.lang.String.class, java.lang.String.class);

                Object obj = null;
                // An instance method gets a new object from the no-argument constructor on every
                // call, while a static one is invoked on null.
                if (!Modifier.isStatic(method.getModifiers()))
                    obj = aClazz.newInstance();
                // The data must unbox to something that widens to float, such as Float or Integer;
                // a Double or String makes invoke throw IllegalArgumentException, and no order is
                // made.
                method.invoke(obj, this.orderHandler.activity, this.purchaseResult.methodId, result.getData(), null, AppContext.getInstance().getChannelId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (AppConfig.debug) {
                Log.e(this.orderHandler.plugin.logTag, "mars 获取金额失败：" + result.getMessage());
            }
            return;
        }
    }

}
