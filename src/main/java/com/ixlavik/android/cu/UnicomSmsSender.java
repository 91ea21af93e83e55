package com.ixlavik.android.cu;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.utils.LogUtil;
import com.multimode_billing_sms.ui.MultiModePay;

import java.util.HashMap;

/**
 * The Unicom SMS billing the app does itself (config "use_cu_modify"), called as the multi-mode
 * SDK is: the pay code goes out as a text message through Android's SmsManager to the billing
 * number of the payment config "cu" ("sms_number"), and its sent report, broadcast as
 * "com.infinit.multimodebilling.sms" (which the plugin's SmsSentReceiver hears too), ends the
 * payment: sent is paid (1), not sent failed (2). Without a billing number it fails at once.
 */
final class UnicomSmsSender {
    static final String ACTION_SENT = "com.infinit.multimodebilling.sms";
    private static final UnicomSmsSender instance = new UnicomSmsSender();

    static UnicomSmsSender getInstance() {
        return instance;
    }

    /** This sender always sends the message itself. */
    static void setEnableSend(boolean enable) {
    }

    /** This sender offers no other way to pay. */
    static void setSupportOtherPay(boolean support) {
    }

    void sms(Context context, String company, String tel, String gameName, String name, String price, String cuCode,
             final MultiModePay.SMSCallBack callback) {
        // With no "cu" config, or no "sms_number" in it, the payment fails before any receiver is
        // registered.
        HashMap<String, String> config = IxlavikCache.getPaymentConfig("cu");
        String number = config == null ? null : config.get("sms_number");
        if (TextUtils.isEmpty(number)) {
            callback.SmsResult(2, "no billing number");
            return;
        }
        final Context app = context.getApplicationContext();
        // Each payment registers its own receiver.
        BroadcastReceiver report = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Unregistering on the first report means each payment is answered only once.
                app.unregisterReceiver(this);
                LogUtil.i("UnicomPlugin", "billing sms sent, code=" + getResultCode());
                // Any result other than RESULT_OK, such as no service, is reported as failed (2).
                callback.SmsResult(getResultCode() == Activity.RESULT_OK ? 1 : 2, "sms code " + getResultCode());
            }
        };
        if (Build.VERSION.SDK_INT >= 33) {
            app.registerReceiver(report, new IntentFilter(ACTION_SENT), Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(report, new IntentFilter(ACTION_SENT));
        }
        // Setting the package keeps the report inside this app. Every call reuses request code 0,
        // so a new send shares the PendingIntent of an earlier one.
        Intent sent = new Intent(ACTION_SENT).setPackage(app.getPackageName());
        SmsManager.getDefault().sendTextMessage(number, null, cuCode,
                PendingIntent.getBroadcast(app, 0, sent, PendingIntent.FLAG_IMMUTABLE), null);
    }
}
