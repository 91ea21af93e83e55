/*
 * Callback for the SMS report call; both methods are empty, so the report's success or error is
 * ignored.
 */
package com.dorribex.payment.charge;

import com.ixlavik.single.pack.notifier.Notifier;

final class SmsReportNotifier implements Notifier {
    final SmsReportHandler smsHandler;

    SmsReportNotifier(SmsReportHandler smsHandler) {
        this.smsHandler = smsHandler;
    }

    @Override
    public final void onError(int code, String msg) {

    }

    @Override
    public final void onNotify(String msg) {

    }
}
