package com.s1.lib.udid;

import android.content.Context;

import com.s1.lib.callback.UdidCallback;

/**
 * Keeps the found udid before passing it on: in the app's udid file on the sd card when the app
 * may write there, else in the preferences under "first_udid".
 */
final class UdidResultHandler implements UdidCallback {
    final boolean canUseSdcard;
    final Context context;
    final String lingdoFilePath;
    final UdidCallback next;

    UdidResultHandler(boolean canUseSdcard, Context context, String lingdoFilePath, UdidCallback next) {
        this.canUseSdcard = canUseSdcard;
        this.context = context;
        this.lingdoFilePath = lingdoFilePath;
        this.next = next;
    }

    @Override
    public void onResult(String udid) {
        // Whether the card is mounted is checked when the result comes, not when the handler was
        // made.
        if (canUseSdcard && UdidUtil.isSdCardMounted()) {
            UdidUtil.writeFileContent(context, udid, lingdoFilePath);
        } else {
            // init here, because the preferences may not be set up yet on this path.
            PrefsStore.init(context);
            PrefsStore.putString("first_udid", udid);
        }
        // Passed on only after storing, so next finds the udid already kept.
        next.onResult(udid);
    }
}
