/*
 * Price handler for PurchaseOrderCallback. When the PluginResult2 from getPrice is OK, it
 * reflectively calls CreateOrder on com.is.mars.marsInterface with the callback's activity, the
 * purchase's methodId, the result data as a float and the channel id. Otherwise it logs the
 * failure message in debug builds. Every reflection error, including a missing Mars class, is
 * caught and only printed.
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

final class MarsPayOrderHandler implements PluginResultHandler2 {
    final PurchaseOrderCallback orderCallback;

    final Ixlavik.PurchaseCallback2.PurchaseResult purchaseResult;

    MarsPayOrderHandler(PurchaseOrderCallback orderCallback, Ixlavik.PurchaseCallback2.PurchaseResult purchaseResult) {
        this.orderCallback = orderCallback;
        this.purchaseResult = purchaseResult;
    }

    @Override
    public final void onHandlePluginResult(PluginResult2 result) {
        if (PluginResult2.ResultStatus.OK == result.getStatus()) {
            if (AppConfig.debug) {
                Log.d(this.orderCallback.plugin.logTag, "MARS methodId:" + this.purchaseResult.methodId + ",price:" + result.getData() + ",ChannelId:" + AppContext.getInstance().getChannelId());
            }

            // The Mars SDK is optional, so it is reached by reflection
            try {
                Class<?> aClazz = Class.forName("com.is.mars.marsInterface");
                // Needs the exact (Context, int, float, String, String) signature; any other shape
                // throws NoSuchMethodException into the catch.
                Method method = aClazz.getMethod("CreateOrder", android.content.Context.class, int.class, float.class, java.lang.String.class, java.lang.String.class);

                Object obj = null;
                if (!Modifier.isStatic(method.getModifiers())) {
                    obj = aClazz.newInstance();
                }
                // The data is unboxed into the float parameter, so a Float or Integer works, while
                // a Double or String makes invoke throw IllegalArgumentException and no order is
                // created.
                method.invoke(obj, this.orderCallback.activity, this.purchaseResult.methodId, result.getData(), null, AppContext.getInstance().getChannelId());
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            if (AppConfig.debug) {
                Log.e(this.orderCallback.plugin.logTag, "mars 获取金额失败：" + result.getMessage());
            }
            return;
        }

    }
}
