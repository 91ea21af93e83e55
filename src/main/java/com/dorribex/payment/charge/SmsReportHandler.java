/*
 * Handles the amount lookup for an SMS report. On an OK result, it sends payType and the amount to
 * FunctionApi.callFunction with 112 as the function argument and a SmsReportNotifier as callback.
 * On any other status, it only logs the message in debug builds.
 */
package com.dorribex.payment.charge;

import android.content.Context;
import android.util.Log;

import com.dorribex.jo.api.FunctionApi;
import com.s1.lib.config.AppConfig;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

import java.util.HashMap;
import java.util.Map;

final class SmsReportHandler implements PluginResultHandler2 {
    final Context context;

    final FunctionApi payService;

    final int payType;

    final ChargePlugin plugin;

    SmsReportHandler(ChargePlugin chargePlugin, int payType, FunctionApi payService, Context context) {
        this.plugin = chargePlugin;
        this.payType = payType;
        this.payService = payService;
        this.context = context;
    }

    @Override
    public final void onHandlePluginResult(PluginResult2 result) {
        if (PluginResult2.ResultStatus.OK == result.getStatus()) {
            Map<String, Object> paramsMap = new HashMap<String, Object>();
            paramsMap.put("payType", this.payType);
            // The data is stringified and then parsed, so a Float 6.0 or a String "6" both become
            // 6.0. Null or non-numeric data throws NumberFormatException here, uncaught, before
            // anything is sent.
            paramsMap.put("amount", Double.parseDouble(String.valueOf(result.getData())));

            if (AppConfig.debug) {
                Log.i(this.plugin.logTag, "submitSMS--payType:" + paramsMap.get("payType") + "|amount:" + paramsMap.get("amount"));
            }

            this.payService.callFunction(this.context, 112, paramsMap, new SmsReportNotifier(this));
        } else {
            if (AppConfig.debug) {
                Log.e(this.plugin.logTag, "短代上报获取金额失败：" + result.getMessage());
            }
            return;
        }
    }
}
